/*
 * Shows the bid ranking for an auction: each row has the bidder's nickname, a self badge when the
 * offer is the viewer's own, and the price prefixed with the U+00A5 currency sign. Row 0 is drawn
 * in red as the top offer with a status icon whose image depends on the ended flag; every other
 * row is gray and has no such icon. The list arrives through the second constructor or reloadData.
 * setEnded changes the top-row icon and redraws only when the flag actually changes.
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
import com.selberix.b2bapp.R;

import java.util.List;

public class AuctionOfferPriceAdapter extends RecyclerView.Adapter {

    private Context mContext;
    /**
     * False until setEnded(true); it affects only the icon on row 0.
     */
    private boolean ended;

    private List<AuctionOfferPriceEntity> dataSource;

    public AuctionOfferPriceAdapter(Context mContext) {
        this.mContext = mContext;
    }
    /**
     * Keeps the given list reference, so later changes to that list appear only after a notify
     * call.
     */
    public AuctionOfferPriceAdapter(Context context, List<AuctionOfferPriceEntity> dataSource) {
        this(context);
        this.dataSource = dataSource;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return (new AuctionOfferPriceViewHolder(LayoutInflater.from(mContext).inflate(R.layout.auction_offer_price_cell,
                viewGroup, false)));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        AuctionOfferPriceViewHolder holder = (AuctionOfferPriceViewHolder)viewHolder;
        // A null list or an out-of-range position leaves the holder as it is.
        if (dataSource != null && dataSource.size() > i) {
            AuctionOfferPriceEntity entity = dataSource.get(i);

            //名字
            holder.nameText.setText(entity.nick_name);
            if (entity.isSelf)
                holder.isSelfText.setVisibility(View.VISIBLE);
            else
                holder.isSelfText.setVisibility(View.GONE);
            //价格
            holder.priceText.setText("\u00A5" + entity.auctionPrice);

            // Nothing here sorts the list, so the caller must put the highest offer first, because
            // only position 0 gets the leading style.
            if (i == 0) {
                holder.topIcon.setVisibility(View.VISIBLE);
                holder.icon.setImageResource(R.drawable.ico_pm_phone_red);
                holder.nameText.setTextColor(mContext.getColor(R.color.red));
                holder.priceText.setTextColor(mContext.getColor(R.color.red));
                holder.isSelfText.setTextColor(mContext.getColor(R.color.red));
                holder.isSelfText.setBackground(mContext.getDrawable(R.drawable.box_color_red_corner_8_stroke));
                // ended selects the win icon; otherwise the leading icon is shown.
                holder.topIcon.setImageResource(ended ? R.drawable.ico_paimai_win : R.drawable.ico_paimai_leading);
            }else {
                // Every property styled in the top-row branch is reset here, so a holder recycled
                // from row 0 loses the red styling and the status icon.
                holder.topIcon.setVisibility(View.GONE);
                holder.icon.setImageResource(R.drawable.ico_pm_phone_gray);
                holder.nameText.setTextColor(mContext.getColor(R.color.gray_custom12));
                holder.priceText.setTextColor(mContext.getColor(R.color.gray_custom12));
                holder.isSelfText.setTextColor(mContext.getColor(R.color.gray_custom12));
                holder.isSelfText.setBackground(mContext.getDrawable(R.drawable.box_color_666666_corner_8_stroke));
            }
        }
    }

    @Override
    public int getItemCount() {
        return this.dataSource == null ? 0 : this.dataSource.size();
    }
    public void reloadData(List<AuctionOfferPriceEntity> source) {
        this.dataSource = source;
        notifyDataSetChanged();
    }

    public class AuctionOfferPriceViewHolder extends RecyclerView.ViewHolder {

        ImageView icon, topIcon;
        TextView nameText, isSelfText, priceText;

        public AuctionOfferPriceViewHolder(@NonNull View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.icon);
            topIcon = itemView.findViewById(R.id.top_icon);
            nameText = itemView.findViewById(R.id.name);
            isSelfText = itemView.findViewById(R.id.self);
            priceText = itemView.findViewById(R.id.offer_price);
        }
    }

    /**
     * The comparison skips a full redraw when the value is unchanged; a real change rebinds all
     * rows, though only row 0 looks different.
     */
    public void setEnded(boolean ended) {
        if (this.ended != ended) {
            this.ended = ended;
            notifyDataSetChanged();
        }
    }
}
