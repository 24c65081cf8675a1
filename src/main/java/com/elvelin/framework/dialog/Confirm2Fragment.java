package com.elvelin.framework.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

/**
 * 确认对话框（三个按钮）：标题、内容、两个确认按钮与取消按钮。
 */
public class Confirm2Fragment extends DialogFragment {

    public interface OnConfirmListener {
        void onConfirm();
    }

    public interface OnCancelListener {
        void onCancel();
    }

    private static final String ARG_TITLE = "title";
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_CONFIRM = "confirm";
    private static final String ARG_CONFIRM2 = "confirm2";
    private static final String ARG_CANCEL = "cancel";

    private OnConfirmListener onConfirmListener;
    private OnConfirmListener onConfirm2Listener;
    private OnCancelListener onCancelListener;

    public static Confirm2Fragment newInstance(String title, String message, String confirmText, String confirm2Text, String cancelText) {
        Confirm2Fragment fragment = new Confirm2Fragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_MESSAGE, message);
        args.putString(ARG_CONFIRM, confirmText);
        args.putString(ARG_CONFIRM2, confirm2Text);
        args.putString(ARG_CANCEL, cancelText);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    public void setOnConfirm2Listener(OnConfirmListener onConfirm2Listener) {
        this.onConfirm2Listener = onConfirm2Listener;
    }

    public void setOnCancelListener(OnCancelListener onCancelListener) {
        this.onCancelListener = onCancelListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        String title = args.getString(ARG_TITLE);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(args.getString(ARG_MESSAGE));
        String confirm = args.getString(ARG_CONFIRM);
        builder.setPositiveButton(TextUtils.isEmpty(confirm) ? "确定" : confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (onConfirmListener != null) {
                    onConfirmListener.onConfirm();
                }
            }
        });
        builder.setNeutralButton(args.getString(ARG_CONFIRM2), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (onConfirm2Listener != null) {
                    onConfirm2Listener.onConfirm();
                }
            }
        });
        String cancel = args.getString(ARG_CANCEL);
        if (!TextUtils.isEmpty(cancel)) {
            builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (onCancelListener != null) {
                        onCancelListener.onCancel();
                    }
                }
            });
        }
        return builder.create();
    }
}
