/*
 * onCreateDialog builds an alert whose positive button only dismisses it and whose negative button
 * finishes the hosting activity, which leaves the cashier.
 */
package com.elvelin.framework.order_new.cashier_v5;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialogFragment;

/**
 * 离开收银台前的确认：继续支付留在收银台，确认离开关闭收银台
 */
public class ExitPromptDialogFragment extends AppCompatDialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle("提示")
                .setMessage("订单尚未完成付款，确定要离开收银台吗？")
                .setPositiveButton("继续支付", null)
                .setNegativeButton("确认离开", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // getActivity() is null once the fragment is detached, so there is then
                        // nothing to finish.
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                })
                .create();
    }
}
