/*
 * Shows the delivery address block of the goods detail page. The constructor inflates the layout
 * into the root and binds the views. bindDelivery hides the whole root when there is no address
 * detail. Otherwise it fills in the address and shows the receiver name and phone rows only when
 * they are non-empty. Tapping the address row asks the Listner to open the address dialog.
 */
package com.elvelin.framework.good.detail_v3.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.good.detail_v3.data.AddressDetail;
import com.elvelin.framework.util.StringUtils;
import com.selberix.b2bapp.R;

public class DeliveryVH {
    @BindView(R.id.address_layout)
    ViewGroup address_layout;
    @BindView(R.id.address)
    TextView address;
    @BindView(R.id.delivery_layout)
    ViewGroup delivery_layout;
    @BindView(R.id.delivrier)
    TextView delivrier;
    @BindView(R.id.post_layout)
    ViewGroup post_layout;
    @BindView(R.id.postage_desc)
    TextView postage_desc;

    FrameLayout root;
    Listner listener;

    public DeliveryVH(FrameLayout root, Listner listener) {
        this.root = root;
        this.listener = listener;
        LayoutInflater.from(root.getContext()).inflate(R.layout.ui_good_detail_v3_delivery,root,true);
        ButterKnife.bind(this, root);

    }

    public void bindDelivery(AddressDetail addressDetail) {
        if (addressDetail == null) {
            root.setVisibility(View.GONE);
            return;
        }

        // The root is made visible again on each bind, because an earlier bind with null may have
        // hidden it.
        root.setVisibility(View.VISIBLE);

        address_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOpenAddressDialog();
                }
            }
        });
        // When there is no address, a prompt to choose a delivery address is shown instead of the
        // full address text.
        address.setText(addressDetail.address == null ? "请选择配送地址" : addressDetail.address.getCompleteAddress());
        if (!StringUtils.isEmpty(addressDetail.receiverName)) {
            delivrier.setText(addressDetail.receiverName);
            delivery_layout.setVisibility(View.VISIBLE);
        } else {//隐藏
            delivery_layout.setVisibility(View.GONE);
        }

        if (!StringUtils.isEmpty(addressDetail.receiverPhone)) {
            // The receiver phone is shown in postage_desc, inside post_layout.
            postage_desc.setText(addressDetail.receiverPhone);
            post_layout.setVisibility(View.VISIBLE);
        } else {//隐藏
            post_layout.setVisibility(View.GONE);
        }
    }


    public static interface Listner {
        void onOpenAddressDialog();
    }
}
