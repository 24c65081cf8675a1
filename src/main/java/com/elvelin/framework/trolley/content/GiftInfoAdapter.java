/*
 * Shows a vendor's gift thresholds, one row per amount, with an info line and an action label
 * chosen from the row's state. When isNoneChecked is set it overrides every state, showing each
 * row as a threshold still to reach and sending taps to the vendor's goods list. Otherwise rows in
 * state 1 or 3 pass the vendor id and threshold amount to OnGetGiftListener, rows in state 2 open
 * the goods list, and any other state does nothing on tap.
 */
package com.elvelin.framework.trolley.content;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvelin.framework.good.list.GoodsListNewActivity;
import com.elvelin.framework.pickshopping.ui.v2.entity.TrolleyV2Entity.GiftAmount;
import com.selberix.b2bapp.R;

import java.text.DecimalFormat;
import java.util.List;

class GiftInfoAdapter extends BaseAdapter {

    public GiftInfoAdapter(String venderId, boolean isNoneChecked, List<GiftAmount> mGiftAmounts, OnGetGiftListener onGetGiftListener) {
        this.venderId = venderId;
        this.isNoneChecked = isNoneChecked;
        this.mGiftAmounts = mGiftAmounts;
        this.onGetGiftListener = onGetGiftListener;
    }
    /**
     * Always two decimals: an amount of 200 formats as 200.00, and 35.5 as 35.50.
     */
    DecimalFormat df = new DecimalFormat("0.00");
    String venderId;
    boolean isNoneChecked;
    List<GiftAmount> mGiftAmounts;
    OnGetGiftListener onGetGiftListener;
    @Override
    public int getCount() {
        return mGiftAmounts == null ? 0 : mGiftAmounts.size();
    }

    @Override
    public GiftAmount getItem(int position) {
        return mGiftAmounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        GiftInfoViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_trolley_gift_info, parent, false);
            holder = new GiftInfoViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GiftInfoViewHolder) convertView.getTag();
        }
        final GiftAmount giftAmount = getItem(position);

        // state 1: can redeem, 3: redeemed, 2: amount not yet reached
        StringBuilder infoBd = null;
        // Checked before state, so a row's state is ignored whenever this flag is set.
        if (isNoneChecked) {
            infoBd = new StringBuilder();
            infoBd.append("满").append(df.format(giftAmount.amount)).append("元可兑换商品");
            holder.forGiftText.setText("去凑单");
        } else if (giftAmount.state == 1 || giftAmount.state == 3) {
            infoBd = new StringBuilder();
            infoBd.append("已满").append(df.format(giftAmount.amount)).append("元可兑换商品");
            holder.forGiftText.setText(giftAmount.state == 1 ? "去兑换" : "重新兑换");
        } else if (giftAmount.state == 2) {
            infoBd = new StringBuilder();
            // Example: amount 200 and balance 35.5 give 满200.00元可兑换商品，差35.50元.
            infoBd.append("满").append(df.format(giftAmount.amount)).append("元可兑换商品，差").append(df.format(giftAmount.balance)).append("元");
            holder.forGiftText.setText("去凑单");
        }

        // For any state other than 1, 2 or 3 with the flag clear, no branch ran and infoBd is
        // still null here.
        holder.infoText.setText(infoBd);

        // Captures this position's giftAmount, so it is set again on each bind to match a recycled
        // row's new data.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isNoneChecked) {
                    Intent intent = new Intent(parent.getContext(), GoodsListNewActivity.class).putExtra("vendor_id", venderId);
                    parent.getContext().startActivity(intent);
                } else {
                    if (giftAmount.state == 1 || giftAmount.state == 3) {
                        // A missing listener makes the tap a no-op; the vendor id comes from the
                        // adapter, not from the row.
                        if (onGetGiftListener != null) onGetGiftListener.getGiftFor(GiftInfoAdapter.this.venderId, giftAmount.amount);
                    } else if (giftAmount.state == 2) {
                        Intent intent = new Intent(parent.getContext(), GoodsListNewActivity.class).putExtra("vendor_id", venderId);
                        parent.getContext().startActivity(intent);
                    }
                }
            }
        });
        return convertView;
    }

    public static class GiftInfoViewHolder {
        TextView infoText;
        TextView forGiftText;

        public GiftInfoViewHolder(View itemView) {
            infoText = (TextView) itemView.findViewById(R.id.giftInfo);
            forGiftText = (TextView) itemView.findViewById(R.id.forGift);
        }
    }

    public interface OnGetGiftListener {
        /**
         * Receives the vendor id and the tapped row's threshold amount.
         */
        void getGiftFor(String venderId, double amount);
    }
}
