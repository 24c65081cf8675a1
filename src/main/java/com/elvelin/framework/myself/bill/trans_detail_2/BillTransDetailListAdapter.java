/*
 * Supplies transaction rows to a ListView from a list of OrderBill items. The owner replaces the
 * list with setData or extends it with addData, and both redraw the list. getView reuses recycled
 * rows through a ViewHolder stored as the row's tag, so each row's views are looked up once and
 * afterwards only refilled with the item's text.
 */
package com.elvelin.framework.myself.bill.trans_detail_2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.repository.bean.response.BillTransDetailListRes2;
import com.selberix.b2bapp.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

class BillTransDetailListAdapter extends BaseAdapter {
    private List<BillTransDetailListRes2.OrderBill> data;
    int position;
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    DecimalFormat df = new DecimalFormat(",##0.00");

    public BillTransDetailListAdapter(int position) {
        super();
        this.position = position;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows before the first setData.
        return data == null ? 0 : data.size();
    }

    @Override
    public BillTransDetailListRes2.OrderBill getItem(int position) {
        // Out-of-range positions return null instead of throwing. The fragment's click handler
        // relies on this when the footer, which sits one position past the last row, is tapped.
        return (position < 0 || position >= getCount()) ? null : data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BillTransDetailListAdapter.ViewHolder holder = null;

        if (convertView == null) {
            // Passing the parent with attachToRoot false gives the row the parent's layout params
            // without adding it to the parent here.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_yng_bill_1, parent, false);
            holder= new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // A recycled row always carries the holder that was attached when it was first
            // inflated.
            holder = (BillTransDetailListAdapter.ViewHolder) convertView.getTag();
        }

        BillTransDetailListRes2.OrderBill item = getItem(position);
        holder.name.setText(item.goods_array);
        holder.date.setText(item.getDate());
        holder.amount.setText(item.amount);
        holder.info.setText(item.status_name);

        return convertView;
    }

    public class ViewHolder {
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.date)
        TextView date;
        @BindView(R.id.state)
        TextView state;
        @BindView(R.id.info)
        TextView info;
        @BindView(R.id.amount)
        TextView amount;

        public ViewHolder(View itemView) {
            ButterKnife.bind(this, itemView);
            // The state text is hidden once, when the row is inflated; getView never fills it or
            // shows it again.
            state.setVisibility(View.GONE);

        }
    }

    public void setData(List<BillTransDetailListRes2.OrderBill> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void addData(List<BillTransDetailListRes2.OrderBill> data) {
        // A null or empty page leaves both the list and the display untouched. A null list is
        // created only when the first non-empty page arrives.
        if (data == null || data.size() == 0) return;
        if (this.data == null)
            this.data = new ArrayList<>(data.size());
        this.data.addAll(data);
        notifyDataSetChanged();
    }
}
