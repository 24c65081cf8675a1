/*
 * Static helpers: price text formatting, an unchecked list copy, opening the dialer and copying
 * text to the clipboard with a toast.
 */
package com.elvelin.framework.pickshopping.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.ClipboardManager;

import com.elvelin.framework.util.ToastUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CommonUtils {

    // 带小数点位数限制 " 0.00"
    public static String formatPrice(double price) {
        // Always prints two decimals and at least one integer digit: 3.5 gives "3.50" and 0.456
        // gives "0.46", using DecimalFormat's default HALF_EVEN rounding.
        DecimalFormat priceFormat = new DecimalFormat("##0.00");
        return priceFormat.format(price);
    }

    // 带小数点位数限制 " 0.00" 或 0
    public static String formatPriceTrimmed(double price) {
        // Whole values print with no decimals, so 12.0 gives "12".
        if (price % 1 == 0) {
            return String.valueOf((int) price);
        } else {
            DecimalFormat priceFormat;
            // Otherwise one or two decimals are used, depending on whether price % 0.1 comes out
            // exactly zero.
            if (price % 0.1 == 0) {
                priceFormat = new DecimalFormat("##0.0");
            }else {
                priceFormat = new DecimalFormat("##0.00");
            }
            return priceFormat.format(price);
        }
    }

    @SuppressWarnings("unchecked")
    public static <V> List<V> copyList(List<?> list) {
        if (list == null) {
            return null;
        }

        List<V> result = new ArrayList<V>(list.size());
        for (Object data : list) {
            result.add((V) data);
        }
        return result;
    }

    public static void dialPhone(Context context, String phone) {
        // Puts the raw phone text after "tel:".
        dialUri(context, Uri.parse("tel:" + phone));
    }

    public static void dialUri(Context context, Uri telUri) {
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
        // FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an Activity.
        context.startActivity(new Intent(Intent.ACTION_DIAL, telUri).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static void copyText(Context context, String text) {
        copyTextWithToast(context, text, "复制成功");
    }

    public static void copyTextWithToast(Context context, String text, String successTip) {
        // Any Exception or Error during the copy is printed and swallowed, so the toast appears
        // only after setText has returned.
        try {
            ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(text);
            ToastUtil.showToast(successTip);
         } catch (Exception e) {
            e.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        }
    }
}
