/*
 * Binds one store entry in a RecyclerView list and routes its three tap targets. update stores the
 * item in the data field, then fills the name and address, clearing both when the item or its
 * detail is absent. The click handlers are wired through ButterKnife and read that same field
 * later, so they act on whatever update last received. Tapping the row opens the store screen, the
 * phone target dials the store's contact number, and the navigation target opens a map screen with
 * the store's name, phone, address and coordinates.
 */
package com.elvelin.framework.index.ui.holder;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.index.model.StoreDetailItem;
import com.elvelin.framework.map.MapDetailActivity;
import com.elvelin.framework.pickshopping.util.CommonUtils;
import com.elvelin.framework.store.v2.StoreV2MainActivity;
import com.elvelin.framework.store.v2.response.entity.StoreDetailEntity;
import com.elvelin.framework.util.StringUtils;
import com.elvelin.framework.util.DoubleParser;
import com.selberix.b2bapp.R;

public class MallShopHolder extends RecyclerView.ViewHolder {
    @BindView(android.support.v4.R.id.title)
    TextView title;
    @BindView(R.id.addr)
    TextView addr;
    /**
     * Last item passed to update; while it is null, the phone and map handlers do nothing.
     */
    StoreDetailItem data;
    public MallShopHolder(View itemView) {
        super(itemView);
        // Fills title and addr from the layout; it must run before update touches them.
        ButterKnife.bind(this,itemView);
    }

    public void update(StoreDetailItem data) {
        this.data = data;
        if(data != null && data.detail != null){
            // The store name is shown followed by a fixed suffix.
            title.setText(data.detail.store_name + "的示例门店");
            addr.setText(data.detail.address);
        }else {
            title.setText("");
            addr.setText("");
        }
    }
    @OnClick(R.id.layout)
    public void stores(View view){
        // Opens the store screen with no extras, so this handler does not depend on data.
        view.getContext().startActivity(new Intent(view.getContext(), StoreV2MainActivity.class));
    }

    @OnClick(R.id.tel)
    public void tel(View view){
        if(data != null && StringUtils.isNotEmpty(data.detail.contact_Number)) {
            CommonUtils.dialPhone(view.getContext(), data.detail.contact_Number);
        }
    }

    @OnClick(R.id.navi)
    public void back(View view){
        if(data != null) {
            StoreDetailEntity store = data.detail;
            // Empty text fields are replaced by "" so the map screen always receives a string; Lat
            // and Lng are passed through DoubleParser.parseDoubleSafe before being sent.
            view.getContext().startActivity(new Intent(view.getContext(), MapDetailActivity.class)
                    .putExtra("name", TextUtils.isEmpty(store.store_name) ? "" : store.store_name)
                    .putExtra("tel", TextUtils.isEmpty(store.contact_Number) ? "" : store.contact_Number)
                    .putExtra("address", TextUtils.isEmpty(store.address) ? "" : store.address)
                    .putExtra("lat", DoubleParser.parseDoubleSafe(store.Lat))
                    .putExtra("lng", DoubleParser.parseDoubleSafe(store.Lng))
            );
        }
    }
}
