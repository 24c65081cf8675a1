/*
 * Lists the saved addresses in a bottom dialog and marks the current one. Tapping a row writes
 * that address to the GoodDetailViewModel and closes the dialog, and the add button asks the host
 * GoodsDetailActivity to open new-address entry before closing. The address list and the selected
 * address are observed together through LD.observeDouble, whose callback receives both values and
 * redraws the whole list.
 */
package com.elvelin.framework.shopping_new.good_detail.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvelin.framework.dialog.BottomDialogFragment;
import com.elvelin.framework.pickshopping.entity.AddressEntity;
import com.elvelin.framework.shopping_new.good_detail.viewmodel.GoodDetailViewModel;
import com.elvelin.framework.shopping_new.util.LD;
import com.selberix.b2bapp.R;

import java.util.List;

/**
 * 选择收货地址；也可去新建地址，新地址由页面返回后设置
 */
public class SelectReceptionAddressDialog extends BottomDialogFragment {
    ViewGroup address_container;
    GoodDetailViewModel viewModel;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        initDialog();
        return inflater.inflate(R.layout.ui_good_detail_select_address, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        address_container = view.findViewById(R.id.address_container);
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.add_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((GoodsDetailActivity) getActivity()).toAddNewAddress();
                dismiss();
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // viewModel is set here, before observation starts, so the row click handlers built in
        // updateAddressView can use it.
        viewModel = ((GoodsDetailActivity) getActivity()).getViewModel();
        LD.observeDouble(viewModel.getAddresses(), viewModel.getAddress(), this, new LD.OnChanged2<List<AddressEntity>, AddressEntity>() {
            @Override
            public void onChanged(@Nullable List<AddressEntity> addresses, @Nullable AddressEntity selected) {
                updateAddressView(addresses, selected);
            }
        });
    }

    private void updateAddressView(@Nullable List<AddressEntity> addresses, @Nullable AddressEntity selected) {
        // Rows are rebuilt from scratch each time, so stale selection marks never remain.
        address_container.removeAllViews();
        // A null list leaves the dialog empty, and a null selection leaves every row unselected.
        if (addresses == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // entity is final, so each row's click handler captures its own address.
        for (final AddressEntity entity : addresses) {
            TextView tv = (TextView) inflater.inflate(R.layout.ui_good_detail_address_item, address_container, false);
            tv.setText(entity.accept_name + " " + entity.mobile + "\n" + entity.getCompleteAddress());
            // The selection is matched on the id fields of the two addresses.
            tv.setSelected(selected != null && selected.id == entity.id);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewModel.setAddress(entity);
                    dismiss();
                }
            });
            address_container.addView(tv);
        }
    }
}
