/*
 * Drives the password screen against the server through both of its entries. Signed in, the test
 * goes through account security and takes the old-password route. As a guest, it starts from the
 * login screen's forgot-password menu and uses an SMS code. Accounts are created and checked with
 * direct SOAP calls (registered, signsIn) rather than through the UI, so each test confirms on the
 * server that the new password works; the first test also confirms that the old one no longer
 * does. Every phone comes from newPhone, so each run is unlikely to reuse a phone that already has
 * an account.
 */
package com.elvelin.framework.login2.ui;

import static com.selberix.b2bapp.AppTestSupport.idleFor;
import static com.selberix.b2bapp.AppTestSupport.idleUntil;
import static com.selberix.b2bapp.AppTestSupport.shownFragment;
import static com.selberix.b2bapp.AppTestSupport.smsCode;
import static com.selberix.b2bapp.AppTestSupport.tap;
import static com.selberix.b2bapp.AppTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.widget.TextView;

import com.elvelin.framework.my.MyTab;
import com.elvelin.framework.myself.setting.security2.AccountSecurityActivity2;
import com.elvelin.framework.util.AppUtils;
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
 * Change the login password with the old one (我的 → 设置 → 账户与安全 → 登录密码), or reset a
 * forgotten one with an SMS code (忘记密码 on the login screen the 我的 tab opens for a guest).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ModifyPasswordTest {

    @BeforeClass
    public static void prepare() {
        AppTestSupport.prepareApp();
    }

    @Before
    public void startServer() throws Exception {
        AppTestSupport.startServer();
        // The agreement is accepted up front, so neither test ticks an agreement box before its
        // requests.
        MaisidiApplication.getGlobalData().agreeProtocol();
        MyTab.pictures();
    }

    @After
    public void closeScreens() throws Exception {
        MyTab.closeAll();
        AppTestSupport.closeAll();
    }

    @Test
    public void changesThePasswordWithTheOldOne() throws Exception {
        String phone = newPhone("135");
        registered(phone, "old12345");
        AppTestSupport.signIn(phone, "old12345");

        // Account security: a password is set, so the choice of old password or SMS code.
        final AccountSecurityActivity2 security = MyTab.fromSettings(R.id.securityTab, AccountSecurityActivity2.class);
        // The dialog behind loginPswTab depends on the password state, and the user entity arrives
        // after the screen opens. The tap therefore waits until the label reads as a set password
        // and the entity is present.
        idleUntil("the password state shows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "修改密码".equals(((TextView) security.findViewById(R.id.loginPswInfo)).getText().toString())
                        && MaisidiApplication.getGlobalData().getUserEntity().getValue() != null;
            }
        });
        tap(security.findViewById(R.id.loginPswTab));
        idleFor(200);
        DialogFragment choice = (DialogFragment) security.getSupportFragmentManager()
                .findFragmentByTag(ChangePswDialogFragment.class.getSimpleName());
        // AppTestSupport.texts joins the dialog's visible texts with '|'. Both routes are listed
        // in this order, and the old-password route is the view with id password that follow taps
        // next.
        assertEquals("通过原密码修改|通过手机验证码修改", AppTestSupport.texts(choice.getView()));
        final ModifyPasswordActivity screen = MyTab.follow(security, choice.getView().findViewById(R.id.password), ModifyPasswordActivity.class);
        String texts = MyTab.look(screen, "change_password");
        assertTrue(texts, texts.startsWith("返回|修改密码|"));
        // The hidden code row leaves the main thread idle (its styling does not wait on every frame).
        assertTrue(settles());

        // New passwords that differ are refused before any request.
        type(screen.findViewById(R.id.password), "wrong999");
        type(screen.findViewById(R.id.password1), "new12345");
        type(screen.findViewById(R.id.password2), "new54321");
        // The two new passwords differ, so the screen refuses on its own. The old password
        // wrong999 stays in its field for the next step.
        tap(screen.findViewById(R.id.confirm_layout));
        idleUntil("the mismatch shows", toast("两次输入的新密码不一致"));

        // A wrong old password: the server's answer, and the screen stays.
        MyTab.nextTap();
        // Only the confirmation is retyped to match password1, which leaves the old password as
        // the one thing wrong. This time the request reaches the server.
        type(screen.findViewById(R.id.password2), "new12345");
        tap(screen.findViewById(R.id.confirm_layout));
        idleUntil("the server's answer shows", toast("原密码错误"));
        assertFalse(screen.isFinishing());

        MyTab.nextTap();
        // Both new fields still hold new12345 from above, so correcting the old password is all
        // that changes.
        type(screen.findViewById(R.id.password), "old12345");
        tap(screen.findViewById(R.id.confirm_layout));
        idleUntil("the screen closes", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        });
        // RESULT_OK tells the opener that the change succeeded. The server is then asked directly,
        // so the check does not rest on the screen's own state.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(signsIn(phone, "new12345"));
        assertFalse(signsIn(phone, "old12345"));
    }

    @Test
    public void resetsAForgottenPasswordWithAnSmsCode() throws Exception {
        String phone = newPhone("134");
        registered(phone, "old12345");

        // The login screen's "forgot password" menu opens the reset screen without a phone.
        LoginRegisterBindPhoneIndexActivity login = MyTab.login(MyTab.guest());
        PhonePswLoginFragment loginPage = shownFragment(login, PhonePswLoginFragment.class);
        tap(loginPage.getView().findViewById(R.id.forget_pwd));
        idleFor(200);
        DialogFragment menu = (DialogFragment) loginPage.getChildFragmentManager()
                .findFragmentByTag(ForgetPswDialogFragment.class.getSimpleName());
        // tv2 is the menu entry that opens the reset screen, and its phone field has to be filled
        // in by hand.
        final ModifyPasswordActivity screen = MyTab.follow(login, menu.getView().findViewById(R.id.tv2), ModifyPasswordActivity.class);
        type(screen.findViewById(R.id.phone), phone);
        // codeAfter is read before the code is requested, so the code sent by this tap falls after
        // it. registered() sent an earlier code to the same phone.
        long codeAfter = System.currentTimeMillis();
        tap(screen.findViewById(R.id.get_code));
        type(screen.findViewById(R.id.code), smsCode(phone, codeAfter));
        type(screen.findViewById(R.id.password1), "new12345");
        type(screen.findViewById(R.id.password2), "new12345");
        idleFor(100);
        String texts = MyTab.look(screen, "reset_password");
        assertTrue(texts, texts.startsWith("返回|修改密码|"));
        tap(screen.findViewById(R.id.confirm_layout));
        idleUntil("the screen closes", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(signsIn(phone, "new12345"));
    }

    /** Whether the main thread runs out of work due now, as it does between a user's taps. */
    private static boolean settles() {
        // Works on Robolectric's main looper so the test can look at what is queued and when it is
        // due.
        org.robolectric.shadows.ShadowLooper looper = shadowOf(android.os.Looper.getMainLooper());
        // Runs due tasks one at a time, up to 1000, and leaves tasks scheduled for later alone.
        // Work that keeps posting itself for now uses up the cap and makes the result false.
        for (int i = 0; i < 1000 && !looper.isIdle()
                && looper.getNextScheduledTaskTime().toMillis() <= android.os.SystemClock.uptimeMillis(); i++) {
            looper.runOneTask();
        }
        // True when nothing is queued or the earliest task lies in the future.
        return looper.isIdle() || looper.getNextScheduledTaskTime().toMillis() > android.os.SystemClock.uptimeMillis();
    }

    private static Callable<Boolean> toast(final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only the most recent toast counts, so the wait ends once that exact text is the
                // newest one shown.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        };
    }

    public static String newPhone(String prefix) {
        // The remainder plus 100000000 gives nine digits, and substring(1) keeps eight,
        // zero-padded. For a non-negative nanoTime with remainder 4567 the value is 100004567, so
        // prefix 135 gives 13500004567.
        return prefix + String.valueOf(System.nanoTime() % 100000000L + 100000000L).substring(1);
    }

    /** An account of that phone with that password, made at the stand-in as an earlier registration would. */
    public static void registered(String phone, String password) throws Exception {
        long codeAfter = System.currentTimeMillis();
        // codeAfter precedes this SendCode call, so smsCode is given a moment before the code this
        // request makes.
        AppTestSupport.soap("LoginV2Service.asmx", "SendCode", "{\"mobile\":\"" + phone + "\",\"codeType\":\"1\"}");
        String code = smsCode(phone, codeAfter);
        // The password goes to the server as md5Hex of the plain text, the same form signsIn
        // sends, so the two agree on what a password is.
        String answer = AppTestSupport.soap("LoginV2Service.asmx", "Register", "{\"mobile\":\"" + phone
                + "\",\"checkcode\":\"" + code + "\",\"password\":\"" + AppUtils.md5Hex(password) + "\"}");
        assertTrue(answer, answer.contains("登录成功"));
    }

    /** Whether the stand-in lets that phone log in with that password. */
    public static boolean signsIn(String phone, String password) throws Exception {
        // True only when the server's Login answer contains the success text; any other answer,
        // including a refusal, gives false.
        return AppTestSupport.soap("LoginV2Service.asmx", "Login", "{\"mobile\":\"" + phone
                + "\",\"password\":\"" + AppUtils.md5Hex(password) + "\"}").contains("登录成功");
    }
}
