/*
 * Lists the lines of one refund method, each row giving a name and a value. The text is black when
 * relativeToCurrent is 0 and gray otherwise. Both colours are resolved once in the constructor, so
 * getView only picks one. Views are recycled, and a new row is inflated only when none is given.
 */
package com.elvelin.framework.black_diamond;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selberix.b2bapp.R;

import java.util.List;

/**
 * The per-period lines of a refund method: name and value, black for the current period and gray
 * for the others (relativeToCurrent -1, 0 or 1).
 */
public class ReturnWayAdapter extends BaseAdapter {
    private final List<ReturnDetailActivity.ReturnDetailData.ReturnItem> items;
    private final int blackColor;
    private final int grayColor;

    public ReturnWayAdapter(Context context, List<ReturnDetailActivity.ReturnDetailData.ReturnItem> items) {
        this.items = items;
        // The colours are read from resources here, once, instead of on every getView call.
        blackColor = ContextCompat.getColor(context, R.color.black_custom4);
        grayColor = ContextCompat.getColor(context, R.color.gray_custom);
    }

    @Override
    public int getCount() {
        // A null item list shows as empty. getItem still indexes the list directly, but it is
        // reached only for positions below this count.
        return items == null ? 0 : items.size();
    }

    @Override
    public ReturnDetailActivity.ReturnDetailData.ReturnItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bill_content_detail_content, parent, false);
        }
        ReturnDetailActivity.ReturnDetailData.ReturnItem item = getItem(position);
        TextView name = (TextView) convertView.findViewById(R.id.name);
        TextView value = (TextView) convertView.findViewById(R.id.value);
        name.setText(item.name);
        value.setText(item.value);
        // Only 0 gives black; any other value, such as -1 or 1, gives gray. The colour is set on
        // every bind, so a recycled row never keeps the colour of the item it showed before.
        int color = item.relativeToCurrent == 0 ? blackColor : grayColor;
        name.setTextColor(color);
        value.setTextColor(color);
        return convertView;
    }
}
