/*
 * Receives results that the WeChat SDK sends back to the app, turns them into app events, and then
 * closes. Both onCreate and onNewIntent hand the incoming intent to the application's shared API
 * object, which calls back onReq or onResp here. A mini-program return can post a tab-switch
 * event, and a subscribe reply is rebroadcast locally. A successful login passes its code to
 * WXEntryService. Any other success records the previous activity's class name and starts four
 * bounty tasks.
 */
package com.selberix.b2bapp.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.Pair;
import android.util.Log;

import com.elvelin.framework.ActivityStackManager;
import com.elvelin.framework.AppEventHub;
import com.elvelin.framework.activity.YNGAttentionActivity;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.bounty.adapter.ApplyNewerTaskTask;
import com.elvelin.framework.bounty.adapter.GiftShareTask;
import com.elvelin.framework.bounty.adapter.TaskFinishTask;
import com.elvelin.framework.bounty.adapter.TaskShareTask;
import com.elvelin.framework.util.AppPreferences;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.selberix.b2bapp.MaisidiApplication;

public class WXEntryActivity extends SuperActivity implements IWXAPIEventHandler{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK reads the intent and dispatches it back to this activity's onReq or onResp.
        MaisidiApplication.getInstance().api.handleIntent(getIntent(), this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused instance gets the new intent here, so it is dispatched the same way as in
        // onCreate.
        MaisidiApplication.getInstance().api.handleIntent(intent, this);
    }

    /**
     * Requests that originate in WeChat are ignored.
     */
    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
    // The command type is checked before the instanceof tests, so mini-program replies never reach
    // the error-code switch below.
    if(baseResp.getType()==ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
        WXLaunchMiniProgram.Resp resp = (WXLaunchMiniProgram.Resp)baseResp;
        String extraData =resp.extMsg;
        Log.i("WXEntry-onResp","miniProgram:"+extraData);
        // Only this exact extMsg triggers the event, which carries the number 54 and no payload.
        if("APPOPENWECHATPAYRESULT".equals(extraData)){
            AppEventHub.tabSwitchEvent.post(new Pair<Integer, Object>(54,null));
        }
    }else if(baseResp instanceof SubscribeMessage.Resp){
        // The SDK reply is wrapped in a serializable holder so it can travel as an intent extra;
        // the action and the extra key are the same string.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_WEIXIN_SUBSCRIBE")
                .putExtra("com.selberix.b2bapp.ACTION_WEIXIN_SUBSCRIBE", new YNGAttentionActivity.SerializableSubscribeMessageResp((SubscribeMessage.Resp) baseResp)));

    }else{
        // Denied and cancelled replies, and any code not listed, do nothing here and go straight
        // to finish.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                break;
            case BaseResp.ErrCode.ERR_OK:
                if(baseResp instanceof SendAuth.Resp) {
                    SendAuth.Resp authResp = (SendAuth.Resp)baseResp;
                    WXEntryService.getAccessToken(this,authResp.code);
                }else{
                    // The activity below this one on the stack is taken as the source. Its class
                    // name is stored under two keys before the four tasks start; if there is no
                    // previous activity, nothing is stored or started.
                    final Activity activity = ActivityStackManager.getInstance().getPreviousActivity();
                    if(activity!=null){
                        AppPreferences.getInstance().putString("bounty_activityname",activity.getClass().getName());
                        AppPreferences.getInstance().putString("sub_findshare",activity.getClass().getName());
                        new GiftShareTask().execute();
                        new TaskFinishTask().execute();
                        new ApplyNewerTaskTask().execute();
                        new TaskShareTask().execute();
                    }
                }
                break;
        }
    }
        // This runs on every path, so the activity closes after handling each response.
        finish();
    }

}
