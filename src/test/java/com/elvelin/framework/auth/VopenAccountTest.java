/*
 * Tests of the bank (Vopen) account screens under Robolectric, each against a server that is
 * restarted and reset first. The main test signs in, sets a trade password through a SOAP call,
 * and then walks settings, account info, auth, result, user info and update-password screens. Each
 * screen is checked by a text dump from MyTab.look, with visible texts joined by "|", and then by
 * the server's user state, which must lose the old password. The other tests open the bank-card
 * screens directly with an empty intent. listIn finds the region dialog's list, and keyIn types a
 * password on the keypad fragment.
 */
package com.elvelin.framework.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bikomobile.donutprogress.DonutProgress;
import com.elvelin.framework.auth.fragment.PayPwdFragment;
import com.elvelin.framework.index.ui.IndexActivity;
import com.elvelin.framework.my.MyTab;
import com.elvelin.framework.myself.setting.SettingActivity;
import com.elvelin.framework.myself.setting.account_info.AccountInfoActivity;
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
 * The bank (Vopen) account and its trade password, from the real-name row of the account
 * info that the 我的 tab's settings open. The verified user's name and ID show; the account's state
 * leads to the result page, which shows the granted quota with the contract agreed; starting it
 * opens the user's info page, whose pay-password entry changes the trade password, keyed in on the
 * keypad the fields open.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VopenAccountTest {

    @BeforeClass
    public static void prepare() {
        AppTestSupport.prepareApp();
    }

    @Before
    public void start() throws Exception {
        AppTestSupport.startServer();
        AppTestSupport.resetServer();
        // Runs after the server reset and before each test, together with MyTab.pictures, so every
        // test starts from the same app and server state.
        MaisidiApplication.getGlobalData().agreeProtocol();
        MyTab.pictures();
    }

    @After
    public void close() {
        AppTestSupport.closeAll();
    }

    @Test
    public void grantedAccountShowsItsQuotaAndChangesTheTradePassword() throws Exception {
        AppTestSupport.signIn("13800000001", "123456");
        // Set earlier: the user's trade password.
        AppTestSupport.soap("SellerService.asmx", "ynhInterface",
                "{\"sellerAction\":\"VopenTradePasswordSetup\",\"seller_id\":\"10001\",\"password\":\"set-before\"}");
        IndexActivity index = MyTab.open();
        SettingActivity setting = MyTab.settings(index);
        final AccountInfoActivity info = MyTab.follow(setting, setting.findViewById(R.id.portraitTab), AccountInfoActivity.class);
        AppTestSupport.idleUntil("the verified name shows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppTestSupport.texts(info.getWindow().getDecorView()).contains("实名认证|张三");
            }
        });
        final UserAuthActivity auth = MyTab.follow(info, info.findViewById(R.id.authTab), UserAuthActivity.class);
        AppTestSupport.idleUntil("the user's info loads", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) auth.findViewById(R.id.progress)).getText().length() > 0;
            }
        });
        // One of six parts filled in: the trade password set.
        String texts = MyTab.look(auth, "vopen_user_auth");
        // One part of six gives 16.67%, which the page rounds to 17%. The ID is masked to its
        // first and last characters around 16 stars.
        assertEquals("实名认证|张三|1****************4|我的分期账户|资料完善度：17%", texts);

        final AuthResultActivity result = MyTab.follow(auth, auth.findViewById(R.id.llyt_userinfo), AuthResultActivity.class);
        AppTestSupport.idleUntil("the bank's answer shows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                TextView state = (TextView) result.findViewById(R.id.state_txt);
                return state != null && state.getText().length() > 0;
            }
        });
        assertEquals("开户认证|认证成功|授信额度：3000.00元|我已阅读并同意|《分期账户服务协议》|立即开通", MyTab.look(result, "vopen_result"));
        // The agreement box arrives already checked, so starting the account needs no extra tap.
        assertTrue(((CheckBox) result.findViewById(R.id.cb_agree)).isChecked());

        MyTab.nextTap();
        final UserInfoActivity infoPage = MyTab.follow(result, result.findViewById(R.id.start), UserInfoActivity.class);
        AppTestSupport.idleUntil("the user's info loads", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return infoPage.findViewById(R.id.next).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("我的资料|张三|ID：|10001|银行卡|身份信息|居住地址|联系人|微信授权|支付密码|完善资料后可提升额度",
                MyTab.look(infoPage, "vopen_user_info"));
        // The ring shows the same share as the auth page: the trade password, one of six.
        assertEquals(17, Math.round(((DonutProgress) infoPage.findViewById(R.id.donut_progress)).getProgress()));
        // 微信授权: the accounts the user may authorise, none yet.
        com.elvelin.framework.myself.activity.MySetSQAccountActivity sq = MyTab.follow(infoPage,
                infoPage.findViewById(R.id.grid_item_wechat), com.elvelin.framework.myself.activity.MySetSQAccountActivity.class);
        // A fixed wait with no condition; the check below then uses startsWith, so rows after the
        // two accounts do not matter.
        AppTestSupport.idleFor(300);
        assertTrue(MyTab.look(sq, "vopen_wechat_auth").startsWith("授权管理|微信|去授权|QQ|去授权"));
        MyTab.nextTap();
        final UpdatePwdActivity pwd = MyTab.follow(infoPage, infoPage.findViewById(R.id.grid_item_pay), UpdatePwdActivity.class);
        // Each field is keyed in separately because each one opens its own keypad; the new and
        // confirm values are kept equal.
        keyIn(pwd, R.id.pwd_old, "135790");
        keyIn(pwd, R.id.pwd_new, "246802");
        keyIn(pwd, R.id.pwd_confirm, "246802");
        MyTab.look(pwd, "vopen_update_pwd");
        // Server state taken before confirming, so the check on 497 shows the old password really
        // was stored and has not merely been absent.
        String before = AppTestSupport.get("/admin/state?list=users");
        AppTestSupport.tap(pwd.findViewById(R.id.confirm));
        AppTestSupport.idleUntil("the new trade password is taken", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pwd.isFinishing();
            }
        });
        assertEquals("支付密码修改成功", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // The old value must be gone from the user list once the screen has finished and toasted
        // success.
        assertTrue("a new trade password is kept", !AppTestSupport.get("/admin/state?list=users").contains("set-before"));
        assertTrue(before.contains("set-before"));
    }

    /** The bank card step of the account application answers the taps on its buttons. */
    @Test
    public void bankCardStepAnswersItsButtons() throws Exception {
        AppTestSupport.signIn("13800000001", "123456");
        BindCardV2Activity bind = AppTestSupport.open(BindCardV2Activity.class, new Intent()).get();
        // Submitting with the card number empty stops at the first check and shows its toast.
        AppTestSupport.tap(bind.findViewById(R.id.submit));
        assertEquals("请输入银行卡号", ShadowToast.getTextOfLatestToast());
        // The action-bar back finishes the screen at once, with no dialog in between.
        AppTestSupport.tap(bind.findViewById(R.id.actionbar_back));
        assertTrue(bind.isFinishing());
    }

    /** The older bank card step and the add-card screen answer the taps on their buttons too. */
    @Test
    public void otherBankCardScreensAnswerTheirButtons() throws Exception {
        AppTestSupport.signIn("13800000001", "123456");
        BindCardActivity bind = AppTestSupport.open(BindCardActivity.class, new Intent()).get();
        AppTestSupport.tap(bind.findViewById(R.id.submit));
        assertEquals("请输入银行卡号", ShadowToast.getTextOfLatestToast());
        AddCardActivity add = AppTestSupport.open(AddCardActivity.class, new Intent()).get();
        // The question mark opens an AlertBlueFragment, found by its class-name tag after a short
        // idle.
        AppTestSupport.tap(add.findViewById(R.id.question));
        AppTestSupport.idleFor(100);
        assertTrue(add.getSupportFragmentManager().findFragmentByTag(
                com.elvelin.framework.dialog.AlertBlueFragment.class.getName()) != null);
    }

    /** A card whose bank the lookup gives no area: the area picked on the screen lets it go on. */
    @Test
    public void bankCardWithoutAreaTakesThePickedArea() throws Exception {
        AppTestSupport.signIn("13800000001", "123456");
        final BindCardV2Activity bind = AppTestSupport.open(BindCardV2Activity.class, new Intent()).get();
        // A card number and phone are typed, and the bank lookup then shows the area row; the wait
        // below covers that lookup.
        AppTestSupport.type(bind.findViewById(R.id.cardNo), "6222021234567890123");
        AppTestSupport.type(bind.findViewById(R.id.cellPhone), "13800000001");
        AppTestSupport.idleUntil("the bank and its area row show", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return bind.findViewById(R.id.llyt_bankArea).isShown();
            }
        });
        AppTestSupport.tap(bind.findViewById(R.id.llyt_bankArea));
        AppTestSupport.idleFor(100);
        // The same ListView is clicked three times, taking the first row at each of three levels;
        // this relies on the dialog refilling one list rather than replacing it.
        android.widget.ListView levels = listIn(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView());
        for (int level = 0; level < 3; level++) {
            levels.performItemClick(AppTestSupport.row(levels, 0), 0, 0);
        }
        assertTrue(((TextView) bind.findViewById(R.id.bankArea)).getText().length() > 0);
        AppTestSupport.type(bind.findViewById(R.id.smsCode), "123456");
        View submit = bind.findViewById(R.id.submit);
        // the user scrolls down to the button
        android.widget.ScrollView page = (android.widget.ScrollView) submit.getParent().getParent().getParent();
        // Scrolling by the whole content height goes past the end, and ScrollView stops at its
        // bottom, bringing the button on screen.
        page.scrollTo(0, page.getChildAt(0).getHeight());
        AppTestSupport.idleFor(100);
        AppTestSupport.tap(submit);
        AppTestSupport.idleFor(500);
        // not the area tip: the application went to the server (whose stand-in has no such call)
        String toast = ShadowToast.getTextOfLatestToast();
        // The toast names the server call it failed on, which shows the area check was passed.
        assertTrue(toast, toast.contains("YnhWhiteListAcctApply"));
    }

    private static android.widget.ListView listIn(View view) {
        // Searches depth-first in child order and returns the first ListView found, or null if
        // there is none; a null would fail at the click on 542.
        if (view instanceof android.widget.ListView) return (android.widget.ListView) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.widget.ListView found = listIn(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Indexed by digit value, so KEYS[7] is key_7.
     */
    private static final int[] KEYS = {R.id.key_0, R.id.key_1, R.id.key_2, R.id.key_3, R.id.key_4,
            R.id.key_5, R.id.key_6, R.id.key_7, R.id.key_8, R.id.key_9};

    /** A pay-password field takes its digits from the keypad that touching it opens; six close it. */
    private static void keyIn(final UpdatePwdActivity screen, int field, String digits) throws Exception {
        // A bare ACTION_DOWN at (10, 10) is enough to open the keypad; no click follows.
        screen.findViewById(field).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        final PayPwdFragment[] keypad = new PayPwdFragment[1];
        AppTestSupport.idleUntil("the keypad shows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                keypad[0] = (PayPwdFragment) screen.getSupportFragmentManager().findFragmentByTag(PayPwdFragment.class.getName());
                return keypad[0] != null && keypad[0].getView() != null && keypad[0].getView().isShown();
            }
        });
        for (char digit : digits.toCharArray()) {
            // digit - '0' turns '0' to '9' into 0 to 9. For "246802", the first tap is on KEYS[2].
            AppTestSupport.tap(keypad[0].getView().findViewById(KEYS[digit - '0']));
        }
        AppTestSupport.idleFor(300);
        // After the idle, the field must show exactly the digits typed, in order.
        assertEquals(digits, ((TextView) screen.findViewById(field)).getText().toString());
    }
}
