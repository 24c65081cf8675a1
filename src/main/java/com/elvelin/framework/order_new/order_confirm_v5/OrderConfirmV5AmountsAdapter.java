/*
 * Lists bill lines as rows showing a title and an amount. setData swaps in a list and tells the
 * list view to redraw. getView reuses a row's holder through the row's tag and fills it from the
 * line at that position. It shows the line's note when there is one, and otherwise a formatted
 * amount after a ¥ sign.
 */
package com.elvelin.framework.order_new.order_confirm_v5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.util.NumberFormatUtils;
import com.elvelin.framework.util.StringUtils;
import com.selberix.b2bapp.R;

import java.math.BigDecimal;
import java.util.List;

public class OrderConfirmV5AmountsAdapter extends BaseAdapter {

    List<OrderConfirmV5ViewModel.BillLine> amountItems;

    @Override
    public int getCount() {
        // A null list, as before setData is first called, shows no rows instead of failing.
        return amountItems == null ? 0 : amountItems.size();
    }

    @Override
    public OrderConfirmV5ViewModel.BillLine getItem(int position) {
        return amountItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VH vh;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_confirm_v5_amount, parent, false);
            vh = new VH(convertView);
            convertView.setTag(vh);
        } else {
            vh = (VH) convertView.getTag();
        }
        OrderConfirmV5ViewModel.BillLine item = getItem(position);
        vh.name.setText(item.title);
        String amountStr;
        // A non-empty note replaces the amount text entirely, so no sign is added to it.
        if (!StringUtils.isEmpty(item.note)) {
            amountStr = item.note;
        } else {
            amountStr = "¥" + NumberFormatUtils.formatMoney(item.amount == null ? BigDecimal.ZERO : item.amount);
            // A null enabled flag leaves the amount unsigned, true adds a plus and false a minus,
            // and a null amount is formatted as zero; e.g. enabled false with no amount shows a
            // minus, then ¥, then the formatted zero.
            if (item.enabled != null)
                amountStr = (item.enabled ? "+" : "-") + amountStr;
        }
        vh.info.setText(amountStr);
        // Unsigned lines get one text color and signed lines, of either sign, get the other.
        vh.info.setTextColor(item.enabled == null ? 0xff1c1c1c : 0xff2978cc);
        return convertView;
    }

    public void setData(List<OrderConfirmV5ViewModel.BillLine> list) {
        this.amountItems = list;
        notifyDataSetChanged();
    }

    public static class VH {
        @BindView(R.id.name)
        TextView name;
        @BindView(android.support.v4.R.id.info)
        TextView info;

        public VH(View itemView) {
            ButterKnife.bind(this, itemView);
        }
    }
}
