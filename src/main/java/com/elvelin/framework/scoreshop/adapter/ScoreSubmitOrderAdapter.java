/*
 * Lists the cart entries of an order being submitted, one row per ShoppingTrolleyEntity with an
 * image, name, SKU, unit price and quantity. A new row inflates the layout and stores an
 * OrderItemHolder of its child views as its tag. A recycled row reuses that holder before being
 * bound to the entry at its position. The adapter never fills its list itself, so it shows nothing
 * until entries are added to the list returned by getList.
 */
package com.elvelin.framework.scoreshop.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvelin.framework.scoreshop.entry.ShoppingTrolleyEntity;
import com.elvelin.framework.util.ImageLoader2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import java.util.ArrayList;

public class ScoreSubmitOrderAdapter extends BaseAdapter {

    Context context;
    ArrayList<ShoppingTrolleyEntity> list;

    public ScoreSubmitOrderAdapter(Context context) {
        this.context = context;
        list = new ArrayList<ShoppingTrolleyEntity>();

    }

    public ArrayList<ShoppingTrolleyEntity> getList() {
        return list;
    }

    @Override
    public int getCount() {
        // The constructor always creates the list, so an empty list gives zero rows.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final OrderItemHolder holder;
        if (convertView == null) {
            holder = new OrderItemHolder();
            // Inflated without a root, so the row's XML root layout params are not applied and the
            // list's defaults are used.
            convertView = LayoutInflater.from(context).inflate(R.layout.submit_order_activity_item, null);
            holder.image = (SimpleDraweeView) convertView.findViewById(R.id.submit_order_activity_item_shopimage);
            holder.title = (TextView) convertView.findViewById(R.id.submit_order_activity_item_Merchandise_Title);
            holder.sku = (TextView)convertView.findViewById(R.id.submit_order_activity_item_sku);
            holder.price = (TextView) convertView.findViewById(R.id.submit_order_activity_item_Price);
            holder.num = (TextView) convertView.findViewById(R.id.submit_order_activity_item_num);
            holder.specialPrice = (TextView) convertView.findViewById(R.id.submit_order_activity_item_special_price);
            convertView.setTag(holder);
        } else {
            holder = (OrderItemHolder) convertView.getTag();
        }
        ShoppingTrolleyEntity item = list.get(position);
        // The thumbnail is requested at 60 by 60.
        ImageLoader2.loadImage(holder.image, item.getShopImgUrl(), 60, 60, true);
        holder.title.setText(item.getShopName());
        holder.sku.setText(item.getShopSku());
        holder.price.setText(item.getUnitPrice());
        // The quantity gets an "X " prefix, so 3 shows as X 3.
        holder.num.setText("X " + item.getShopNum());
        // Hidden on every bind, so the special-price view stays hidden on recycled rows too.
        holder.specialPrice.setVisibility(View.GONE);
        return convertView;
    }


    class OrderItemHolder {
        SimpleDraweeView image;
        TextView title;
        TextView sku;
        TextView price;
        TextView num;
        TextView specialPrice;
    }

}
