/*
 * Shows a check report row as a vertical nested list. The constructor binds the RecyclerView and
 * gives it a linear layout manager and one adapter that lasts as long as the holder. Each bind
 * reloads that adapter with the item's report entities.
 */
package com.elvelin.framework.goodsbidding.detail.holder;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.goodsbidding.detail.viewdata.CheckReportItem;
import com.elvelin.framework.goodsbidding.ui.adapter.AuctionGoodsReportAdapter;
import com.selberix.b2bapp.R;

public class AuctionDetailCheckReportHolder extends AuctionGoodsDetailHolder<CheckReportItem> {

    private final AuctionGoodsReportAdapter adapter;

    @BindView(R.id.report_recycle_view)
     RecyclerView rv ;


    public AuctionDetailCheckReportHolder(View itemView) {
        super(itemView);

        // Binding must come before rv is used, because rv stays null until ButterKnife fills it.
        ButterKnife.bind(this , itemView) ;
        itemView.setVisibility(View.VISIBLE);
        rv.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
        adapter = new AuctionGoodsReportAdapter(itemView.getContext() );
        rv.setAdapter(adapter);
    }

    @Override
    public void onData(CheckReportItem checkReportItem) {
            adapter.reloadData(checkReportItem.toReportEntities());
    }

}
