/*
 * Feeds a RecyclerView with goods rows from a list of MainPageItem, each showing image, name,
 * price and a monthly payment amount. onCreateViewHolder inflates a row and its ViewHolder binds
 * the views once; onBindViewHolder fills them for a position and sets a click listener built with
 * the shared MainDelegateView.
 */
package com.elvelin.framework.main.view_holder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.main.MainDelegateView;
import com.elvelin.framework.main.MainItemClickListener;
import com.elvelin.framework.repository.bean.response.MainPageItem;
import com.elvelin.framework.util.ImageLoader2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

public class MainStagesAdapter extends RecyclerView.Adapter<MainStagesAdapter.ViewHolder> {

    DecimalFormat df = new DecimalFormat("0.00");

    MainDelegateView view;
    /**
     * The list is stored as passed, so changes to it show up only after the caller notifies the
     * adapter.
     */
    List<MainPageItem> data;

    public MainStagesAdapter(MainDelegateView view, List<MainPageItem> data) {
        this.view = view;
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_stages, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        MainPageItem item = data.get(position);
        // The image is requested at the row image's layout-param width and height.
        ImageLoader2.loadImage(holder.image, item.goods_img, holder.image.getLayoutParams().width, holder.image.getLayoutParams().height);
        holder.name.setText(item.goods_name);
        // Rounded half-up to two decimals, so 12.5 shows as ¥12.50.
        holder.price.setText("¥" +  new BigDecimal(item.goods_price).setScale(2, BigDecimal.ROUND_HALF_UP));
        // The monthly amount gets the same rounding between its prefix and suffix text.
        holder.monthPrice.setText("月供¥" + new BigDecimal(item.month_price).setScale(2, BigDecimal.ROUND_HALF_UP) + "起");

        holder.itemView.setOnClickListener(new MainItemClickListener(holder.itemView.getContext(), view, item));

    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return data == null ? 0 : data.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.image)
        SimpleDraweeView image;

        @BindView(R.id.name)
        TextView name;

        @BindView(R.id.price)
        TextView price;

        @BindView(R.id.monthPrice)
        TextView monthPrice;

        public ViewHolder(View itemView) {
            super(itemView);
            // Binding in the constructor means each recycled row finds its views only once.
            ButterKnife.bind(this, itemView);
        }
    }
}
