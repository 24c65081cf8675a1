/*
 * Collects app-wide helpers for money formatting, clipboard copying, dialing, list copying and
 * status checks. The amount formatters build BigDecimal from the decimal string of a value, so a
 * double such as 0.1 rounds as written rather than by its binary approximation. Most other methods
 * forward to AppUtils, ToastUtil or ChannelUtils.
 */
package com.elvelin.framework.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.elvelin.framework.api.ApiConstants;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * 常用工具：价格格式化、复制、拨号、网络判断等。
 */
public class CommonUtils {

    /** 分享商品的链接 */
    public static final String SHARE_GOODS_URL = ApiConstants.SERVER_URL;

    /**
     * 保留两位小数（四舍五入），如 12.5 → "12.50"。
     */
    public static String formatPrice(double price) {
        // The double goes through String.valueOf first, so 12.5 reaches AppUtils.formatDecimal as
        // the text "12.5".
        return AppUtils.formatDecimal(String.valueOf(price), 2);
    }

    public static String formatPrice(String price) {
        return AppUtils.formatDecimal(price, 2);
    }

    /**
     * 保留至多两位小数并去掉末尾的 0，如 12.50 → "12.5"，12.00 → "12"。
     */
    public static String formatPriceTrimmed(double price) {
        // Trace: 12.345 rounds HALF_UP to 12.35, and 12.50 strips to 12.5. Building from
        // String.valueOf avoids the binary noise of new BigDecimal(double).
        BigDecimal value = new BigDecimal(String.valueOf(price)).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros();
        // compareTo ignores scale, so every zero, such as 0.00, is matched here and printed as the
        // literal "0".
        return value.compareTo(BigDecimal.ZERO) == 0 ? "0" : value.toPlainString();
    }

    /**
     * 元转为分（整数字符串），如 "12.5" → "1250"。
     */
    public static String formatFee(String price) {
        // Trace: "12.5" times 100 is 1250.0, and scale 0 gives "1250". A third decimal rounds
        // HALF_UP, so "0.015" becomes "2". Null input throws NullPointerException at trim, and
        // non-numeric text throws NumberFormatException.
        return new BigDecimal(price.trim()).multiply(new BigDecimal(100)).setScale(0, RoundingMode.HALF_UP).toPlainString();
    }

    public static String encodePassword(String password) {
        return AppUtils.md5Hex(password);
    }

    public static void copyText(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // getSystemService can return null, in which case nothing is copied.
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText(null, text));
        }
    }

    public static void copyTextWithToast(Context context, String text, String toast) {
        copyText(context, text);
        // The toast is shown even when copyText found no clipboard service.
        ToastUtil.showToast(toast);
    }

    /**
     * 复制一份列表；null 得到空列表。
     */
    public static <T> List<T> copyList(List<T> list) {
        // The result is always a new ArrayList, so adding to or removing from it never changes the
        // caller's list. The element objects themselves are shared, not copied.
        return list == null ? new ArrayList<T>() : new ArrayList<T>(list);
    }

    /**
     * 打开拨号界面。
     */
    public static void dialPhone(Context context, String phone) {
        // ACTION_DIAL only opens the dialer prefilled with the number; it does not place the call.
        dialUri(context, Uri.parse("tel:" + phone));
    }

    public static void dialUri(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
        // NEW_TASK lets a non-Activity context, such as the application context, start the dialer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static boolean isNetworkAvailable() {
        return AppUtils.isNetworkConnected();
    }

    public static boolean isWifiAvailable() {
        return AppUtils.isWifiConnected();
    }

    public static boolean isMobileNetworkAvailable() {
        return AppUtils.isMobileConnected();
    }

    public static float getDensity() {
        return AppUtils.getDensity();
    }

    public static boolean isPhoneNumber(String phone) {
        return AppUtils.isPhoneNumber(phone);
    }

    /**
     * 只判断是否非空。
     */
    public static boolean isNotEmpty(String text) {
        return AppUtils.isNotEmpty(text);
    }

    public static boolean isAppForeground() {
        return AppUtils.isAppInForeground();
    }

    public static String getLocalIp() {
        return AppUtils.getLocalIpAddress();
    }

    /**
     * The download source reported here is the channel value from ChannelUtils.
     */
    public static String getDownloadSource() {
        return ChannelUtils.getChannel();
    }
}
