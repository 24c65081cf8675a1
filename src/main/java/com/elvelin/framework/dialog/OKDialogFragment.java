/*
 * Builds a single-button alert from a title, message and button text kept in its argument Bundle,
 * and passes the click to a listener. AlertBlueFragment reuses both the Bundle from newInstance
 * and the dialog from onCreateDialog.
 */
package com.elvelin.framework.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.elvelin.framework.listener.OnConfirmListener;

/**
 * 只有一个确认按钮的提示对话框。
 */
public class OKDialogFragment extends DialogFragment {

    /**
     * AlertBlueFragment reads its arguments through these keys, because it takes its Bundle from
     * this class's newInstance.
     */
    private static final String ARG_TITLE = "title";
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_OK = "ok";

    /**
     * The listener type comes from the shared listener package, and AlertBlueFragment's nested
     * listener extends it.
     */
    private OnConfirmListener onConfirmListener;

    public static OKDialogFragment newInstance(String title, String message, String okText) {
        OKDialogFragment fragment = new OKDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_MESSAGE, message);
        args.putString(ARG_OK, okText);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without arguments, the fallback Bundle gives a dialog with no title, a null message and
        // a "确定" button.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        String title = args.getString(ARG_TITLE);
        // The title area is left out when the title is null or empty.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(args.getString(ARG_MESSAGE));
        String ok = args.getString(ARG_OK);
        // A null or empty button text falls back to "确定".
        builder.setPositiveButton(TextUtils.isEmpty(ok) ? "确定" : ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (onConfirmListener != null) {
                    onConfirmListener.onConfirm();
                }
            }
        });
        // AlertBlueFragment casts this result to AlertDialog, so the return must stay an
        // AlertDialog.
        return builder.create();
    }
}
