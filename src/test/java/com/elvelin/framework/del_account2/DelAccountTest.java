/*
 * Drives the account-deletion flow end to end under Robolectric against the local test server. An
 * account is registered for this test and signed in, then the test walks from the security screen
 * into the deletion activity and through its reason, notice and SMS-check fragments in turn. Each
 * step waits on the UI with idleUntil or short idleFor pauses before it taps, because replies and
 * fragment changes arrive on later looper turns. The helpers typeOn, apply and shownDialog serve
 * every step: typeOn feeds digits through the on-screen keypad, apply taps confirm and accepts the
 * prompt, and shownDialog polls the fragment manager by tag. A wrong code is tried before the
 * right one, to prove that the server rejects it and deletes nothing.
 */
package com.elvelin.framework.del_account2;

import static com.selberix.b2bapp.AppTestSupport.idleFor;
import static com.selberix.b2bapp.AppTestSupport.idleUntil;
import static com.selberix.b2bapp.AppTestSupport.shownFragment;
import static com.selberix.b2bapp.AppTestSupport.smsCode;
import static com.selberix.b2bapp.AppTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elvelin.framework.dialog.ConfirmFragment;
import com.elvelin.framework.dialog.OKDialogFragment;
import com.elvelin.framework.login2.ui.ModifyPasswordTest;
import com.elvelin.framework.my.MyTab;
import com.elvelin.framework.myself.setting.security2.AccountSecurityActivity2;
import com.elvelin.framework.util.AppPreferences;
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
 * Delete account from 我的 → 设置 → 账户与安全 → 注销账户: reason, notice, the SMS check (a
 * wrong code deletes nothing), the application, then logged out; the account can't log in again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DelAccountTest {

    /**
     * Keypad view ids indexed by digit value, so KEYS[c - '0'] gives the key for a character.
     * Index 0 holds textView10, so the zero key is the tenth view, while digit 3 maps to
     * textView3.
     */
    private static final int[] KEYS = {R.id.textView10, R.id.textView1, R.id.textView2, R.id.textView3, R.id.textView4,
            R.id.textView5, R.id.textView6, R.id.textView7, R.id.textView8, R.id.textView9};

    @BeforeClass
    public static void prepare() {
        // Runs once per class, before any server or screen exists.
        AppTestSupport.prepareApp();
    }

    @Before
    public void startServer() throws Exception {
        // Each test starts with a running server and the protocol already agreed, so later screens
        // open without that step.
        AppTestSupport.startServer();
        MaisidiApplication.getGlobalData().agreeProtocol();
        MyTab.pictures();
    }

    @After
    public void closeScreens() throws Exception {
        MyTab.closeAll();
        AppTestSupport.closeAll();
    }

    @Test
    public void appliesToDeleteTheAccountWhichThenCantLogIn() throws Exception {
        // The account is made for this test alone, because the test ends by deleting it.
        String phone = ModifyPasswordTest.newPhone("137");
        ModifyPasswordTest.registered(phone, "abc12345");
        AppTestSupport.signIn(phone, "abc12345");
        AccountSecurityActivity2 security = MyTab.fromSettings(R.id.securityTab, AccountSecurityActivity2.class);
        final DelAccount2Activity activity = MyTab.follow(security, security.findViewById(R.id.logoffTab), DelAccount2Activity.class);

        // Step 1: the server's reasons and one "other"; the first is picked.
        DelAccount2Step1ReasonFragment reasons = shownFragment(activity, DelAccount2Step1ReasonFragment.class);
        final RecyclerView list = (RecyclerView) reasons.getView().findViewById(R.id.rv);
        // Waits until the first row is laid out with a height, since a row that has not been laid
        // out yet can't take the tap below.
        idleUntil("the reasons show", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getChildCount() > 0 && list.getChildAt(0).getHeight() > 0;
            }
        });
        // The joined screen texts in order: the title, the prompt, the server's two reasons, the
        // added 其他 entry and the next button.
        assertEquals("账号注销|请选择注销原因|不再使用|有多个账号|其他|下一步", MyTab.look(activity, "delete_account_reasons"));
        tap(list.getChildAt(0));
        // A short idle lets the selection apply before confirm is tapped.
        idleFor(100);
        tap(reasons.getView().findViewById(R.id.confirm));

        // Step 2: the notice, agreed to.
        DelAccount2Step2NoticeFragment notice = shownFragment(activity, DelAccount2Step2NoticeFragment.class);
        idleFor(200);
        String texts = MyTab.look(activity, "delete_account_notice");
        // Only the start and end of the text list are pinned, which leaves the text between them
        // open.
        assertTrue(texts, texts.startsWith("注销须知|") && texts.endsWith("|我已阅读并知晓上述内容|下一步"));
        // The server's notice, in the page's web view (which draws nothing here).
        assertTrue(org.robolectric.Shadows.shadowOf((android.webkit.WebView) notice.getView().findViewById(R.id.webView))
                .getLastLoadDataWithBaseURL().data.startsWith("注销后，账号的订单"));
        // Tapping the layout, whose text ends 我已阅读并知晓上述内容, agrees to the notice before confirm is
        // tapped.
        tap(notice.getView().findViewById(R.id.layout));
        idleFor(100);
        tap(notice.getView().findViewById(R.id.confirm));

        // Step 3: no WeChat bound, so an SMS code to the account's phone, typed on the keypad.
        final DelAccount2Step3AuthPhoneFragment check = shownFragment(activity, DelAccount2Step3AuthPhoneFragment.class);
        idleFor(200);
        // The time is taken before the code is requested, so smsCode looks only for a code sent
        // after this point and not for an older one to the same phone.
        long codeAfter = System.currentTimeMillis();
        tap(check.getView().findViewById(R.id.get_code));
        String code = smsCode(phone, codeAfter);
        View keypad = check.getView().findViewById(R.id.inputer);

        // A wrong code: the server refuses, and the account stays.
        String wrong = code.equals("000000") ? "111111" : "000000";
        // The wrong code is six digits that differ from the real one: 000000, or 111111 when the
        // real code happens to be 000000.
        typeOn(keypad, wrong);
        texts = MyTab.look(activity, "delete_account_sms_check");
        // The phone appears masked, showing its first three digits and then ****.
        assertTrue(texts, texts.startsWith("账号注销确认|我们将发送短信验证码至手机号" + phone.substring(0, 3) + " **** "));
        apply(activity, check);
        idleUntil("the server's answer shows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The toast carries the server's refusal, so polling for it waits out the round
                // trip.
                return "验证码错误".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The password still signs in, which shows that the failed check deleted nothing.
        assertTrue(ModifyPasswordTest.signsIn(phone, "abc12345"));

        // Clears the wrong digits with one delete tap per typed digit, so the keypad is empty
        // before the real code goes in.
        for (int i = 0; i < wrong.length(); i++) {
            tap(keypad.findViewById(R.id.del));
            idleFor(50);
        }
        typeOn(keypad, code);
        apply(activity, check);
        // After the right code, the OK dialog confirms the application and states the 30-day login
        // block.
        DialogFragment done = shownDialog(activity, OKDialogFragment.class.getSimpleName());
        assertTrue(AppTestSupport.texts(done.getDialog().getWindow().getDecorView()).contains("30天内无法登录"));
        // The stored sign-in is replaced by the guest record.
        assertEquals(10, AppPreferences.getInstance().getPreferences().getInt("seller_id", 0));
        assertFalse(ModifyPasswordTest.signsIn(phone, "abc12345"));
        // Besides the app's own sign-in, a direct call to the login service with the md5 of the
        // password returns the same 30-day message.
        assertTrue(AppTestSupport.soap("LoginV2Service.asmx", "Login", "{\"mobile\":\"" + phone
                + "\",\"password\":\"" + AppUtils.md5Hex("abc12345") + "\"}").contains("30天内无法登录"));
    }

    /**
     * Taps the key for each digit in order, with a short idle between taps. A character outside
     * 0-9 would index outside KEYS and throw.
     */
    private static void typeOn(View keypad, String digits) throws Exception {
        for (char c : digits.toCharArray()) {
            tap(keypad.findViewById(KEYS[c - '0']));
            idleFor(50);
        }
    }

    /** 确认注销, then the prompt's confirm. */
    private static void apply(DelAccount2Activity activity, DelAccount2Step3AuthPhoneFragment check) throws Exception {
        MyTab.nextTap();
        tap(check.getView().findViewById(R.id.confirm));
        // Confirm opens a ConfirmFragment prompt, and its positive button submits the typed code.
        AlertDialog prompt = (AlertDialog) shownDialog(activity, ConfirmFragment.class.getSimpleName()).getDialog();
        tap(prompt.getButton(DialogInterface.BUTTON_POSITIVE));
        idleFor(100);
    }

    /**
     * Polls the fragment manager by tag until that dialog fragment has a showing dialog, then
     * looks it up once more and returns it. The tag passed in is the fragment class's simple name.
     */
    private static DialogFragment shownDialog(final DelAccount2Activity activity, final String tag) throws Exception {
        idleUntil("dialog " + tag + " shows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                DialogFragment f = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
                return f != null && f.getDialog() != null && f.getDialog().isShowing();
            }
        });
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }
}
