/*
 * Plays WeChat's side of the login so the login screen can be driven through each WeChat outcome
 * against the server. weixinAnswers installs weixinInstalled's proxy as the application's opensdk
 * handle and taps the WeChat button. It then checks the single auth request, feeds an OK response
 * to WXEntryActivity and delivers the profile through WXEntryService.onUserInfo. What follows
 * depends on the union id: an unknown one leads to registering a phone, while wx-union-10004 leads
 * to binding a phone or merging with a phone's account. Other tests keep the served opensdk,
 * cancel in WeChat, or run WXEntryService by hand on a refused code or token and catch its
 * broadcast with profileAnswers. The server is reset before each test because the merge test moves
 * a union id between accounts.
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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.WxAuthActivity;
import com.elvelin.framework.entry.WeiXinUserEntity;
import com.elvelin.framework.index.ui.IndexActivity;
import com.elvelin.framework.my.MyTab;
import com.elvelin.framework.util.AppPreferences;
import com.selberix.b2bapp.AppTestSupport;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;
import com.selberix.b2bapp.wxapi.WXEntryActivity;
import com.selberix.b2bapp.wxapi.WXEntryService;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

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

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Log in with WeChat from the login screen that the 我的 tab opens for a guest; a WeChat
 * account without a phone binds one, or merges into the phone's account. WeChat can't sign in
 * here: the served opensdk finds no WeChat app, and where the test plays WeChat's part it delivers
 * the answers itself (the auth response to the WeChat entry screen, then the profile broadcast that
 * WXEntryService sends after WeChat's web API).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WeixinLoginTest {

    @BeforeClass
    public static void prepare() {
        AppTestSupport.prepareApp();
    }

    @Before
    public void startServer() throws Exception {
        AppTestSupport.startServer();
        AppTestSupport.resetServer();
        MyTab.pictures();
    }

    @After
    public void closeScreens() throws Exception {
        MyTab.closeAll();
        AppTestSupport.closeAll();
    }

    @Test
    public void newWeixinUserRegistersAPhoneAndIsSignedIn() throws Exception {
        IndexActivity index = MyTab.guest();
        final LoginRegisterBindPhoneIndexActivity login = MyTab.login(index);
        WeiXinUserEntity weixin = weixinUser("wx-union-login");
        // The picture URL points at the server, so the avatar shown later can be compared with
        // that image's pixels.
        weixin.setHeadimgurl(ApiConstants.getServerUrl() + "/img/wx_login.png");
        weixinAnswers(login, weixin);

        // This WeChat has no account yet: a phone is registered and bound to it.
        RegisterOrBindPhoneFragment bindPage = shownFragment(login, RegisterOrBindPhoneFragment.class);
        idleFor(100);
        String phone = "139" + String.valueOf(System.nanoTime() % 100000000L + 100000000L).substring(1);
        enterPhoneAndCode(bindPage.getView(), phone);
        tap(bindPage.getView().findViewById(R.id.layout));
        idleFor(100);
        String texts = MyTab.look(login, "weixin_register_phone");
        // The bind page offers register-and-bind because the typed phone is new as well.
        assertTrue(texts, texts.startsWith("返回|绑定手机号|") && texts.contains("|注册并绑定手机号|"));
        tap(bindPage.getView().findViewById(R.id.confirm_layout));
        closes(login);

        SharedPreferences prefs = AppPreferences.getInstance().getPreferences();
        // usertype 2 with the union id as user name marks an account made from WeChat.
        // RegisterTest expects 0 and the phone after a phone registration.
        assertEquals("2", prefs.getString("usertype", null));
        assertEquals("wx-union-login", prefs.getString("euserName", null));
        assertTrue(prefs.getInt("seller_id", 0) > 10004);
        MyTab.tab(index);
        // The name is the nickname that weixinUser gives every profile.
        assertEquals("微信用户", ((TextView) index.findViewById(R.id.name)).getText().toString());
        // The new account has the WeChat's picture.
        byte[] png = stub.Images.png("wx_login.png");
        // The reference colour is the served image's top-left pixel. The logo is drawn into a
        // bitmap of its own size and its centre pixel compared, polled because the picture loads
        // after the tab shows.
        final int picture = BitmapFactory.decodeByteArray(png, 0, png.length).getPixel(0, 0);
        final View logo = index.findViewById(R.id.logo);
        idleUntil("the WeChat's picture shows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Bitmap shot = Bitmap.createBitmap(logo.getWidth(), logo.getHeight(), Bitmap.Config.ARGB_8888);
                logo.draw(new Canvas(shot));
                return shot.getPixel(logo.getWidth() / 2, logo.getHeight() / 2) == picture;
            }
        });
    }

    @Test
    public void weixinAccountWithoutPhoneBindsANewOne() throws Exception {
        IndexActivity index = MyTab.guest();
        LoginRegisterBindPhoneIndexActivity login = MyTab.login(index);
        // This union id belongs to server account 10004, so the login continues with that account
        // rather than a new one.
        weixinAnswers(login, weixinUser("wx-union-10004"));

        // The WeChat's account has no phone: the page to bind one, with a phone nobody has.
        RegisterOrBindPhoneFragment bindPage = shownFragment(login, RegisterOrBindPhoneFragment.class);
        idleFor(100);
        String phone = "138" + String.valueOf(System.nanoTime() % 100000000L + 100000000L).substring(1);
        enterPhoneAndCode(bindPage.getView(), phone);
        tap(bindPage.getView().findViewById(R.id.layout));
        idleFor(100);
        String texts = MyTab.look(login, "weixin_binds_phone");
        assertTrue(texts, texts.startsWith("返回|绑定手机号|"));
        tap(bindPage.getView().findViewById(R.id.confirm_layout));
        closes(login);

        // The account keeps id 10004, and the server now stores the typed phone on it. The 我的 tab
        // shows the account's own name from the server, not the profile's nickname.
        assertEquals(10004, AppPreferences.getInstance().getPreferences().getInt("seller_id", 0));
        assertEquals(phone, BindAccountTest.standInUser(10004).get("mobile").getAsString());
        MyTab.tab(index);
        assertEquals("微信用户四", ((TextView) index.findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void weixinAccountMergesIntoThePhonesAccountAndLogsInWithItAgain() throws Exception {
        IndexActivity index = MyTab.guest();
        LoginRegisterBindPhoneIndexActivity login = MyTab.login(index);
        weixinAnswers(login, weixinUser("wx-union-10004"));

        // The phone typed has an account of its own (without WeChat): the two accounts are shown.
        RegisterOrBindPhoneFragment bindPage = shownFragment(login, RegisterOrBindPhoneFragment.class);
        idleFor(100);
        // 13800000002 belongs to account 10002, which has no WeChat, so the screen offers both
        // accounts instead of binding.
        enterPhoneAndCode(bindPage.getView(), "13800000002");
        tap(bindPage.getView().findViewById(R.id.layout));
        idleFor(100);
        tap(bindPage.getView().findViewById(R.id.confirm_layout));
        TwoAccountOfWeixinAndPhoneFragment accounts = shownFragment(login, TwoAccountOfWeixinAndPhoneFragment.class);
        idleFor(300);
        String texts = MyTab.look(login, "weixin_two_accounts");
        // Each account is shown by name with its own login button, followed by the merge option.
        assertTrue(texts, texts.contains("|微信用户|登录微信账号|测试用户二|登录手机号账号|合并为一个账号|"));

        // Merged: the WeChat leaves its own account for the phone's, which is signed in.
        tap(accounts.getView().findViewById(R.id.confirm));
        // LoginRegisterBindPhoneIndexActivityTest.dialog returns the AlertDialog shown under that
        // tag. Its positive button confirms giving up the WeChat account.
        AlertDialog prompt = LoginRegisterBindPhoneIndexActivityTest.dialog(login, "ConfirmFragmentConfirmUnregWXAccountAndBind");
        tap(prompt.getButton(DialogInterface.BUTTON_POSITIVE));
        closes(login);
        // After the merge, 10002 is signed in and holds the union id, and 10004 no longer has one.
        assertEquals(10002, AppPreferences.getInstance().getPreferences().getInt("seller_id", 0));
        assertEquals("wx-union-10004", BindAccountTest.standInUser(10002).get("wx_unionid").getAsString());
        assertFalse(BindAccountTest.standInUser(10004).has("wx_unionid"));

        // Logged out, the same WeChat now logs straight into the phone's account.
        MyTab.closeAll();
        // Every screen is closed as after a test, and the guest login starts over with the same
        // profile.
        AppTestSupport.closeAll();
        index = MyTab.guest();
        login = MyTab.login(index);
        weixinAnswers(login, weixinUser("wx-union-10004"));
        // No bind page appears this time. The union id now leads to 10002, which has a phone, so
        // the screen closes right after the profile arrives.
        closes(login);
        assertEquals(10002, AppPreferences.getInstance().getPreferences().getInt("seller_id", 0));
        MyTab.tab(index);
        // The name is account 10002's own, not the profile's nickname.
        assertEquals("test02", ((TextView) index.findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void withoutWeixinOrWhenTheUserCancelsNothingSignsIn() throws Exception {
        // The seller id before anything happens, so the end of the test can show that nothing
        // changed it.
        int signedIn = AppPreferences.getInstance().getPreferences().getInt("seller_id", 0);
        // The served opensdk finds no WeChat app: the download prompt.
        final ActivityController<LoginRegisterBindPhoneIndexActivity> controller =
                Robolectric.buildActivity(LoginRegisterBindPhoneIndexActivity.class).setup();
        PhonePswLoginFragment loginPage = shownFragment(controller.get(), PhonePswLoginFragment.class);
        idleFor(100);
        // Ticks the agreement so the WeChat tap reaches the opensdk check.
        tap(loginPage.getView().findViewById(R.id.layout));
        idleFor(100);
        tap(loginPage.getView().findViewById(R.id.weixin));
        idleUntil("the download prompt shows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                DialogFragment f = (DialogFragment) controller.get().getSupportFragmentManager()
                        .findFragmentByTag("ConfirmFragmentC10");
                return f != null && f.getDialog() != null && f.getDialog().isShowing();
            }
        });

        // A profile nobody asked for is ignored.
        WXEntryService.onUserInfo(MaisidiApplication.getInstance(), weixinUser("wx-union-unasked"));
        idleFor(500);
        // Had the profile been taken up, the bind page would appear with its class name as tag.
        assertTrue(controller.get().getSupportFragmentManager()
                .findFragmentByTag(RegisterOrBindPhoneFragment.class.getName()) == null);

        // The user cancels in WeChat: the entry screen closes and fetches nothing.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        // A cancelled response carries no code, so the entry screen has nothing to hand on.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        entry.onResp(resp);
        assertTrue(entry.isFinishing());
        // No service start was recorded, so WXEntryService never runs for a cancelled login.
        assertNull(shadowOf(MaisidiApplication.getInstance()).getNextStartedService());
        assertEquals(signedIn, AppPreferences.getInstance().getPreferences().getInt("seller_id", 0));
    }

    @Test
    public void aCodeWeixinRefusesEndsTheWaitForItsProfile() throws Exception {
        IndexActivity index = MyTab.guest();
        LoginRegisterBindPhoneIndexActivity login = MyTab.login(index);
        // The receiver is registered first so that the single broadcast sent later is caught.
        final List<Intent> answers = profileAnswers();
        // WeChat counts as installed here, but the sent requests go unchecked in this test.
        MaisidiApplication.getInstance().api = weixinInstalled(new ArrayList<Object>());
        tap(login.findViewById(R.id.layout));
        idleFor(100);
        tap(login.findViewById(R.id.weixin));
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        // A code the server refuses to exchange for a token.
        resp.code = "auth-code-refused";
        entry.onResp(resp);

        // WXEntryService gets no token for the code: the screen that asked hears that no profile comes.
        Intent fetch = shadowOf(MaisidiApplication.getInstance()).getNextStartedService();
        // Robolectric records started services without running them. The test builds
        // WXEntryService from the recorded intent and runs one start command itself.
        Robolectric.buildService(WXEntryService.class, fetch).create().startCommand(0, 1);
        idleUntil("the answer without a profile", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return answers.size() == 1;
            }
        });
        // The extra's key is the action name itself; null there is the answer without a profile.
        assertNull(answers.get(0).getSerializableExtra(WxAuthActivity.ACTION_WEIXIN_USER_INFO));
        // So it no longer waits: a profile nobody asked for is ignored.
        WXEntryService.onUserInfo(MaisidiApplication.getInstance(), weixinUser("wx-union-10004"));
        idleFor(500);
        // The later profile brings no bind page.
        assertNull(login.getSupportFragmentManager().findFragmentByTag(RegisterOrBindPhoneFragment.class.getName()));
        // The login screen stays open with the user still a guest.
        assertFalse(login.isFinishing());
    }

    @Test
    public void aProfileWeixinRefusesIsAnsweredWithoutOne() throws Exception {
        final List<Intent> answers = profileAnswers();
        // Starts the fetch from a token and openid directly, skipping the entry screen; the server
        // refuses this pair.
        WXEntryService.getUserInfo(MaisidiApplication.getInstance(), "token-refused", "open-refused");
        Intent fetch = shadowOf(MaisidiApplication.getInstance()).getNextStartedService();
        Robolectric.buildService(WXEntryService.class, fetch).create().startCommand(0, 1);
        idleUntil("the answer without a profile", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return answers.size() == 1;
            }
        });
        assertNull(answers.get(0).getSerializableExtra(WxAuthActivity.ACTION_WEIXIN_USER_INFO));
    }

    /**
     * Ticks the agreement and taps the WeChat button of the login screen; WeChat (played here)
     * answers the entry screen, and WXEntryService broadcasts that WeChat user's profile.
     */
    private static void weixinAnswers(LoginRegisterBindPhoneIndexActivity login, WeiXinUserEntity user) throws Exception {
        // sent collects every request that the proxy receives through sendReq.
        List<Object> sent = new ArrayList<Object>();
        MaisidiApplication.getInstance().api = weixinInstalled(sent);
        tap(login.findViewById(R.id.layout));
        idleFor(100);
        tap(login.findViewById(R.id.weixin));
        // Exactly one request is sent: an auth request for user info whose state is the login
        // activity's class name.
        assertEquals(1, sent.size());
        SendAuth.Req req = (SendAuth.Req) sent.get(0);
        assertEquals("snsapi_userinfo", req.scope);
        assertEquals(LoginRegisterBindPhoneIndexActivity.class.getName(), req.state);

        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        // The code carries the union id so each profile gets its own code. Here it is only checked
        // to reach the service intent unchanged.
        resp.code = "auth-code-" + user.getUnionid();
        entry.onResp(resp);
        assertTrue(entry.isFinishing());
        // The entry screen hands the code on by starting WXEntryService. The test checks that
        // intent but does not run the service.
        Intent fetch = shadowOf(MaisidiApplication.getInstance()).getNextStartedService();
        assertEquals(WXEntryService.class.getName(), fetch.getComponent().getClassName());
        assertEquals(resp.code, fetch.getStringExtra(WXEntryService.CODE));
        // Broadcasts the profile directly in place of running the service fetched above.
        WXEntryService.onUserInfo(MaisidiApplication.getInstance(), user);
    }

    /** The profile broadcasts that WXEntryService sends from now on. */
    private static List<Intent> profileAnswers() {
        final List<Intent> answers = new ArrayList<Intent>();
        LocalBroadcastManager.getInstance(MaisidiApplication.getInstance()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                answers.add(intent);
            }
        }, new IntentFilter(WxAuthActivity.ACTION_WEIXIN_USER_INFO));
        // Intents collect in the returned list in order of arrival.
        return answers;
    }

    /** Types a phone and the SMS code the stand-in sent it. */
    private static void enterPhoneAndCode(View page, String phone) throws Exception {
        type(page.findViewById(R.id.phone), phone);
        // Read before the code is requested, so the code this tap sends falls after codeAfter.
        long codeAfter = System.currentTimeMillis();
        tap(page.findViewById(R.id.get_code));
        type(page.findViewById(R.id.code), smsCode(phone, codeAfter));
        idleFor(100);
    }

    /** Waits until the login screen has closed with the user signed in. */
    private static void closes(final LoginRegisterBindPhoneIndexActivity login) throws Exception {
        idleUntil("the login screen closes", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        });
        // RESULT_OK on close is what each WeChat flow here must end with.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }

    static WeiXinUserEntity weixinUser(String unionId) {
        WeiXinUserEntity user = new WeiXinUserEntity();
        user.setUnionid(unionId);
        // The openid is built from the union id, so each profile has its own pair. Nickname, city,
        // province and sex are the same for all.
        user.setOpenid("open-" + unionId);
        user.setNickname("微信用户");
        user.setHeadimgurl("");
        user.setCity("深圳");
        user.setProvince("广东");
        user.setSex(1);
        return user;
    }

    /** WeChat as the opensdk sees it when the app is installed; requests sent are kept in sent. */
    public static IWXAPI weixinInstalled(final List<Object> sent) {
        return (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        // Only sendReq is recorded, and its single argument is the request.
                        if (method.getName().equals("sendReq")) {
                            sent.add(args[0]);
                        }
                        Class<?> type = method.getReturnType();
                        // Boolean methods answer true and int methods 0, so checks such as whether
                        // WeChat is installed, and whether a request was sent, succeed. Every
                        // other method returns null.
                        if (type == boolean.class) {
                            return true;
                        }
                        if (type == int.class) {
                            return 0;
                        }
                        return null;
                    }
                });
    }
}
