/*
 * Checks the account security screen reached from settings, under Robolectric against a local test
 * server. Each test signs in a different kind of account, waits until the phone, password and
 * wxInfo rows have loaded, compares all the screen's texts, and then taps rows to see where each
 * one leads. Row destinations are read one by one from the activity's shadow, which queues started
 * intents, so every tap is followed by exactly one getNextStartedActivity and then MyTab.nextTap.
 * The server is started and reset before every test, and all screens are closed after it.
 */
package com.elvelin.framework.myself.setting.security2;

import static com.selberix.b2bapp.AppTestSupport.idleFor;
import static com.selberix.b2bapp.AppTestSupport.idleUntil;
import static com.selberix.b2bapp.AppTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.elvelin.framework.del_account2.DelAccount2Activity;
import com.elvelin.framework.login2.ui.ChangePswDialogFragment;
import com.elvelin.framework.login2.ui.LoginRegisterBindPhoneIndexActivity;
import com.elvelin.framework.my.MyTab;
import com.elvelin.framework.web.WebViewActivity;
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
 * Account security centre (我的 → 设置 → 账户与安全): phone, login password and WeChat states,
 * and where each row leads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountSecurityTest {

    @BeforeClass
    public static void prepare() {
        AppTestSupport.prepareApp();
    }

    @Before
    public void startServer() throws Exception {
        AppTestSupport.startServer();
        // The account states read here come from the server, so it is reset right after starting
        // and before any sign-in.
        AppTestSupport.resetServer();
        MaisidiApplication.getGlobalData().agreeProtocol();
        MyTab.pictures();
    }

    @After
    public void closeScreens() throws Exception {
        MyTab.closeAll();
        AppTestSupport.closeAll();
    }

    @Test
    public void showsTheAccountStatesAndOpensEachFlow() throws Exception {
        AppTestSupport.signIn("13800000001", "123456");
        final AccountSecurityActivity2 activity = MyTab.fromSettings(R.id.securityTab, AccountSecurityActivity2.class);
        // The three info rows fill in only after the server answers; the masked phone is
        // recognised by its "*".
        idleUntil("the states show", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(activity, R.id.phoneInfo).contains("*") && text(activity, R.id.loginPswInfo).length() > 0
                        && text(activity, R.id.wxInfo).length() > 0;
            }
        });
        // A password is set, so the password row reads 修改密码; the unbound wxInfo row reads 立即绑定,
        // and the phone shows only its first three and last four digits.
        assertEquals("账户与安全|手机号|138 **** 0001|登录密码|修改密码|微信|立即绑定|注销账户|>|注销须知",
                MyTab.look(activity, "account_security"));

        // A password is set: the choice between the old password and an SMS code.
        tap(activity.findViewById(R.id.loginPswTab));
        idleFor(200);
        // The dialog is looked up by the tag of its simple class name, then dismissed so the
        // following taps reach the activity rather than the dialog.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(
                ChangePswDialogFragment.class.getSimpleName()) instanceof ChangePswDialogFragment);
        ((ChangePswDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(
                ChangePswDialogFragment.class.getSimpleName())).dismiss();
        MyTab.nextTap();

        tap(activity.findViewById(R.id.phoneTab));
        // getNextStartedActivity removes the intent it returns, so each later check sees only the
        // start caused by its own tap.
        Intent bindPhone = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginRegisterBindPhoneIndexActivity.class.getName(), bindPhone.getComponent().getClassName());
        // The BIND_PHONE_PROGRESS flag, defaulting to false when absent, tells which binding the
        // opened activity should begin with.
        assertTrue(bindPhone.getBooleanExtra(LoginRegisterBindPhoneIndexActivity.BIND_PHONE_PROGRESS, false));
        MyTab.nextTap();

        tap(activity.findViewById(R.id.wxTab));
        Intent bindWeixin = shadowOf(activity).getNextStartedActivity();
        // Only the wx binding flag is checked for this row, not the target class.
        assertTrue(bindWeixin.getBooleanExtra(LoginRegisterBindPhoneIndexActivity.BIND_WX_PROGRESS, false));
        MyTab.nextTap();

        tap(activity.findViewById(R.id.logoffTab));
        assertEquals(DelAccount2Activity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        MyTab.nextTap();
        // The notice link under the log-off row opens a web page rather than the log-off flow.
        tap(activity.findViewById(R.id.logoffTabNotice));
        assertEquals(WebViewActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void showsTheBoundWeixinByItsOwnNameAndAsksForAPhoneFirst() throws Exception {
        // The WeChat account without a phone (a session kept from an earlier sign-in).
        AppTestSupport.signInStored("10004", "", "");
        final AccountSecurityActivity2 activity = MyTab.fromSettings(R.id.securityTab, AccountSecurityActivity2.class);
        idleUntil("the states show", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both rows must hold some text, as a phone-less account shows no masked number to
                // wait for.
                return text(activity, R.id.phoneInfo).length() > 0 && text(activity, R.id.wxInfo).length() > 0;
            }
        });
        // Without a phone, both the phone row and the password row offer to bind or set, and the
        // wxInfo row shows the bound account's own name.
        assertEquals("账户与安全|手机号|立即绑定|登录密码|立即设置|微信|小四|注销账户|>|注销须知",
                MyTab.look(activity, "weixin_account_security"));

        // No phone yet: the password row asks for one first.
        tap(activity.findViewById(R.id.loginPswTab));
        idleFor(100);
        // Without a phone, the password row only shows a toast and opens no dialog.
        assertEquals("请先绑定手机号", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Returns "" for a TextView whose text is null, so the contains and length checks in the waits
     * never see null.
     */
    private static String text(AccountSecurityActivity2 activity, int id) {
        CharSequence text = ((TextView) activity.findViewById(id)).getText();
        return text == null ? "" : text.toString();
    }
}
