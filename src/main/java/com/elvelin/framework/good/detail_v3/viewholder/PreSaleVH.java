/*
 * Shows a goods item's reservation window and rush-buy window inside a FrameLayout. The bar is
 * re-inflated on every bind, and it is hidden when there is no reservation.
 */
package com.elvelin.framework.good.detail_v3.viewholder;

import android.arch.lifecycle.LifecycleOwner;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elvelin.framework.good.detail_v3.data.PreSaleData;
import com.elvelin.framework.util.DateUtils;
import com.selberix.b2bapp.R;

/**
 * 描述:预约栏，显示预约时段与抢购时段。
 */
public class PreSaleVH {
    /**
     * Month, day, hour and minute, with no year. The same pattern is used for all four times.
     */
    private static final String TIME_FORMAT = "MM月dd日 HH:mm";

    FrameLayout parent;

    public PreSaleVH(FrameLayout parent, LifecycleOwner owner) {
        this.parent = parent;
    }

    /**
     * Shown only for goods with a reservation; the times are server times.
     */
    public void bind(PreSaleData data) {
        // Old views are removed first, so a hidden bar holds nothing and a visible one holds
        // exactly one copy of the layout.
        parent.removeAllViews();
        // Without hasReservation the bar is hidden, even when the window fields are set.
        if (data == null || !data.hasReservation) {
            parent.setVisibility(View.GONE);
            return;
        }
        parent.setVisibility(View.VISIBLE);
        LayoutInflater.from(parent.getContext()).inflate(R.layout.ui_good_detail_v3_pre_sale, parent, true);
        TextView reserveTime = parent.findViewById(R.id.reserve_time);
        TextView rushBuyTime = parent.findViewById(R.id.rush_buy_time);
        // Each string resource takes two format arguments, the start and the end of its window,
        // both formatted through DateUtils.formatDate with TIME_FORMAT.
        reserveTime.setText(parent.getContext().getString(R.string.goods_detail_pre_sale_reserve_time,
                DateUtils.formatDate(TIME_FORMAT, data.reservationStart),
                DateUtils.formatDate(TIME_FORMAT, data.reservationEnd)));
        rushBuyTime.setText(parent.getContext().getString(R.string.goods_detail_pre_sale_rush_buy_time,
                DateUtils.formatDate(TIME_FORMAT, data.rushBuyStart),
                DateUtils.formatDate(TIME_FORMAT, data.rushBuyEnd)));
    }
}
