package com.elvelin.framework.myself.setting.security2;

import static com.selberix.b2bapp.AppTestSupport.idleFor;
import static com.selberix.b2bapp.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.elvelin.framework.del_account2.DelAccount2Activity;
import com.elvelin.framework.login2.ui.ChangePswDialogFragment;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

/** J12 account security centre: phone, login password and WeChat states, and where each row leads. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class AccountSecurityTest {

    @BeforeClass
    public static void prepare() {
        AppTestSupport.prepareApp();
    }

    @Before
    public void startServer() throws Exception {
        AppTestSupport.startServer();
    }

    @Test
    public void showsTheAccountStatesAndOpensEachFlow() throws Exception {
        AppTestSupport.signIn("13800000001", "123456");
        MaisidiApplication.getGlobalData().refreshUserInfo();
        final ActivityController<AccountSecurityActivity2> controller =
                Robolectric.buildActivity(AccountSecurityActivity2.class).setup();
        final AccountSecurityActivity2 activity = controller.get();
        idleUntil("the states show", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(activity, R.id.phoneInfo).contains("*") && text(activity, R.id.loginPswInfo).length() > 0
                        && text(activity, R.id.wxInfo).length() > 0;
            }
        });
        assertEquals("138 **** 0001", text(activity, R.id.phoneInfo));
        assertEquals("修改密码", text(activity, R.id.loginPswInfo));
        assertEquals("立即绑定", text(activity, R.id.wxInfo));

        // A password is set: the choice between the old password and an SMS code.
        activity.findViewById(R.id.loginPswTab).performClick();
        idleFor(200);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(
                ChangePswDialogFragment.class.getSimpleName()) instanceof ChangePswDialogFragment);

        activity.findViewById(R.id.phoneTab).performClick();
        Intent bindPhone = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginRegisterBindPhoneIndexActivity.class.getName(), bindPhone.getComponent().getClassName());
        assertTrue(bindPhone.getBooleanExtra(LoginRegisterBindPhoneIndexActivity.BIND_PHONE_PROGRESS, false));

        activity.findViewById(R.id.wxTab).performClick();
        Intent bindWeixin = shadowOf(activity).getNextStartedActivity();
        assertTrue(bindWeixin.getBooleanExtra(LoginRegisterBindPhoneIndexActivity.BIND_WX_PROGRESS, false));

        activity.findViewById(R.id.logoffTab).performClick();
        assertEquals(DelAccount2Activity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private static String text(AccountSecurityActivity2 activity, int id) {
        CharSequence text = ((TextView) activity.findViewById(id)).getText();
        return text == null ? "" : text.toString();
    }
}
