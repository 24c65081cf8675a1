/*
 * Hosts a grid of segment entries. fillView builds a GridLayoutManager with one column per detail
 * entry and a MallChoiceSegmentAdapter wired to the listener passed at construction; notifyAdapter
 * refreshes that adapter later.
 */
package com.elvelin.framework.mall_page.viewHolder;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elvelin.framework.mall_page.adapter.MallChoiceSegmentAdapter;
import com.elvelin.framework.mall_page.model.MallDisplayModel;
import com.elvelin.framework.mall_page.model.MallMuduleContentModel;
import com.selberix.b2bapp.R;

import java.util.List;

public class MallChoiceSegmentViewHolder extends RecyclerView.ViewHolder {
    private RecyclerView recycleView;
    private final MallChoiceSegmentAdapter.SegmentActionlistener actionlistener;
    private MallChoiceSegmentAdapter adapter;

    public MallChoiceSegmentViewHolder(View itemView, MallChoiceSegmentAdapter.SegmentActionlistener actionlistener) {
        super(itemView);
        recycleView = itemView.findViewById(R.id.segment_recycle_view);
        this.actionlistener = actionlistener;
    }

    public void fillView(MallDisplayModel displayModel) {
        List<MallMuduleContentModel> details = displayModel.details;
        // Null or empty details fall back to a span count of 1, because GridLayoutManager rejects
        // counts below 1. Four details give four columns.
        GridLayoutManager manager = new GridLayoutManager(recycleView.getContext(), details == null || details.isEmpty() ? 1 : details.size());
        recycleView.setLayoutManager(manager);
        adapter = new MallChoiceSegmentAdapter(displayModel, this.actionlistener);
        recycleView.setAdapter(adapter);
    }

    /**
     * Must be called after fillView, which creates the adapter. The refresh is skipped while the
     * RecyclerView is computing a layout, because notifying during layout throws
     * IllegalStateException.
     */
    public void notifyAdapter() {
        if (!recycleView.isComputingLayout()) {
            adapter.notifyDataSetChanged();
        }
    }
}
