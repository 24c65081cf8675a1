/*
 * Wraps a data adapter with an empty-state view whose message depends on the state string: "0"
 * shows one empty-list text, and any other state shows another.
 */
package com.elvelin.framework.mycoupon.adapter;

import android.support.v7.widget.RecyclerView;

import com.elvelin.framework.common.adapter.EmptyViewAdapter;
import com.elvelin.framework.common.adapter.StateEmptyAdapter;
import com.selberix.b2bapp.R;

public class OrderCouponEmptyAdapter<T extends RecyclerView.Adapter> extends StateEmptyAdapter<T, String> {

    public OrderCouponEmptyAdapter(T dataAdapter) {
        // "0" is the initial state, so the first empty-list text shows until the state is changed.
        super(dataAdapter, "0");
    }

    @Override
    protected void onBindEmptyViewHolder(RecyclerView.ViewHolder holder) {
        ((EmptyViewAdapter.EmptyViewHolder) holder).tv.setText("0".equals(state) ? R.string.coupon_v2_list_empty_txt: R.string.no_coupon2);

    }
}
