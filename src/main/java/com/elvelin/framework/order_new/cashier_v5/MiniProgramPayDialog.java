/*
 * onCreateDialog builds a one-button alert; the button has a null listener, so tapping only
 * dismisses it and starts nothing.
 */
package com.elvelin.framework.order_new.cashier_v5;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialogFragment;

/**
 * 跳转微信小程序付款时的提示，付款结果由小程序返回后查询
 */
public class MiniProgramPayDialog extends AppCompatDialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle("提示")
                .setMessage("正在跳转微信小程序付款，请在小程序中完成支付")
                .setPositiveButton("我知道了", null)
                .create();
    }
}
