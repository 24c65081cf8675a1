/*
 * Keeps one shared ProgressDialog in a static field. A show call creates and displays it only when
 * none is held, and dismissProgress closes it and clears the field so that the next show builds a
 * fresh one.
 */
package com.elvelin.framework.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * progressDialog
 */
public class ProgressDialogUtils {
    static ProgressDialog progressDialog;

    public static void showProgress(Activity context, String message) {
        // While a dialog is held, later calls are ignored, including any new message.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(message);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }

    public static void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Works like showProgress but accepts any Context.
     */
    public static void showProgressDialog(Context context, String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(message);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }

}
