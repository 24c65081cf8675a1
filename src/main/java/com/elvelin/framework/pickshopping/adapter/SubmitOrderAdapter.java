/*
 * Lists cart entries for order submission in a ListView, one row per ShoppingTrolleyEntity in a
 * list the adapter creates empty. Callers fill that list through getList. getView reads it per row
 * to show the image, name, sku, formatted unit price, quantity and a special-price badge,
 * recycling rows through an OrderViewHolder held in the view tag.
 */
package com.elvelin.framework.pickshopping.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvelin.framework.pickshopping.entity.ShoppingTrolleyEntity;
import com.elvelin.framework.pickshopping.util.CommonUtils;
import com.elvelin.framework.util.DoubleParser;
import com.elvelin.framework.util.ImageLoader2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import java.util.ArrayList;

public class SubmitOrderAdapter extends BaseAdapter {
    public SubmitOrderAdapter(Context context) {
        this.context = context;
        list = new ArrayList<ShoppingTrolleyEntity>();
    }

    /**
     * Returns the adapter's own backing list rather than a copy, so entries added to it are what
     * getCount and getView read.
     */
    public ArrayList<ShoppingTrolleyEntity> getList(){
        return list;
    }

    Context context;
    ArrayList<ShoppingTrolleyEntity> list;

    @Override
    public int getCount() {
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
        OrderViewHolder holder = null;
        // Row views are looked up once when inflated and reused through the tag afterwards.
        if (convertView == null) {
            holder = new OrderViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.submit_order_activity_item, null);
            holder.shopImage = (SimpleDraweeView) convertView.findViewById(R.id.submit_order_activity_item_shopimage);
            holder.title = (TextView) convertView.findViewById(R.id.submit_order_activity_item_Merchandise_Title);
            holder.sku = (TextView) convertView.findViewById(R.id.submit_order_activity_item_sku);
            holder.price = (TextView) convertView.findViewById(R.id.submit_order_activity_item_Price);
            holder.num = (TextView) convertView.findViewById(R.id.submit_order_activity_item_num);
            holder.specialPrice = (TextView) convertView.findViewById(R.id.submit_order_activity_item_special_price);
            convertView.setTag(holder);
        } else {
            holder = (OrderViewHolder) convertView.getTag();
        }
        ShoppingTrolleyEntity shopTrolley = list.get(position);
        ImageLoader2.loadImage(holder.shopImage,shopTrolley.getShopImgUrl(),60,60,true);
        holder.title.setText(shopTrolley.getShopName());
        holder.sku.setText(shopTrolley.getShopsku());
        // The unit price string goes through DoubleParser.parseDoubleSafe, then
        // CommonUtils.formatPrice, and gets a ¥ prefix.
        holder.price.setText("¥"+ CommonUtils.formatPrice(DoubleParser.parseDoubleSafe(shopTrolley.getUnitPrice())));
        holder.num.setText("X " + shopTrolley.getShopNum());
        // Special-price type "1" shows the badge 特价, "2" shows 促销, and any other value hides it,
        // which also resets a recycled row.
        String specialPriceType= shopTrolley.getSpecialPrice();
        if(specialPriceType.equals("1")){
            holder.specialPrice.setVisibility(View.VISIBLE);
            holder.specialPrice.setText("特价");
        }else if(specialPriceType.equals("2")){
            holder.specialPrice.setVisibility(View.VISIBLE);
            holder.specialPrice.setText("促销");
        }else {
            holder.specialPrice.setVisibility(View.GONE);
        }
        return convertView;
    }

    class OrderViewHolder {
        SimpleDraweeView shopImage;
        TextView title;
        TextView sku;
        TextView price;
        TextView num;
        TextView specialPrice;
    }

}
