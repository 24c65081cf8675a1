/*
 * Holds refund records and shows them as date-grouped cards. updateData either replaces the list
 * or appends only the new records. When a row is bound, the dates of the records before and after
 * it decide whether the row opens or closes a group. That choice sets the visible date title, the
 * rounded background and the divider. getItem returns null outside the list, and binding relies on
 * this so the first and last rows count as group edges. A tap passes the record's id to the refund
 * detail screen.
 */
package com.elvelin.framework.black_diamond;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvelin.framework.util.StringUtils;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows refund records grouped into cards by their date, as PayRecordAdapter does for payments. A
 * tap opens the refund detail of the record's order.
 */
public class ReturnRecordAdapter extends RecyclerView.Adapter<ReturnRecordAdapter.ViewHolder> {

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView title;
        View layout;
        TextView time;
        TextView amount;
        TextView state;
        View line;

        public ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
            title = (TextView) itemView.findViewById(android.support.v4.R.id.title);
            layout = itemView.findViewById(R.id.layout);
            time = (TextView) itemView.findViewById(android.support.v4.R.id.time);
            amount = (TextView) itemView.findViewById(R.id.amount);
            state = (TextView) itemView.findViewById(R.id.state);
            line = itemView.findViewById(R.id.line);
        }
    }

    /**
     * Null until setData or addData first runs; getItem and getItemCount treat null as an empty
     * list. The list is public, so any outside change must be followed by a notify call.
     */
    public List<ReturnRecordActivity.ReturnRecordData.ReturnRecord> records;

    /**
     * Returns whether the list changed: new data replaces the list unless it only adds records to
     * the current ones, which are then appended.
     */
    public boolean updateData(List<ReturnRecordActivity.ReturnRecordData.ReturnRecord> data) {
        // Example, using the records' equals: the shown list is [A,B]. New data [A,B,C] contains
        // both, so only C is appended and the result is true. [A,B] leaves nothing to add and
        // returns false. [B,C] is not a superset, so it replaces the list and returns true.
        boolean updated = true;
        if (data == null || records == null || records.size() == 0 || !data.containsAll(records)) {
            setData(data);
        } else {
            // Works on a copy, so removeAll does not change the caller's list.
            data = new ArrayList<>(data);
            data.removeAll(records);
            updated = data.size() > 0;
            addData(data);
        }
        return updated;
    }

    public void setData(List<ReturnRecordActivity.ReturnRecordData.ReturnRecord> data) {
        records = new ArrayList<>();
        if (data != null)
            records.addAll(data);
        notifyDataSetChanged();
    }

    public void addData(List<ReturnRecordActivity.ReturnRecordData.ReturnRecord> data) {
        if (data == null || data.size() == 0)
            return;
        if (records == null)
            records = new ArrayList<>();
        // The old count is the position of the first appended row.
        int pos = getItemCount();
        records.addAll(data);
        notifyItemRangeInserted(pos, data.size());
        // The old last row may now go on into the new rows' group, so it is bound again.
        if (pos > 0)
            notifyItemChanged(pos - 1);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pay_record, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final ReturnRecordActivity.ReturnRecordData.ReturnRecord record = getItem(position);
        // Returns null at position -1 and past the end. The first row therefore has no previous
        // date and always starts a group, and the last row always ends one.
        ReturnRecordActivity.ReturnRecordData.ReturnRecord preRecord = getItem(position - 1);
        ReturnRecordActivity.ReturnRecordData.ReturnRecord nextRecord = getItem(position + 1);
        String pre = preRecord == null ? null : preRecord.date;
        String next = nextRecord == null ? null : nextRecord.date;

        // TextUtils.equals counts two null dates as equal, so records without a date that sit next
        // to each other share one group.
        boolean isGroupStart = !TextUtils.equals(record.date, pre);
        boolean isGroupEnd = !TextUtils.equals(record.date, next);
        holder.title.setVisibility(isGroupStart ? View.VISIBLE : View.GONE);
        holder.title.setText(record.date);

        // A one-row group is rounded at all corners. The first row is rounded at the top, the last
        // at the bottom, and middle rows get plain white, so each group reads as one card.
        int background;
        if (isGroupStart && isGroupEnd)
            background = R.drawable.white_rect_r13;
        else if (isGroupStart)
            background = R.drawable.white_rect_top_r13;
        else if (isGroupEnd)
            background = R.drawable.white_rect_bottom_r13;
        else
            background = R.color.white;
        holder.layout.setBackgroundResource(background);
        // The divider shows only between rows of the same group.
        holder.line.setVisibility(isGroupEnd ? View.GONE : View.VISIBLE);

        holder.name.setText(record.name);
        holder.time.setText(record.info);
        holder.amount.setText(StringUtils.builder().append("¥").appendOrDefault(record.amount, "0.00").build());
        holder.state.setText("已退款");

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ReturnDetailActivity gets the record's id under the "data" key.
                v.getContext().startActivity(new Intent(v.getContext(), ReturnDetailActivity.class).putExtra("data", record.id));
            }
        });
    }

    public ReturnRecordActivity.ReturnRecordData.ReturnRecord getItem(int position) {
        // Out-of-range positions return null instead of throwing; onBindViewHolder uses this for
        // its neighbour lookups.
        if (records == null || position < 0 || position >= records.size())
            return null;
        return records.get(position);
    }

    @Override
    public int getItemCount() {
        return records == null ? 0 : records.size();
    }
}
