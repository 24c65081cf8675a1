/*
 * Lists the filter dialog's label groups, one row per group, each with a title, an expand toggle
 * and a three-column grid of labels. The grid is driven by a per-row sub adapter that receives the
 * group and the dialog's shared selected-label set. Rows exist only when the FilterState and both
 * of its collections are non-null.
 */
package com.elvelin.framework.goodsbidding.main;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvelin.framework.util.AppUtils2;
import com.selberix.b2bapp.R;

public class AuctionGoodsMainFilterAdapter extends RecyclerView.Adapter<AuctionGoodsMainFilterAdapter.VH> {
    public static class VH extends RecyclerView.ViewHolder {
        TextView title;
        View total;
        View indicator;
        RecyclerView rv;

        AuctionGoodsMainFilterSubAdapter adapter;

        public VH(View itemView) {
            super(itemView);
            title = itemView.findViewById(android.support.v4.R.id.title);
            total = itemView.findViewById(R.id.total);
            indicator = itemView.findViewById(R.id.indicator);
            rv = itemView.findViewById(R.id.rv);

            // The three columns here must match the index % 3 and index > 2 arithmetic in the
            // decoration below.
            GridLayoutManager layoutManager = new GridLayoutManager(rv.getContext(), 3);
            rv.setLayoutManager(layoutManager);
            rv.addItemDecoration(new RecyclerView.ItemDecoration() {
                int pxOf10dp = AppUtils2.dpToPx(rv.getContext(), 10);

                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                           RecyclerView.State state) {
                    // Example: index 4 is column 1, row 1, so it gets 10dp left and 10dp top,
                    // while index 0 gets no offset. Only gaps between cells are added.
                    int index = rv.getChildAdapterPosition(view);
                    outRect.set(
                            index % 3 == 0 ? 0 : pxOf10dp,
                            index > 2 ? pxOf10dp : 0,
                            0, 0);
                }
            });

            adapter = new AuctionGoodsMainFilterSubAdapter();
            rv.setAdapter(adapter);
        }


    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_aution_goods_main_filter, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final VH holder, int position) {
        final AuctionGoodsMainRes.LabelGroup labelGroup = data.groups.get(position);
        holder.title.setText(labelGroup.group_name);
        // Groups with up to 6 labels hide the toggle; with 7 or more, the arrow sits at 0 degrees
        // when expanded and 180 when collapsed.
        if (labelGroup.labelList.size() < 7) {
            holder.indicator.setVisibility(View.GONE);
            holder.total.setVisibility(View.GONE);
        } else {
            holder.indicator.setRotation(labelGroup.seeAll ? 0 : 180);
            holder.total.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips seeAll on the group object itself and refreshes only that row's grid.
                    labelGroup.seeAll = !labelGroup.seeAll;
                    holder.adapter.notifyDataSetChanged();
                }
            });
            holder.indicator.setVisibility(View.VISIBLE);
            holder.total.setVisibility(View.VISIBLE);
        }
        // Every row gets the same labels set, so selections from all groups collect in one
        // FilterState.
        holder.adapter.setData(labelGroup, this.data.labels);
    }

    @Override
    public int getItemCount() {
        return data == null || data.labels == null || data.groups == null ? 0 : data.groups.size();
    }

    AuctionGoodsMainFilterDialog.FilterState data;

    public void setData(AuctionGoodsMainFilterDialog.FilterState data) {
        this.data = data;
        // The whole list is redrawn on each new state.
        notifyDataSetChanged();
    }
}
