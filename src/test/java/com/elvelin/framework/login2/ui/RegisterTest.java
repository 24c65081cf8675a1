/*
 * Drives the register page of the login screen against the server. One test registers a fresh
 * phone, declines the WeChat-binding offer, then checks the stored login preferences and the 我的
 * tab. The other walks through the refusals in order: the agreement not ticked, a phone that
 * already has an account, and a wrong SMS code. registerPage builds the login screen directly and
 * switches it to the register page, returning the controller so a test can tear it down.
 * enterPhoneAndCode types a phone together with the code the server sent it.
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
import android.content.SharedPreferences;
import android.support.v4.app.DialogFragment;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Register a new phone from the login screen that the 我的 tab opens for a guest. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RegisterTest {

    @BeforeClass
    public static void prepare() {
        AppTestSupport.prepareApp();
    }

    @Before
    public void startServer() throws Exception {
        AppTestSupport.startServer();
        MyTab.pictures();
    }

    @After
    public void closeScreens() throws Exception {
        MyTab.closeAll();
        AppTestSupport.closeAll();
    }

    @Test
    public void registersANewPhoneAndSkipsWeixin() throws Exception {
        IndexActivity index = MyTab.guest();
        final LoginRegisterBindPhoneIndexActivity login = MyTab.login(index);
        // btn_register on the activity switches the login screen to RegisterOrBindPhoneFragment.
        tap(login.findViewById(R.id.btn_register));
        RegisterOrBindPhoneFragment page = shownFragment(login, RegisterOrBindPhoneFragment.class);
        idleFor(100);
        // Gives 137 plus eight digits: a nanoTime remainder of 4567 becomes 13700004567.
        String phone = "137" + String.valueOf(System.nanoTime() % 100000000L + 100000000L).substring(1);
        enterPhoneAndCode(page.getView(), phone);
        // R.id.layout ticks the agreement. Without it, the confirm tap only shows the toast that
        // the other test checks.
        tap(page.getView().findViewById(R.id.layout));
        idleFor(100);
        String texts = MyTab.look(login, "register");
        // MyTab.look returns the screen's texts joined with '|'. The page must be titled for a new
        // user and offer a next step.
        assertTrue(texts, texts.startsWith("返回|新用户注册|") && texts.contains("|下一步|"));
        tap(page.getView().findViewById(R.id.confirm_layout));

        // An unregistered phone: the offer to bind WeChat, which the user skips.
        BindWeixinFragment offer = shownFragment(login, BindWeixinFragment.class);
        idleFor(100);
        texts = MyTab.look(login, "register_bind_weixin_offer");
        assertTrue(texts, texts.contains("注册并绑定微信"));
        tap(offer.getView().findViewById(R.id.skip));
        idleUntil("the login screen closes", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        });

        // Closing with RESULT_OK tells the screen that opened login that a user is now signed in.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        SharedPreferences prefs = AppPreferences.getInstance().getPreferences();
        // The preferences describe the signed-in account: the phone as user name, and user type 0
        // where a WeChat-made account stores 2. A seller id above 10004 sets it apart from
        // accounts 10002 and 10004, which the WeChat tests use.
        assertEquals(phone, prefs.getString("euserName", null));
        assertEquals("0", prefs.getString("usertype", null));
        assertTrue(prefs.getInt("seller_id", 0) > 10004);
        // The new account is signed in: the 我的 tab shows it.
        MyTab.tab(index);
        assertEquals(phone, ((TextView) index.findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void aRegisteredPhoneOrAWrongCodeIsNotRegistered() throws Exception {
        // The agreement not ticked: a toast and no request.
        ActivityController<LoginRegisterBindPhoneIndexActivity> controller = registerPage();
        RegisterOrBindPhoneFragment page = shownFragment(controller.get(), RegisterOrBindPhoneFragment.class);
        // 13800000002 already has an account, and its agreement box is left unticked for this
        // first step.
        enterPhoneAndCode(page.getView(), "13800000002");
        tap(page.getView().findViewById(R.id.confirm_layout));
        idleFor(200);
        assertEquals("请阅读并同意《示例商城用户协议与隐私政策》", ShadowToast.getTextOfLatestToast());

        // A phone with an account: the prompt to log in instead.
        tap(page.getView().findViewById(R.id.layout));
        idleFor(100);
        // The phone and code are still in place; only the agreement has changed, so this time the
        // request goes out.
        tap(page.getView().findViewById(R.id.confirm_layout));
        final LoginRegisterBindPhoneIndexActivity activity = controller.get();
        idleUntil("the registered-phone prompt shows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // ConfirmFragmentC5 is the tag of the prompt to log in instead. The wait requires
                // the dialog to be showing, not merely the fragment to exist.
                DialogFragment f = (DialogFragment) activity.getSupportFragmentManager()
                        .findFragmentByTag("ConfirmFragmentC5");
                return f != null && f.getDialog() != null && f.getDialog().isShowing();
            }
        });

        // A wrong code: the server's message, and the page stays.
        controller.pause().stop().destroy();
        // The first screen has been taken down through pause, stop and destroy before this fresh
        // one is built, so only one login screen is live for the wrong-code step.
        ActivityController<LoginRegisterBindPhoneIndexActivity> second = registerPage();
        RegisterOrBindPhoneFragment secondPage = shownFragment(second.get(), RegisterOrBindPhoneFragment.class);
        String phone = "136" + String.valueOf(System.nanoTime() % 100000000L + 100000000L).substring(1);
        type(secondPage.getView().findViewById(R.id.phone), phone);
        long codeAfter = System.currentTimeMillis();
        tap(secondPage.getView().findViewById(R.id.get_code));
        String code = smsCode(phone, codeAfter);
        // Any code other than the one sent is wrong: 000000 is typed unless that is the real code,
        // in which case 111111 is. A sent code of 482913, for example, leads to 000000.
        type(secondPage.getView().findViewById(R.id.code), code.equals("000000") ? "111111" : "000000");
        tap(secondPage.getView().findViewById(R.id.layout));
        idleFor(100);
        tap(secondPage.getView().findViewById(R.id.confirm_layout));
        idleUntil("the server's answer shows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "验证码错误".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // A refused code leaves the register page open.
        assertFalse(second.get().isFinishing());
    }

    /** The login screen switched to its register page by the register link. */
    private static ActivityController<LoginRegisterBindPhoneIndexActivity> registerPage() throws Exception {
        // setup() takes the activity through create, start and resume, so its login page shows
        // without going through the 我的 tab.
        ActivityController<LoginRegisterBindPhoneIndexActivity> controller =
                Robolectric.buildActivity(LoginRegisterBindPhoneIndexActivity.class).setup();
        PhonePswLoginFragment loginPage = shownFragment(controller.get(), PhonePswLoginFragment.class);
        idleFor(100);
        // The register link on the login fragment has the same effect as btn_register on the
        // activity in the other test.
        tap(loginPage.getView().findViewById(R.id.btn_register));
        idleFor(100);
        return controller;
    }

    private static void enterPhoneAndCode(View page, String phone) throws Exception {
        type(page.findViewById(R.id.phone), phone);
        // Read before the code is requested, so the code this tap sends falls after codeAfter.
        long codeAfter = System.currentTimeMillis();
        tap(page.findViewById(R.id.get_code));
        type(page.findViewById(R.id.code), smsCode(phone, codeAfter));
        idleFor(100);
    }
}
