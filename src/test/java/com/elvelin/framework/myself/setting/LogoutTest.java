/*
 * Checks both ways a signed-in session ends: the settings' logout button, and the server refusing
 * a later request once the account's deletion has been applied for through direct SOAP calls. Both
 * tests end in loggedOutToLogin. It drains the intents the application has started until the login
 * screen's intent shows up, then checks the stored seller id, the logout flag on that intent and
 * the login screen's texts.
 */
package com.elvelin.framework.myself.setting;

import static com.selberix.b2bapp.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.elvelin.framework.index.ui.IndexActivity;
import com.elvelin.framework.login2.ui.LoginRegisterBindPhoneIndexActivity;
import com.elvelin.framework.login2.ui.ModifyPasswordTest;
import com.elvelin.framework.my.MyTab;
import com.elvelin.framework.util.AppPreferences;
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

import java.util.concurrent.Callable;

/**
 * Log out: from 我的 → 设置 → 退出登录, and forced by the server when the session's account
 * is no longer valid (its deletion applied for elsewhere): the guest record is stored and the
 * login screen opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LogoutTest {

    @BeforeClass
    public static void prepare() {
        AppTestSupport.prepareApp();
    }

    @Before
    public void startServer() throws Exception {
        // Each test starts with the server running and the protocol agreed.
        AppTestSupport.startServer();
        MaisidiApplication.getGlobalData().agreeProtocol();
        MyTab.pictures();
    }

    @After
    public void closeScreens() throws Exception {
        // The 我的 tab helper's screens are closed before the general cleanup.
        MyTab.closeAll();
        AppTestSupport.closeAll();
    }

    @Test
    public void logsOutFromTheSettings() throws Exception {
        AppTestSupport.signIn("13800000001", "123456");
        IndexActivity index = MyTab.open();
        SettingActivity setting = MyTab.settings(index);
        String texts = MyTab.look(setting, "logout_settings");
        assertTrue(texts, texts.contains("退出登录"));
        AppTestSupport.tap(setting.findViewById(R.id.loginOut));
        AppTestSupport.idleFor(200);
        loggedOutToLogin();
    }

    @Test
    public void theServerEndsTheSessionOfAnAccountDeletedElsewhere() throws Exception {
        // A fresh phone number registered on each run gives an account that can be deleted without
        // touching the seeded users.
        String phone = ModifyPasswordTest.newPhone("136");
        ModifyPasswordTest.registered(phone, "abc12345");
        // signIn returns the seller id, and the deletion request below names it.
        int sellerId = AppTestSupport.signIn(phone, "abc12345");
        IndexActivity index = MyTab.open();

        // Elsewhere (another device) the account's deletion is applied for with its SMS code.
        long codeAfter = System.currentTimeMillis();
        // The timestamp taken just before SendCode lets smsCode return the code from this request.
        AppTestSupport.soap("LoginV2Service.asmx", "SendCode", "{\"mobile\":\"" + phone + "\",\"codeType\":\"35\"}");
        String code = AppTestSupport.smsCode(phone, codeAfter);
        String answer = AppTestSupport.soap("LoginV2Service.asmx", "DelAccountApply",
                "{\"seller_id\":\"" + sellerId + "\",\"checkCode\":\"" + code + "\",\"union_id\":\"\",\"remark\":\"不再使用\"}");
        // The server accepts the application, but the app on this device has not yet been told of
        // it.
        assertTrue(answer, answer.contains("申请已提交"));

        // The next request of the session (the profile loads the user's info) is refused.
        SettingActivity setting = MyTab.settings(index);
        // Opening the profile makes the app request the user's info, which the server now refuses.
        MyTab.follow(setting, setting.findViewById(R.id.portraitTab), com.elvelin.framework.myself.setting.account_info.AccountInfoActivity.class);
        idleUntil("the server's message shows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The refusal arrives as this toast; the test polls until it is the latest one
                // shown.
                return "该账号已申请注销，请重新登录".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        loggedOutToLogin();
    }

    /** The stored sign-in is replaced by the guest record, and the login screen opens for logout. */
    private static void loggedOutToLogin() throws Exception {
        // A one-element array lets the callback hand the found intent out.
        final Intent[] login = new Intent[1];
        idleUntil("the login screen opens", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent next;
                // Each poll drains every intent started since the previous poll. The login intent
                // is kept in the array, so a later poll that drains nothing still succeeds.
                while ((next = shadowOf(MaisidiApplication.getInstance()).getNextStartedActivity()) != null) {
                    if (LoginRegisterBindPhoneIndexActivity.class.getName().equals(next.getComponent().getClassName())) {
                        login[0] = next;
                    }
                }
                return login[0] != null;
            }
        });
        // After logout the stored seller_id reads 10; a missing key would read as the default 0
        // and fail.
        assertEquals(10, AppPreferences.getInstance().getPreferences().getInt("seller_id", 0));
        // The intent must carry the LOGOUT extra set to true; false is the fallback when the extra
        // is absent.
        assertTrue(login[0].getBooleanExtra(LoginRegisterBindPhoneIndexActivity.LOGOUT, false));
        // The login screen is shown from that very intent, so its texts reflect the logout state.
        LoginRegisterBindPhoneIndexActivity screen = MyTab.show(LoginRegisterBindPhoneIndexActivity.class, login[0]);
        String texts = MyTab.look(screen, "login_after_logout");
        assertTrue(texts, texts.contains("登  录|验证码登录|忘记密码|注册"));
    }
}
