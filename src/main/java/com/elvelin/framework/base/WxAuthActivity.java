package com.elvelin.framework.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.elvelin.framework.entry.WeiXinUserEntity;
import com.selberix.b2bapp.MaisidiApplication;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * Base for screens that sign in with WeChat. weixin(...) opens the WeChat authorisation; the
 * WeChat entry activity and WXEntryService fetch the profile and broadcast it, and the screen that
 * asked gets it through onWeiXinUserInfo.
 */
public abstract class WxAuthActivity extends SuperActivity {

    public static final String ACTION_WEIXIN_USER_INFO = "com.selberix.b2bapp.ACTION_WEIXIN_USER_INFO";

    /** Set while this screen waits for the result of its own weixin(...) call. */
    private boolean waitingWeixinUser;

    private final BroadcastReceiver weixinUserReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!waitingWeixinUser) return;
            waitingWeixinUser = false;
            WeiXinUserEntity user = (WeiXinUserEntity) intent.getSerializableExtra(ACTION_WEIXIN_USER_INFO);
            if (user != null) {
                onWeiXinUserInfo(user);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalBroadcastManager.getInstance(this).registerReceiver(weixinUserReceiver, new IntentFilter(ACTION_WEIXIN_USER_INFO));
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(weixinUserReceiver);
        super.onDestroy();
    }

    /**
     * 微信授权登录
     * @param c the screen asking; its name goes to WeChat as the request state
     */
    public void weixin(Class c) {
        IWXAPI api = MaisidiApplication.getInstance().api;
        if (api == null || !api.isWXAppInstalled()) {
            onWeixinNotInstalled();
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = c.getName();
        waitingWeixinUser = true;
        api.sendReq(req);
    }

    /**
     * 未安装微信
     */
    protected void onWeixinNotInstalled() {
        showToast("您还未安装微信客户端");
    }

    /**
     * 微信用户信息，在主线程回调
     */
    protected abstract void onWeiXinUserInfo(WeiXinUserEntity weiXinUserEntity);
}
