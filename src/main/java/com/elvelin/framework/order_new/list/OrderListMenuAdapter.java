/*
 * Feeds a list view with one row per OrderStatusLabel, showing the label's icon and text, with a
 * divider under every row except the last. Each row is inflated once and then reused through a VH
 * kept in the view's tag. The caller's list is held by reference, not copied.
 */
package com.elvelin.framework.order_new.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selberix.b2bapp.R;

import java.util.List;

class OrderListMenuAdapter extends BaseAdapter {

    /**
     * May be null, which makes the menu empty. Because the list is shared, changes the caller
     * makes show up after notifyDataSetChanged.
     */
    List<OrderStatusLabel> data;

    public OrderListMenuAdapter(List<OrderStatusLabel> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public OrderStatusLabel getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the position, not the label.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VH vh;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_list_menu, parent, false);
            vh = new VH(convertView);
            // The tag keeps the VH so that recycled rows skip both inflation and view lookup.
            convertView.setTag(vh);
        } else {
            vh = (VH) convertView.getTag();
        }
        OrderStatusLabel label = getItem(position);
        // label.code is used directly as a drawable resource id.
        vh.ico.setImageResource(label.code);
        vh.name.setText(label.text);
        // For example, with 4 labels, positions 0 to 2 show the divider and position 3 hides it.
        vh.line.setVisibility(position < getCount() - 1 ? View.VISIBLE : View.GONE);
        return convertView;
    }

    public static class VH {
        public VH(View itemView) {
            ButterKnife.bind(this, itemView);
        }

        @BindView(R.id.ico)
        ImageView ico;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.line)
        View line;
    }
}
