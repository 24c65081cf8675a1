/*
 * Gathers static helpers used across the app: PNG and JPEG compression to byte limits, QR bitmap
 * creation, routing to login or the protocol dialog, cache clearing after a version change, date
 * and countdown text, and clipboard, market and customer-service launches. The login helpers share
 * one rule: they read the agreed-protocol value from the application's global data and open the
 * login page only when it is Boolean.TRUE; otherwise they show a single ProtocalDialog on an
 * AppCompatActivity. checkAndRecordVersion and SaveVersionTask work as a pair, and the stored
 * version changes only after CacheManager reports a successful clear.
 */
package com.elvelin.framework.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

import com.elvelin.framework.dialog.ProtocalDialog;
import com.elvelin.framework.login2.ui.LoginRegisterBindPhoneIndexActivity;
import com.elvelin.framework.myself.activity.MyCustomerServiceActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.selberix.b2bapp.MaisidiApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 通用工具类
 */
public class AppUtils2 {

    /**
     * 压缩到32k以下
     *
     * @param image
     * @return
     */
    public static byte[] compressToSmallPng(Bitmap image) {
        byte[] result = null;

        ByteArrayOutputStream output = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, output);
        Bitmap bitmap;

        BitmapFactory.Options options = new BitmapFactory.Options();
        result = toPngBytes(image, true);
        //循环判断压缩后图片是否大于32k
        ByteArrayInputStream input = null;
        int i = 1;
        // Each pass raises the sample size by one, starting at 2. It decodes output's bytes at
        // that size and re-encodes them through toPngBytes, which also recycles the decoded
        // bitmap. The loop ends only once the PNG is 32768 bytes or smaller.
        while (result.length > 32 * 1024) {
            i = i + 1;
            input = new ByteArrayInputStream(output.toByteArray());

            //重新设置图片的采样率，不改变图片形状
            options.inSampleSize = i;

            bitmap = BitmapFactory.decodeStream(input, null, options);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
            result = toPngBytes(bitmap, true);
        }

        try {
            if (input != null) {
                input.close();
            }
            if (output != null) {
                output.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

    /**
     * Encodes at quality 100 into a fresh stream; when recycle is true the bitmap is recycled
     * after encoding, so callers must not use it afterwards.
     */
    private static byte[] toPngBytes(Bitmap bitmap, boolean recycle) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);


        if (recycle) {
            bitmap.recycle();
        }
        byte[] result = byteArrayOutputStream.toByteArray();
        try {
            byteArrayOutputStream.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }



    /**
     * dp to px
     *
     * @param context
     * @param dpValue
     * @return
     */
    public static int dpToPx(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        // intValue truncates toward zero: 3 dp at density 1.5 is 4.5 and becomes 4.
        return Float.valueOf(dpValue * density).intValue();
    }

    /**
     * Returns true when both are null, false when exactly one is null, and otherwise the first
     * argument's equals result.
     */
    public static <T> boolean equalsNullSafe(T obj1, T obj2) {
        if (obj1 == null && obj2 == null) {
            return true;
        }

        if (obj1 == null || obj2 == null) {
            return false;
        }

        return obj1.equals(obj2);
    }

    /**
     * 判断用户是否已登录，未登录则调用 gotoLogin。
     *
     * @param context
     */
    public static boolean checkLogin(Context context) {
        // When the user is not logged in, the login page or protocol dialog is started before
        // false is returned.
        if (!MaisidiApplication.getGlobalData().isLogin()) {
            gotoLogin(context);
            return false;
        }

        return true;
    }

    /**
     * 前往登录页
     *
     * @param context
     */
    public static void gotoLogin(@NonNull Context context) {
        // A non-Activity context has no window for the protocol dialog, so when the protocol is
        // not agreed nothing is shown at all.
        if (context instanceof Activity) {
            jumpToLogin((Activity) context);
        } else if (Boolean.TRUE.equals(MaisidiApplication.getGlobalData().getAgreedProtocol().getValue())) {
            LoginRegisterBindPhoneIndexActivity.start(context, false, false);
        }
    }

    /**
     * 前往登录页，否则显示协议弹窗
     *
     * @param activity
     */
    public static void jumpToLogin(@NonNull Activity activity) {
        // The branches are exclusive: the login page opens once the protocol is agreed,
        // otherwise the protocol dialog is shown.
        if (Boolean.TRUE.equals(MaisidiApplication.getGlobalData().getAgreedProtocol().getValue())) {
            LoginRegisterBindPhoneIndexActivity.start(activity, false, false);
        } else {
            showProtocolDialog(activity);
        }
    }

    /**
     * 前往登录页，否则显示协议弹窗
     *
     * @param activity
     */
    public static void jumpToLoginForced(@NonNull Activity activity) {
        // Routes the same way as jumpToLogin, but passes true as the second argument to start.
        if (Boolean.TRUE.equals(MaisidiApplication.getGlobalData().getAgreedProtocol().getValue())) {
            LoginRegisterBindPhoneIndexActivity.start(activity, true, false);
        } else {
            showProtocolDialog(activity);
        }
    }



    /**
     * 前往登录页，否则在顶层页面显示协议弹窗。
     */
    public static void openLoginOrService() {
        // Uses the application instance as the context, so no Activity is needed here; when the
        // protocol is not agreed and there is no top activity, nothing is shown.
        if (Boolean.TRUE.equals(MaisidiApplication.getGlobalData().getAgreedProtocol().getValue())) {
            LoginRegisterBindPhoneIndexActivity.start(MaisidiApplication.getInstance(), true, true);
        } else {
            Activity topActivity = MaisidiApplication.getInstance().getTopActivity();
            if (topActivity != null) {
                showProtocolDialog(topActivity);
            }
        }
    }

    public static void openCustomerService(Context context) {
        Intent intent = new Intent(context, MyCustomerServiceActivity.class);
        context.startActivity(intent);
    }

    public static void checkAndRecordVersion() {
        int versionCode = PackageInfoUtil.getVersionCode();
        // A missing key reads as 0, so any positive version code counts as new on a first launch.
        int lastVersion = AppPreferences.getInstance().getPreferences().getInt("last_versionCode", 0);
        if (lastVersion < versionCode) {
            // execute passes no arguments; the task takes the version from its constructor
            // instead.
            SaveVersionTask saveVersionTask = new SaveVersionTask(versionCode);
            saveVersionTask.execute();
        }
    }

    /**
     * Clears the cache off the main thread, then records versionCode in onPostExecute only when
     * the clear succeeded, so a failed clear is tried again on the next checkAndRecordVersion
     * call.
     */
    public static class SaveVersionTask extends AsyncTask<Integer, Object, Boolean> {

        private int versionCode;

        public SaveVersionTask(int versionCode) {
            this.versionCode = versionCode;
        }

        @Override
        protected Boolean doInBackground(Integer... integers) {
            return CacheManager.getInstance().clearCache();
        }

        @Override
        protected void onPostExecute(Boolean isSuccess) {
            saveVersionCode(isSuccess);
        }

        protected void saveVersionCode(Boolean isSuccess) {
            if (isSuccess) {
                AppPreferences.getInstance().putInt("last_versionCode", versionCode);
            }
        }
    }

    public static String padTwoDigits(long value) {
        // Pads only 0 to 9: 7 gives "07", 12 gives "12", and -5 stays "-5".
        return ((value >= 0 && value < 10) ? "0" : "") + value;
    }

    public static Bitmap createQrCode(String codeString) {
        Bitmap bmp = null;
        try {
            int maxSize = 360;
            MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
            // Requests a 360 by 360 matrix; the pixel array and the bitmap below are built at that
            // same size.
            BitMatrix matrix = multiFormatWriter.encode(codeString, BarcodeFormat.QR_CODE, maxSize, maxSize);

            int[] pixels = new int[maxSize * maxSize];
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    // Set modules become opaque black and all others opaque white.
                    pixels[width * x + y] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
                }
            }
            bmp = Bitmap.createBitmap(pixels, maxSize, maxSize, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            e.printStackTrace();
        }

        return bmp;
    }

    public static boolean isLoggedIn() {
        Boolean o = MaisidiApplication.getGlobalData().getLoginState().getValue();
        // A null login state counts as logged out.
        return o != null && o;
    }

    /**
     * 显示协议弹窗
     *
     * @param activity
     */
    public static void showProtocolDialog(Activity activity) {
        // An activity that is not an AppCompatActivity gets no dialog.
        if (activity instanceof AppCompatActivity) {
            FragmentManager supportFragmentManager = ((AppCompatActivity) activity).getSupportFragmentManager();
            String tag = ProtocalDialog.class.getName();
            // Looking up the class-name tag keeps a second dialog from being added while one is
            // already attached.
            if (supportFragmentManager.findFragmentByTag(tag) == null) {
                new ProtocalDialog().show(supportFragmentManager, tag);
            }
        }
    }

    /**
     * 将接口返回的 /date(). 格式的日期转换成指定格式的字符串
     *
     * @param interfaceDateStr
     * @param format
     */
    public static String formatJsonDate(String interfaceDateStr, SimpleDateFormat format) {
        // Empty input yields an empty string without parsing.
        if (StringUtils.isEmpty(interfaceDateStr)) {
            return "";
        }
        long timestamp = parseJsonDate(interfaceDateStr);
        return format.format(new Date(timestamp));
    }

    /**
     * 是否为"市辖区"或"县"
     *
     * @param cityOrCountyName
     * @return
     */
    public static boolean isCityOrCountyName(String cityOrCountyName) {
        return "市辖区".equals(cityOrCountyName) || "县".equals(cityOrCountyName);
    }

    public static long parseJsonDate(String interfaceDateStr) {
        // Takes the text between the first "(" and the first ")", so "/Date(123)/" gives 123; a
        // missing ")" or non-digit text throws.
        String timestampStr = interfaceDateStr.substring(interfaceDateStr.indexOf("(") + 1, interfaceDateStr.indexOf(")"));
        return Long.parseLong(timestampStr);
    }

    public static boolean isWeChatNotInstalled() {
        // Shows a toast as a side effect when WeChat is absent.
        if (!MaisidiApplication.getInstance().api.isWXAppInstalled()) {
            ToastUtil.showToast("可能没有安装微信");
            return true;
        }
        return false;
    }

    /**
     * 复制到粘贴板
     *
     * @param context
     * @param content
     */
    public static void copyToClipboard(Context context, String content) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("yng", content);
        clipboardManager.setPrimaryClip(clipData);
    }

    public static byte[] compressToJpegUnder32k(Bitmap bitmap) {
        return compressJpegToSize(bitmap, 32 * 1024);
    }

    public static byte[] compressJpegToSize(Bitmap bitmap, int size) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, output);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The sample size is the square root of the overshoot, rounded up, because sampling by n
        // cuts the pixel count by about n squared. For example, 200 KB against 32 KB gives a ratio
        // of 6.25, a square root of 2.5 and a sample size of 3; a bitmap already under size gives
        // 1.
        double ratio = output.size() * 1.0 / size;
        options.inSampleSize = (int) Math.ceil(Math.sqrt(ratio));
        output.reset();
        // The bitmap for the final encode is decoded from this quality-100 copy, not from the
        // quality-80 copy measured above.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
        Bitmap bitmap2 = BitmapFactory.decodeByteArray(output.toByteArray(), 0, output.size(), options);

        int quality = 80;
        output.reset();
        bitmap2.compress(Bitmap.CompressFormat.JPEG, quality, output);
        // One retry scales the quality by how far over the target the output is: 40 KB against 32
        // KB gives 80 × 0.8 = 64. There is no further loop, so the result can still exceed size.
        if (output.size() > size) {
            quality = (int) (80 * (size * 1.0 / output.size()));
            output.reset();
            bitmap2.compress(Bitmap.CompressFormat.JPEG, quality, output);
        }
        // Only the sampled copy is recycled; the caller's bitmap stays usable.
        bitmap2.recycle();
        return output.toByteArray();
    }

    /**
     * 打开应用市场
     *
     * @param context
     * @return
     */
    public static boolean openAppMarket(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.selberix.b2bapp"));
        // resolveActivity returns null when no app handles market links; then a toast is shown and
        // false is returned.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
            return true;
        }
        ToastUtil.showToast("可能没有安装请用市场");
        return false;
    }

    /**
     * 把s转换成天、小时、分和秒数
     *
     * @param secondsTotal 秒数
     * @return [0]是天，[1]是小时，[2]是分，[3]是秒
     */
    public static int[] splitDuration(long secondsTotal) {

        int[] result = new int[4];

        // For example, 93784 s gives 1 day, 2 h, 3 min and 4 s; negative input gives negative
        // parts because Java remainders keep the sign of the dividend.
        result[0] = (int) (secondsTotal / (24 * 60 * 60));
        result[1] = (int) ((secondsTotal % (24 * 60 * 60)) / (60 * 60));
        result[2] = (int) ((secondsTotal % (60 * 60)) / (60));
        result[3] = (int) (secondsTotal % 60);

        return result;
    }

    /**
     * 把毫秒数格式化为 时分秒的时间。time的单位是毫秒数
     *
     * @param time
     * @return
     */
    public static String formatCountdownMillis(long time) {
        // Integer division drops the milliseconds: 1999 gives 1 s, shown as "00:00:01".
        return formatCountdown(time / 1000);
    }


    /**
     * 把秒数格式化为 时分秒的时间，不足两位补零，有天数时在前面加上天数。
     * 形如 09:12:04， 1天22:08:54
     *
     * @param seconds 秒数
     */
    public static String formatCountdown(long seconds) {
        int[] durations = AppUtils2.splitDuration(seconds);
        int day = durations[0];
        String hour = zeroPad(durations[1]);
        String minute = zeroPad(durations[2]);
        String second = zeroPad(durations[3]);
        // Hours stay between 0 and 23 because days are split off first: 93784 s gives "1天02:03:04"
        // and 3599 s gives "00:59:59".
        return ((day > 0 ? day + "天" : "") + hour + ":" + minute + ":" + second);
    }

    /**
     * 0到9的数字前面加0
     *
     * @param value
     * @return
     */
    public static String zeroPad(long value) {
        return ((value >= 0 && value < 10) ? "0" : "") + value;
    }

    /**
     * 格式化小红点
     *
     * @param number
     * @return
     */
    public static String formatBadgeCount(int number) {
        // Values of 100 and above become "99+"; 0 and negatives are returned as plain numbers.
        if (number > 99) {
            return "99+";
        } else {
            return number + "";
        }
    }

    public static boolean hasLoginParam(String url) {
        // Only the presence of a value matters: "?isLogin=0" still returns true, while a missing
        // or empty isLogin value returns false.
        return StringUtils.isNotEmpty(url) && StringUtils.isNotEmpty(Uri.parse(url).getQueryParameter("isLogin"));
    }
}
