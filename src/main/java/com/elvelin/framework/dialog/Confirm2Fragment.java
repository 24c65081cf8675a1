/*
 * Extends ConfirmFragment's dialog with a third, neutral button. newInstance adds the second
 * confirm text to the Bundle that ConfirmFragment.newInstance builds. onCreateDialog lets the
 * parent build the dialog and then attaches the neutral button to the AlertDialog it returns.
 */
package com.elvelin.framework.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;

/**
 * 确认对话框（三个按钮）：标题、内容、两个确认按钮与取消按钮。
 */
public class Confirm2Fragment extends ConfirmFragment {

    private static final String ARG_CONFIRM2 = "confirm2";

    /**
     * Uses ConfirmFragment's nested OnConfirmListener type. It is kept apart from the parent's
     * confirm listener, so each button reports to its own callback.
     */
    private OnConfirmListener onConfirm2Listener;

    public static Confirm2Fragment newInstance(String title, String message, String confirmText, String confirm2Text, String cancelText) {
        Confirm2Fragment fragment = new Confirm2Fragment();
        // This Bundle is the one set on a temporary ConfirmFragment, so it already holds title,
        // message, confirm and cancel.
        Bundle args = ConfirmFragment.newInstance(title, message, confirmText, cancelText).getArguments();
        args.putString(ARG_CONFIRM2, confirm2Text);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnConfirm2Listener(OnConfirmListener onConfirm2Listener) {
        this.onConfirm2Listener = onConfirm2Listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog dialog = (AlertDialog) super.onCreateDialog(savedInstanceState);
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        // The listener is read when the button is clicked, so setOnConfirm2Listener may be called
        // after the dialog is created.
        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, args.getString(ARG_CONFIRM2), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (onConfirm2Listener != null) {
                    onConfirm2Listener.onConfirm();
                }
            }
        });
        return dialog;
    }
}
