package com.elvelin.framework.login2.ui;

import static com.selberix.b2bapp.AppTestSupport.idleFor;
import static com.selberix.b2bapp.AppTestSupport.idleUntil;
import static com.selberix.b2bapp.AppTestSupport.shownFragment;
import static com.selberix.b2bapp.AppTestSupport.smsCode;
import static com.selberix.b2bapp.AppTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.WindowManager;
import android.widget.TextView;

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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** J10 change the login password with the old one, or reset a forgotten one with an SMS code. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class ModifyPasswordTest {

    @BeforeClass
    public static void prepare() {
        AppTestSupport.prepareApp();
    }

    @Before
    public void startServer() throws Exception {
        AppTestSupport.startServer();
    }

    @After
    public void closeScreens() throws Exception {
        closeShown();
        AppTestSupport.closeAll();
    }

    @Test
    public void changesThePasswordWithTheOldOne() throws Exception {
        String phone = newPhone("135");
        registered(phone, "old12345");
        AppTestSupport.signIn(phone, "old12345");
        MaisidiApplication.getGlobalData().refreshUserInfo();

        // Account security: a password is set, so the choice of old password or SMS code.
        final AccountSecurityActivity2 security = AppTestSupport.open(AccountSecurityActivity2.class, null).get();
        idleUntil("the password state shows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "修改密码".equals(((TextView) security.findViewById(R.id.loginPswInfo)).getText().toString())
                        && MaisidiApplication.getGlobalData().getUserEntity().getValue() != null;
            }
        });
        security.findViewById(R.id.loginPswTab).performClick();
        idleFor(200);
        DialogFragment choice = (DialogFragment) security.getSupportFragmentManager()
                .findFragmentByTag(ChangePswDialogFragment.class.getSimpleName());
        choice.getView().findViewById(R.id.password).performClick();
        Intent next = shadowOf(security).getNextStartedActivity();

        final ModifyPasswordActivity screen = shown(ModifyPasswordActivity.class, next);
        assertEquals("修改密码", ((TextView) screen.findViewById(R.id.title)).getText().toString());

        // A wrong old password: the server's answer, and the screen stays.
        type(screen.findViewById(R.id.password), "wrong999");
        type(screen.findViewById(R.id.password1), "new12345");
        type(screen.findViewById(R.id.password2), "new12345");
        screen.findViewById(R.id.confirm_layout).performClick();
        idleUntil("the server's answer shows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "原密码错误".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertFalse(screen.isFinishing());

        type(screen.findViewById(R.id.password), "old12345");
        screen.findViewById(R.id.confirm_layout).performClick();
        idleUntil("the screen closes", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(signsIn(phone, "new12345"));
        assertFalse(signsIn(phone, "old12345"));
    }

    @Test
    public void resetsAForgottenPasswordWithAnSmsCode() throws Exception {
        String phone = newPhone("134");
        registered(phone, "old12345");

        // The login screen's "forgot password" menu opens the reset screen without a phone.
        ActivityController<LoginRegisterBindPhoneIndexActivity> login =
                AppTestSupport.open(LoginRegisterBindPhoneIndexActivity.class, null);
        PhonePswLoginFragment loginPage = shownFragment(login.get(), PhonePswLoginFragment.class);
        idleFor(100);
        loginPage.getView().findViewById(R.id.forget_pwd).performClick();
        idleFor(200);
        DialogFragment menu = (DialogFragment) loginPage.getChildFragmentManager()
                .findFragmentByTag(ForgetPswDialogFragment.class.getSimpleName());
        menu.getView().findViewById(R.id.tv2).performClick();
        Intent next = shadowOf(login.get()).getNextStartedActivity();

        final ModifyPasswordActivity screen = shown(ModifyPasswordActivity.class, next);
        type(screen.findViewById(R.id.phone), phone);
        long codeAfter = System.currentTimeMillis();
        screen.findViewById(R.id.get_code).performClick();
        type(screen.findViewById(R.id.code), smsCode(phone, codeAfter));
        type(screen.findViewById(R.id.password1), "new12345");
        type(screen.findViewById(R.id.password2), "new12345");
        idleFor(100);
        screen.findViewById(R.id.confirm_layout).performClick();
        idleUntil("the screen closes", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(signsIn(phone, "new12345"));
    }

    /** The screens shown(): closed first, as while they are shown their hidden rows keep the main looper busy. */
    private static final List<ActivityController<?>> shown = new ArrayList<ActivityController<?>>();

    /**
     * Opens a login2 screen as the system does and shows it in a window, as the controller's
     * visible() does but idling only a bounded while: these screens style their rows once the rows
     * have a height, re-posting until then, so a row without one re-posts for as long as it is shown.
     */
    static <A extends Activity> A shown(Class<A> cls, Intent intent) throws Exception {
        ActivityController<A> controller = Robolectric.buildActivity(cls, intent).create().start().postCreate(null).resume();
        shown.add(controller);
        Activity activity = controller.get();
        activity.getWindow().getAttributes().type = WindowManager.LayoutParams.TYPE_BASE_APPLICATION;
        ReflectionHelpers.setField(activity, "mDecor", activity.getWindow().getDecorView());
        ReflectionHelpers.callInstanceMethod(activity, "makeVisible");
        idleFor(200);
        return controller.get();
    }

    /** Destroys the screens shown() opened, which takes them out of their windows. */
    static void closeShown() throws Exception {
        for (int i = shown.size() - 1; i >= 0; i--) {
            shown.get(i).destroy();
        }
        shown.clear();
        idleFor(100);
    }

    static String newPhone(String prefix) {
        return prefix + String.valueOf(System.nanoTime() % 100000000L + 100000000L).substring(1);
    }

    /** An account of that phone with that password, made at the stand-in as an earlier registration would. */
    static void registered(String phone, String password) throws Exception {
        long codeAfter = System.currentTimeMillis();
        AppTestSupport.soap("LoginV2Service.asmx", "SendCode", "{\"mobile\":\"" + phone + "\",\"codeType\":\"1\"}");
        String code = smsCode(phone, codeAfter);
        String answer = AppTestSupport.soap("LoginV2Service.asmx", "Register", "{\"mobile\":\"" + phone
                + "\",\"checkcode\":\"" + code + "\",\"password\":\"" + AppUtils.md5Hex(password) + "\"}");
        assertTrue(answer, answer.contains("登录成功"));
    }

    /** Whether the stand-in lets that phone log in with that password. */
    static boolean signsIn(String phone, String password) throws Exception {
        return AppTestSupport.soap("LoginV2Service.asmx", "Login", "{\"mobile\":\"" + phone
                + "\",\"password\":\"" + AppUtils.md5Hex(password) + "\"}").contains("登录成功");
    }
}
