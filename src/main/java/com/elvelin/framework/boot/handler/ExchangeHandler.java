/*
 * Starts MyDuanHuanActivity without reading anything from the URI, then reports completion to the
 * callback. The handler answers to the key "exchange".
 */
package com.elvelin.framework.boot.handler;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.elvelin.framework.boot.ActivityDispatcher;
import com.elvelin.framework.boot.DispatcherHandler;
import com.elvelin.framework.mycoupon.activity.MyDuanHuanActivity;

public class ExchangeHandler implements DispatcherHandler {
    @Override
    public void onHandler(Context context, Uri data, ActivityDispatcher.Callback callback) throws Exception {
        context.startActivity(new Intent(context, MyDuanHuanActivity.class));
        callback.onFinish();
    }

    @Override
    public String getWhat() {
        return "exchange";
    }
}
