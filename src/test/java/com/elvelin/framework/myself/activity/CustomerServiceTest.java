package com.elvelin.framework.myself.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;

import com.elvelin.framework.dialog.ConfirmFragment;
import com.selberix.b2bapp.AppTestSupport;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * J68: customer service. The phone entry opens the dialer with the service number (no call is
 * placed); the WeChat Work entry asks, then saves the service QR picture to the gallery.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class CustomerServiceTest {

    @BeforeClass
    public static void prepare() {
        AppTestSupport.prepareApp();
    }

    @Test
    public void dialsTheServiceAndSavesTheQrPicture() throws Exception {
        MyCustomerServiceActivity activity = Robolectric.buildActivity(MyCustomerServiceActivity.class).setup().get();

        activity.findViewById(R.id.customer_service_phone).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:000-00000000", dial.getData().toString());

        activity.findViewById(R.id.customer_service_wxwork).performClick();
        AppTestSupport.idleFor(100);
        DialogFragment ask = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(ConfirmFragment.class.getName());
        assertNotNull("asks before saving", ask);
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ask.getDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idleFor(100);
        assertEquals("图片保存成功", ShadowToast.getTextOfLatestToast());
    }
}
