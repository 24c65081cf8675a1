/*
 * Feeds a grid of instalment options. Each row shows the amount per term times the number of
 * terms, a no-interest mark, and an arrow on the checked row. Selection is stored as a checked
 * flag inside the shared item objects, not in the adapter. So setSelectedItem clears every flag,
 * sets one and redraws, and getCheckedItem scans for the first set flag. Rows reuse recycled views
 * through a holder kept in the view tag.
 */
package com.elvelin.framework.pay;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.myself.response.Happy100StageResponse.Happy100Stage;
import com.selberix.b2bapp.R;

import java.util.List;

class Happy100StageAdapter extends BaseAdapter {
    List<Happy100Stage> stageInfos;

    public Happy100StageAdapter() {
    }

    public Happy100StageAdapter(List<Happy100Stage> stageInfos) {
        this.stageInfos = stageInfos;
    }

    public class ViewHolder {
        @BindView(R.id.content)
        View content;
        @BindView(R.id.amtPerTerm)
        TextView amtPerTerm;
        @BindView(R.id.amtRate)
        TextView amtRate;
        @BindView(R.id.no_interest)
        View noInterest;
        @BindView(R.id.arrow)
        View arrow;

        public ViewHolder(View v) {
            ButterKnife.bind(this, v);
        }
    }

    @Override
    public int getCount() {
        // A null list shows as an empty grid.
        return stageInfos == null ? 0 : stageInfos.size();
    }

    @Override
    public Happy100Stage getItem(int position) {
        // Out-of-range positions give null instead of an exception, so setSelectedItem(-1) clears
        // every selection without checking anything.
        return position >= 0 && position < stageInfos.size() ? stageInfos.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_yng_stage, parent, false);
            convertView.setTag(holder = new ViewHolder(convertView));
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Happy100Stage info = getItem(position);
        boolean interestFree = info.interestFree;
        // For amountPerTerm 100 and stage 12 the text reads 100元*12期.
        holder.amtPerTerm.setText(info.amountPerTerm + "元*" + info.stage + "期");
        holder.noInterest.setVisibility(interestFree ? View.VISIBLE : View.GONE);

        holder.content.setSelected(info.checked);
        holder.amtPerTerm.setSelected(info.checked);
        holder.amtRate.setSelected(info.checked);
        holder.noInterest.setSelected(info.checked);

        // Enabled state is set on every bind because a recycled view may carry the state of
        // another row.
        holder.amtPerTerm.setEnabled(true);
        holder.amtRate.setEnabled(true);
        holder.noInterest.setEnabled(true);

        holder.arrow.setVisibility(info.checked ? View.VISIBLE : View.GONE);
        return convertView;
    }

    public void setSelectedItem(int position) {
        if (stageInfos == null) {
            return;
        }
        // Clearing all flags first keeps at most one item checked, which getCheckedItem relies on
        // when it returns the first match.
        for (Happy100Stage info : stageInfos) {
            info.checked = false;
        }
        Happy100Stage info = getItem(position);
        if (info != null) {
            info.checked = true;
        }
        notifyDataSetChanged();
    }

    public Happy100Stage getCheckedItem() {
        if (stageInfos == null) {
            return null;
        }
        for (Happy100Stage info : stageInfos) {
            if (info.checked) {
                return info;
            }
        }
        return null;
    }
}
