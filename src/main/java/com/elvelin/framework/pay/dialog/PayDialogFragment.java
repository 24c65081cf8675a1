/*
 * Confirmation shown before leaving an unpaid order. The positive button only closes the dialog;
 * the negative button also calls the registered listener's onCancel.
 */
package com.elvelin.framework.pay.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialogFragment;

/**
 * 退出付款前的确认：继续支付关闭对话框，确认离开交给 OnSelectListener.onCancel
 */
public class PayDialogFragment extends AppCompatDialogFragment {

    public interface OnSelectListener {
        void onCancel();
    }

    /**
     * Plain field, so a fragment recreated by the system starts with it null, and the leave button
     * then only closes the dialog.
     */
    private OnSelectListener onSelectListener;

    public static PayDialogFragment newInstance() {
        return new PayDialogFragment();
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle("提示")
                .setMessage("订单尚未完成付款，确定要离开吗？")
                .setPositiveButton("继续支付", null)
                .setNegativeButton("确认离开", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (onSelectListener != null) {
                            onSelectListener.onCancel();
                        }
                    }
                })
                .create();
    }
}
