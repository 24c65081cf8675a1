/*
 * Extends the pay-channel row for the instalment channel with a grid of stage options, a fee and
 * billing-day line, and a coupon line. setStageData loads the stages into YNHStageAdapter. If one
 * is already checked, it shows that stage's fee and billing day through updateStageInfo, and
 * tapping a grid cell checks it and refreshes the same line. updateCouponInfo stores the coupon
 * data and sets its label. Tapping the coupon line passes that data to the payChannelListener of
 * the owning PayChannelAdapter. The question icon opens a web page at
 * ApiConfig.STAGE_QUESTION_URL.
 */
package com.elvelin.framework.pay;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConfig;
import com.elvelin.framework.mycoupon.entiy.MyCouponEntity;
import com.elvelin.framework.myself.response.YNHCouponsResponse;
import com.elvelin.framework.pay.entity.PayerInfo;
import com.elvelin.framework.pay.entity.YNHStageInfo;
import com.elvelin.framework.web.WebViewActivity;
import com.selberix.b2bapp.R;

import java.math.BigDecimal;
import java.util.List;

/**
 * 由你花(44, 52)支付渠道行：选中时展开分期期数和免息券
 */
public class YNHViewHolder extends PayChannelAdapter.ViewHolder {
    View stage_layout;
    TextView stageTotal;
    TextView date;
    GridView stageGrid;
    View infoLayout;
    TextView info;
    YNHStageAdapter stageAdapter = new YNHStageAdapter();
    PayChannelAdapter adapter;
    YNHCouponsResponse.Data couponsInfo;

    public YNHViewHolder(View itemView, PayChannelAdapter adapter) {
        super(itemView);
        this.adapter = adapter;
        stage_layout = itemView.findViewById(R.id.stage_layout);
        stageTotal = itemView.findViewById(R.id.stageTotal);
        date = itemView.findViewById(R.id.date);
        stageGrid = itemView.findViewById(R.id.stageGrid);
        infoLayout = itemView.findViewById(R.id.infoLayout);
        // The info label is found by the support library's info id, not an app id.
        info = itemView.findViewById(android.support.v4.R.id.info);
        stageGrid.setAdapter(stageAdapter);
        stageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                stageAdapter.setSelectedItem(position);
                // Reads the item back after selecting it, so the fee line matches the cell just
                // checked; updateStageInfo ignores a null item.
                updateStageInfo(stageAdapter.getItem(position));
            }
        });
        itemView.findViewById(R.id.question).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.getContext().startActivity(
                        new Intent(view.getContext(), WebViewActivity.class).putExtra("url", ApiConfig.STAGE_QUESTION_URL));
            }
        });
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until updateCouponInfo has stored non-null data, or while no
                // listener is set.
                if (YNHViewHolder.this.adapter.payChannelListener != null && couponsInfo != null) {
                    YNHViewHolder.this.adapter.payChannelListener.onSelectYNHCoupons(couponsInfo);
                }
            }
        });
        // Hidden until updateCouponInfo finds at least one available coupon.
        infoLayout.setVisibility(View.GONE);
    }

    /**
     * 免息券一行：不使用、已选券或可用张数
     */
    public void updateCouponInfo(boolean doNotUse, YNHCouponsResponse.Data data, MyCouponEntity checkedCoupon) {
        couponsInfo = data;
        // Null data or a null list counts as zero coupons, which hides the line.
        int count = data == null || data.AvailableCouponsList == null ? 0 : data.AvailableCouponsList.size();
        infoLayout.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        // The do-not-use choice wins over a chosen coupon, which wins over the count; for example,
        // 3 coupons with none chosen shows 3张免息券可用.
        if (doNotUse) {
            info.setText("不使用免息券");
        } else if (checkedCoupon != null) {
            info.setText("已选免息券：" + checkedCoupon.amount);
        } else {
            info.setText(count + "张免息券可用");
        }
    }

    public void setStageData(double payAmount, List<YNHStageInfo> stages, PayerInfo payerInfo, YNHCouponsResponse coupons) {
        // Coupon state is cleared only when coupon data is missing; with data present,
        // updateCouponInfo sets the label.
        if (coupons == null || coupons.Data == null || coupons.Data.AvailableCouponsList == null) {
            couponsInfo = null;
            infoLayout.setVisibility(View.GONE);
        }
        stageAdapter.setData(payAmount, stages, payerInfo);
        // A stage checked before this call stays checked, because selection lives on the stage
        // objects.
        YNHStageInfo checked = stageAdapter.getCheckedItem();
        stageTotal.setVisibility(checked == null ? View.GONE : View.VISIBLE);
        if (checked != null) {
            updateStageInfo(checked);
        } else {
            date.setVisibility(View.GONE);
        }
    }

    final void updateStageInfo(YNHStageInfo stageInfo) {
        if (stageInfo == null) {
            return;
        }
        stageTotal.setVisibility(View.VISIBLE);
        stageTotal.setText("手续费：¥" + stageInfo.getServiceFee().setScale(2, BigDecimal.ROUND_HALF_UP).toString() + "/期");
        String str = null;
        try {
            // day of month from the statement date, without a leading zero
            str = stageAdapter.payerInfo.stmtDate.split("-")[2];
            // Only a two-character value loses a leading zero, e.g. 05 becomes 5, while 15 and 5
            // stay unchanged.
            if (str.length() == 2 && '0' == str.charAt(0)) {
                str = str.substring(1);
            }
        } catch (Exception e) {
            // A null payerInfo or stmtDate, or fewer than three '-' parts, ends up here with str
            // still null, which hides the date line below.
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(str)) {
            date.setVisibility(View.GONE);
        } else {
            date.setVisibility(View.VISIBLE);
            date.setText("账单日：每月" + str + "日");
        }
    }
}
