/*
 * Receives WeChat Pay's result. The WeChat API made in MaisidiApplication parses the intent and
 * calls back onResp, which posts the pair (9, paid) on tabSwitchEvent, sends one of three
 * broadcasts and then closes the activity.
 */
package com.selberix.b2bapp.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.Pair;

import com.elvelin.framework.AppEventHub;
import com.elvelin.framework.common.BroadcastActions;
import com.selberix.b2bapp.MaisidiApplication;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * WeChat Pay hands its result to this activity. The outcome goes out as the (9, paid) pay event
 * that the cashier listens to, and as the success / fail / cancel broadcast of the pay screens.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MaisidiApplication.getInstance().api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest result, so later reads don't see an
        // earlier payment's intent.
        setIntent(intent);
        MaisidiApplication.getInstance().api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            boolean paid = baseResp.errCode == BaseResp.ErrCode.ERR_OK;
            AppEventHub.tabSwitchEvent.post(new Pair<Integer, Boolean>(9, paid));
            // ERR_OK gives successAction, ERR_USER_CANCEL gives cancelAction, and any other code
            // gives failAction. A response that is not a payment posts nothing, but the activity
            // still finishes.
            String action = paid ? BroadcastActions.successAction
                    : baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? BroadcastActions.cancelAction
                    : BroadcastActions.failAction;
            sendBroadcast(new Intent(action));
        }
        finish();
    }
}
