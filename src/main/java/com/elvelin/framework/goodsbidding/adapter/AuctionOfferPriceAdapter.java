/*
 * Shows the bid list for an auction, one row per bid with bidder name, price and an optional tag
 * marking the user's own bid. The row whose index is 1 is drawn in red with a top icon that shows
 * leading while state is 0 and winning otherwise. Every other row is gray with no top icon.
 * reloadData supplies the list and redraws all rows.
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
import com.selberix.b2bapp.R;

import java.util.List;

public class AuctionOfferPriceAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private List<AuctionOfferPriceEntity> dataSource;

    public AuctionOfferPriceAdapter(Context context){
        mContext = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AuctionOfferPriceViewHolder(LayoutInflater.from(mContext).inflate(R.layout.auction_offer_price_cell, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        AuctionOfferPriceViewHolder viewHolder = (AuctionOfferPriceViewHolder)holder;
        if (dataSource != null && dataSource.size() > position) {
            AuctionOfferPriceEntity entity = dataSource.get(position);

            viewHolder.nameText.setText(entity.nick_name);
            // Set in both branches so a recycled row never keeps the tag from another bid.
            if (entity.isSelf) {
                viewHolder.isSelfText.setVisibility(View.VISIBLE);
            } else {
                viewHolder.isSelfText.setVisibility(View.GONE);
            }
            // The price is shown as given, with only a currency sign added in front.
            viewHolder.priceText.setText("¥"+entity.auctionPrice);
            // Index 1 is the top bid. Every style here is set again in the else branch, so a
            // recycled row that last showed the top bid returns to gray.
            if (entity.index == 1) {
                viewHolder.topIcon.setVisibility(View.VISIBLE);

                viewHolder.icon.setImageResource(R.drawable.ico_pm_phone_red);
                viewHolder.nameText.setTextColor(mContext.getColor(R.color.red));
                viewHolder.priceText.setTextColor(mContext.getColor(R.color.red));
                viewHolder.isSelfText.setTextColor(mContext.getColor(R.color.red));
                viewHolder.isSelfText.setBackground(mContext.getDrawable(R.drawable.box_color_red_corner_8_stroke));

                // A state of 0 shows the leading icon, and any other state value shows the win
                // icon.
                if (entity.state == 0) {
                    viewHolder.topIcon.setImageResource(R.drawable.ico_paimai_leading);
                } else {
                    viewHolder.topIcon.setImageResource(R.drawable.ico_paimai_win);
                }
            } else {
                // The top icon is hidden rather than cleared, so the next top-row bind only needs
                // to make it visible and pick the image.
                viewHolder.topIcon.setVisibility(View.GONE);

                viewHolder.icon.setImageResource(R.drawable.ico_pm_phone_gray);
                viewHolder.nameText.setTextColor(mContext.getColor(R.color.gray_custom12));
                viewHolder.priceText.setTextColor(mContext.getColor(R.color.gray_custom12));
                viewHolder.isSelfText.setTextColor(mContext.getColor(R.color.gray_custom12));
                viewHolder.isSelfText.setBackground(mContext.getDrawable(R.drawable.box_color_666666_corner_8_stroke));
            }
        }
    }

    public class AuctionOfferPriceViewHolder extends RecyclerView.ViewHolder {
        ImageView topIcon;
        ImageView icon;
        TextView nameText;
        TextView isSelfText;
        TextView priceText;

        public AuctionOfferPriceViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(android.support.v4.R.id.icon);
            topIcon = itemView.findViewById(R.id.top_icon);
            nameText = itemView.findViewById(R.id.name);
            isSelfText = itemView.findViewById(R.id.self);
            priceText = itemView.findViewById(R.id.offer_price);
        }
    }

    @Override
    public int getItemCount() {
        return dataSource == null?0:dataSource.size();
    }

    /**
     * Keeps the caller's list reference and redraws every row. Passing null shows no rows, because
     * both getItemCount and onBindViewHolder check for null.
     */
    public void reloadData(List<AuctionOfferPriceEntity> bidInfoEntities) {
        dataSource = bidInfoEntities;
        notifyDataSetChanged();
    }
}
