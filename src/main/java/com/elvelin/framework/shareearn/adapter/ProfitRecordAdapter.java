/*
 * Lists ProfitRecordEntity rows in a RecyclerView, with an optional header view before them and an
 * optional footer view after them. Adapter positions run in this order: the header if set, then
 * one slot per record, then the footer if set. getItemCount, getItemViewType and onBindViewHolder
 * all depend on that order, and binding subtracts the header slot to reach the list index. Records
 * are added through the live list returned by getList, and tapping a row opens
 * ProfitRecordItemActivity for that record's date.
 */
package com.elvelin.framework.shareearn.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.shareearn.activity.ProfitRecordItemActivity;
import com.elvelin.framework.shareearn.entity.ProfitRecordEntity;
import com.elvelin.framework.util.AppUtils;
import com.selberix.b2bapp.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProfitRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private Context context;
    private LayoutInflater inflater;
    public List<ProfitRecordEntity> getList() {
        return list;
    }

    private List<ProfitRecordEntity> list;
    private LinearLayout.LayoutParams params;

    private View headerView;
    private View footerView;
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_FOOTER = 2;
    private static final int TYPE_ITEM = 0;

    public ProfitRecordAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        list = new ArrayList<>();
        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * The header must be non-null, since its layout params are set at once. Once set, it takes
     * position 0 and shifts every row down by one.
     */
    public void addHeaderView(View header) {
        headerView = header;
        headerView.setLayoutParams(params);
    }

    public void addFooterView(View footer) {
        footerView = footer;
        footerView.setLayoutParams(params);
    }

    public View getHeaderView() {
        return headerView;
    }

    public View getFooterView() {
        return footerView;
    }

    /**
     * Position 0 is the header when one is set, and the last position is the footer when one is
     * set; every other position is a row. Example with a header, a footer and 3 records: the count
     * is 5, position 0 is the header, positions 1 to 3 are rows and position 4 is the footer.
     */
    @Override
    public int getItemViewType(int position) {
        if (headerView != null && position == 0){
            return TYPE_HEADER;
        }else if (headerView != null && footerView == null && (position + 1) == getItemCount()) {
            return TYPE_ITEM;
        } else if (headerView == null && footerView != null && (position+1) == getItemCount()) {
            return TYPE_FOOTER;
        } else if(headerView != null && footerView != null && (position+1) == getItemCount()) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return new HeaderViewHolder(headerView);
        } else if (viewType == TYPE_FOOTER) {
            return new FooterViewHolder(footerView);
        } else {
            // Inflated without a parent, so the XML root's layout params are dropped;
            // ItemViewHolder applies the shared full-width params instead.
            final View view = inflater.inflate(R.layout.activity_profit_record_item, null);
            return new ItemViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            // With a header, adapter position p reads list index p - 1, so position 3 reads record
            // 2. The footer needs no shift because it comes after all rows.
            if (headerView != null) {
                position -= 1;
            }
            final ProfitRecordEntity record = list.get(position);
            ItemViewHolder vh = (ItemViewHolder) holder;
            vh.profit_date.setText(record.dates);
            vh.profit_money.setText(AppUtils.formatDecimal(""+record.profit,2));
            vh.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, ProfitRecordItemActivity.class).putExtra("date",record.dates));
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // One slot per record plus one each for a header and a footer that are set; for example, 4
        // records with only a footer give 5.
        return list.size()+(headerView != null ? 1 : 0) + (footerView != null ? 1 : 0);
    }

    class ImgEntity implements Serializable{
        public String imgurl;
    }
    class ItemViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layout;
        TextView profit_date;
        TextView profit_money;


        public ItemViewHolder(View itemView) {
            super(itemView);
            itemView.setLayoutParams(params);
            this.layout = (LinearLayout)itemView.findViewById(R.id.profitrecord_parent);
            this.profit_date = (TextView) itemView.findViewById(R.id.profit_date);
            this.profit_money = (TextView)itemView.findViewById(R.id.profit_monery);

            itemView.setTag(this);
        }
    }
    class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View headerView) {
            super(headerView);
        }
    }
    class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View footerView) {
            super(footerView);
        }
    }
}
