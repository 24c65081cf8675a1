/*
 * Lists stage options as rows with a checkbox and keeps exactly one row selected after any check
 * call. The selected flag is stored on each StageEntity rather than in the adapter. Tapping a
 * checkbox calls check, which clears every flag, sets one, redraws and reports the position to the
 * listener. Rows with a positive stage_num show their two remark texts, and other rows show
 * default strings. The checked row also gets a different background. setEnabled controls whether
 * the checkboxes accept taps.
 */
package com.elvelin.framework.pickshopping.ui.v2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.pickshopping.ui.v2.entity.StageEntity;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.List;

public class SelectSpecStageAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<StageEntity> list;
    private OnItemSelectListener onItemSelectListener;
    /**
     * Read only in getView; setEnabled does not redraw, so a change shows up on the next bind or
     * after notifyDataSetChanged.
     */
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Live backing list; callers add stages here and then notify the adapter.
     */
    public List<StageEntity> getList() {
        return list;
    }

    public SelectSpecStageAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.list = new ArrayList<>();
    }

    /**
     * The position must be in range. The flags are updated and the list redrawn before the
     * listener runs, so the listener sees the new state. For example, with three stages where the
     * first is checked, check(2) leaves the flags false, false, true.
     */
    public void check(int position) {
        for (int i = 0; i < list.size(); i++) {
            list.get(i).checked = false;
        }
        list.get(position).checked = true;
        notifyDataSetChanged();
        if (onItemSelectListener != null)
            onItemSelectListener.onItemSelect(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        SpecStageViewHolder holder;
        if (convertView == null) {
            holder = new SpecStageViewHolder();
            convertView = inflater.inflate(R.layout.popup_select_spec_stage_item, null);
            holder.specStageLayout = (LinearLayout) convertView.findViewById(R.id.spec_stage);
            holder.stageText = (TextView) convertView.findViewById(R.id.stage);
            holder.chargesText = (TextView) convertView.findViewById(R.id.charges);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.check);
            convertView.setTag(holder);
        } else
            holder = (SpecStageViewHolder) convertView.getTag();
        StageEntity entity = list.get(position);
        // Applied on every bind, so recycled rows follow the current enabled setting.
        holder.checkBox.setEnabled(enabled);
        if (entity.stage_num > 0) {
            holder.stageText.setText(entity.remark);
            holder.chargesText.setText(entity.remark2);
        } else {
            holder.stageText.setText(R.string.goods_detail_stage_item_stage_default);
            holder.chargesText.setText(R.string.goods_detail_stage_item_charges_default);
        }
        // A new listener is attached on each bind and captures this bind's position, so a recycled
        // checkbox always selects the row it currently shows.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                check(position);
            }
        });
        // Background and check state both come from the entity flag. setChecked does not fire the
        // click listener, so binding never calls check by itself.
        holder.specStageLayout.setBackgroundResource(entity.checked ? R.drawable.shape_rectangle_line_white : R.drawable.shape_rectangle_bg);
        holder.checkBox.setChecked(entity.checked);
        return convertView;
    }

    private class SpecStageViewHolder {
        LinearLayout specStageLayout;
        TextView stageText, chargesText;
        CheckBox checkBox;
    }

    /**
     * Receives the position just selected through check, after the list has been redrawn.
     */
    public interface OnItemSelectListener {
        void onItemSelect(int position);
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        onItemSelectListener = listener;
    }

}
