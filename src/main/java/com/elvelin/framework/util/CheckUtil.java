/*
 * Groups network, screen, device-identifier, input-validation, formatting and image helpers in one
 * class. Nearly every method hands straight to AppUtils, and pairs such as dp2px and dpToPx, or
 * isMobileNumber and isPhoneValid, are alternate names for the same call. Only isCodeValid does
 * its own work, building a digit-count pattern from the requested length.
 */
package com.elvelin.framework.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.regex.Pattern;

/**
 * 网络、设备与输入校验工具，多数转给 AppUtils。
 */
public class CheckUtil {

    /**
     * isNetworkAvailable and isNetworkConnected both return AppUtils.isNetworkConnected.
     */
    public static boolean isNetworkAvailable() {
        return AppUtils.isNetworkConnected();
    }

    public static boolean isNetworkConnected() {
        return AppUtils.isNetworkConnected();
    }

    public static boolean isWifiConnected() {
        return AppUtils.isWifiConnected();
    }

    public static boolean isMobileConnected() {
        return AppUtils.isMobileConnected();
    }

    public static int getNetworkType() {
        return AppUtils.getNetworkType();
    }

    public static float getDensity() {
        return AppUtils.getDensity();
    }

    public static int[] getScreenSize() {
        return AppUtils.getScreenSize();
    }

    /**
     * dp2px and dpToPx both forward to AppUtils.dpToPx with the same arguments, so either can be
     * used.
     */
    public static int dp2px(Context context, float dp) {
        return AppUtils.dpToPx(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return AppUtils.dpToPx(context, dp);
    }

    /**
     * 只判断是否非空。
     */
    public static boolean isNotEmpty(String text) {
        return AppUtils.isNotEmpty(text);
    }

    /**
     * isMobileNumber and isPhoneValid run the same AppUtils.isPhoneNumber check.
     */
    public static boolean isMobileNumber(String phone) {
        return AppUtils.isPhoneNumber(phone);
    }

    public static boolean isPhoneValid(String phone) {
        return AppUtils.isPhoneNumber(phone);
    }

    /**
     * 验证码是否为 length 位数字。
     */
    public static boolean isCodeValid(String code, int length) {
        // With length 6 the pattern becomes ^\d{6}$, so "123456" passes while "12345" and "12345a"
        // fail. A null code returns false before any matching.
        return code != null && Pattern.matches("^\\d{" + length + "}$", code);
    }

    /**
     * formatDecimal and formatPrice are the same call, with scale passed through unchanged.
     */
    public static String formatDecimal(String value, int scale) {
        return AppUtils.formatDecimal(value, scale);
    }

    public static String formatPrice(String value, int scale) {
        return AppUtils.formatDecimal(value, scale);
    }

    /**
     * Delegates to AppUtils.md5Hex. CommonUtils.encodePassword calls the same method, so both
     * produce the same string for a given password.
     */
    public static String encryptPassword(String password) {
        return AppUtils.md5Hex(password);
    }

    public static String getAndroidId() {
        return AppUtils.getAndroidId();
    }

    /**
     * getImei and getMacAddress do not read the device. They return whatever
     * AppUtils.getEmptyValue and AppUtils.getEmptyPlaceholder supply.
     */
    public static String getImei() {
        return AppUtils.getEmptyValue();
    }

    public static String getMacAddress() {
        return AppUtils.getEmptyPlaceholder();
    }

    public static String getSimSerialNumber() {
        return AppUtils.getSimSerialNumber2();
    }

    public static String getServiceProviderName() {
        return AppUtils.getSimOperatorName();
    }

    /**
     * 生成分享链接的二维码，中间放上给定的图片。
     */
    public static Bitmap addWatermark(Bitmap logo, String shareUrl) {
        return AppUtils.createQrCodeWithLogo(logo, shareUrl);
    }

    public static void saveImageToGallery(Context context, Bitmap bitmap) {
        AppUtils.saveImageToGallery(context, bitmap);
    }
}
