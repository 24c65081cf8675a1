package com.elvelin.framework.login2.ui;

import static com.selberix.b2bapp.AppTestSupport.idleFor;
import static com.selberix.b2bapp.AppTestSupport.idleUntil;
import static com.selberix.b2bapp.AppTestSupport.shownFragment;
import static com.selberix.b2bapp.AppTestSupport.smsCode;
import static com.selberix.b2bapp.AppTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.DialogFragment;
import android.widget.TextView;

import com.elvelin.framework.entry.WeiXinUserEntity;
import com.elvelin.framework.util.AppPreferences;
import com.selberix.b2bapp.AppTestSupport;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;
import com.selberix.b2bapp.wxapi.WXEntryActivity;
import com.selberix.b2bapp.wxapi.WXEntryService;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * J07 log in with WeChat. WeChat can't sign in here: the served opensdk finds no WeChat app, and
 * where the test plays WeChat's part it delivers the answers itself (the auth response to the
 * WeChat entry screen, then the profile broadcast that WXEntryService sends after WeChat's web API).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class WeixinLoginTest {

    @BeforeClass
    public static void prepare() {
        AppTestSupport.prepareApp();
    }

    @Before
    public void startServer() throws Exception {
        AppTestSupport.startServer();
    }

    @Test
    public void newWeixinUserRegistersAPhoneAndIsSignedIn() throws Exception {
        final List<Object> sent = new ArrayList<Object>();
        MaisidiApplication.getInstance().api = weixinInstalled(sent);

        final ActivityController<LoginRegisterBindPhoneIndexActivity> controller =
                Robolectric.buildActivity(LoginRegisterBindPhoneIndexActivity.class).setup();
        PhonePswLoginFragment loginPage = shownFragment(controller.get(), PhonePswLoginFragment.class);
        idleFor(100);
        loginPage.getView().findViewById(R.id.layout).performClick();
        idleFor(100);
        loginPage.getView().findViewById(R.id.weixin).performClick();
        assertEquals(1, sent.size());
        SendAuth.Req req = (SendAuth.Req) sent.get(0);
        assertEquals("snsapi_userinfo", req.scope);
        assertEquals(LoginRegisterBindPhoneIndexActivity.class.getName(), req.state);

        // WeChat answers the entry screen, which asks WXEntryService to fetch the profile.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "auth-code-1";
        entry.onResp(resp);
        assertTrue(entry.isFinishing());
        Intent fetch = shadowOf(MaisidiApplication.getInstance()).getNextStartedService();
        assertEquals(WXEntryService.class.getName(), fetch.getComponent().getClassName());
        assertEquals("auth-code-1", fetch.getStringExtra(WXEntryService.CODE));

        // The profile as WXEntryService broadcasts it; this WeChat has no account yet.
        WXEntryService.onUserInfo(MaisidiApplication.getInstance(), weixinUser("wx-union-j07"));
        RegisterOrBindPhoneFragment bindPage = shownFragment(controller.get(), RegisterOrBindPhoneFragment.class);
        idleFor(100);
        assertEquals("绑定手机号", ((TextView) bindPage.getView().findViewById(R.id.title)).getText().toString());
        assertEquals("注册并绑定手机号", ((TextView) bindPage.getView().findViewById(R.id.confirm)).getText().toString());

        String phone = "139" + String.valueOf(System.nanoTime() % 100000000L + 100000000L).substring(1);
        type(bindPage.getView().findViewById(R.id.phone), phone);
        long codeAfter = System.currentTimeMillis();
        bindPage.getView().findViewById(R.id.get_code).performClick();
        type(bindPage.getView().findViewById(R.id.code), smsCode(phone, codeAfter));
        bindPage.getView().findViewById(R.id.layout).performClick();
        idleFor(100);
        bindPage.getView().findViewById(R.id.confirm_layout).performClick();
        idleUntil("the login screen closes", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return controller.get().isFinishing();
            }
        });

        assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).getResultCode());
        SharedPreferences prefs = AppPreferences.getInstance().getPreferences();
        assertEquals("2", prefs.getString("usertype", null));
        assertEquals("wx-union-j07", prefs.getString("euserName", null));
        assertTrue(prefs.getInt("seller_id", 0) > 10003);
    }

    @Test
    public void withoutWeixinOrWhenTheUserCancelsNothingSignsIn() throws Exception {
        int signedIn = AppPreferences.getInstance().getPreferences().getInt("seller_id", 0);
        // The served opensdk finds no WeChat app: the download prompt.
        final ActivityController<LoginRegisterBindPhoneIndexActivity> controller =
                Robolectric.buildActivity(LoginRegisterBindPhoneIndexActivity.class).setup();
        PhonePswLoginFragment loginPage = shownFragment(controller.get(), PhonePswLoginFragment.class);
        idleFor(100);
        loginPage.getView().findViewById(R.id.layout).performClick();
        idleFor(100);
        loginPage.getView().findViewById(R.id.weixin).performClick();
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
        assertTrue(controller.get().getSupportFragmentManager()
                .findFragmentByTag(RegisterOrBindPhoneFragment.class.getName()) == null);

        // The user cancels in WeChat: the entry screen closes and fetches nothing.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        entry.onResp(resp);
        assertTrue(entry.isFinishing());
        assertNull(shadowOf(MaisidiApplication.getInstance()).getNextStartedService());
        assertEquals(signedIn, AppPreferences.getInstance().getPreferences().getInt("seller_id", 0));
    }

    static WeiXinUserEntity weixinUser(String unionId) {
        WeiXinUserEntity user = new WeiXinUserEntity();
        user.setUnionid(unionId);
        user.setOpenid("open-" + unionId);
        user.setNickname("微信用户");
        user.setHeadimgurl("");
        user.setCity("深圳");
        user.setProvince("广东");
        user.setSex(1);
        return user;
    }

    /** WeChat as the opensdk sees it when the app is installed; requests sent are kept in sent. */
    static IWXAPI weixinInstalled(final List<Object> sent) {
        return (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        if (method.getName().equals("sendReq")) {
                            sent.add(args[0]);
                        }
                        Class<?> type = method.getReturnType();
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
