/*
 * Shows one label group as tappable chips and toggles their membership in a selection set shared
 * with the caller. setData supplies the group and that set, and must be called before any label
 * appears; until then the count is zero. Each bind colors a chip by whether its label is in the
 * set, and a tap adds or removes the label and rebinds that one row.
 */
package com.elvelin.framework.goodsbidding.main;

import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v4.util.ArraySet;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selberix.b2bapp.R;

public class AuctionGoodsMainFilterSubAdapter extends RecyclerView.Adapter<AuctionGoodsMainFilterSubAdapter.VH> {

    AuctionGoodsMainRes.LabelGroup labelGroup;
    ArraySet<AuctionGoodsMainRes.Label> selectedLabels;

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new VH(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_aution_goods_main_filter, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final VH holder, int i) {
        final AuctionGoodsMainRes.Label label = labelGroup.labelList.get(i);
        holder.tv.setText(label.label_name);
        // Label does not override equality, so membership is by identity and the set must hold the
        // same Label objects as the group list.
        final boolean selected = selectedLabels.contains(label);
        holder.tv.setTextColor(selected ? 0xFFFFFFFF : 0xFF1D1D1D);
        ((GradientDrawable) holder.tv.getBackground()).setColor(selected ? 0xFFE61717 : 0xFFF2F2F2);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // selected was captured at bind time, and notifyItemChanged rebinds the row so the
                // next tap sees the new state.
                if (selected) {
                    selectedLabels.remove(label);
                } else {
                    selectedLabels.add(label);
                }
                notifyItemChanged(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        if (labelGroup == null || labelGroup.labelList == null) {
            return 0;
        } else {
            // Collapsed groups show at most six chips: ten labels with seeAll false give 6, and
            // with seeAll true give 10.
            return labelGroup.seeAll ? labelGroup.labelList.size() : Math.min(6, labelGroup.labelList.size());
        }
    }

    public void setData(AuctionGoodsMainRes.LabelGroup group, ArraySet<AuctionGoodsMainRes.Label> selectedLabels) {
        this.labelGroup = group;
        this.selectedLabels = selectedLabels;
        notifyDataSetChanged();
    }

    public static class VH extends RecyclerView.ViewHolder {

        TextView tv;

        public VH(View itemView) {
            super(itemView);
            tv = ((TextView) itemView);
            GradientDrawable d = new GradientDrawable();
            // Half the layout height rounds the ends into a pill, e.g. a 60px height gives a 30px
            // radius, so the item layout needs a fixed height.
            d.setCornerRadius(tv.getLayoutParams().height / 2);
            tv.setBackground(d);
        }
    }
}
