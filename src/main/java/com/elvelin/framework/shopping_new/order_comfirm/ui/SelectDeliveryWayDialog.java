/*
 * Builds a single-choice dialog of delivery types from the activity-scoped OrderConfirmViewModel
 * and pre-checks the current type. On a tap it writes the chosen type back and dismisses.
 */
package com.elvelin.framework.shopping_new.order_comfirm.ui;

import android.app.Dialog;
import android.arch.lifecycle.ViewModelProviders;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialogFragment;

import com.elvelin.framework.shopping_new.order_comfirm.entity.DeliveryType;
import com.elvelin.framework.shopping_new.order_comfirm.viewmodel.OrderConfirmViewModel;

/**
 * 选择配送方式：快递邮寄或门店送货，选中后写入确认订单页的 view model。
 */
public class SelectDeliveryWayDialog extends AppCompatDialogFragment {
    /**
     * The order of this array is the order of the rows, and a row's index maps straight back into
     * it in onClick.
     */
    private static final DeliveryType[] TYPES = {DeliveryType.EXPRESS, DeliveryType.STORE_DELIVERY};

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The activity has created the view model already, so this returns that same instance.
        final OrderConfirmViewModel viewModel = ViewModelProviders.of(getActivity()).get(OrderConfirmViewModel.class);
        DeliveryType current = viewModel.getDeliveryType().getValue();
        String[] labels = new String[TYPES.length];
        // Stays -1 when the current type is null or not in TYPES, which leaves no row checked.
        int checked = -1;
        for (int i = 0; i < TYPES.length; i++) {
            labels[i] = TYPES[i].label;
            if (TYPES[i].equals(current)) {
                checked = i;
            }
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle("配送方式")
                .setSingleChoiceItems(labels, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        viewModel.setDeliveryType(TYPES[which]);
                        // Dismissing right after the write makes one tap both select and close,
                        // and there is no confirm button.
                        dialog.dismiss();
                    }
                })
                .create();
    }
}
