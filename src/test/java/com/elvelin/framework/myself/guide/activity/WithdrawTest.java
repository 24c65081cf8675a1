package com.elvelin.framework.myself.guide.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.elvelin.framework.login2.ui.LoginRegisterBindPhoneIndexActivity;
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
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.Callable;

/**
 * J50: withdraw earnings. The page shows the withdrawable amount, the verified real name and the
 * bound account; withdrawing first checks the phone and WeChat authorisation, and a user whose
 * WeChat is not authorised is sent to bind it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WithdrawTest {

    @BeforeClass
    public static void prepare() {
        AppTestSupport.prepareApp();
    }

    @Before
    public void start() throws Exception {
        AppTestSupport.startServer();
    }

    @Test
    public void showsTheWithdrawableAmountAndLeadsOn() throws Exception {
        AppTestSupport.signInStored("10001", "13800000001", "123456");
        final MySelfGuideActivity activity = Robolectric.buildActivity(MySelfGuideActivity.class).setup().get();
        final TextView amount = (TextView) activity.findViewById(R.id.can_total_amount);
        final TextView realName = (TextView) activity.findViewById(R.id.realname_state);
        AppTestSupport.idleUntil("the overview, real-name state and accounts load", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return amount.getText().length() > 0 && realName.getTag() != null
                        && activity.findViewById(R.id.guideaccount_icon).getTag() != null;
            }
        });
        assertEquals("88.50", amount.getText().toString());
        assertEquals("已认证", realName.getText().toString());
        assertEquals("立即提现", ((TextView) activity.findViewById(R.id.btn_quickguide)).getText().toString());

        activity.findViewById(R.id.btn_quickguide).performClick();
        final Intent[] next = new Intent[1];
        AppTestSupport.idleUntil("the next screen opens", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next[0] = shadowOf(activity).getNextStartedActivity();
                return next[0] != null;
            }
        });
        // This user's WeChat is not authorised (seller_get_auth), so withdrawing asks to bind it first.
        assertNotNull(next[0]);
        assertEquals(LoginRegisterBindPhoneIndexActivity.class.getName(), next[0].getComponent().getClassName());
    }
}
