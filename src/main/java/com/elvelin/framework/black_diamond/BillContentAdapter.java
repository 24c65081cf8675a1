/*
 * Renders BillContentActivity's bill items as rows and keeps its own copy of the list. updateData
 * is the activity's entry point: it either replaces the copy through setData or appends only the
 * unseen items through addData, and its boolean tells the caller whether anything changed. Each
 * row shows an optional extra tag, the description, a formatted date and the amount. Rows whose
 * item has hasDetail set open a detail screen for their id.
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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.util.AppUtils2;
import com.elvelin.framework.util.NumberFormatUtils;
import com.elvelin.framework.util.StringUtils;
import com.elvelin.framework.util.ToastUtil;
import com.selberix.b2bapp.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BillContentAdapter extends RecyclerView.Adapter<BillContentAdapter.ViewHolder> {
    /**
     * One pattern instance is shared by every row's date formatting in onBindViewHolder.
     */
    public SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    /**
     * The adapter's own copy, filled by setData or addData; it is null before the first call.
     */
    public List<BillContentActivity.BillContentData.BillContentItem> billContents;

    /**
     * Appends when the new list still holds every current item. Because items compare by
     * reference, this happens when the activity has appended a page to the same item objects. For
     * example, with 10 current items and a total of 20 that includes those same 10, the other 10
     * are appended and the method returns true. A page-1 reload with new objects fails containsAll
     * and replaces everything. It returns false only when total adds no item.
     */
    public boolean updateData(List<BillContentActivity.BillContentData.BillContentItem> total) {
        if (total == null || billContents == null || billContents.size() == 0 || !total.containsAll(billContents)) {
            setData(total);
            return true;
        } else {
            // Total包含原有数据，取出多出的数据添加
            List<BillContentActivity.BillContentData.BillContentItem> waste = new ArrayList<>(total);
            waste.removeAll(billContents);
            addData(waste);
            return waste.size() > 0;
        }
    }

    public void setData(List<BillContentActivity.BillContentData.BillContentItem> data) {
        // A new list is built, so later changes to the caller's list reach the adapter only
        // through another updateData call.
        this.billContents = new ArrayList<>();
        if (data != null) {
            this.billContents.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void addData(List<BillContentActivity.BillContentData.BillContentItem> data) {
        if (data != null && data.size() != 0) {
            if (this.billContents == null) {
                this.billContents = new ArrayList<>();
            }
            // The insert position is read before adding, so with 10 existing rows and 5 new ones
            // the notified range starts at 10 and covers 5 items.
            int firstInsert = getItemCount();
            this.billContents.addAll(data);
            notifyItemRangeInserted(firstInsert, data.size());
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bill_content, parent,
                false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final BillContentActivity.BillContentData.BillContentItem billContent = getItem(position);
        holder.extra.setText(billContent.extra);
        // Rows without extra hide the tag completely.
        holder.extra.setVisibility(TextUtils.isEmpty(billContent.extra) ? View.GONE : View.VISIBLE);
        holder.name.setText(billContent.info);
        holder.date.setText(AppUtils2.formatJsonDate(billContent.date, sdf));
        holder.amount.setText(StringUtils.obtainBuilder().appendOrDefault(NumberFormatUtils.formatMoneyFromString
                (billContent.amount), "0.00").build());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Items with hasDetail false ignore taps. An empty id shows a toast instead of
                // opening the detail screen.
                if (billContent.hasDetail) {
                    if (!TextUtils.isEmpty(billContent.id)) {
                        v.getContext().startActivity(new Intent(v.getContext(), BillContentDetailActivity.class)
                                .putExtra("data", billContent.id));
                    } else {
                        ToastUtil.showToast("账单明细id为空");
                    }
                }
            }
        });
    }

    private BillContentActivity.BillContentData.BillContentItem getItem(int position) {
        return billContents.get(position);
    }

    @Override
    public int getItemCount() {
        return billContents == null ? 0 : billContents.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.extra)
        TextView extra;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.date)
        TextView date;
        @BindView(R.id.amount)
        TextView amount;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
