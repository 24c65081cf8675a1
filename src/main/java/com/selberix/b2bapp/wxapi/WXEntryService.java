/*
 * Runs the WeChat login exchange in the background and broadcasts the resulting user profile
 * inside the app. The static helpers start this service with an action number and its arguments,
 * and onHandleIntent reads them back and calls the matching private step. Step one trades the auth
 * code for an access token and openid, then starts the service again for step two, which fetches
 * the profile. Each network reply arrives in an AsyncHttpUtils listener. If either step fails,
 * onUserInfo broadcasts null; on success it broadcasts the filled WeiXinUserEntity.
 */
package com.selberix.b2bapp.wxapi;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;

import com.elvelin.framework.base.SuperIntentService;
import com.elvelin.framework.entry.WeiXinUserEntity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.selberix.b2bapp.MaisidiApplication;

import org.json.JSONObject;

public class WXEntryService extends SuperIntentService {
    public static final String ACTION="action";
    /**
     * These action values are read back in onHandleIntent; a missing extra defaults to 0, which
     * matches neither.
     */
    public static final int ACTION_GET_ACCESS_TOKEN=1;
    public static final int ACTION_GET_GET_USER_INFO=2;
    public static final String CODE="code";
    public static final String ACCESS_TOKEN="accessToken";
    public static final String OPENID="openid";

    /**
     * This public static helper shares its name with the private instance step it leads to and
     * differs only by parameter list. The given context only names the target component, and the
     * application starts the service.
     */
    public static void getAccessToken(final Context context,String code){
        MaisidiApplication.getInstance().startService(new Intent(context,WXEntryService.class)
        .putExtra(ACTION,ACTION_GET_ACCESS_TOKEN)
        .putExtra(CODE,code));
    }

    public static void getUserInfo(final Context context,String accessToken,String openid){
        MaisidiApplication.getInstance().startService(new Intent(context,WXEntryService.class)
                .putExtra(ACTION,ACTION_GET_GET_USER_INFO)
                .putExtra(ACCESS_TOKEN,accessToken)
                .putExtra(OPENID,openid));
    }

    public WXEntryService() {
        super("WXEntryService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if(intent==null)return;
        // The action is compared against the literals 1 and 2, which equal the ACTION_ constants;
        // any other value is dropped without effect.
        int action = intent.getIntExtra(ACTION,0);
        if(action==1){
            String code = intent.getStringExtra(CODE);
            getAccessToken(code);
        }else if(action==2){
            String accessToken = intent.getStringExtra(ACCESS_TOKEN);
            String openid = intent.getStringExtra(OPENID);
            getUserInfo(accessToken, openid);
        }
    }

    private void getAccessToken(String code){
        // The auth code from the login reply becomes the code parameter of the token request.
        String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WX_APP_ID&secret=YOUR_WX_APP_SECRET&code="+code+"&grant_type=authorization_code";
        AsyncHttpUtils.get2(url,new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int statusCode, String content, Throwable error) {
                try {
                    // Null or non-JSON content, or a reply lacking access_token or openid, throws
                    // here and reaches the catch; statusCode and error are never read.
                    JSONObject object = new JSONObject(content);
                    String accessToken = object.getString("access_token");
                    String openid = object.getString("openid");
                    // This goes through the static helper, so the profile request runs in a new
                    // service intent rather than directly inside this callback.
                    getUserInfo(getApplicationContext(),accessToken,openid);
                } catch (Exception e) {
                    e.printStackTrace();
                    // No token (a failed request, an error body or no body): the caller stops waiting.
                    onUserInfo(getApplicationContext(), null);
                }
            }
        });
    }

    private void getUserInfo(String accessToken,String openid){
        String url = "https://api.weixin.qq.com/sns/userinfo?access_token="+accessToken+"&openid="+openid;
        AsyncHttpUtils.get2(url,new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int statusCode, String content, Throwable error) {
                try {
                    JSONObject object = new JSONObject(content);
                    WeiXinUserEntity entity = new WeiXinUserEntity();
                    entity.setCity(object.getString("city"));
                    entity.setHeadimgurl(object.getString("headimgurl").replace("\\/", "/"));
                    entity.setNickname(object.getString("nickname"));
                    entity.setOpenid(object.getString("openid"));
                    entity.setProvince(object.getString("province"));
                    // Every field is required: any missing key, including unionid, throws, and the
                    // whole profile is replaced by a null broadcast.
                    entity.setSex(object.getInt("sex"));
                    entity.setUnionid(object.getString("unionid"));
                    onUserInfo(getApplicationContext(), entity);
                } catch (Exception e) {
                    e.printStackTrace();
                    // No profile (a failed request, an error body or no body): the caller stops waiting.
                    onUserInfo(getApplicationContext(), null);
                }
            }
        });
    }

    /**
     * The action string also serves as the extra key. A null user is broadcast the same way, so
     * receivers must treat a null extra as failure.
     */
    public static void onUserInfo(Context context,WeiXinUserEntity user){
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_WEIXIN_USER_INFO")
        .putExtra("com.selberix.b2bapp.ACTION_WEIXIN_USER_INFO",user));
    }
}
