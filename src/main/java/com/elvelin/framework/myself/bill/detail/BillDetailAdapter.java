/*
 * Lists the BillDetailRes.Period entries of one bill. Each row shows the name, the last repayment
 * date, the amount, an interest line and a colored state badge. setData stores the given list and
 * refreshes the view, and with no list set the adapter is empty.
 */
package com.elvelin.framework.myself.bill.detail;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.repository.bean.response.BillDetailRes;
import com.selberix.b2bapp.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

class BillDetailAdapter extends BaseAdapter {


    int position;
    /**
     * Groups thousands and keeps two decimals, so 98765.4 becomes 98,765.40.
     */
    DecimalFormat df = new DecimalFormat(",##0.00");

    public BillDetailAdapter() {

    }

    private List<BillDetailRes.Period> data;

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public BillDetailRes.Period getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so the same entry gets a new id if its position changes.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ynh_bill_detail, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BillDetailRes.Period item = getItem(position);
        holder.name.setText(item.getName());
        holder.date.setText("最后还款日：" + item.getDate());
        // Both amounts are wrapped in BigDecimal before the DecimalFormat formats them to two
        // decimals.
        holder.amount.setText(df.format(new BigDecimal(item.getAmount())));
        holder.info.setText("含利息" + df.format(new BigDecimal(item.billamount)));
        holder.state.setText(item.stateName);
        // The badge is hidden when stateName is empty, when statussID reads "0" as a string, or
        // when stateName is 未还清. Otherwise it is shown.
        holder.state.setVisibility(TextUtils.isEmpty(item.stateName) || "0".equals(String.valueOf(item.statussID)) || "未还清".equals(item.stateName) ? View.GONE : View.VISIBLE);
        // The background follows stateName: paid and any unmatched state use the d9d9d9 box, the
        // current bill uses the 0091ff box, and overdue uses the fb4141 box.
        if ("账单已还".equals(item.stateName)) {
            holder.state.setBackgroundResource(R.drawable.box_d9d9d9_r9);
        } else if ("本期账单".equals(item.stateName)) {
            holder.state.setBackgroundResource(R.drawable.box_0091ff_r9);
        } else if ("账单逾期".equals(item.stateName)) {
            holder.state.setBackgroundResource(R.drawable.box_fb4141_r9);
        } else {
            holder.state.setBackgroundResource(R.drawable.box_d9d9d9_r9);
        }
        return convertView;
    }

    public void setData(List<BillDetailRes.Period> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public class ViewHolder {
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.date)
        TextView date;
        @BindView(android.support.v4.R.id.info)
        TextView info;
        @BindView(R.id.amount)
        TextView amount;
        @BindView(R.id.state)
        TextView state;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
