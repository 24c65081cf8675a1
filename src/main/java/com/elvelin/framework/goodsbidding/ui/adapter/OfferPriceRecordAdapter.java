/*
 * Shows the full bid history of an auction, one row per offer, with the nickname, a self badge,
 * the price with the U+00A5 sign and the offer time. Row 0 is styled as the current top bid, in
 * red with a leading or win icon chosen by the ended flag. setEnded changes that flag and triggers
 * a redraw only when the value actually changes. Rows come only from reloadData.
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

import com.elvelin.framework.goodsbidding.entity.AuctionOfferPriceEntity;
import com.elvelin.framework.util.DateUtils;
import com.selberix.b2bapp.R;

import java.util.List;

public class OfferPriceRecordAdapter extends RecyclerView.Adapter {

    private Context mContext;
    /**
     * Null until reloadData, and getItemCount reports 0 until then.
     */
    private List<AuctionOfferPriceEntity> dataSource;

    private boolean ended;//是否结束

    public OfferPriceRecordAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return (new RecordViewHolder(LayoutInflater.from(mContext).inflate(R.layout.offer_price_record_cell,
                viewGroup, false)));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        RecordViewHolder holder = (RecordViewHolder)viewHolder;
        // Binding is skipped when the position is past the current list size.
        if (dataSource.size() > i) {
            AuctionOfferPriceEntity entity = dataSource.get(i);
            holder.name.setText(entity.nick_name);
            holder.price.setText("\u00A5" + entity.auctionPrice);
            if (entity.isSelf)
                holder.isSelf.setVisibility(View.VISIBLE);
            else
                holder.isSelf.setVisibility(View.GONE);
            // auctionTime is turned into a long by DateUtils, then formatted with the pattern
            // below, so every row shows its time in that single pattern.
            long mills = DateUtils.parseTimestampMillis(entity.auctionTime);

            // Position 0 is treated as the highest offer, so the list must arrive in that order;
            // nothing here sorts it.
            if (i == 0) {
                //当前最高
                holder.statusImg.setVisibility(View.VISIBLE);
                holder.name.setTextColor(mContext.getColor(R.color.red));
                holder.price.setTextColor(mContext.getColor(R.color.red));
                holder.isSelf.setTextColor(mContext.getColor(R.color.red));
                holder.isSelf.setBackground(mContext.getDrawable(R.drawable.box_color_red_corner_8_stroke));
                holder.statusImg.setImageResource(ended ? R.drawable.ico_paimai_win : R.drawable.ico_paimai_leading);
            }else {
                //非当前最高
                holder.statusImg.setVisibility(View.GONE);
                // Resets every property styled in the top branch, so a holder recycled from row 0
                // loses the red look and the status icon.
                holder.name.setTextColor(mContext.getColor(R.color.gray_custom12));
                holder.price.setTextColor(mContext.getColor(R.color.gray_custom12));
                holder.isSelf.setTextColor(mContext.getColor(R.color.gray_custom12));
                holder.isSelf.setBackground(mContext.getDrawable(R.drawable.box_color_666666_corner_8_stroke));
            }

            String dateStr = DateUtils.formatDate("yyyy-MM-dd HH:mm:ss", mills);
            holder.time.setText(dateStr);
        }
    }

    @Override
    public int getItemCount() {
        return this.dataSource == null ? 0 : this.dataSource.size();
    }


    /**
     * Comparing first lets repeated calls with the same value skip the full redraw; a real change
     * rebinds all rows, although only row 0's icon differs.
     */
    public void setEnded(boolean ended) {

        if (this.ended != ended) {
            this.ended = ended;
            notifyDataSetChanged();
        }
    }

    /**
     * Keeps the given reference without copying it, then redraws all rows.
     */
    public void reloadData(List<AuctionOfferPriceEntity> source) {
        this.dataSource = source;
        notifyDataSetChanged();
    }

    public class RecordViewHolder extends RecyclerView.ViewHolder {

        TextView name, isSelf, price, time;
        ImageView statusImg;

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
