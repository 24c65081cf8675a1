/*
 * Shows toasts through the application context from any thread. Every display path funnels into
 * runOnMain, which runs the work at once when already on the main looper and otherwise posts it to
 * a handler bound to that looper. The text variants drop null or empty text before anything is
 * queued, while the view variants always show. The many aliases all reduce to showToastDuration or
 * showViewToast.
 */
package com.elvelin.framework.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.selberix.b2bapp.MaisidiApplication;

/**
 * 全局 Toast。可在任意线程调用，显示总在主线程进行。
 */
public class ToastUtil {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static void runOnMain(Runnable runnable) {
        // Running inline on the main thread shows the toast during the current call instead of
        // after the messages already queued.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public static void showToast(final String text) {
        showToastDuration(text, false);
    }

    public static void showToast(int resId) {
        // The string is resolved on the calling thread, before the empty check and before the hop
        // to the main thread.
        showToast(MaisidiApplication.getInstance().getString(resId));
    }

    public static void showToastRes(int resId) {
        showToast(resId);
    }

    public static void show(String text) {
        showToast(text);
    }

    public static void show(int resId) {
        showToast(resId);
    }

    public static void showRes(int resId) {
        showToast(resId);
    }

    /**
     * @param longDuration true 时显示较长时间
     */
    public static void showToastDuration(final String text, final boolean longDuration) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MaisidiApplication.getInstance(), text, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 以给定的视图居中显示一个 Toast。
     */
    public static void showViewToast(final View view) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Toast toast = new Toast(MaisidiApplication.getInstance());
                toast.setView(view);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    /**
     * 加载布局后以其居中显示一个 Toast。
     */
    public static void showInflatedToast(int layoutRes) {
        // Inflation happens on the calling thread with no parent, so the layout's root layout
        // params are not applied; only the finished view is handed to the main thread.
        showViewToast(LayoutInflater.from(MaisidiApplication.getInstance()).inflate(layoutRes, null));
    }

    public static void showLayout(int layoutRes) {
        showInflatedToast(layoutRes);
    }

    public static void showCustom(int layoutRes) {
        showInflatedToast(layoutRes);
    }

    /**
     * 年会摇一摇结果提示，居中显示。
     */
    public static void showAnnualMeetingToast(final String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // Unlike showToastDuration, this toast is always long and centred.
                Toast toast = Toast.makeText(MaisidiApplication.getInstance(), text, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }
}
