/*
 * Backs a ListView of order bills. Each row shows the name, date, amount and info text, plus a
 * label shown only for overdue bills. Data stays null until setData is called, and getCount
 * reports 0 until then. Rows are recycled through a ViewHolder stored in each view's tag.
 */
package com.elvelin.framework.myself.bill.trans_detail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.repository.bean.response.BillTransDetailListRes;
import com.elvelin.framework.util.DateUtils;
import com.selberix.b2bapp.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

class BillTransDetailListAdapter extends BaseAdapter {
    /**
     * Groups thousands and always shows two decimals. For example, 1234.5 becomes "1,234.50" and
     * 0.5 becomes "0.50".
     */
    DecimalFormat df = new DecimalFormat(",##0.00");
    /**
     * One formatter per adapter, used while binding rows, keeps only the date part.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    private List<BillTransDetailListRes.OrderBill> data;
    int position;

    public BillTransDetailListAdapter(int position){
        this.position = position;
    }

    @Override
    public int getCount() {
        // With null data the list renders empty instead of failing before the first load.
        return data == null ? 0 : data.size();
    }

    @Override
    public BillTransDetailListRes.OrderBill getItem(int position) {
        // Valid only while data is set. The ListView asks only for indices below getCount, which
        // is 0 when data is null.
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflates against the parent for layout params without attaching to it. The holder goes
        // in the tag so recycled rows skip the view lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_yng_bill_1, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        BillTransDetailListRes.OrderBill item = getItem(position);

        viewHolder.name.setText(item.getName());
        // The bill's date value is turned into a time by DateUtils and then shown as yyyy-MM-dd.
        viewHolder.date.setText(sdf.format(DateUtils.parseTimestampMillis(item.getDate())));
        viewHolder.amount.setText(df.format(item.getBillAmount()));
        viewHolder.info.setText(item.getInfo());

        // Visibility is set in both directions, because a recycled row keeps whatever the previous
        // bill left.
        viewHolder.state.setVisibility(!item.isOverDue() ? View.GONE : View.VISIBLE);

        return convertView;
    }

    /**
     * Swaps in the given list reference and redraws. Passing null empties the list.
     */
    public void setData(List<BillTransDetailListRes.OrderBill> data) {
        this.data = data;
        notifyDataSetChanged();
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

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
