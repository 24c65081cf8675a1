/*
 * Binds InstallmentNumEntity items to checkbox grid cells and keeps a single choice in the
 * entities' own checked flags. A tap on a cell's checkbox calls setChecked, which clears every
 * flag, marks the tapped item, redraws the grid and tells the OnSelectListener only when the
 * choice actually changed. getList returns the live backing list, so items added to it appear
 * after the next notifyDataSetChanged.
 */
package com.elvelin.framework.stage.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elvelin.framework.stage.entity.InstallmentNumEntity;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.List;

public class StageGridAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<InstallmentNumEntity> list;
    private OnSelectListener onSelectListener;
    /**
     * Copied onto every cell's checkbox during getView, so changing it takes effect only when the
     * grid is next redrawn.
     */
    private boolean enabled;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public StageGridAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.list = new ArrayList<>();
    }

    /**
     * Position must be in range, or list.get throws. Example: with items [a, b, c] and b checked,
     * tapping b clears and re-marks b and redraws, but hasChecked is true, so there is no
     * callback; tapping c makes c the only checked item and calls onSelect(2).
     */
    public void setChecked(int position) {
        boolean hasChecked = list.get(position).checked;//当前条目是否被选中

        //将所有条目checked置为false
        for (int i = 0; i < list.size(); i++) {
            list.get(i).checked = false;
        }
        list.get(position).checked = true;//只有当前选中的条目被选中
        notifyDataSetChanged();

        if (hasChecked) return;//如果当前条目已经被选中过，再次点击不触发监听器

        if (onSelectListener != null) {
            onSelectListener.onSelect(position);
        }
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list != null ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        final GridItemHolder holder;
        // A fresh cell is inflated and its child views are cached in a holder on the view tag; a
        // recycled cell reuses that holder.
        if (convertView == null) {
            holder = new GridItemHolder();
            view = inflater.inflate(R.layout.activity_stage_select_grid_item, null);
            holder.checkBox = (CheckBox) view.findViewById(R.id.checkBox);
            holder.profile = (TextView) view.findViewById(R.id.profile);
            holder.stageFree = (TextView) view.findViewById(R.id.stageFree);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (GridItemHolder) view.getTag();
        }

        InstallmentNumEntity entity = list.get(position);


        // Set again on every bind because a recycled cell may now stand for a different position.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setChecked(position);
            }
        });

        holder.checkBox.setChecked(entity.checked);
        holder.checkBox.setEnabled(enabled);
        // The installment count entity.num goes into the format string as text.
        holder.checkBox.setText(String.format(context.getString(R.string.stage_v2_select_grid_item_stage), String.valueOf(entity.num)));

        holder.profile.setText(entity.profile);
        holder.profile.setVisibility(TextUtils.isEmpty(entity.profile) ? View.GONE : View.VISIBLE);

        // The stage_free label shows only when the entity has a non-empty coupon_id.
        holder.stageFree.setVisibility(!TextUtils.isEmpty(entity.coupon_id) ? View.VISIBLE : View.GONE);
        holder.stageFree.setText(context.getText(R.string.stage_free));
        return view;
    }

    public List<InstallmentNumEntity> getList() {
        return list;
    }

    class GridItemHolder {
        public CheckBox checkBox;//选择框 期数
        public TextView profile;//优惠的描述
        public TextView stageFree;//是否免息
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public interface OnSelectListener {
        public void onSelect(int position);
    }
}
