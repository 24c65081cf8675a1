/*
 * Shows bid records as rows with the bidder's nickname, a price prefixed with "¥", an own-bid tag
 * and the bid time reformatted from the entity's timestamp. A record whose index field is 1 is
 * drawn in red with a status image, which shows leading for state 0 and win otherwise. All other
 * records are grey with no image. reloadData swaps in a new list and refreshes every row.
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

import com.elvelin.framework.goodsbidding.entity.AuctionOfferPriceEntity;
import com.elvelin.framework.util.DateUtils;
import com.selberix.b2bapp.R;

import java.util.List;

public class OfferPriceRecordAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private List<AuctionOfferPriceEntity> dataSource;

    public OfferPriceRecordAdapter(Context context){
        mContext = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new RecordViewHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.offer_price_record_cell, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        RecordViewHolder holder = (RecordViewHolder) viewHolder;
        // A position at or past the list size leaves the holder as it was.
        if (dataSource.size() > i){
            AuctionOfferPriceEntity entity = dataSource.get(i);
            holder.name.setText(entity.nick_name);
            holder.price.setText("¥"+entity.auctionPrice);
            // The tag is shown only for the user's own bids.
            if (entity.isSelf){
                holder.isSelf.setVisibility(View.VISIBLE);
            }else {
                holder.isSelf.setVisibility(View.GONE);
            }
            // auctionTime is turned into epoch millis here and formatted as "yyyy-MM-dd HH:mm:ss"
            // after the styling step.
            long begin_time = DateUtils.parseTimestampMillis(entity.auctionTime);
            // Uses the entity's own index field, not the adapter position, to pick the highlighted
            // record.
            if (entity.index == 1){
                holder.statusImg.setVisibility(View.VISIBLE);
                holder.name.setTextColor(mContext.getColor(R.color.red));
                holder.price.setTextColor(mContext.getColor(R.color.red));
                holder.isSelf.setTextColor(mContext.getColor(R.color.red));
                holder.isSelf.setBackground(mContext.getDrawable(R.drawable.box_color_red_corner_8_stroke));
                // State 0 shows the leading image, and any other state shows the win image.
                if (entity.state == 0){//领先
                    holder.statusImg.setImageResource(R.drawable.ico_paimai_leading);
                }else {//胜利
                    holder.statusImg.setImageResource(R.drawable.ico_paimai_win);
                }
            }else{
                // Colours, tag background and image visibility are reset here because holders are
                // recycled. Without this, a reused highlighted row would stay red.
                holder.statusImg.setVisibility(View.GONE);
                holder.name.setTextColor(mContext.getColor(R.color.gray_custom12));
                holder.price.setTextColor(mContext.getColor(R.color.gray_custom12));
                holder.isSelf.setTextColor(mContext.getColor(R.color.gray_custom12));
                holder.isSelf.setBackground(mContext.getDrawable(R.drawable.box_color_666666_corner_8_stroke));
            }

            String timeStr = DateUtils.formatDate("yyyy-MM-dd HH:mm:ss", begin_time);
            holder.time.setText(timeStr);
        }
    }

    @Override
    public int getItemCount() {
        return dataSource == null ? 0 : dataSource.size();
    }

    /**
     * Keeps the caller's list reference and redraws all rows. Passing null makes the count zero.
     */
    public void reloadData(List<AuctionOfferPriceEntity> dataSource) {
        this.dataSource = dataSource;
        notifyDataSetChanged();
    }

    public class RecordViewHolder extends RecyclerView.ViewHolder{

        TextView name;
        TextView isSelf;
        TextView price;
        ImageView statusImg;
        TextView time;

        public RecordViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            isSelf = itemView.findViewById(R.id.is_self);
            price = itemView.findViewById(R.id.price);
            time = itemView.findViewById(R.id.time);
            statusImg = itemView.findViewById(R.id.status_img);
        }
    }
}
