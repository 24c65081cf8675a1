/*
 * Builds a confirm dialog from up to four texts and colors its buttons blue once it is shown.
 * newInstance stores the texts in the argument Bundle. onCreateDialog reads them back, builds the
 * dialog with AlertDialog.Builder, and routes clicks to the listeners held in fields. The nested
 * listener interfaces belong to this class alone, so ConfirmFragment listeners cannot be passed
 * here.
 */
package com.elvelin.framework.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

/**
 * 确认对话框（蓝色按钮）：标题、内容、确认与取消按钮。
 */
public class ConfirmBlueFragment extends DialogFragment {

    public interface OnConfirmListener {
        void onConfirm();
    }

    public interface OnCancelListener {
        void onCancel();
    }

    private static final String ARG_TITLE = "title";
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_CONFIRM = "confirm";
    private static final String ARG_CANCEL = "cancel";

    /**
     * The listeners live only in this instance and not in the Bundle, so a fragment recreated from
     * its arguments starts with both unset and its buttons only dismiss.
     */
    private OnConfirmListener onConfirmListener;
    private OnCancelListener onCancelListener;

    public static ConfirmBlueFragment newInstance(String title, String message, String confirmText, String cancelText) {
        ConfirmBlueFragment fragment = new ConfirmBlueFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_MESSAGE, message);
        args.putString(ARG_CONFIRM, confirmText);
        args.putString(ARG_CANCEL, cancelText);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    public void setOnCancelListener(OnCancelListener onCancelListener) {
        this.onCancelListener = onCancelListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // An empty Bundle is the fallback when no arguments were set, so every text then reads as
        // null.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        String title = args.getString(ARG_TITLE);
        // With a null or empty title, the dialog has no title area.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(args.getString(ARG_MESSAGE));
        String confirm = args.getString(ARG_CONFIRM);
        // A positive button is always added, and a null or empty confirm text falls back to "确定".
        // For example, newInstance("t", "m", null, null) gives one "确定" button and no cancel
        // button.
        builder.setPositiveButton(TextUtils.isEmpty(confirm) ? "确定" : confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (onConfirmListener != null) {
                    onConfirmListener.onConfirm();
                }
            }
        });
        String cancel = args.getString(ARG_CANCEL);
        // The cancel button appears only when cancelText is not empty.
        if (!TextUtils.isEmpty(cancel)) {
            builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The callback runs before AlertDialog's default dismiss-after-click.
                    if (onCancelListener != null) {
                        onCancelListener.onCancel();
                    }
                }
            });
        }
        final AlertDialog dialog = builder.create();
        // Coloring has to wait for onShow, because the buttons do not exist before the dialog is
        // shown.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                int blue = Color.parseColor("#2e8cf0");
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(blue);
                // This null check is needed because the negative button is absent when no cancel
                // text was given. The positive button is always set, so it needs no check.
                if (dialog.getButton(DialogInterface.BUTTON_NEGATIVE) != null) {
                    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(blue);
                }
            }
        });
        return dialog;
    }
}
