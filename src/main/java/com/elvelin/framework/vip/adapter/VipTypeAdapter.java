/*
 * Lists membership types as rows with a name, a formatted price, a struck-through original price
 * and a checkbox. It keeps a single choice in each item's checked flag. Clicking a row's checkbox
 * calls check, which clears every flag, sets the chosen one, requests a redraw and then reports
 * the position to the optional OnItemSelectListener. Callers fill rows through getList and can
 * also select in code by calling check.
 */
package com.elvelin.framework.vip.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elvelin.framework.pickshopping.util.CommonUtils;
import com.elvelin.framework.vip.entity.VipType;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.List;

public class VipTypeAdapter extends BaseAdapter {

    private List<VipType> list;
    private LayoutInflater inflater;
    private Context context;

    public List<VipType> getList() {
        return list;
    }

    public void setOnItemSelectListener(OnItemSelectListener onItemSelectListener) {
        this.onItemSelectListener = onItemSelectListener;
    }

    /**
     * Optional; while null, selection changes are applied but not reported.
     */
    private OnItemSelectListener onItemSelectListener;

    public VipTypeAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        list = new ArrayList<>();
    }

    /**
     * pos must be an index of the list, or list.get throws. Clearing every flag first is what
     * keeps at most one item checked.
     */
    public void check(int pos) {
        for (int i = 0; i < list.size(); i++) {
            list.get(i).checked = false;
        }
        list.get(pos).checked = true;
        // Flags are updated and a redraw is requested before the listener runs, so the listener
        // can read the new state from getList.
        notifyDataSetChanged();

        if (onItemSelectListener != null) onItemSelectListener.onItemSelect(pos);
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        VipTypeViewHolder holder;
        if (convertView == null) {
            holder = new VipTypeViewHolder();
            convertView = inflater.inflate(R.layout.activity_vip_type_item, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.priceView = (TextView) convertView.findViewById(R.id.price);
            holder.originalPriceView = (TextView) convertView.findViewById(R.id.original_price);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.check);
            convertView.setTag(holder);
        } else {
            holder = (VipTypeViewHolder) convertView.getTag();
        }

        VipType item = list.get(position);
        holder.nameView.setText(item.name + "\uff1a");
        holder.priceView.setText(CommonUtils.formatPrice(item.price));
        // This runs on every bind, new or recycled, so every row shows the original price struck
        // through.
        holder.originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        holder.originalPriceView.setText(String.format(context.getString(R.string.vip_mannager_vip_type_original_price), CommonUtils.formatPrice(item.original_price)));
        // A new listener is attached on each bind and captures this row's position. A recycled
        // checkbox therefore selects the item it now shows, not the one it showed before.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                check(position);
            }
        });
        // The click has already toggled the box, but check redraws every row from the flags, so
        // the boxes on screen follow the single-choice model.
        holder.checkBox.setChecked(item.checked);

        return convertView;
    }

    class VipTypeViewHolder {
        TextView nameView;
        TextView priceView;
        TextView originalPriceView;
        CheckBox checkBox;
    }

    public interface OnItemSelectListener {
        void onItemSelect(int pos);
    }
}
