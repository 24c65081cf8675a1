/*
 * Offers screen density and dp-to-pixel conversion from AppUtils under several names, plus login
 * and customer-service entry points from AppUtils2. dp2px, dpToPx and dip are the same call.
 */
package com.elvelin.framework.util;

import android.content.Context;

/**
 * 尺寸换算与登录、客服入口。
 */
public class DisplayUtil {

    public static float getDensity() {
        return AppUtils.getDensity();
    }

    public static int dp2px(Context context, float dp) {
        return AppUtils.dpToPx(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return AppUtils.dpToPx(context, dp);
    }

    public static int dip(Context context, float dp) {
        return AppUtils.dpToPx(context, dp);
    }

    /**
     * 前往登录页（未同意协议时先显示协议弹窗）。
     */
    public static void toLogin(Context context) {
        // toLogin, startLogin, gotoLogin and showLoginDialog all call AppUtils2.gotoLogin, so none
        // of them shows a dialog of its own.
        AppUtils2.gotoLogin(context);
    }

    public static void startLogin(Context context) {
        AppUtils2.gotoLogin(context);
    }

    public static void gotoLogin(Context context) {
        AppUtils2.gotoLogin(context);
    }

    public static void showLoginDialog(Context context) {
        AppUtils2.gotoLogin(context);
    }

    /**
     * 打开客服。
     */
    public static void startService(Context context) {
        // This does not start an Android Service; it opens customer service through
        // AppUtils2.openCustomerService.
        AppUtils2.openCustomerService(context);
    }
}
