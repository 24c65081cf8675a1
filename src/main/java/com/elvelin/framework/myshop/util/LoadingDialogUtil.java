package com.elvelin.framework.myshop.util;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * 加载提示框工具类
 *
 */
public class LoadingDialogUtil {

    static ProgressDialog progressDialog;

    /**
     * Show.
     *
     * @param context the context
     * @param msg     the msg
     */
    public static void show(final Activity context, String msg) {
        // Only one dialog is held at a time. While one exists, later calls do nothing and their
        // message is ignored.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(msg);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }

    /**
     * Dismiss.
     */
    public static void dismiss() {
        if (progressDialog != null) {
            // The reference is cleared whether or not the dialog is still showing (back cancels it).
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
    }

}
