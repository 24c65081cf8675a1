/*
 * Shows a single-button alert whose confirm button text turns blue once the dialog is on screen.
 * Building and click wiring are left to OKDialogFragment; this class only adds a show listener on
 * the dialog the parent returns.
 */
package com.elvelin.framework.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;

/**
 * 提示对话框（蓝色按钮）：标题、内容、一个确认按钮。
 */
public class AlertBlueFragment extends OKDialogFragment {

    /**
     * Extends the shared listener type, so an instance can be passed to the inherited
     * setOnConfirmListener.
     */
    public interface OnConfirmListener extends com.elvelin.framework.listener.OnConfirmListener {
    }

    public static AlertBlueFragment newInstance(String title, String message, String confirmText) {
        AlertBlueFragment fragment = new AlertBlueFragment();
        // Takes the Bundle that OKDialogFragment.newInstance fills, so the argument keys are
        // defined in one place.
        fragment.setArguments(OKDialogFragment.newInstance(title, message, confirmText).getArguments());
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The cast holds because the parent returns the result of AlertDialog.Builder.create().
        final AlertDialog dialog = (AlertDialog) super.onCreateDialog(savedInstanceState);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                // Runs in onShow because AlertDialog creates its button views when it is shown, so
                // getButton can return null before that.
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#2e8cf0"));
            }
        });
        return dialog;
    }
}
