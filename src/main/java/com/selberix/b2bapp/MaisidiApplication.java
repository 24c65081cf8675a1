package com.selberix.b2bapp;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.elvelin.framework.ActivityStackManager;
import com.elvelin.framework.index.global.GlobalRequester;
import com.elvelin.framework.login2.repo.GlobalRepositoryProvider;
import com.elvelin.framework.receiver.ConnectivityReceiver;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.framework.util.WeiboTokenStore;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.connect.UserInfo;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

/**
 * The application: holds the third-party sign-in state (WeChat, QQ, Weibo) shared by the screens
 * and gives access to GlobalData.
 */
public class MaisidiApplication extends Application {

    public static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

    private static MaisidiApplication instance;

    /** 微信 */
    public IWXAPI api;
    /** QQ */
    public Tencent mTencent;
    public UserInfo mInfo;
    /** 微博 */
    public Oauth2AccessToken mAccessToken;
    public SsoHandler mSsoHandler;
    public AuthInfo mAuthInfo;

    /**
     * Shows a toast from any thread: obj is a string resource id (Integer) or the text itself.
     */
    public Handler handler;

    public static MaisidiApplication getInstance() {
        return instance;
    }

    /**
     * The GlobalData singleton, made on first use with this application as its context.
     */
    public static GlobalData getGlobalData() {
        return GlobalData.getInstance(instance, GlobalRepositoryProvider.getInstance());
    }

    /**
     * True when a QQ session with an open id is there, so QQ calls (user info, logout) can be
     * made.
     */
    public static boolean ready(Context context) {
        if (instance == null || instance.mTencent == null) {
            return false;
        }
        return instance.mTencent.isSessionValid()
                && instance.mTencent.getQQToken().getOpenId() != null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.obj instanceof Integer) {
                    ToastUtil.showToast(getString((Integer) msg.obj));
                } else if (msg.obj != null) {
                    ToastUtil.showToast(msg.obj.toString());
                }
            }
        };

        registerActivityLifecycleCallbacks(ActivityTracker.getInstance());

        Fresco.initialize(this);
        // the image loader the older screens use (ImageLoader.getInstance()) works only once set up
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(
                com.nostra13.universalimageloader.core.ImageLoaderConfiguration.createDefault(this));

        api = WXAPIFactory.createWXAPI(this, WX_APP_ID, false);
        api.registerApp(WX_APP_ID);

        mAccessToken = WeiboTokenStore.loadToken(this);

        GlobalRepo.getInstance(this, new GlobalRequester());

        registerReceiver(new ConnectivityReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * The activity on top of the app's own activity stack, or null.
     */
    public Activity getTopActivity() {
        return ActivityStackManager.getInstance().getTopActivity();
    }
}
