/*
 * Tests the login screen's password page and SMS-code page against the test server. Each test
 * starts from a reset server and a fresh install, so no session is carried over. The full flows
 * begin as a guest on the index, open login from the 我的 tab, and after success check the result
 * code, the saved preferences and the name the tab shows. The refusal tests open the screen
 * directly through helpers, give wrong or unknown input, and check the toast or the confirm dialog
 * (by its fragment tag) while the screen stays open. The helpers at the end wait for dialogs and
 * toasts with idleUntil, and requestCode returns the SMS code the server sent.
 */
package com.elvelin.framework.login2.ui;

import static com.selberix.b2bapp.AppTestSupport.idleFor;
import static com.selberix.b2bapp.AppTestSupport.idleUntil;
import static com.selberix.b2bapp.AppTestSupport.smsCode;
import static com.selberix.b2bapp.AppTestSupport.tap;
import static com.selberix.b2bapp.AppTestSupport.shownFragment;
import static com.selberix.b2bapp.AppTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.elvelin.framework.index.ui.IndexActivity;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * Log in by phone and password, log in by SMS code: a guest taps the 我的 tab, logs in on
 * the login screen it opens, and the tab then shows the user.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginRegisterBindPhoneIndexActivityTest {

    @BeforeClass
    public static void prepare() {
        AppTestSupport.prepareApp();
    }

    @Before
    public void startServer() throws Exception {
        AppTestSupport.startServer();
        AppTestSupport.resetServer();
        // The fresh install comes after the reset, so each test begins as a guest with no stored
        // session.
        AppTestSupport.freshInstall();
        MyTab.pictures();
    }

    @After
    public void closeScreens() throws Exception {
        MyTab.closeAll();
        AppTestSupport.closeAll();
    }

    @Test
    public void logsInWithPhoneAndPassword() throws Exception {
        IndexActivity index = MyTab.guest();
        final LoginRegisterBindPhoneIndexActivity login = MyTab.login(index);
        type(login.findViewById(R.id.phone), "13800000001");
        type(login.findViewById(R.id.password), "123456");
        // R.id.layout toggles the agreement. Here it ticks it, which the confirm button requires.
        tap(login.findViewById(R.id.layout));
        idleFor(100);
        String texts = MyTab.look(login, "password_login");
        // The texts are joined by '|'. The phone is shown grouped 3-4-4, and the agreement line
        // follows the buttons.
        assertTrue(texts, texts.startsWith("返回|138 0000 0001|123456|登  录|验证码登录|忘记密码|注册|我已阅读并同意"));
        tap(login.findViewById(R.id.confirm_layout));
        idleUntil("the login screen closes", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        });

        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // A successful login writes seller_id as an int, and the user id, login name and password
        // as strings.
        SharedPreferences prefs = AppPreferences.getInstance().getPreferences();
        assertEquals(10001, prefs.getInt("seller_id", 0));
        assertEquals("10001", prefs.getString("userid", null));
        assertEquals("13800000001", prefs.getString("euserName", null));
        // The password is kept as the MD5 hex the server was sent.
        assertEquals("e10adc3949ba59abbe56e057f20f883e", prefs.getString("epwd", null));

        // Back on the index, the 我的 tab shows the user.
        MyTab.tab(index);
        // The tab's name view shows the account's nickname once MyTab.tab has switched to it.
        assertEquals("test01", ((TextView) index.findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void passwordLoginRefusalsKeepTheScreenOpen() throws Exception {
        // The agreement not ticked: a toast and no request.
        ActivityController<LoginRegisterBindPhoneIndexActivity> unticked =
                AppTestSupport.passwordLoginScreen("13800000001", "123456");
        // passwordLoginScreen opens the screen with the agreement already ticked, so this tap
        // unticks it.
        tap(unticked.get().findViewById(R.id.layout));
        idleFor(100);
        tap(unticked.get().findViewById(R.id.confirm_layout));
        // No request is expected here, so the test waits a fixed 500 ms and then checks the toast
        // and that the screen did not close.
        idleFor(500);
        assertEquals("请阅读并同意《示例商城用户协议与隐私政策》", ShadowToast.getTextOfLatestToast());
        assertFalse(unticked.get().isFinishing());

        // A wrong password: the server's message and no session.
        ActivityController<LoginRegisterBindPhoneIndexActivity> wrong =
                AppTestSupport.passwordLoginScreen("13800000001", "654321");
        tap(wrong.get().findViewById(R.id.confirm_layout));
        // The toast helper polls until the latest toast equals the server's message exactly.
        idleUntil("the server's answer shows", toast("手机号或密码错误"));
        assertFalse(wrong.get().isFinishing());
        // seller_id reading as the default 0 shows that no session was stored.
        assertEquals(0, AppPreferences.getInstance().getPreferences().getInt("seller_id", 0));

        // A phone of ten digits is refused before any request.
        ActivityController<LoginRegisterBindPhoneIndexActivity> shortPhone =
                AppTestSupport.passwordLoginScreen("1380000000", "123456");
        tap(shortPhone.get().findViewById(R.id.confirm_layout));
        // Ten digits fail the phone check, and its toast is shown.
        idleUntil("the phone check shows", toast("请填写正确的手机号"));
    }

    @Test
    public void passwordLoginOffersRegisterOrCodeLogin() throws Exception {
        // An unregistered phone: the register prompt.
        ActivityController<LoginRegisterBindPhoneIndexActivity> unregistered =
                AppTestSupport.passwordLoginScreen("13900000009", "123456");
        tap(unregistered.get().findViewById(R.id.confirm_layout));
        // Each prompt is told apart by its fragment tag: ConfirmFragmentC1 for an unregistered
        // phone on the password page.
        dialog(unregistered.get(), "ConfirmFragmentC1");

        // An account without a password: the prompt whose confirm opens the SMS code page.
        ActivityController<LoginRegisterBindPhoneIndexActivity> noPassword =
                AppTestSupport.passwordLoginScreen("13800000003", "123456");
        tap(noPassword.get().findViewById(R.id.confirm_layout));
        AlertDialog prompt = dialog(noPassword.get(), "ConfirmFragmentC2");
        // The positive button of ConfirmFragmentC2 must switch the screen to the SMS code page.
        tap(prompt.getButton(DialogInterface.BUTTON_POSITIVE));
        shownFragment(noPassword.get(), PhoneValidationCodeLoginFragment.class);
    }

    @Test
    public void logsInWithAnSmsCode() throws Exception {
        IndexActivity index = MyTab.guest();
        final LoginRegisterBindPhoneIndexActivity login = MyTab.login(index);
        // On the password page this id is the link to the SMS code page.
        tap(login.findViewById(R.id.code));
        PhoneValidationCodeLoginFragment codePage = shownFragment(login, PhoneValidationCodeLoginFragment.class);
        idleFor(100);
        type(codePage.getView().findViewById(R.id.phone), "13800000003");
        tap(codePage.getView().findViewById(R.id.layout));
        idleFor(100);
        // requestCode taps 获取验证码 and returns the code the server sent for this phone.
        type(login.findViewById(R.id.code), requestCode(login, "13800000003"));
        String texts = MyTab.look(login, "code_login");
        assertTrue(texts, texts.startsWith("返回|138 0000 0003|") && texts.contains("|登  录|密码登录|"));
        tap(login.findViewById(R.id.confirm_layout));
        idleUntil("the login screen closes", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        });

        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // Code login stores the same session fields as password login, here for account 10003.
        assertEquals(10003, AppPreferences.getInstance().getPreferences().getInt("seller_id", 0));
        assertEquals("13800000003", AppPreferences.getInstance().getPreferences().getString("euserName", null));
        MyTab.tab(index);
        assertEquals("test03", ((TextView) index.findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void smsLoginRefusals() throws Exception {
        // A wrong code: the server's message, the screen stays.
        ActivityController<LoginRegisterBindPhoneIndexActivity> controller = codeLoginScreen("13800000002");
        String code = requestCode(controller.get(), "13800000002");
        // A code is picked that surely differs from the real one: 111111 when the real code is
        // 000000, and 000000 otherwise.
        type(controller.get().findViewById(R.id.code), code.equals("000000") ? "111111" : "000000");
        tap(controller.get().findViewById(R.id.confirm_layout));
        idleUntil("the server's answer shows", toast("验证码错误"));
        assertFalse(controller.get().isFinishing());

        // A second code within a minute is refused.
        tap(controller.get().findViewById(R.id.get_code));
        // The pattern accepts any count of seconds, for example 请58秒后再获取验证码.
        idleUntil("the cool-down shows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String text = ShadowToast.getTextOfLatestToast();
                return text != null && text.matches("请\\d+秒后再获取验证码");
            }
        });

        // A right code for an unregistered phone: the register prompt.
        ActivityController<LoginRegisterBindPhoneIndexActivity> unregistered = codeLoginScreen("13900000008");
        // The code is valid but the phone has no account, so the ConfirmFragmentC3 prompt is
        // expected.
        type(unregistered.get().findViewById(R.id.code), requestCode(unregistered.get(), "13900000008"));
        tap(unregistered.get().findViewById(R.id.confirm_layout));
        dialog(unregistered.get(), "ConfirmFragmentC3");
    }

    /** The login screen switched to its SMS code page, phone typed and agreement ticked. */
    private static ActivityController<LoginRegisterBindPhoneIndexActivity> codeLoginScreen(String phone)
            throws Exception {
        // The screen opens on its password page, whose R.id.code link is then tapped to reach the
        // code page.
        ActivityController<LoginRegisterBindPhoneIndexActivity> controller =
                AppTestSupport.open(LoginRegisterBindPhoneIndexActivity.class, null);
        PhonePswLoginFragment passwordPage = shownFragment(controller.get(), PhonePswLoginFragment.class);
        idleFor(100);
        tap(passwordPage.getView().findViewById(R.id.code));
        PhoneValidationCodeLoginFragment codePage =
                shownFragment(controller.get(), PhoneValidationCodeLoginFragment.class);
        idleFor(100);
        type(codePage.getView().findViewById(R.id.phone), phone);
        tap(codePage.getView().findViewById(R.id.layout));
        idleFor(100);
        return controller;
    }

    /** Taps 获取验证码 and returns the code the stand-in sent, once the app has its answer. */
    private static String requestCode(final LoginRegisterBindPhoneIndexActivity activity, String phone)
            throws Exception {
        // The time is taken before the tap and passed to smsCode along with the phone.
        long sent = System.currentTimeMillis();
        tap(activity.findViewById(R.id.get_code));
        String code = smsCode(phone, sent);
        idleUntil("the app has the answer", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The progress bar hides once the app has handled the server's answer, so any
                // later typing or tapping acts on a settled screen.
                return activity.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE;
            }
        });
        return code;
    }

    /**
     * Polls until a DialogFragment with this tag is showing its dialog, then returns that dialog
     * cast to AlertDialog so callers can press its buttons.
     */
    static AlertDialog dialog(final LoginRegisterBindPhoneIndexActivity activity, final String tag)
            throws Exception {
        idleUntil("dialog " + tag + " shows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                DialogFragment f = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
                return f != null && f.getDialog() != null && f.getDialog().isShowing();
            }
        });
        AlertDialog dialog = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(tag)).getDialog();
        assertNotNull(dialog);
        return dialog;
    }

    /**
     * Builds a poll condition that holds only when the latest toast equals text exactly. While no
     * toast has been shown the latest is null, and equals returns false.
     */
    private static Callable<Boolean> toast(final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        };
    }
}
