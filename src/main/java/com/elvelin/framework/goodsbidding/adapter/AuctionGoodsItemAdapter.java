/*
 * Shows the visible inspection results of one auction goods item as a small nested list inside a
 * goods row. The constructor keeps only check items whose isColshow is 1, and each bound cell
 * shows an icon chosen by the item's keystr and the item's checkResult text. Tapping a result
 * passes the whole goods entity to ItemOnListener.itemClick, not the single check item, so the
 * host treats the tap as a tap on the goods.
 */
package com.elvelin.framework.goodsbidding.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvelin.framework.goodsbidding.entity.AuctionGoodsCheckItemEntity;
import com.elvelin.framework.goodsbidding.entity.AuctionGoodsEntity;
import com.selberix.b2bapp.R;

import java.util.ArrayList;

public class AuctionGoodsItemAdapter extends RecyclerView.Adapter{
    private Context mContext;
    private ItemOnListener onListener;
    /**
     * Built once in the constructor and never replaced, so the item count is fixed for the life of
     * this adapter.
     */
    private ArrayList<AuctionGoodsCheckItemEntity> dataSource;
    private AuctionGoodsEntity goodsInfo;

    public AuctionGoodsItemAdapter(Context context, AuctionGoodsEntity entity, ItemOnListener onListener){
        mContext = context;
        this.onListener = onListener;
        this.goodsInfo = entity;

        dataSource = new ArrayList<>();
        // Filtering happens here and nowhere else. Items with any isColshow value other than 1
        // never reach onBindViewHolder.
        for (AuctionGoodsCheckItemEntity itemEntity:entity.checkItem){
            if (itemEntity.isColshow == 1) {
                dataSource.add(itemEntity);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemViewHdler(LayoutInflater.from(mContext).inflate(R.layout.goods_check_item_view, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemViewHdler viewHdler = (ItemViewHdler)holder;
        if (dataSource.size() > position) {
            final AuctionGoodsCheckItemEntity entity = dataSource.get(position);

            // Only these four keystr values set an icon. Any other key leaves the icon as the
            // layout or the previous binding of this recycled view set it.
            if (entity.keystr.equals("屏")) {
                viewHdler.icon.setImageResource(R.drawable.ico_paimai_pingmu);
            } else if (entity.keystr.equals("机")) {
                viewHdler.icon.setImageResource(R.drawable.ico_paimai_waike);
            } else if (entity.keystr.equals("显")) {
                viewHdler.icon.setImageResource(R.drawable.ico_paimai_xianshi);
            } else if (entity.keystr.equals("功")) {
                viewHdler.icon.setImageResource(R.drawable.ico_paimai_gongneng);
            }
            viewHdler.content.setText(entity.checkResult);
            // The listener is set on the text view only. It reports goodsInfo, the entity given to
            // the constructor, which is the same for every row of this adapter.
            viewHdler.content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onListener != null) {
                        onListener.itemClick(goodsInfo);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return dataSource == null?0:dataSource.size();
    }

    public class ItemViewHdler extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView content;

        public ItemViewHdler(View itemView) {
            super(itemView);

            icon = itemView.findViewById(android.support.v4.R.id.icon);
            content = itemView.findViewById(R.id.content);

        }
    }

    public interface ItemOnListener {
        void itemClick(AuctionGoodsEntity entity);
    }
}
