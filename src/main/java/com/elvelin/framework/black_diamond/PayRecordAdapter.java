/*
 * Renders repayment rows in a RecyclerView, drawing consecutive rows that share a date string as
 * one rounded card under a date header. updateData chooses between replacing the whole list
 * through setData and appending only new rows through addData. onBindViewHolder inspects the
 * neighbouring rows through getItem to place headers, corner shapes and dividers, and reports row
 * taps to the listener by record id.
 */
package com.elvelin.framework.black_diamond;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.util.StringUtils;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.List;

public class PayRecordAdapter extends RecyclerView.Adapter<PayRecordAdapter.ViewHolder> {
    public interface PayRecordListener {
        void onItemClick(String id);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.name) TextView name;
        @BindView(android.support.v4.R.id.title) TextView title;
        @BindView(R.id.layout) View layout;
        @BindView(android.support.v4.R.id.time) TextView time;
        @BindView(R.id.amount) TextView amount;
        @BindView(R.id.state) TextView state;
        @BindView(R.id.line) View line;
        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * State text colours, resolved once from the context in the constructor.
     */
    public final int gray;
    public final int black;

    public PayRecordListener listener;
    public List<PayRecordActivity.PayRecordData.PayRecord> records;

    public PayRecordAdapter(Context context, PayRecordListener listener) {

        gray = ContextCompat.getColor(context, R.color.gray_custom);
        black = ContextCompat.getColor(context, R.color.black_custom4);
        this.listener = listener;
    }

    /**
     * Returns true when the shown rows changed. The list is replaced when either side is null,
     * nothing is shown yet, or data lacks any shown row; otherwise only unshown rows are appended.
     * Matching uses PayRecord equality, which PayRecord does not override, so only the same
     * instances count as shown. Example: shown [A,B] and data [A,B,C] appends C and returns true,
     * while data [A,B] appends nothing and returns false.
     */
    public boolean updateData(List<PayRecordActivity.PayRecordData.PayRecord> data) {
        boolean updated = true;
        if (data == null || records == null || records.size() == 0 || !data.containsAll(records)) {
            setData(data);
        } else {
            // Copied so that removeAll leaves the caller's list untouched.
            data = new ArrayList<>(data);
            data.removeAll(records);
            updated = data.size() > 0;
            addData(data);
        }
        return updated;
    }

    public void setData(List<PayRecordActivity.PayRecordData.PayRecord> data) {
        records = new ArrayList<>();
        if (data != null)
            records.addAll(data);
        notifyDataSetChanged();
    }

    public void addData(List<PayRecordActivity.PayRecordData.PayRecord> data) {
        if (data == null || data.size() == 0)
            return;
        if (records == null)
            records = new ArrayList<>();
        // pos is the first index of the new block. For example, 4 shown rows plus 2 new ones give
        // an inserted range starting at 4 with size 2.
        int pos = getItemCount();
        records.addAll(data);
        notifyItemRangeInserted(pos, data.size());
        // The old last row may now go on into the new rows' group, so it is bound again.
        if (pos > 0)
            notifyItemChanged(pos - 1);
    }

    @NonNull @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pay_record, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        PayRecordActivity.PayRecordData.PayRecord record = getItem(position);
        if (record != null) {
            // getItem returns null outside the list, so the first row has no previous date and the
            // last row has no next date, which makes them a group start and a group end.
            PayRecordActivity.PayRecordData.PayRecord preRecord = getItem(position - 1);
            PayRecordActivity.PayRecordData.PayRecord nextRecord = getItem(position + 1);
            String date = record.date;
            String pre = preRecord == null ? null : preRecord.date;
            String next = nextRecord == null ? null : nextRecord.date;

            boolean isGroupStart = !TextUtils.equals(date, pre);
            boolean isGroupEnd = !TextUtils.equals(date, next);
            holder.title.setVisibility(isGroupStart ? View.VISIBLE : View.GONE);
            holder.title.setText(date);

            // Example: dates X, X, Y give row 0 top corners, row 1 bottom corners, and row 2 all
            // four corners because it is alone. A middle row gets a plain white background.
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
            // Dividers appear only between rows of the same group, never under a group's last row.
            holder.line.setVisibility(isGroupEnd ? View.GONE : View.VISIBLE);

            holder.name.setText(record.name);
            holder.time.setText(record.time);
            holder.amount.setText(StringUtils.builder().append("¥").appendOrDefault(record.amount, "0.00").build());
            holder.state.setText(record.state);
            // Only a state equal to this literal is drawn black; every other state, including
            // null, is gray.
            holder.state.setTextColor(TextUtils.equals("还款中", record.state) ? black : gray);

            // A new listener is set on each bind and holds this bind's record, so a reused holder
            // reports the current row's id.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onItemClick(record.id);
                }
            });
        } else {
            // Clears a holder for which getItem found no record, so no text or click handler from
            // its previous use remains.
            holder.title.setVisibility(View.GONE);
            holder.title.setText("");
            holder.name.setText("");
            holder.time.setText("");
            holder.amount.setText("");
            holder.state.setText("");
            holder.itemView.setOnClickListener(null);
        }
    }

    public PayRecordActivity.PayRecordData.PayRecord getItem(int position) {
        if (records == null || records.size() <= 0 || position < 0 || position >= records.size())
            return null;
        return records.get(position);
    }

    @Override
    public int getItemCount() {
        return records == null ? 0 : records.size();
    }
}
