/*
 * Wraps a RecyclerView adapter and fills its empty view with one of three messages chosen by the
 * base class's string state. The base is built with the wrapped adapter and the value "0".
 */
package com.elvelin.framework.mycoupon.adapter;

import android.support.v7.widget.RecyclerView;

import com.elvelin.framework.common.adapter.EmptyViewAdapter;
import com.elvelin.framework.common.adapter.StateEmptyAdapter;
import com.selberix.b2bapp.R;

/**
 * 优惠券空白适配器
 */
public class CouponEmptyAdapter<T extends RecyclerView.Adapter> extends StateEmptyAdapter<T,String> {

    public CouponEmptyAdapter(T realAdapter) {
        super(realAdapter,"0");
    }

    @Override
    protected void onBindEmptyViewHolder(RecyclerView.ViewHolder holder) {
        int msgId;
        // Comparing against the literal first means a null state never throws and falls through to
        // the default message, as does any value other than "1" or "2".
        if ("2".equals(state))
            msgId = R.string.coupon_v2_list_empty_txt2;
        else if ("1".equals(state))
            msgId = R.string.coupon_v2_list_empty_txt1;
        else
            msgId = R.string.coupon_v2_list_empty_txt;
        ((EmptyViewAdapter.EmptyViewHolder)holder).tv.setText(msgId);
    }
}
