package com.elvelin.framework.myself.setting;

import static com.selberix.b2bapp.AppTestSupport.idleFor;
import static com.selberix.b2bapp.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.elvelin.framework.login2.ui.LoginRegisterBindPhoneIndexActivity;
import com.elvelin.framework.myself.setting.security2.AccountSecurityActivity2;
import com.elvelin.framework.util.AppPreferences;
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

/** J16 settings screen, J11 log out from it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class SettingTest {

    @BeforeClass
    public static void prepare() {
        AppTestSupport.prepareApp();
    }

    @Before
    public void startServer() throws Exception {
        AppTestSupport.startServer();
        // The user agreed to the protocol at the first start; BootActivity made the session state.
        MaisidiApplication.getGlobalData().agreeProtocol();
    }

    @Test
    public void showsTheSignedInUserAndOpensAccountSecurity() throws Exception {
        AppTestSupport.signIn("13800000001", "123456");
        MaisidiApplication.getGlobalData().refreshUserInfo();
        final ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        final TextView name = (TextView) controller.get().findViewById(R.id.name);
        idleUntil("the user's name shows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return name.getText().length() > 0;
            }
        });
        assertEquals("ID：10001", ((TextView) controller.get().findViewById(R.id.id)).getText().toString());
        assertTrue(((TextView) controller.get().findViewById(R.id.versionInfo)).getText().toString().startsWith("当前版本:"));

        controller.get().findViewById(R.id.securityTab).performClick();
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(AccountSecurityActivity2.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void logsOutToTheLoginScreen() throws Exception {
        AppTestSupport.signIn("13800000001", "123456");
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        idleFor(200);
        controller.get().findViewById(R.id.loginOut).performClick();
        idleFor(200);

        // The stored sign-in is replaced by the guest record, and the login screen opens for logout.
        assertEquals(10, AppPreferences.getInstance().getPreferences().getInt("seller_id", 0));
        Intent login = shadowOf(MaisidiApplication.getInstance()).getNextStartedActivity();
        assertNotNull(login);
        assertEquals(LoginRegisterBindPhoneIndexActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra(LoginRegisterBindPhoneIndexActivity.LOGOUT, false));
    }
}
