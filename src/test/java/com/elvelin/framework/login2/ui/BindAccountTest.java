package com.elvelin.framework.login2.ui;

import static com.selberix.b2bapp.AppTestSupport.idleFor;
import static com.selberix.b2bapp.AppTestSupport.idleUntil;
import static com.selberix.b2bapp.AppTestSupport.shownFragment;
import static com.selberix.b2bapp.AppTestSupport.smsCode;
import static com.selberix.b2bapp.AppTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elvelin.framework.myself.setting.security2.AccountSecurityActivity2;
import com.elvelin.framework.util.AppPreferences;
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

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * J09 bind a WeChat or a new phone to the signed-in account, from the account security screen.
 * WeChat's part (the auth answer and the profile WXEntryService broadcasts) is played by the test,
 * as in WeixinLoginTest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MaisidiApplication.class)
public class BindAccountTest {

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
        ModifyPasswordTest.closeShown();
        AppTestSupport.closeAll();
    }

    @Test
    public void bindsAWeixinAndTakesItsNickname() throws Exception {
        String phone = ModifyPasswordTest.newPhone("132");
        ModifyPasswordTest.registered(phone, "abc12345");
        AppTestSupport.signIn(phone, "abc12345");
        final List<Object> sent = new ArrayList<Object>();
        MaisidiApplication.getInstance().api = WeixinLoginTest.weixinInstalled(sent);

        final AccountSecurityActivity2 security = securityScreen();
        idleUntil("the WeChat state shows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "立即绑定".equals(text(security, R.id.wxInfo));
            }
        });
        security.findViewById(R.id.wxTab).performClick();
        Intent bind = shadowOf(security).getNextStartedActivity();
        final LoginRegisterBindPhoneIndexActivity screen = ModifyPasswordTest.shown(LoginRegisterBindPhoneIndexActivity.class, bind);
        BindWeixinFragment page = shownFragment(screen, BindWeixinFragment.class);
        idleFor(100);
        assertEquals("绑定微信", ((TextView) page.getView().findViewById(R.id.confirm)).getText().toString());
        page.getView().findViewById(R.id.confirm_layout).performClick();
        assertEquals(1, sent.size());
        assertEquals(LoginRegisterBindPhoneIndexActivity.class.getName(), ((SendAuth.Req) sent.get(0)).state);

        // WeChat answers; this WeChat has no account, so it is bound to the signed-in one.
        // (Not made visible: that would idle the main looper, which the shown bind screen keeps busy.)
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).create().start().resume().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "auth-code-j09";
        entry.onResp(resp);
        String unionId = "wx-union-j09-" + phone;
        WXEntryService.onUserInfo(MaisidiApplication.getInstance(), WeixinLoginTest.weixinUser(unionId));

        // Then the offer to take WeChat's portrait and nickname: the user keeps only the nickname.
        ModifyPortraitAndNickNameFragment names = shownFragment(screen, ModifyPortraitAndNickNameFragment.class);
        idleFor(100);
        assertEquals("微信用户", ((TextView) names.getView().findViewById(R.id.name)).getText().toString());
        String logo = standInUser(phone).get("logo_url").getAsString();
        names.getView().findViewById(R.id.set_portrait).performClick();
        assertTrue(((CheckBox) names.getView().findViewById(R.id.set_nick_name)).isChecked());
        names.getView().findViewById(R.id.confirm_layout).performClick();
        idleUntil("the bind screen closes", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        JsonObject user = standInUser(phone);
        assertEquals(unionId, user.get("wx_unionid").getAsString());
        assertEquals("微信用户", user.get("nick_name").getAsString());
        assertEquals(logo, user.get("logo_url").getAsString());

        shadowOf(security).receiveResult(bind, Activity.RESULT_OK, null);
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
        int sellerId = AppTestSupport.signIn(phone, "abc12345");

        final AccountSecurityActivity2 security = securityScreen();
        security.findViewById(R.id.phoneTab).performClick();
        Intent bind = shadowOf(security).getNextStartedActivity();
        final LoginRegisterBindPhoneIndexActivity screen = ModifyPasswordTest.shown(LoginRegisterBindPhoneIndexActivity.class, bind);
        RegisterOrBindPhoneFragment page = shownFragment(screen, RegisterOrBindPhoneFragment.class);
        idleFor(100);
        assertEquals("绑定手机号", ((TextView) page.getView().findViewById(R.id.title)).getText().toString());
        assertEquals("绑定新手机号", ((TextView) page.getView().findViewById(R.id.confirm)).getText().toString());

        String newPhone = ModifyPasswordTest.newPhone("130");
        type(page.getView().findViewById(R.id.phone), newPhone);
        long codeAfter = System.currentTimeMillis();
        page.getView().findViewById(R.id.get_code).performClick();
        type(page.getView().findViewById(R.id.code), smsCode(newPhone, codeAfter));
        idleFor(100);
        page.getView().findViewById(R.id.confirm_layout).performClick();
        idleUntil("the bind screen closes", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(newPhone, AppPreferences.getInstance().getPreferences().getString("euserName", null));
        assertEquals(String.valueOf(sellerId), standInUser(newPhone).get("seller_id").getAsString());

        shadowOf(security).receiveResult(bind, Activity.RESULT_OK, null);
        final String shown = newPhone.substring(0, 3) + " **** " + newPhone.substring(7);
        idleUntil("the new phone shows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shown.equals(text(security, R.id.phoneInfo));
            }
        });
    }

    /** The account security screen once the user's info has loaded. */
    private static AccountSecurityActivity2 securityScreen() throws Exception {
        MaisidiApplication.getGlobalData().refreshUserInfo();
        final AccountSecurityActivity2 security = AppTestSupport.open(AccountSecurityActivity2.class, null).get();
        idleUntil("the phone shows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(security, R.id.phoneInfo).contains("*");
            }
        });
        return security;
    }

    private static String text(Activity activity, int id) {
        CharSequence text = ((TextView) activity.findViewById(id)).getText();
        return text == null ? "" : text.toString();
    }

    /** The stand-in's user of that phone. */
    private static JsonObject standInUser(String phone) throws Exception {
        JsonElement users = new JsonParser().parse(AppTestSupport.get("/admin/state?list=users")).getAsJsonObject().get("Data");
        for (JsonElement e : users.getAsJsonArray()) {
            JsonObject u = e.getAsJsonObject();
            if (u.has("mobile") && phone.equals(u.get("mobile").getAsString())) {
                return u;
            }
        }
        throw new AssertionError("no user with phone " + phone);
    }
}
