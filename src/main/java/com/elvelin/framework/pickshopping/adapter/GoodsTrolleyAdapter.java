/*
 * Backs a ListView of one shop's cart rows, held in a list the caller fills through getList. Each
 * row shows image, name, formatted cost price and quantity. The plus and minus buttons change the
 * entity's number in place and report the shop's tabPosition. The delete button only reports
 * tabPosition and the row position to its listener, which does the removal. Rows reuse their views
 * through GoodsItemHolder.
 */
package com.elvelin.framework.pickshopping.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvelin.framework.pickshopping.entity.GoodsTrolleyEntity;
import com.elvelin.framework.pickshopping.util.CommonUtils;
import com.elvelin.framework.util.DoubleParser;
import com.elvelin.framework.util.ImageLoader2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import java.util.ArrayList;

/**
 * 购物车里一个店铺的商品列表：数量加减后通过 onCountChangeListener 通知所在店铺（tabPosition）重新计算，
 * 点删除时通过 onGoodsTrolleyOperationListener 交给页面确认并删除。
 */
public class GoodsTrolleyAdapter extends BaseAdapter {

    /** 商品数量变化 */
    public interface onCountChangeListener {
        void onCountChange(int position);
    }

    /** 删除商品：tabPosition 为店铺序号，position 为商品在本列表中的序号 */
    public interface onGoodsTrolleyOperationListener {
        void delete(int tabPosition, int position);
    }

    private Context context;
    private int tabPosition;
    /**
     * getList returns this very list, so callers change it directly and must call
     * notifyDataSetChanged afterwards.
     */
    private ArrayList<GoodsTrolleyEntity> list = new ArrayList<GoodsTrolleyEntity>();
    private onCountChangeListener onCountChangeListener;
    /**
     * Public, and also set through setGoodsTrolleyOperationListener; a null listener makes the
     * delete button do nothing.
     */
    public onGoodsTrolleyOperationListener onGoodsTrolleyOperationListener;

    public GoodsTrolleyAdapter(Context context, int tabPosition) {
        this.context = context;
        this.tabPosition = tabPosition;
    }

    public ArrayList<GoodsTrolleyEntity> getList() {
        return list;
    }

    public void setOnCountChangeListener(onCountChangeListener listener) {
        this.onCountChangeListener = listener;
    }

    public void setGoodsTrolleyOperationListener(onGoodsTrolleyOperationListener listener) {
        this.onGoodsTrolleyOperationListener = listener;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids are not stable across list changes.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final GoodsItemHolder holder;
        // A new view gets a holder stored as its tag; a recycled view reuses the holder it already
        // has.
        if (convertView == null) {
            holder = new GoodsItemHolder();
            // Inflated with a null parent, so the row root's XML layout params are not applied;
            // the matching lint warning is suppressed above.
            convertView = LayoutInflater.from(context).inflate(R.layout.shopping_trolley_activity_item_item, null);
            holder.image = (SimpleDraweeView) convertView.findViewById(R.id.shopping_trolley_activity_item_shopimage);
            holder.clearButton = (ImageView) convertView.findViewById(R.id.shopping_trolley_activity_item_clear);
            holder.titleText = (TextView) convertView.findViewById(R.id.shopping_trolley_activity_item_Merchandise_Title);
            holder.priceText = (TextView) convertView.findViewById(R.id.shopping_trolley_activity_item_marketPrice);
            holder.addButton = (Button) convertView.findViewById(R.id.shopping_trolley_activity_item_shopnum_addbtn);
            holder.reduceButton = (Button) convertView.findViewById(R.id.shopping_trolley_activity_item_reducebtn);
            holder.numberEdit = (EditText) convertView.findViewById(R.id.shopping_trolley_activity_item_shopnum_EdtNum);
            convertView.setTag(holder);
        } else {
            holder = (GoodsItemHolder) convertView.getTag();
        }

        final GoodsTrolleyEntity entity = list.get(position);
        ImageLoader2.loadImage(holder.image, entity.getImgUrl(), 60, 60, true);
        holder.titleText.setText(entity.getProducts_name());
        holder.priceText.setText(CommonUtils.formatPrice(DoubleParser.parseDoubleSafe(entity.getCost_price())));
        holder.numberEdit.setText(entity.getNumber());

        // Listeners are set again on every bind because a recycled view's buttons still hold the
        // previous row's listeners.
        holder.clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onGoodsTrolleyOperationListener != null) {
                    // Passes the position captured at bind time, so the list must be refreshed
                    // after any removal for later positions to be right.
                    onGoodsTrolleyOperationListener.delete(tabPosition, position);
                }
            }
        });
        holder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeNumber(entity, holder, 1);
            }
        });
        holder.reduceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeNumber(entity, holder, -1);
            }
        });
        return convertView;
    }

    /**
     * 数量加减 delta，最少为 1；改完通知所在店铺重新计算总价和件数。
     */
    private void changeNumber(GoodsTrolleyEntity entity, GoodsItemHolder holder, int delta) {
        int number;
        try {
            // A number that is null or not an integer is treated as 1 before the change.
            number = Integer.parseInt(entity.getNumber());
        } catch (NumberFormatException e) {
            number = 1;
        }
        // Example: 1 with delta -1 gives max(1, 0) = 1, so minus at 1 leaves the number unchanged
        // but still notifies; 3 with +1 gives 4.
        number = Math.max(1, number + delta);
        entity.setNumber(String.valueOf(number));
        // Writes the new value to the visible field at once, without rebinding the list.
        holder.numberEdit.setText(entity.getNumber());
        if (onCountChangeListener != null) {
            // Reports the shop's tabPosition, not the row, so the listener recomputes that whole
            // shop.
            onCountChangeListener.onCountChange(tabPosition);
        }
    }

    class GoodsItemHolder {
        SimpleDraweeView image;
        ImageView clearButton;
        TextView titleText;
        TextView priceText;
        Button addButton;
        Button reduceButton;
        EditText numberEdit;
    }
}
