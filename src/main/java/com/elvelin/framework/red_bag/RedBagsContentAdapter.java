/*
 * Renders red bag items grouped by month. Each row compares its month with its neighbours' months
 * to decide whether to show a month header, which rounded background to use and whether to draw a
 * divider. updateData takes the activity's whole current list and either appends only the items it
 * does not already hold, with a range-insert notification, or replaces everything. Its boolean
 * result tells the caller whether anything was added.
 */
package com.elvelin.framework.red_bag;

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
import com.selberix.b2bapp.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RedBagsContentAdapter extends RecyclerView.Adapter<RedBagsContentAdapter.ViewHolder> {

    public List<RedBagsContentActivity.RedBagsContentData.Item> data;
    /**
     * sdf yields the month grouping key and the header text, while sdf2 yields the full timestamp
     * shown on each row.
     */
    public SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月", Locale.CHINA);
    public SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    /**
     * Appends when the current list is non-empty and the incoming list holds every current item;
     * otherwise it replaces. Items are compared by reference, so a page appended onto the same
     * Item objects matches, while a refreshed list of new objects does not. For example, holding
     * 10 items and given those 10 plus 10 more, newItems has 10, they are inserted at 10 to 19 and
     * true is returned. Given only the same 10, nothing is added and false is returned. The
     * replace path always returns true.
     */
    public boolean updateData(List<RedBagsContentActivity.RedBagsContentData.Item> data) {
        boolean needLoad = true;
        if(data != null && this.data != null && this.data.size() != 0 && data.containsAll(this.data)) {
            List<RedBagsContentActivity.RedBagsContentData.Item> newItems = new ArrayList<>(data);
            newItems.removeAll(this.data);
            needLoad = newItems.size() > 0;

            addData(newItems);
        } else {
            setData(data);
        }
        return needLoad;
    }

    public void setData(List<RedBagsContentActivity.RedBagsContentData.Item> data) {
        // The items are copied into a fresh list, so later changes to the caller's list do not
        // reach the adapter. A null list gives an empty one.
        this.data = new ArrayList<>();
        if(data != null) {
            this.data.addAll(data);
        }
        notifyDataSetChanged();
    }
    public void addData(List<RedBagsContentActivity.RedBagsContentData.Item> data) {
        if(data == null || data.size() == 0) {
            return;
        }
        if(this.data == null) {
            this.data = new ArrayList<>();
        }

        // The count is taken before adding, so the inserted range starts right after the old last
        // row.
        int startedPosition = getItemCount();
        this.data.addAll(data);
        notifyItemRangeInserted(startedPosition, data.size());
    }

    @NonNull
    @Override
    public RedBagsContentAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_red_bag_content, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        RedBagsContentActivity.RedBagsContentData.Item item = getItem(position);
        // getItem returns null for -1 and for the item count, so the first and last rows have no
        // neighbour on that side.
        RedBagsContentActivity.RedBagsContentData.Item itemPrevious = getItem(position - 1);
        RedBagsContentActivity.RedBagsContentData.Item itemNext = getItem(position + 1);

        String date = AppUtils2.formatJsonDate(item.date, sdf);
        String previousDate = itemPrevious == null ? null : AppUtils2.formatJsonDate(itemPrevious.date, sdf);
        String nextDate = itemNext == null ? null : AppUtils2.formatJsonDate(itemNext.date, sdf);

        boolean isPreviousSame = TextUtils.equals(date, previousDate);//上一个数据和这个数据属于同一个分组
        boolean isNextSame = TextUtils.equals(date, nextDate);//下一个数据和这个数据属于同一个分组

        // The header appears only when the month differs from the previous row's month, that is,
        // above the first row of each group.
        holder.title.setVisibility(isPreviousSame ? View.GONE : View.VISIBLE);
        holder.title.setText(date);

        // For example, with months A, A, B: row 0 gets a header, the top background and a divider;
        // row 1 gets the bottom background with no header or divider; row 2 gets a header and the
        // fully rounded background.
        int layoutRes;
        if(isPreviousSame && isNextSame) {//中间的item
            layoutRes = R.color.white;
        } else if(isPreviousSame) {//分组的底部item
            layoutRes = R.drawable.white_rect_bottom_r13;
        } else if(isNextSame) {//分组的顶部item
            layoutRes = R.drawable.white_rect_top_r13;
        } else {//单独一个item
            layoutRes = R.drawable.white_rect_r13;
        }
        holder.layout.setBackgroundResource(layoutRes);
        // The divider is drawn only between two rows of the same group.
        holder.line.setVisibility(isNextSame ? View.VISIBLE : View.GONE);

        holder.name.setText(item.info);
        holder.date.setText(AppUtils2.formatJsonDate(item.date, sdf2));
        holder.amount.setText(NumberFormatUtils.formatMoneyFromString(item.amount));
        holder.extra.setText(item.extra);
    }

    private RedBagsContentActivity.RedBagsContentData.Item getItem(int position) {
        return data == null || data.size() <= 0 || position < 0 || position >= data.size()
                ? null
                : data.get(position);
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(android.support.v4.R.id.title) TextView title;
        @BindView(R.id.layout) View layout;
        @BindView(R.id.line) View line;
        @BindView(R.id.name) TextView name;
        @BindView(R.id.date) TextView date;
        @BindView(R.id.amount) TextView amount;
        @BindView(R.id.extra) TextView extra;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
