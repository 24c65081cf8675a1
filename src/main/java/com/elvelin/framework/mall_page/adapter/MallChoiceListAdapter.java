/*
 * Shows a list of MallGoodsModel items in a RecyclerView, and each item's item_type picks one of
 * three cells: 120 goods, 121 wxmini, 122 special. getItemViewType reads that type and
 * onCreateViewHolder inflates the matching cell. onBindViewHolder then dispatches on the holder's
 * class and calls its fillView with the item at that position. reloadData swaps in a new copy of
 * the list and redraws every row.
 */
package com.elvelin.framework.mall_page.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.elvelin.framework.index.model.AdapterItemType;
import com.elvelin.framework.mall_page.model.MallGoodsModel;
import com.elvelin.framework.mall_page.viewHolder.MallChoiceListGoodsViewHolder;
import com.elvelin.framework.mall_page.viewHolder.MallChoiceListSpecialViewHolder;
import com.elvelin.framework.mall_page.viewHolder.MallChoiceListWxminiViewHolder;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.List;

public class MallChoiceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<MallGoodsModel> dataSource;

    public MallChoiceListAdapter(ArrayList<MallGoodsModel> dataSource) {
        // Keeps its own copy, so later changes to the caller's list do not reach the adapter. The
        // argument must not be null, because ArrayList's copy constructor reads it.
        this.dataSource = new ArrayList<>(dataSource);

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        // The number from getItemType is matched here, so a model's item_type must be one of these
        // three for a cell to be created.
        if (viewType == 120) {
            return new MallChoiceListGoodsViewHolder(inflater.inflate(R.layout.mall_choice_list_goods_cell, viewGroup, false));
        } else if (viewType == 121) {
            return new MallChoiceListWxminiViewHolder(inflater.inflate(R.layout.mall_choice_list_wxmini_cell, viewGroup, false));
        } else if (viewType == 122) {
            return new MallChoiceListSpecialViewHolder(inflater.inflate(R.layout.mall_choice_list_special_cell, viewGroup, false));
        } else {
            return null;
        }
    }

    @Override
    public int getItemViewType(int position) {
        return getItemType(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {

        // A position past the end of the list binds nothing.
        if (dataSource.size() > i) {
            MallGoodsModel item = dataSource.get(i);
            if (holder instanceof MallChoiceListGoodsViewHolder) {
                MallChoiceListGoodsViewHolder tempHolder = (MallChoiceListGoodsViewHolder) holder;
                tempHolder.fillView(item);
            } else if (holder instanceof MallChoiceListSpecialViewHolder) {
                MallChoiceListSpecialViewHolder tempHolder = (MallChoiceListSpecialViewHolder) holder;
                tempHolder.fillView(item);
            } else if (holder instanceof MallChoiceListWxminiViewHolder) {
                MallChoiceListWxminiViewHolder tempHolder = (MallChoiceListWxminiViewHolder) holder;
                tempHolder.fillView(item);
            }
        }
    }

    @Override
    public int getItemCount() {
        return dataSource == null ? 0 : dataSource.size();
    }

    public void reloadData(List<MallGoodsModel> source) {

        // notifyDataSetChanged rebinds every visible row rather than sending per-item change
        // events.
        this.dataSource = new ArrayList<>(source);
        notifyDataSetChanged();
    }

    /**
     * Positions past the end report AdapterItemType.TYPE_EMPTY instead of reading the list.
     */
    private int getItemType(int position) {
        if (dataSource.size() > position) {
            return dataSource.get(position).item_type;
        } else {

            return AdapterItemType.TYPE_EMPTY;
        }
    }
}
