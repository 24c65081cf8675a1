/*
 * Shows simple alert dialogs and toasts, and reports the file path of a picked image Uri. All
 * showError and showErrorDialog overloads end in showAlert. All handle and show methods for Uris
 * route to handlePickedImage, which resolves a path through getPath and then displays it in an
 * alert. dismiss and dismissDialog close the loading dialog held by ProgressDialogUtils.
 */
package com.elvelin.framework.util;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

/**
 * 结果提示对话框与选图结果的处理。
 */
public class DialogUtils {

    public static void showAlert(Context context, String message, String title) {
        // A null listener on the negative button means tapping it only closes the dialog. The
        // context must be able to host a dialog window, such as an Activity.
        new AlertDialog.Builder(context).setTitle(title).setMessage(message).setNegativeButton("知道了", null).create().show();
    }

    public static void showError(Context context, String message) {
        // The two-argument overloads use the fixed title "出错了", while the three-argument ones let
        // the caller choose the title.
        showAlert(context, message, "出错了");
    }

    public static void showErrorDialog(Context context, String message) {
        showError(context, message);
    }

    public static void showError(Context context, String message, String title) {
        showAlert(context, message, title);
    }

    public static void showErrorDialog(Context context, String message, String title) {
        showAlert(context, message, title);
    }

    public static void showMessage(final Activity activity, final String message) {
        // Posting to the UI thread lets worker threads show the toast. When already on the main
        // thread, the runnable runs at once.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 关闭正在显示的加载对话框。
     */
    public static void dismiss() {
        ProgressDialogUtils.dismissProgress();
    }

    public static void dismissDialog() {
        dismiss();
    }

    /**
     * 显示所选图片的文件路径。
     */
    public static void handlePickedImage(Activity activity, Uri uri) {
        // When uri is null, path is null and the alert is shown with a null message.
        String path = getPath(activity, uri);
        showAlert(activity, path, "已选择图片");
    }

    public static void handleUri(Activity activity, Uri uri) {
        handlePickedImage(activity, uri);
    }

    public static void handleSelectedUri(Activity activity, Uri uri) {
        handlePickedImage(activity, uri);
    }

    public static void handleSelectedImage(Activity activity, Uri uri) {
        handlePickedImage(activity, uri);
    }

    public static void handleSelectedFile(Activity activity, Uri uri) {
        handlePickedImage(activity, uri);
    }

    public static void handleResultUri(Activity activity, Uri uri) {
        handlePickedImage(activity, uri);
    }

    public static void showPickedImage(Activity activity, Uri uri) {
        handlePickedImage(activity, uri);
    }

    /**
     * content: Uri 查询 MediaStore 取文件路径，查不到时返回 Uri 本身的路径。
     */
    private static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // Only content: Uris go through the query. file: and other schemes fall straight through
        // to uri.getPath.
        if ("content".equals(uri.getScheme())) {
            Cursor cursor = null;
            try {
                // Only the DATA column is requested, which is why the path is read at index 0.
                cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    String path = cursor.getString(0);
                    if (path != null) {
                        return path;
                    }
                }
            } catch (Exception e) {
                // A query that throws is logged, and the method then falls back to uri.getPath.
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    // The cursor is closed on every path, including the early return inside try.
                    cursor.close();
                }
            }
        }
        // For a content Uri, this fallback is the path part of the Uri rather than a file-system
        // path.
        return uri.getPath();
    }
}
