package com.elvelin.framework.black_diamond;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.selberix.b2bapp.AppTestSupport;
import com.selberix.b2bapp.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PaySuccessActivityTest {

    @BeforeClass
    public static void prepare() {
        AppTestSupport.prepareApp();
    }

    @Test
    public void showsThePaidAmountAndCompleteClosesIt() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaySuccessActivity.class)
                .putExtra("amount", "85");
        ActivityController<PaySuccessActivity> controller =
                Robolectric.buildActivity(PaySuccessActivity.class, intent).setup();
        PaySuccessActivity activity = controller.get();

        assertEquals("¥85.00", ((TextView) activity.findViewById(R.id.amount)).getText().toString());
        activity.findViewById(R.id.complete).performClick();
        assertTrue(activity.isFinishing());
    }
}
