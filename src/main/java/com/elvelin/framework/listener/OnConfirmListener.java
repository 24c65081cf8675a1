/*
 * A one-method callback, so callers can pass a lambda or an anonymous class for the confirm
 * action.
 */
package com.elvelin.framework.listener;

/**
 * 对话框确认回调。
 */
public interface OnConfirmListener {
    void onConfirm();
}
