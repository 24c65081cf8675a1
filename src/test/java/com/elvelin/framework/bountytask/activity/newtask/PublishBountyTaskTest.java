package com.elvelin.framework.bountytask.activity.newtask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AppCompatDialog;

import com.elvelin.framework.bountytask.activity.newtask.entity.RewardTaskEntity;
import com.elvelin.framework.pay.PayActivity;
import com.selberix.b2bapp.AppTestSupport;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Callable;

/**
 * J53: publish a bounty task. The set-up task is committed (add_reward_task) and its reward goes
 * to the cashier as an order; release (release_reward_task) is refused until the order is paid,
 * then puts the task on the list and closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class PublishBountyTaskTest {

    @BeforeClass
    public static void prepare() {
        AppTestSupport.prepareApp();
    }

    @Before
    public void start() throws Exception {
        AppTestSupport.startServer();
    }

    @Test
    public void commitsPaysAndReleasesATask() throws Exception {
        MaisidiApplication.getGlobalData(); // made on the main thread, as the boot screen does first
        AppTestSupport.signIn("13800000001", "123456");

        // The task as the set-up screens hand it on.
        RewardTaskEntity task = new RewardTaskEntity();
        task.title = "下载应用并注册";
        task.content = "注册后截图上传";
        task.min_num_img = 1;
        task.task_number = 5;
        task.amount = 2;
        task.end_time = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
                .format(new Date(System.currentTimeMillis() + 10L * 86400000));
        task.t_type = "1";
        task.reward_type = "1";
        task.mobile = "13800000001";
        final NewTaskCommitActivity activity = Robolectric.buildActivity(NewTaskCommitActivity.class,
                new Intent(MaisidiApplication.getInstance(), NewTaskCommitActivity.class).putExtra("entity", task))
                .setup().get();

        activity.findViewById(R.id.commit).performClick();
        final Intent[] pay = new Intent[1];
        AppTestSupport.idleUntil("the cashier opens", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                pay[0] = shadowOf(activity).getNextStartedActivity();
                return pay[0] != null;
            }
        });
        assertEquals(PayActivity.class.getName(), pay[0].getComponent().getClassName());
        assertEquals(10, pay[0].getIntExtra("ordertype", 0));
        assertEquals(10.0, pay[0].getDoubleExtra("pay_amount", 0), 0.001);
        String orderNo = pay[0].getStringExtra("orderNo");

        // Not paid yet: release is refused.
        release(activity);
        AppTestSupport.idleUntil("the refusal", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "请先支付赏金".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertFalse(activity.isFinishing());

        AppTestSupport.get("/admin/pay?order_no=" + orderNo);
        release(activity);
        AppTestSupport.idleUntil("the task is released", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
    }

    /** Taps release and confirms in its dialog. */
    private static void release(NewTaskCommitActivity activity) {
        activity.findViewById(R.id.release).performClick();
        AppCompatDialog dialog = (AppCompatDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.i_see).performClick();
    }
}
