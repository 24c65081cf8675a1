/*
 * Shows an inspection report as titled sections, each with a two-column grid of check results
 * drawn by AuctionGoodsReportDetailAdapter. Every section's grid reports image taps back here
 * through checkReportImg. That method collects the photos of all sections into one list and opens
 * ImageDetailActivity at the tapped photo, so the viewer can page through every photo in the
 * report. reloadData must supply the sections. Until then the count is 0 and no row is bound.
 */
package com.elvelin.framework.goodsbidding.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvelin.framework.activity.ImageDetailActivity;
import com.elvelin.framework.bountytask.activity.newtask.entity.ImgEntity;
import com.elvelin.framework.goodsbidding.entity.AuctionGoodsCheckItemEntity;
import com.elvelin.framework.goodsbidding.entity.AuctionGoodsReportDiaplayEntity;
import com.selberix.b2bapp.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AuctionGoodsReportAdapter extends RecyclerView.Adapter implements AuctionGoodsReportDetailAdapter.ReportItemClickListener {
    private Context mContext;
    /**
     * Reassigned on every bind, so it holds only the most recently bound section's adapter.
     */
    private AuctionGoodsReportDetailAdapter itemAdapter;
    private List<AuctionGoodsReportDiaplayEntity> dataSource;

    public AuctionGoodsReportAdapter(Context context){
        this.mContext = context;
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ReportViewHolder(LayoutInflater.from(mContext).inflate(R.layout.auction_goods_report_cell, parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ReportViewHolder viewHolder = (ReportViewHolder)holder;
        if (dataSource.size() > position) {
            AuctionGoodsReportDiaplayEntity item = dataSource.get(position);
            viewHolder.title.setText(item.checkCategory);

            StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL);
            viewHolder.recycleView.setLayoutManager(layoutManager);
            // Each section gets its own detail adapter with this as listener, so an image tap from
            // any section lands in checkReportImg.
            itemAdapter = new AuctionGoodsReportDetailAdapter(mContext, this);
            viewHolder.recycleView.setAdapter(itemAdapter);
            itemAdapter.reloadData(item.details);
        }
    }

    public class ReportViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        RecyclerView recycleView;
        public ReportViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(android.support.v4.R.id.title);
            recycleView = itemView.findViewById(R.id.recycle_view);
        }
    }

    @Override
    public int getItemCount() {
        return dataSource == null ? 0:dataSource.size();
    }

    @Override
    public void checkReportImg(AuctionGoodsCheckItemEntity entity) {
        // Walks all sections in display order and keeps only items with a non-empty photoPath, so
        // the viewer's list matches the photos in the order they appear.
        List<ImgEntity> imgList = new ArrayList<>();
        List<AuctionGoodsCheckItemEntity> imgEntitys = new ArrayList<>();
        for (AuctionGoodsReportDiaplayEntity section:dataSource) {
            for (AuctionGoodsCheckItemEntity item:section.details) {
                if (!TextUtils.isEmpty(item.photoPath)) {
                    imgEntitys.add(item);
                }
            }
        }
        // Stays 0 if no collected item has the tapped photo path. Example: sections [p1, no photo]
        // and [p2, p3], tap p3, giving list [p1, p2, p3] and position 2.
        int position = 0;
        for (AuctionGoodsCheckItemEntity item:imgEntitys){
            ImgEntity imgEntity = new ImgEntity();
            imgEntity.img_url = item.photoPath;
            imgList.add(imgEntity);

            if (entity.photoPath.equals(item.photoPath)){
                position = imgEntitys.indexOf(item);
            }
        }

        // The extra keys "list" and "position" are what this code hands to ImageDetailActivity.
        // The list is cast to Serializable so it can travel in the Intent.
        Intent it = new Intent(mContext, ImageDetailActivity.class).putExtra("list",(Serializable) imgList);
        it.putExtra("position", position);
        mContext.startActivity(it);
    }

    public void reloadData(List<AuctionGoodsReportDiaplayEntity> data) {
        dataSource = data;
        notifyDataSetChanged();
    }
}
