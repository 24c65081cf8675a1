/*
 * Stateless helpers for the login screens. They validate passwords and phone numbers, format a
 * phone number into groups with optional masking, start the bind activity for a result, and check
 * that the user agreed to the terms. All methods are static and share no fields.
 */
package com.elvelin.framework.login2.util;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.elvelin.framework.base.FragmentCreator;
import com.elvelin.framework.common.FragmentFactory;
import com.elvelin.framework.login2.ui.LoginRegisterBindPhoneIndexActivity;
import com.elvelin.framework.util.StringUtils;
import com.elvelin.framework.util.ToastUtil;

public class LoginHelper {

    /**
     * Has the same body as hasContent; both return false for null or "".
     */
    public static boolean isNotEmpty(String str) {
        return !TextUtils.isEmpty(str);
    }

    /**
     * For "abc123", the length is 6 and it has a letter and a digit, so this returns true.
     * "123456" fails for lack of a letter, and "abc12" fails the length check. Character.isLetter
     * also accepts non-Latin letters.
     */
    public static boolean isValidPassword(String password) {
        return !TextUtils.isEmpty(password) && password.length() >= 6 && isStrongPassword(password);
    }

    /**
     * 验证密码的强度，密码包含数字和字符
     */
    private static boolean isStrongPassword(String password) {
        if (StringUtils.isEmpty(password)) {
            return false;
        }

        boolean containsNum = false;
        boolean containsLetter = false;
        char c;
        for (int i = 0; i < password.length(); i++) {
            c = password.charAt(i);
            if (Character.isLetter(c)) {
                containsLetter = true;
            }
            if (Character.isDigit(c)) {
                containsNum = true;
            }
        }
        return containsLetter && containsNum;
    }

    public static boolean hasContent(String str) {
        return !TextUtils.isEmpty(str);
    }

    /**
     * Only the length is checked: any 11-character string passes, including one with non-digits,
     * and null fails.
     */
    public static boolean isValidPhone(String phone) {
        return phone != null && phone.length() == 11;
    }

    @NonNull
    public static FragmentCreator creatorFor(Class<? extends Fragment> clazz) {
        return new FragmentFactory<>(clazz);
    }

    /**
     * "13812345678" becomes "138 1234 5678", or "138 **** 5678" with asterisk set. A space is
     * inserted before indexes 3 and 7, and indexes 3–6 are masked. "12345" gives "123 45", and
     * null returns null.
     */
    public static String formatPhone(String originPhone, boolean asterisk) {
        if (originPhone == null) return null;
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < originPhone.length(); i++) {
            if (i == 3 || i == 7) builder.append(" ");
            builder.append((asterisk && i >= 3 && i <= 6) ? "*" : originPhone.charAt(i));
        }
        return builder.toString();
    }

    public static String spacePhone(String originPhone) {
        return formatPhone(originPhone, false);
    }

    /**
     * Each bind starter opens LoginRegisterBindPhoneIndexActivity with a boolean extra that picks
     * the phone or Weixin flow. SINGLE_TOP reuses an instance that is already on top instead of
     * stacking another.
     */
    public static void startBindPhone(Activity who, int requestCode) {
        who.startActivityForResult(new Intent(who, LoginRegisterBindPhoneIndexActivity.class).putExtra("BIND_PHONE_PROGRESS", true)
                .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), requestCode);
    }

    public static void startBindWeixin(Activity who, int requestCode) {
        who.startActivityForResult(new Intent(who, LoginRegisterBindPhoneIndexActivity.class).putExtra("BIND_WX_PROGRESS", true)
                .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), requestCode);
    }

    /**
     * Started from the fragment so the result comes back to its onActivityResult with requestCode.
     * The fragment must be attached for getContext to supply a context.
     */
    public static void startBindWeixinFromFragment(Fragment who, int requestCode, String uName, String uImg) {
        who.startActivityForResult(new Intent(who.getContext(), LoginRegisterBindPhoneIndexActivity.class).putExtra("BIND_WX_PROGRESS", true)
                .putExtra("BIND_WX_NAME", uName).putExtra("BIND_WX_IMG", uImg).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), requestCode);
    }

    public static void startBindPhoneFromFragment(Fragment who, int requestCode) {
        who.startActivityForResult(new Intent(who.getContext(), LoginRegisterBindPhoneIndexActivity.class).putExtra("BIND_PHONE_PROGRESS", true)
                .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), requestCode);
    }

    /**
     * Adds the same name and image extras as startBindWeixinFromFragment, but the launcher is an
     * Activity.
     */
    public static void startBindWeixinWithInfo(Activity who, int requestCode, String uName, String uImg) {
        who.startActivityForResult(new Intent(who, LoginRegisterBindPhoneIndexActivity.class).putExtra("BIND_WX_PROGRESS", true)
                .putExtra("BIND_WX_NAME", uName).putExtra("BIND_WX_IMG", uImg).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), requestCode);
    }

    /**
     * The return value is inverted: true means the agreement is not accepted and a toast has been
     * shown, while false means the caller may proceed.
     */
    public static boolean checkAgreement(boolean keeper) {
        if (!keeper) {
            ToastUtil.showToast("请阅读并同意《示例商城用户协议与隐私政策》");
            return true;
        }

        return false;
    }
}
