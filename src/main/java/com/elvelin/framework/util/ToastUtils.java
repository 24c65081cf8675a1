/*
 * Forwards every call to ToastUtil.showToast, so these aliases share its empty-text check and its
 * hop to the main thread.
 */
package com.elvelin.framework.util;

/**
 * 转给 ToastUtil。
 */
public class ToastUtils {

    public static void show(String text) {
        ToastUtil.showToast(text);
    }

    public static void show(int resId) {
        ToastUtil.showToast(resId);
    }

    public static void showToast(String text) {
        ToastUtil.showToast(text);
    }

    public static void showToastRes(int resId) {
        ToastUtil.showToast(resId);
    }
}
