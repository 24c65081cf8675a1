/*
 * RecyclerView adapter for a list of product entities. Each row shows an image, name, cost price
 * and struck-through market price, and a tap hands the entity to a HomeEntityClickListener.
 * setList swaps in a new list, addList appends to the current one, and both trigger a full
 * refresh.
 */
package com.elvelin.framework.common;

import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.base.SuperOldActivity;
import com.elvelin.framework.http.response.entity.GuessLikeEntity;
import com.elvelin.framework.listener.HomeEntityClickListener;
import com.elvelin.framework.pickshopping.util.CommonUtils;
import com.elvelin.framework.util.ImageLoader2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import java.text.DecimalFormat;
import java.util.List;

public class GuessLikeAdapter extends RecyclerView.Adapter<GuessLikeAdapter.ViewHolder> {

    List<GuessLikeEntity> list;
    /**
     * Two fixed decimals, e.g. 12.5 prints as 12.50.
     */
    DecimalFormat df = new DecimalFormat("0.00");


    /**
     * Keeps the caller's list itself rather than a copy of its contents.
     */
    public void setList(List<GuessLikeEntity> list){
        this.list = list;
        notifyDataSetChanged();
    }

    public void addList(List<GuessLikeEntity> more){
        if(more == null){
            return;
        }
        // Appends into the list given to setList, so that must have been called first with a
        // modifiable list.
        this.list.addAll(more);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_main_guess_item,parent,false));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int pos) {
        GuessLikeEntity entity = list.get(pos);
        ImageLoader2.loadImage(viewHolder.img,entity.img);
        viewHolder.name.setText(entity.name);
        viewHolder.price.setText("¥"+df.format(entity.cost_price));
        viewHolder.marketPrice.setText("¥"+df.format(entity.market_price));
        // The monthly text is formatted but the view is then hidden, so it does not show.
        viewHolder.monthPrice.setText("月供¥" + CommonUtils.formatPrice(entity.month_price) + "起");
        viewHolder.monthPrice.setVisibility(View.GONE);
        // The cast requires the row's context to be a SuperOldActivity; each bind attaches a fresh
        // listener for the current entity.
        viewHolder.itemView.setOnClickListener(new HomeEntityClickListener((SuperOldActivity)viewHolder.itemView.getContext(),entity));
    }

    @Override
    public int getItemCount() {
        // Having no list yet counts as empty.
        return list == null ? 0 : list.size();
    }



    public static class ViewHolder extends RecyclerView.ViewHolder{


        @BindView(R.id.img)
        SimpleDraweeView img;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.cost_price)
        TextView price;
        @BindView(R.id.marketPrice)
        TextView marketPrice;
        @BindView(R.id.monthPrice)
        TextView monthPrice;


        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
            // setFlags replaces the paint's flags with strike-through plus anti-alias, which draws
            // the market price crossed out.
            marketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        }
    }
}
