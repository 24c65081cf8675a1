/*
 * Binds a list of GoldStampEntity records to ticket rows in a list view, with one tab index fixed
 * at construction. That index decides each row's colours, which controls show and what a tap does.
 * getView reuses recycled rows through a holder kept in the view tag, fills the texts, parses the
 * two dates and re-attaches the listeners. The checkbox writes its state back into the entity, so
 * selection lives in the data list rather than in views, and callers read it through getList.
 * Tapping the state text opens TradeActivity only for tabs 0 and 1 and only for entities with
 * state 1.
 */
package com.elvelin.framework.goldticket.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvelin.framework.goldticket.activity.TradeActivity;
import com.elvelin.framework.goldticket.activity.entity.GoldStampEntity;
import com.elvelin.framework.util.DateUtils;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.List;

public class GoldTicketAdapter extends BaseAdapter {

    /**
     * Returns the live backing list, not a copy; callers add, remove or read entities, including
     * their checked flags, through it.
     */
    public List<GoldStampEntity> getList() {
        return list;
    }

    private List<GoldStampEntity> list;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Tab index fixed for the adapter's lifetime: 0, 1 and 2 each pick a colour set, and 3 turns
     * on selection mode.
     */
    private int index;

    public GoldTicketAdapter(Context context,int index) {
        this.context=context;
        inflater =LayoutInflater.from(context);
        list = new ArrayList<GoldStampEntity>();
        this.index = index;
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        // Ids are just positions, so an item's id changes when the list is reordered.
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        final GoldTicketViewHolder holder;
        final View hand;
        // First use inflates a row and caches its child views in a holder stored as the view tag;
        // recycled rows take the holder back from the tag and skip the findViewById lookups.
        if(convertView == null) {
            holder = new GoldTicketViewHolder();
            hand = inflater.inflate(R.layout.activity_goldticket_item, null);
            holder.checkBox = (CheckBox) hand.findViewById(R.id.activity_goldticket_choose);
            holder.leftBackground = (ImageView) hand.findViewById(R.id.activity_goldticket_left);
            holder.rightBackground = (ImageView) hand.findViewById(R.id.activity_goldticket_right);
            holder.ticketNo = (TextView) hand.findViewById(R.id.activity_goldticket_no);
            holder.amount = (TextView) hand.findViewById(R.id.activity_goldticket_amount);
            holder.totalAmount = (TextView) hand.findViewById(R.id.activity_goldticket_totalamount);
            holder.date = (TextView) hand.findViewById(R.id.activity_goldticket_date);
            holder.stateText = (TextView) hand.findViewById(R.id.activity_goldticket_state_txt);
            holder.stateIcon = (ImageView) hand.findViewById(R.id.activity_goldticket_state_icon);
            hand.setTag(holder);
        } else {
            hand = convertView;
            holder = (GoldTicketViewHolder) convertView.getTag();
        }

        final GoldStampEntity entity = list.get(position);

        // detach the recycled row's listener so it does not write into the previous item
        holder.checkBox.setOnCheckedChangeListener(null);
        // Restores the stored selection on every bind, since a recycled checkbox still shows the
        // previous item's state.
        holder.checkBox.setChecked(entity.checked);

        // Only tab 3 is in selection mode: the checkbox and icon show, and the state text is
        // hidden but keeps its space (INVISIBLE); other tabs remove the checkbox entirely (GONE).
        if(index == 3) {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.stateIcon.setVisibility(View.VISIBLE);
            holder.stateText.setVisibility(View.INVISIBLE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
            holder.stateIcon.setVisibility(View.INVISIBLE);
            holder.stateText.setVisibility(View.VISIBLE);
        }

        // Tab 3 and any index above 2 keep whatever backgrounds the layout or the recycled row
        // already has.
        switch (index) {
            case 0:
                holder.leftBackground.setBackgroundResource(R.drawable.gold_jp_yellow_long);
                holder.rightBackground.setBackgroundResource(R.drawable.gold_jp_yellow_short);
                holder.stateText.setTextColor(context.getResources().getColor(R.color.goldticket_yellow));
                break;
            case 1:
                holder.leftBackground.setBackgroundResource(R.drawable.gold_jp_orange_long);
                holder.rightBackground.setBackgroundResource(R.drawable.gold_jp_red_short);
                holder.stateText.setTextColor(context.getResources().getColor(R.color.white));
                break;
            case 2:
                holder.leftBackground.setBackgroundResource(R.drawable.gold_jp_gray_long);
                holder.rightBackground.setBackgroundResource(R.drawable.gold_jp_gray_short);
                holder.stateText.setTextColor(context.getResources().getColor(R.color.white));
                break;
            default:break;
        }

        // Each label comes from a string resource with the raw field value appended as-is.
        holder.ticketNo.setText(context.getString(R.string.goldticket_no)+entity.goldSpId);
        holder.amount.setText(context.getString(R.string.goldticket_amount)+entity.amount);
        holder.totalAmount.setText(context.getString(R.string.goldticket_totalamount)+entity.totalamount);

        // Both dates arrive as text with a number inside parentheses; the digits between the first
        // "(" and the last ")" are parsed as a long and formatted as yyyy-MM-dd, so "x(1000)"
        // yields 1000. Any index or parse failure is printed and the date text keeps its previous
        // value.
        try {
            String beginDate = entity.beginDt.substring(entity.beginDt.indexOf("(") + 1, entity.beginDt.lastIndexOf(")"));
            String endDate = entity.endDt.substring(entity.endDt.indexOf("(") + 1, entity.endDt.lastIndexOf(")"));
            long begin = Long.parseLong(beginDate);
            long end = Long.parseLong(endDate);

            String bDate = DateUtils.formatDate("yyyy-MM-dd",begin);
            String eDate = DateUtils.formatDate("yyyy-MM-dd",end);

            holder.date.setText(context.getString(R.string.goldticket_date) + bDate + "～" + eDate);
        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.stateText.setText(entity.btn_txt);
        // The listener is replaced on every bind and captures this position's entity; taps in
        // other tabs, or on entities whose state is not 1, do nothing.
        holder.stateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if((index == 0 || index == 1)&&entity.state == 1) {
                    // Passes the whole entity and the tab index, the latter under the key "type".
                    context.startActivity(new Intent(context, TradeActivity.class).putExtra("entity", entity).putExtra("type", index));
                }
            }
        });

        // Attached only after setChecked above, so restoring the state does not fire it; it writes
        // the new state into the list item at this row's position.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                list.get(position).checked = isChecked;
            }
        });

        return hand;
    }

    /**
     * Caches a row's child views so a recycled row needs no fresh lookups.
     */
    class GoldTicketViewHolder {
        CheckBox checkBox;
        ImageView leftBackground;
        ImageView rightBackground;
        TextView ticketNo;
        TextView amount;
        TextView totalAmount;
        TextView date;
        TextView stateText;
        ImageView stateIcon;
    }
}
