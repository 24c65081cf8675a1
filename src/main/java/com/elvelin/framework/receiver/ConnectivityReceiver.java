/*
 * Reacts to connectivity broadcasts, but only in the app's main process, whose name matches the
 * package name. When online it starts the IP and URL services, and on Wi-Fi it also starts the two
 * log upload services. Whatever the network state, it starts the upload log service if it is not
 * running. It starts the time sync service only when a seller id is stored. When offline with the
 * app in the foreground, it broadcasts a connectivity alert action.
 */
package com.elvelin.framework.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.elvelin.framework.service.GetNetIPService;
import com.elvelin.framework.service.GetUrlSerice;
import com.elvelin.framework.service.TimeTickService;
import com.elvelin.framework.service.UploadLogInfoService;
import com.elvelin.framework.service.UploadLogService;
import com.elvelin.framework.service.UploadWriteLogService;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.Logger;
import com.selberix.b2bapp.MaisidiApplication;

/**
 * 网络变化广播接收者
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    private String tag = getClass().getSimpleName();

    @Override
    public void onReceive(Context context, Intent argIntent) {
        String currProcName = AppUtils.getProcessName(context);
        Logger.info(tag, "onReceive()>>" + currProcName);
        if (TextUtils.isEmpty(currProcName)) {
            return;
        }

        // Other processes of the app get the same broadcast; returning here keeps services from
        // being started once per process.
        if (!TextUtils.equals(currProcName, context.getPackageName())) {
            return;
        }

        SharedPreferences savedLoginInfo = AppPreferences.getInstance().getPreferences();
        // A missing login gives 0, which fails the sellerId > 0 check below.
        int sellerId = savedLoginInfo.getInt("seller_id", 0);

        if (AppUtils.isNetworkConnected()) {
            // Log uploads wait for Wi-Fi, while the IP and URL services need only a connection.
            if (AppUtils.isWifiConnected()) {
                MaisidiApplication.getInstance().startService(
                        new Intent(context, UploadLogInfoService.class));

                MaisidiApplication.getInstance().startService(
                        new Intent(context, UploadWriteLogService.class));
            }

            MaisidiApplication.getInstance().startService(
                    new Intent(context, GetNetIPService.class));

            MaisidiApplication.getInstance().startService(
                    new Intent(context, GetUrlSerice.class));
        }
        // These checks run whether or not the network is up, so a stopped service is restarted on
        // any connectivity change.
        if (!AppUtils.isServiceRunning(UploadLogService.class.getName())) {
            MaisidiApplication.getInstance().startService(
                    new Intent(context, UploadLogService.class));
        }
        if (!AppUtils.isServiceRunning(TimeTickService.class.getName())) {
            //如果没有登录成功是不能启动时间同步服务
            if (sellerId > 0) {
                MaisidiApplication.getInstance().startService(new Intent(context, TimeTickService.class));
            }
        }

        // The alert is sent only while the app is in the foreground, so a background app is not
        // notified.
        if (!AppUtils.isNetworkConnected()) {
            if (AppUtils.isAppInForeground()) {
                Intent intent = new Intent("com.selberix.b2bapp.ACTION_CONNECTVITY_ALERT");
                MaisidiApplication.getInstance().sendBroadcast(intent);
            }
        }
    }
}
