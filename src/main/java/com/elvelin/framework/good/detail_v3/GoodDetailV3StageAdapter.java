/*
 * RecyclerView adapter for an installment-plan dialog. Each row shows the per-term amount times
 * the term count, a per-term fee line when the fee is positive, and an interest-free label. Either
 * setData overload replaces the backing list and redraws every row. A null list shows zero rows.
 */
package com.elvelin.framework.good.detail_v3;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.good.detail_v3.data.StageItemWithInterest;
import com.elvelin.framework.good.detail_v3.data.StageList;
import com.elvelin.framework.util.NumberFormatUtils;
import com.selberix.b2bapp.R;

import java.math.BigDecimal;
import java.util.List;

class GoodDetailV3StageAdapter extends RecyclerView.Adapter<GoodDetailV3StageAdapter.GoodDetailV3StageVH> {

    /**
     * Holds the caller's list reference and may be null. getItemCount treats null as empty.
     */
    List<StageItemWithInterest> data;

    @NonNull
    @Override
    public GoodDetailV3StageVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GoodDetailV3StageVH(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_good_detail_v3_stage_dialog,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull GoodDetailV3StageVH holder, int position) {
        StageItemWithInterest si=data.get(position);
        // The row text reads "¥<formatted amountPerTerm>*<term>期", so a 12-term plan ends in
        // "*12期".
        holder.tv1.setText("¥"+NumberFormatUtils.formatMoneyFromString(si.amountPerTerm)+"*"+ si.term+"期");

        BigDecimal serviceFeePerTerm = NumberFormatUtils.parseBigDecimal(si.serviceFeePerTerm);

        // Only a fee strictly above zero shows the line. A zero fee hides it, so a recycled row
        // does not keep an earlier fee.
        if(serviceFeePerTerm.compareTo(BigDecimal.ZERO)>0) {
            holder.tv2.setVisibility(View.VISIBLE);
            // The "（平均）" marker appears only when the Boolean flag is non-null and true. Null
            // counts as not averaged.
            holder.tv2.setText("含手续费，每期"+(si.isServiceFeePerTermAverage!=null&&si.isServiceFeePerTermAverage?"（平均）":"")+"¥"+ NumberFormatUtils.formatMoney(serviceFeePerTerm));
        }else{
            holder.tv2.setVisibility(View.GONE);
        }
        // Null coupon info counts as not interest-free. Both text and visibility are reset on
        // every bind, because holders are reused across positions.
        holder.no_interest.setText(si.interestFreeCouponInfo!=null&& si.interestFreeCouponInfo.interestFree ?("" + si.term+"期免息"):"");
        holder.no_interest.setVisibility(si.interestFreeCouponInfo!=null&& si.interestFreeCouponInfo.interestFree ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return data==null?0:data.size();
    }

    public void setData(List<StageItemWithInterest> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setData(StageList data) {
        // A null StageList clears the rows instead of failing.
        this.data = data==null?null:data.items;
        notifyDataSetChanged();
    }

    /**
     * The three fields are filled by the generated binding when ButterKnife.bind runs in the
     * constructor.
     */
    public static class GoodDetailV3StageVH extends RecyclerView.ViewHolder{
        @BindView(R.id.tv1)
        TextView tv1;
        @BindView(R.id.tv2)
        TextView tv2;
        @BindView(R.id.no_interest)
        TextView no_interest;

        public GoodDetailV3StageVH(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }
}
