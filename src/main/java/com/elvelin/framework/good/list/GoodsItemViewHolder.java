/*
 * Caches the child views of one goods list row, found once by id in the constructor so that
 * binding code can read these package-visible fields without looking them up again on each bind.
 */
package com.elvelin.framework.good.list;

import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class GoodsItemViewHolder extends RecyclerView.ViewHolder{
    ImageView flag;
    SimpleDraweeView img;
    TextView name;
    TextView sell_price;
    TextView market_price;
    TextView monthPrice;
    LinearLayout layout;
    LinearLayout labelsLayout;

    public GoodsItemViewHolder(View itemView) {
        super(itemView);
        layout = (LinearLayout) itemView.findViewById(R.id.layout);
        img = (SimpleDraweeView) itemView.findViewById(R.id.img);
        flag = (ImageView) itemView.findViewById(R.id.flag);
        name = (TextView) itemView.findViewById(R.id.name);
        sell_price = (TextView) itemView.findViewById(R.id.sell_price);
        market_price = (TextView) itemView.findViewById(R.id.market_price);
        monthPrice = (TextView) itemView.findViewById(R.id.monthPrice);
        // setFlags replaces the paint's whole flag set, so anti-aliasing is listed again beside
        // strike-through. Every row draws the market price crossed out.
        market_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
        labelsLayout = (LinearLayout) itemView.findViewById(R.id.labelsLayout);
    }

}
