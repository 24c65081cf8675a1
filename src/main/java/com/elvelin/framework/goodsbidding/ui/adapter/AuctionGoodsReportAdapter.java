/*
 * Shows a goods inspection report. Each row holds a category title and a two-column grid of its
 * details, drawn by AuctionGoodsReportDetailAdapter. When a detail image is tapped, every detail
 * with a non-empty photoPath from all sections is gathered in order. These become a list of
 * ImgEntity, and ImageDetailActivity opens on the index of the tapped photo.
 */
package com.elvelin.framework.goodsbidding.ui.adapter;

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

import java.util.ArrayList;
import java.util.List;

public class AuctionGoodsReportAdapter extends RecyclerView.Adapter implements AuctionGoodsReportDetailAdapter.ReportItemClickListener {

    private Context mContext;
    private List<AuctionGoodsReportDiaplayEntity> dataSource;
    /**
     * Holds only the nested adapter made by the latest bind; each bind replaces it.
     */
    private AuctionGoodsReportDetailAdapter itemAdapter;

    public  AuctionGoodsReportAdapter(Context context) {
        mContext = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ReportViewHolder(LayoutInflater.from(mContext).
                inflate(R.layout.auction_goods_report_cell, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ReportViewHolder viewHolder = (ReportViewHolder) holder;
        // Positions outside the list leave the holder unbound.
        if (dataSource.size() > position) {
            AuctionGoodsReportDiaplayEntity entity = dataSource.get(position);

            viewHolder.title.setText(entity.checkCategory);

            StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, RecyclerView.VERTICAL);
            viewHolder.recycleView.setLayoutManager(layoutManager);
            // A new detail adapter is made for each bound row, with this class as its tap
            // listener.
            itemAdapter = new AuctionGoodsReportDetailAdapter(mContext, this);
            viewHolder.recycleView.setAdapter(itemAdapter);

            itemAdapter.reloadData(entity.details);
        }
    }

    @Override
    public int getItemCount() {
        return dataSource == null ? 0 : dataSource.size();
    }

    /**
     * The photo order is section order, then detail order, so the position is an index across all
     * sections. Example: section A has photos p1 and p2, and section B has p3. Tapping p3 gives
     * the list [p1, p2, p3] and position 2.
     */
    @Override
    public void checkReportImg(AuctionGoodsCheckItemEntity checkItemEntity) {
        ArrayList<ImgEntity> gridDataSource = new ArrayList<ImgEntity>();
        ArrayList<AuctionGoodsCheckItemEntity> photoDataSource = new ArrayList<>();

        for (AuctionGoodsReportDiaplayEntity entity : dataSource) {
            for (AuctionGoodsCheckItemEntity item : entity.details) {
                if (!TextUtils.isEmpty(item.photoPath)) {
                    photoDataSource.add(item);
                }
            }
        }

        // Stays 0 when no path matches. If several photos share the tapped path, the last match in
        // the loop sets the value.
        int needScrollPosition = 0;
        for (AuctionGoodsCheckItemEntity entity : photoDataSource) {
            ImgEntity imgEntity = new ImgEntity();
            imgEntity.img_url = entity.photoPath;
            gridDataSource.add(imgEntity);

            if (checkItemEntity.photoPath.equals(entity.photoPath)) {
                needScrollPosition = photoDataSource.indexOf(entity);
            }
        }

        // The image screen receives the URL list under "list" and the start index under
        // "position".
        Intent intent = new Intent(mContext, ImageDetailActivity.class);
        intent.putExtra("list", gridDataSource);
        intent.putExtra("position", needScrollPosition);
        mContext.startActivity(intent);
    }

    public class ReportViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        RecyclerView recycleView;

        public ReportViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            recycleView = itemView.findViewById(R.id.recycle_view);
        }
    }

    /**
     * Replaces the sections and redraws all rows.
     */
    public void reloadData(List<AuctionGoodsReportDiaplayEntity> dataSource) {
        this.dataSource = dataSource;
        this.notifyDataSetChanged();
    }
}
