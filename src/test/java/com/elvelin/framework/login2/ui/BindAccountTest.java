/*
 * Runs three binding flows through real activities against the server that AppTestSupport starts
 * for each test, then reads the server's records back through AppTestSupport.get to check what was
 * saved. The first two tests register and sign in a number from ModifyPasswordTest.newPhone; the
 * third restores a stored session. Each test reaches its screen through MyTab helpers and uses
 * idleUntil to wait for asynchronous replies before asserting. The WeChat flow replaces the
 * application's api with a recorder, plays WeChat's answer through WXEntryActivity and
 * WXEntryService.onUserInfo, and then makes the portrait/nickname choice. The helpers at the end
 * find users by phone or seller id and find a 我的 tool by its place among the type-65 entries.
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
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elvelin.framework.entry.WeiXinUserEntity;
import com.elvelin.framework.index.ui.IndexActivity;
import com.elvelin.framework.my.MyTab;
import com.elvelin.framework.myself.setting.security2.AccountSecurityActivity2;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.welcome.wxqq.activity.UserBandPhoneActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selberix.b2bapp.AppTestSupport;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;
import com.selberix.b2bapp.wxapi.WXEntryActivity;
import com.selberix.b2bapp.wxapi.WXEntryService;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Bind a WeChat or a new phone to the signed-in account, from 我的 → 设置 → 账户与安全; and
 * a signed-in account without a phone binds one when a tool of the 我的 tab needs it. WeChat's
 * part (the auth answer and the profile WXEntryService broadcasts) is played by the test, as in
 * WeixinLoginTest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BindAccountTest {

    @BeforeClass
    public static void prepare() {
        AppTestSupport.prepareApp();
    }

    /**
     * resetServer runs right after startServer, so every test begins from the same server data.
     * The protocol is agreed before any screen opens.
     */
    @Before
    public void startServer() throws Exception {
        AppTestSupport.startServer();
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
    public void bindsAWeixinAndTakesOnlyTheNicknameTicked() throws Exception {
        // The account is registered with a known password and signed in, so it exists on the
        // server before the security screen loads it.
        String phone = ModifyPasswordTest.newPhone("132");
        ModifyPasswordTest.registered(phone, "abc12345");
        AppTestSupport.signIn(phone, "abc12345");
        final List<Object> sent = new ArrayList<Object>();
        // The recorder from WeixinLoginTest.weixinInstalled collects what the app sends into sent.
        // The checks below expect exactly one entry, a SendAuth.Req.
        MaisidiApplication.getInstance().api = WeixinLoginTest.weixinInstalled(sent);

        final AccountSecurityActivity2 security = securityScreen();
        // Waiting for 立即绑定 in the WeChat row confirms the account starts with no WeChat bound
        // before the bind screen is opened.
        idleUntil("the WeChat state shows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "立即绑定".equals(text(security, R.id.wxInfo));
            }
        });
        // Tapping the WeChat row has to start LoginRegisterBindPhoneIndexActivity. MyTab.follow
        // returns that activity so its fragments can be inspected.
        final LoginRegisterBindPhoneIndexActivity screen =
                MyTab.follow(security, security.findViewById(R.id.wxTab), LoginRegisterBindPhoneIndexActivity.class);
        BindWeixinFragment page = shownFragment(screen, BindWeixinFragment.class);
        // The short idle lets the fragment settle before MyTab.look gathers the screen texts,
        // which the assertion reads as joined by '|'.
        idleFor(100);
        String texts = MyTab.look(screen, "bind_weixin");
        assertTrue(texts, texts.contains("绑定微信后，\n可使用微信快捷登录|绑定微信"));
        tap(page.getView().findViewById(R.id.confirm_layout));
        assertEquals(1, sent.size());
        // The auth request's state is checked to equal the bind activity's class name.
        assertEquals(LoginRegisterBindPhoneIndexActivity.class.getName(), ((SendAuth.Req) sent.get(0)).state);

        // WeChat answers; this WeChat has no account, so it is bound to the signed-in one.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        // An ERR_OK response carrying a code is handed to a WXEntryActivity that Robolectric
        // builds, in the place of WeChat's own callback.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "auth-code-bind";
        entry.onResp(resp);
        // The union id includes the phone, so the WeChat identity is tied to this test's account
        // and no other.
        String unionId = "wx-union-bind-" + phone;
        WeiXinUserEntity weixin = WeixinLoginTest.weixinUser(unionId);
        // The head image URL is built from ApiConstants.getServerUrl, so the server the test
        // started also serves the portrait.
        weixin.setHeadimgurl(com.elvelin.framework.api.ApiConstants.getServerUrl() + "/img/wx_head.png");
        WXEntryService.onUserInfo(MaisidiApplication.getInstance(), weixin);

        // Then the offer to take WeChat's portrait and nickname: the user keeps only the nickname.
        ModifyPortraitAndNickNameFragment names = shownFragment(screen, ModifyPortraitAndNickNameFragment.class);
        idleFor(100);
        assertEquals("微信用户", ((TextView) names.getView().findViewById(R.id.name)).getText().toString());
        // The logo is read before the choice so the test can show afterwards that the portrait was
        // not taken.
        String logo = userByPhone(phone).get("logo_url").getAsString();
        // After this tap the portrait box must be unticked while the nickname box stays ticked, so
        // only the nickname is taken.
        tap(names.getView().findViewById(R.id.set_portrait));
        assertFalse(((CheckBox) names.getView().findViewById(R.id.set_portrait)).isChecked());
        assertTrue(((CheckBox) names.getView().findViewById(R.id.set_nick_name)).isChecked());
        tap(names.getView().findViewById(R.id.confirm_layout));
        idleUntil("the bind screen closes", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        });
        // Success shows in three places: the result code RESULT_OK, the stored union id, and the
        // nickname replaced by WeChat's while logo_url keeps its earlier value.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        JsonObject user = userByPhone(phone);
        assertEquals(unionId, user.get("wx_unionid").getAsString());
        assertEquals("微信用户", user.get("nick_name").getAsString());
        assertEquals(logo, user.get("logo_url").getAsString());

        // Back on the security screen: the bound WeChat with its own name.
        MyTab.returns(security, screen);
        // Once the bind screen returns, the security screen is polled until its WeChat row shows
        // the nickname.
        idleUntil("the bound WeChat shows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "微信用户".equals(text(security, R.id.wxInfo));
            }
        });
    }

    @Test
    public void bindsANewPhoneWithItsSmsCode() throws Exception {
        String phone = ModifyPasswordTest.newPhone("131");
        ModifyPasswordTest.registered(phone, "abc12345");
        // signIn returns the seller id. It is kept to prove the new phone lands on this same
        // account.
        int sellerId = AppTestSupport.signIn(phone, "abc12345");

        final AccountSecurityActivity2 security = securityScreen();
        final LoginRegisterBindPhoneIndexActivity screen =
                MyTab.follow(security, security.findViewById(R.id.phoneTab), LoginRegisterBindPhoneIndexActivity.class);
        RegisterOrBindPhoneFragment page = shownFragment(screen, RegisterOrBindPhoneFragment.class);
        idleFor(100);

        // A second, different number is the one to bind.
        String newPhone = ModifyPasswordTest.newPhone("130");
        type(page.getView().findViewById(R.id.phone), newPhone);
        // The time is taken just before the tap and passed to smsCode along with the phone, to get
        // the code for this request.
        long codeAfter = System.currentTimeMillis();
        tap(page.getView().findViewById(R.id.get_code));
        type(page.getView().findViewById(R.id.code), smsCode(newPhone, codeAfter));
        idleFor(100);
        String texts = MyTab.look(screen, "bind_new_phone");
        assertTrue(texts, texts.contains("绑定手机号|") && texts.contains("|绑定新手机号|"));
        tap(page.getView().findViewById(R.id.confirm_layout));
        idleUntil("the bind screen closes", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // Both the stored login name and the server's user of the new phone point back to the
        // signed-in seller id, so the phone was bound to the existing account and no new one was
        // made.
        assertEquals(newPhone, AppPreferences.getInstance().getPreferences().getString("euserName", null));
        assertEquals(String.valueOf(sellerId), userByPhone(newPhone).get("seller_id").getAsString());

        MyTab.returns(security, screen);
        // The phone row masks the middle digits. For 13000001234, substring(0, 3) is 130 and
        // substring(7) is 1234, which gives "130 **** 1234".
        final String shown = newPhone.substring(0, 3) + " **** " + newPhone.substring(7);
        idleUntil("the new phone shows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shown.equals(text(security, R.id.phoneInfo));
            }
        });
    }

    @Test
    public void anAccountWithoutPhoneBindsOneWhenAToolNeedsIt() throws Exception {
        // A session of the WeChat account that has no phone (kept from an earlier sign-in).
        AppTestSupport.signInStored("10004", "", "");
        // MyTab.open shows the 我的 tab for the restored session. The tool 赏金任务 is expected to lead
        // to UserBandPhoneActivity, because this account has no phone.
        IndexActivity index = MyTab.open();
        final UserBandPhoneActivity bind = MyTab.follow(index, tool(index, "赏金任务"), UserBandPhoneActivity.class);
        String phone = ModifyPasswordTest.newPhone("133");
        type(bind.findViewById(R.id.register_phone), phone);
        long codeAfter = System.currentTimeMillis();
        tap(bind.findViewById(R.id.register_get_code));
        type(bind.findViewById(R.id.register_code), smsCode(phone, codeAfter));
        // A password is set along with the phone. The last assertion signs in with both to show
        // that both were saved.
        type(bind.findViewById(R.id.register_password), "abc12345");
        idleFor(100);
        String texts = MyTab.look(bind, "bind_phone_for_tool");
        // The screen texts must list the typed number as its own '|'-separated item and must end
        // with the 绑定手机号 label.
        assertTrue(texts, texts.contains("|" + phone + "|") && texts.endsWith("|绑定手机号"));
        tap(bind.findViewById(R.id.btn_bandphone));
        idleUntil("the bind screen closes", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return bind.isFinishing();
            }
        });
        // The user is looked up by seller id, not by phone, since the check is that this account,
        // which had no phone, now carries one.
        assertEquals(phone, standInUser(10004).get("mobile").getAsString());
        assertTrue(ModifyPasswordTest.signsIn(phone, "abc12345"));
    }

    /** 我的 → 设置 → 账户与安全, once the user's phone shows there. */
    private static AccountSecurityActivity2 securityScreen() throws Exception {
        // fromSettings goes 我的 → 设置 and taps the security row, returning the
        // AccountSecurityActivity2 that opens.
        final AccountSecurityActivity2 security = MyTab.fromSettings(R.id.securityTab, AccountSecurityActivity2.class);
        // The phone row holds a masked number with '*' once the account has loaded. Callers rely
        // on that before they read other rows.
        idleUntil("the phone shows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(security, R.id.phoneInfo).contains("*");
            }
        });
        return security;
    }

    /** The tool of the 我的 tab with that title (the stand-in's tools of type 65, in order), scrolled to. */
    private static android.view.View tool(IndexActivity index, String title) throws Exception {
        // position stays -1 unless a type-65 entry has this title. Only type-65 entries advance i,
        // so position is the tool's index among the grid's children. For types [65, 12, 65] with
        // the title on the third entry, position is 1.
        int position = -1;
        JsonArray tools = new JsonParser().parse(AppTestSupport.get("/admin/state?list=ad_lists")).getAsJsonObject().getAsJsonArray("Data");
        int i = 0;
        for (JsonElement e : tools) {
            if ("65".equals(e.getAsJsonObject().get("type").getAsString())) {
                if (title.equals(e.getAsJsonObject().get("title").getAsString())) {
                    position = i;
                }
                // i advances after the title check, so the first type-65 entry gets 0. If two
                // entries share a title, the later one wins.
                i++;
            }
        }
        assertTrue("a tool " + title, position >= 0);
        final android.view.ViewGroup grid = (android.view.ViewGroup) index.findViewById(R.id.grid);
        final int at = position;
        // The grid fills in asynchronously, so the test waits until it holds a child at that index
        // with a non-zero height.
        idleUntil("the tools show", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getChildCount() > at && grid.getChildAt(at).getHeight() > 0;
            }
        });
        final android.view.View tool = grid.getChildAt(at);
        // The user scrolls the tab down to the tool, again while late replies still change the tab above it.
        idleUntil("the tool is on the screen", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each poll asks the parents again to bring the tool on screen at once (immediate
                // set to true), then reports whether any part of it is visible.
                tool.requestRectangleOnScreen(new android.graphics.Rect(0, 0, tool.getWidth(), tool.getHeight()), true);
                return tool.getGlobalVisibleRect(new android.graphics.Rect());
            }
        });
        return tool;
    }

    /**
     * Reads a TextView's text by id, returning an empty string when the text is null so that
     * equals and contains checks never see null.
     */
    private static String text(Activity activity, int id) {
        CharSequence text = ((TextView) activity.findViewById(id)).getText();
        return text == null ? "" : text.toString();
    }

    /** The stand-in's user of that phone. */
    static JsonObject userByPhone(String phone) throws Exception {
        // Entries without a mobile field are skipped. The first match is returned, and no match
        // fails the test with an AssertionError.
        for (JsonElement e : users()) {
            JsonObject u = e.getAsJsonObject();
            if (u.has("mobile") && phone.equals(u.get("mobile").getAsString())) {
                return u;
            }
        }
        throw new AssertionError("no user with phone " + phone);
    }

    /** The stand-in's user of that seller id. */
    static JsonObject standInUser(long sellerId) throws Exception {
        // seller_id is compared as a long, so a record storing it as a string of digits still
        // matches.
        for (JsonElement e : users()) {
            JsonObject u = e.getAsJsonObject();
            if (u.get("seller_id").getAsLong() == sellerId) {
                return u;
            }
        }
        throw new AssertionError("no user " + sellerId);
    }

    /**
     * Fetches the server's users list from /admin/state on each call and returns its Data array,
     * so lookups see changes made earlier in the test.
     */
    private static JsonArray users() throws Exception {
        return new JsonParser().parse(AppTestSupport.get("/admin/state?list=users")).getAsJsonObject().getAsJsonArray("Data");
    }
}
