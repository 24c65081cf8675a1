/*
 * Shows a list of BillRes.BillDetails in one of two row styles, chosen by typePosition at
 * construction. Style 0 shows interest and service-fee badges and an info line with the bill
 * amount. Any other value hides both badges and shows a fixed unpaid-amount label. setData swaps
 * in the list and refreshes the view.
 */
package com.elvelin.framework.myself.bill;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.repository.bean.response.BillRes;
import com.elvelin.framework.util.AppUtils;
import com.selberix.b2bapp.R;

import java.text.DecimalFormat;
import java.util.List;

class BillListAdapter extends BaseAdapter {

    int typePosition;
    /**
     * Groups thousands and keeps two decimals, so 1234.5 formats as 1,234.50.
     */
    DecimalFormat df = new DecimalFormat(",##0.00");

    public BillListAdapter(int typePosition) {
        this.typePosition = typePosition;
    }

    private List<BillRes.BillDetails> data;

    @Override
    public int getCount() {
        // A null list counts as empty, so nothing shows until setData is called.
        return data == null ? 0 : data.size();
    }

    @Override
    public BillRes.BillDetails getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the bill's billid as the row id instead of its position.
        return getItem(position).billid;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // The layout is picked by typePosition: 0 uses the first bill row layout, and any
            // other value uses the second.
            convertView = LayoutInflater.from(parent.getContext()).inflate(typePosition == 0 ? R.layout.item_yng_bill_1 : R.layout.item_yng_bill_2, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BillRes.BillDetails item = getItem(position);
        holder.name.setText(item.getName());
        holder.date.setText(item.getDate());
        holder.state.setVisibility(item.isOverDueInd() ? View.VISIBLE : View.GONE);
        holder.amount.setText(df.format(item.getBillAmount()));
        // Style 0 reads the interest and fee flags for the two badges, while other styles always
        // hide both.
        if (typePosition == 0) {
            holder.state2.setVisibility(item.hasInterest() ? View.VISIBLE : View.GONE);
            holder.state3.setVisibility(item.hasServiceFee() ? View.VISIBLE : View.GONE);
            holder.info.setText("含息费" + item.billamount);
        } else {
            holder.state2.setVisibility(View.GONE);
            holder.state3.setVisibility(View.GONE);
            holder.info.setText("未还金额");
        }
        return convertView;
    }

    public void setData(List<BillRes.BillDetails> data) {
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
        @BindView(R.id.state2)
        TextView state2;
        @BindView(R.id.state3)
        TextView state3;
        @BindView(android.support.v4.R.id.info)
        TextView info;
        @BindView(R.id.amount)
        TextView amount;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
            // Sets the name column width to half of the first value from AppUtils.getScreenSize.
            // setLayoutParams is called again so the view takes up the changed parameters.
            name.getLayoutParams().width = AppUtils.getScreenSize()[0] / 2;
            name.setLayoutParams(name.getLayoutParams());
        }
    }
}
