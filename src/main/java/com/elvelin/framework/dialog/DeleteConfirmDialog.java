/*
 * Asks the user to confirm a deletion with a message and two buttons, and reports only the confirm
 * choice. newInstance stores the message and both button texts. onCreateDialog builds a title-less
 * AlertDialog from them.
 */
package com.elvelin.framework.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

/**
 * 删除确认对话框：提示文字、确认与取消按钮。
 */
public class DeleteConfirmDialog extends DialogFragment {

    public interface OnConfirmListener {
        void onConfirm();
    }

    private static final String ARG_MESSAGE = "message";
    private static final String ARG_CONFIRM = "confirm";
    private static final String ARG_CANCEL = "cancel";

    /**
     * This is the only callback. Cancelling has no listener and simply closes the dialog.
     */
    private OnConfirmListener onConfirmListener;

    public static DeleteConfirmDialog newInstance(String message, String confirmText, String cancelText) {
        DeleteConfirmDialog dialog = new DeleteConfirmDialog();
        Bundle args = new Bundle();
        args.putString(ARG_MESSAGE, message);
        args.putString(ARG_CONFIRM, confirmText);
        args.putString(ARG_CANCEL, cancelText);
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // If no arguments were set, all three texts read as null.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        // Unlike the other dialogs in this package, the button texts get no default; they are
        // passed to the builder as given. The negative button has a null listener, so a tap on it
        // only closes the dialog.
        return new AlertDialog.Builder(getActivity())
                .setMessage(args.getString(ARG_MESSAGE))
                .setPositiveButton(args.getString(ARG_CONFIRM), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A null listener leaves the confirm click with nothing to do except the
                        // dialog's own dismiss.
                        if (onConfirmListener != null) {
                            onConfirmListener.onConfirm();
                        }
                    }
                })
                .setNegativeButton(args.getString(ARG_CANCEL), null)
                .create();
    }
}
