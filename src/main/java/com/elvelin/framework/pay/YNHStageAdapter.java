/*
 * Feeds a grid of instalment options. setData takes the amount to pay, the stage list and payer
 * info. getView shows each stage's per-term amount and per-term fee, an interest-free badge when
 * the fee is zero, and a selected look. Selection lives in each YNHStageInfo's checked flag, not
 * in the adapter, so it survives setData calls that pass the same objects. setSelectedItem leaves
 * at most one flag set, and getCheckedItem returns the first set one.
 */
package com.elvelin.framework.pay;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvelin.framework.pay.entity.PayerInfo;
import com.elvelin.framework.pay.entity.YNHStageInfo;
import com.selberix.b2bapp.R;

import java.math.BigDecimal;
import java.util.List;

/**
 * 由你花分期期数单选列表。选中状态记在各期的 checked 上
 */
public class YNHStageAdapter extends BaseAdapter {
    List<YNHStageInfo> stageInfos;
    PayerInfo payerInfo;
    BigDecimal payAmount = BigDecimal.ZERO;

    public YNHStageAdapter() {
    }

    public void setData(double payAmount, List<YNHStageInfo> stageInfos, PayerInfo payerInfo) {
        // new BigDecimal(double) keeps the exact binary value, so 0.1 arrives as
        // 0.1000000000000000055511151231257827...; getAmtPerTerm receives that value.
        this.payAmount = new BigDecimal(payAmount);
        this.stageInfos = stageInfos;
        this.payerInfo = payerInfo;
        notifyDataSetChanged();
    }

    public class ViewHolder {
        View content;
        TextView amtPerTerm;
        TextView amtRate;
        View noInterest;
        View arrow;

        public ViewHolder(View v) {
            content = v.findViewById(R.id.content);
            amtPerTerm = v.findViewById(R.id.amtPerTerm);
            amtRate = v.findViewById(R.id.amtRate);
            noInterest = v.findViewById(R.id.no_interest);
            arrow = v.findViewById(R.id.arrow);
        }
    }

    @Override
    public int getCount() {
        // A null list reads as empty, so the grid shows nothing before setData.
        return stageInfos == null ? 0 : stageInfos.size();
    }

    @Override
    public YNHStageInfo getItem(int position) {
        return stageInfos != null && position >= 0 && position < stageInfos.size() ? stageInfos.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_yng_stage, parent, false);
            // The holder is cached on the row view, so recycled rows skip findViewById.
            convertView.setTag(holder = new ViewHolder(convertView));
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        YNHStageInfo info = getItem(position);
        holder.amtPerTerm.setText(info.getAmtPerTerm(payAmount) + "元*" + info.getShowTerm() + "期");
        // The fee is rounded half up to two places for display, e.g. 3.455 shows as 3.46.
        holder.amtRate.setText("手续费¥" + info.getServiceFee().setScale(2, BigDecimal.ROUND_HALF_UP) + "/期");
        // compareTo rather than equals, so both 0 and 0.00 count as interest-free.
        boolean interestFree = info.getServiceFee().compareTo(BigDecimal.ZERO) == 0;
        holder.noInterest.setVisibility(interestFree ? View.VISIBLE : View.GONE);

        holder.content.setSelected(info.checked);
        holder.amtPerTerm.setSelected(info.checked);
        holder.amtRate.setSelected(info.checked);
        holder.noInterest.setSelected(info.checked);
        holder.arrow.setVisibility(info.checked ? View.VISIBLE : View.GONE);
        return convertView;
    }

    /**
     * 只保留一个选中项；位置越界时全部不选
     */
    public void setSelectedItem(int position) {
        // With no list there is nothing to select and no refresh is triggered.
        if (stageInfos == null) {
            return;
        }
        for (YNHStageInfo info : stageInfos) {
            info.checked = false;
        }
        // An out-of-range position gives null here and leaves every item unchecked; for example,
        // -1 clears the selection.
        YNHStageInfo info = getItem(position);
        if (info != null) {
            info.checked = true;
        }
        notifyDataSetChanged();
    }

    public YNHStageInfo getCheckedItem() {
        if (stageInfos == null) {
            return null;
        }
        for (YNHStageInfo info : stageInfos) {
            if (info.checked) {
                return info;
            }
        }
        return null;
    }
}
