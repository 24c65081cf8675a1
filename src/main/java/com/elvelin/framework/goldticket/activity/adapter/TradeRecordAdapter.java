/*
 * Binds GoldTradeRecordEntity records to trade-record rows, showing amount, paid amount, creation
 * time and a state description coloured by state. It follows the recycled-row pattern: a holder in
 * the view tag caches the four text views, and getView refills them from the entity at each
 * position.
 */
package com.elvelin.framework.goldticket.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvelin.framework.goldticket.activity.entity.GoldTradeRecordEntity;
import com.elvelin.framework.util.DateUtils;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.List;

public class TradeRecordAdapter extends BaseAdapter {

    /**
     * Live backing list, not a copy; callers fill and read it directly.
     */
    public List<GoldTradeRecordEntity> getList() {
        return list;
    }

    private List<GoldTradeRecordEntity> list;
    private LayoutInflater inflater;
    private Context context;
    private int index;

    public TradeRecordAdapter(Context context, int index) {
        this.context=context;
        inflater =LayoutInflater.from(context);
        list = new ArrayList<GoldTradeRecordEntity>();
        this.index = index;
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        final TradeRecordViewHolder holder;
        final View hand;
        // New rows are inflated and their text views cached in a holder on the tag; recycled rows
        // reuse that holder.
        if(convertView == null) {
            holder = new TradeRecordViewHolder();
            hand = inflater.inflate(R.layout.list_goldticket_trade_record_item, null);
            holder.amount = (TextView) hand.findViewById(R.id.goldticket_traderecord_item_amount);
            holder.payAmount = (TextView) hand.findViewById(R.id.goldticket_traderecord_item_pay_amount);
            holder.time = (TextView) hand.findViewById(R.id.goldticket_traderecord_item_time);
            holder.stateDesc = (TextView) hand.findViewById(R.id.goldticket_traderecord_item_state_desc);
            hand.setTag(holder);
        } else {
            hand = convertView;
            holder = (TradeRecordViewHolder) convertView.getTag();
        }

        final GoldTradeRecordEntity entity = list.get(position);

        holder.amount.setText(context.getString(R.string.goldticket_traderecord_amount)+entity.goldstamp_amount);
        holder.payAmount.setText(context.getString(R.string.goldticket_traderecord_pay_amount)+entity.pay_amount);

        // createtime holds a number inside parentheses; the digits between the first "(" and the
        // last ")" are parsed as a long and formatted as yyyy-MM-dd HH:mm, so "x(1000)" yields
        // 1000. On failure the stack trace is printed and the time text keeps its previous value.
        try {
            String time = entity.createtime.substring(entity.createtime.indexOf("(") + 1, entity.createtime.lastIndexOf(")"));
            long t = Long.parseLong(time);

            time = DateUtils.formatDate("yyyy-MM-dd HH:mm",t);

            holder.time.setText(context.getString(R.string.goldticket_traderecord_time)+time);
        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.stateDesc.setText(entity.state_desc);
        // States 1, 2 and 3 map to red, blue and gray text; other states keep the colour from the
        // layout or the recycled row.
        switch (entity.state) {
            case 1:
                holder.stateDesc.setTextColor(context.getResources().getColor(R.color.goldticket_state_red));
                break;
            case 2:
                holder.stateDesc.setTextColor(context.getResources().getColor(R.color.goldticket_state_blue));
                break;
            case 3:
                holder.stateDesc.setTextColor(context.getResources().getColor(R.color.goldticket_state_gray));
                break;
            default:break;
        }

        return hand;
    }

    /**
     * Holds the four text views that are refilled on each bind.
     */
    class TradeRecordViewHolder {

        TextView amount;
        TextView payAmount;
        TextView time;
        TextView stateDesc;
    }
}
