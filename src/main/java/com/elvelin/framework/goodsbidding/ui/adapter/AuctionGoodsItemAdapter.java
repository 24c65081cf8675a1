/*
 * Shows a two-column grid of one goods entity's check results. The constructor keeps only the
 * checkItem entries whose isColshow is 1. Each cell gets an icon chosen by keystr and the
 * checkResult text. A tap on the text reports the whole goods entity, not the single item, to the
 * listener.
 */
package com.elvelin.framework.goodsbidding.ui.adapter;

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

public class AuctionGoodsItemAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private ItemOnListener onListener;
    private AuctionGoodsEntity goodsInfo;
    /**
     * Filtered copy built once in the constructor. Later changes to goodsInfo.checkItem are not
     * shown.
     */
    private ArrayList<AuctionGoodsCheckItemEntity> dataSource;

    public  AuctionGoodsItemAdapter(Context context, AuctionGoodsEntity goodsInfo, ItemOnListener onListener) {
        mContext = context;
        this.onListener = onListener;
        this.goodsInfo = goodsInfo;

        dataSource = new ArrayList<>();
        for (AuctionGoodsCheckItemEntity entity :
                goodsInfo.checkItem) {
            // Any isColshow value other than 1 hides the entry. Example: flags 1, 0, 1 give two
            // cells.
            if (entity.isColshow == 1) {
                dataSource.add(entity);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ItemViewHdler(LayoutInflater.from(mContext).inflate(R.layout.goods_check_item_view, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemViewHdler itemViewHdler = (ItemViewHdler) holder;
        // Positions outside the filtered list leave the holder unbound.
        if (dataSource.size() > position) {
            AuctionGoodsCheckItemEntity entity = dataSource.get(position);
            // Four single-character keys each select one drawable. For any other key the icon view
            // is not set here, so a recycled holder keeps the image it last showed.
            if (entity.keystr.equals("屏")) {
                itemViewHdler.icon.setImageResource(R.drawable.ico_paimai_pingmu);
            }else if (entity.keystr.equals("机")) {
                itemViewHdler.icon.setImageResource(R.drawable.ico_paimai_waike);
            }else if (entity.keystr.equals("显")) {
                itemViewHdler.icon.setImageResource(R.drawable.ico_paimai_xianshi);
            }else if (entity.keystr.equals("功")) {
                itemViewHdler.icon.setImageResource(R.drawable.ico_paimai_gongneng);
            }
            itemViewHdler.content.setText(entity.checkResult);
            // A new listener is set on each bind. It passes goodsInfo, the same entity for every
            // cell of this adapter.
            itemViewHdler.content.setOnClickListener(new View.OnClickListener() {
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
        // After the constructor dataSource is never null; the check only applies to the count.
        return dataSource == null ? 0 : dataSource.size();
    }

    public class ItemViewHdler extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView content;

        public ItemViewHdler(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            content = itemView.findViewById(R.id.content);
        }
    }

    public interface ItemOnListener {
        void itemClick(AuctionGoodsEntity goodsEntity);
    }
}
