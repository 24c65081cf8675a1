package com.elvelin.framework.orange_stage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.elvelin.framework.my.MyWalletActivity;
import com.elvelin.framework.orange_stage.apply.ui.ApplyOrangeStageActivity;
import com.elvelin.framework.orange_stage.apply.ui.OrangeStageRealNameAuthFragment;
import com.selberix.b2bapp.AppTestSupport;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * J45: the orange installment application. A signed-in user who has not applied gets the
 * three-step form; its first step needs both sides of the ID card photographed through the ID
 * card reader, which does not start here (the reader's set-up is not in the code), so the form
 * stays at that step and nothing is filed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ApplyOrangeStageTest {

    @BeforeClass
    public static void prepare() {
        AppTestSupport.prepareApp();
    }

    @Before
    public void start() throws Exception {
        AppTestSupport.startServer();
    }

    @After
    public void close() {
        AppTestSupport.closeAll();
    }

    @Test
    public void newApplicantGetsTheFormWhichWaitsForTheIdCardPhotos() throws Exception {
        AppTestSupport.signInStored("10001", "13800000001", "123456");
        MyWalletActivity from = AppTestSupport.open(MyWalletActivity.class, null).get();
        // As the app's entries do (the cashier passes the recommending shopkeeper and clerk).
        OrangeStageLauncher.startApply(from, 0, "8", "10002");
        Intent form = AppTestSupport.idleForStarted(from);
        assertEquals(ApplyOrangeStageActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("8", form.getStringExtra("shopkeeperid"));

        ApplyOrangeStageActivity activity = AppTestSupport.open(ApplyOrangeStageActivity.class, form).get();
        View step = AppTestSupport.shownFragment(activity, OrangeStageRealNameAuthFragment.class).getView();
        assertEquals(R.drawable.juzizhifu_stepone,
                shadowOf(((ImageView) activity.findViewById(R.id.auth_step)).getDrawable()).getCreatedFromResId());
        AppTestSupport.idleFor(200);

        step.findViewById(R.id.idcard_front).performClick();
        assertEquals(activity.getString(R.string.auth_upload_card_idcard_init_fail), ShadowToast.getTextOfLatestToast());
        assertNull("no camera is opened", shadowOf(activity).getNextStartedActivity());

        step.findViewById(R.id.next).performClick();
        assertEquals(activity.getString(R.string.auth_upload_card_zhengmian_tip), ShadowToast.getTextOfLatestToast());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
