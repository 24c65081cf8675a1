/*
 * Lists flash-sale goods and turns each item's times, reminder flag and sold progress into one
 * action button and a progress bar. onBindViewHolder picks an action code from the item's state
 * and styles the button from it. Button clicks go either to a local reminder toggle or to the
 * Listener. Toggling a reminder first changes the item in place and redraws its row, then informs
 * the Listener, so the list shows the new state before the caller reacts.
 */
package com.elvelin.framework.quick_sale_new;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.repository.bean.response.QuickSaleItem;
import com.elvelin.framework.util.AppUtils2;
import com.elvelin.framework.util.DateUtils;
import com.elvelin.framework.util.NumberFormatUtils;
import com.elvelin.framework.util.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import java.math.BigDecimal;
import java.util.List;

public class QuickSaleGoodsAdapter extends RecyclerView.Adapter<QuickSaleGoodsAdapter.QuickSaleGoodVH> {
    Listener listener;
    /**
     * Held as given by setData; null counts as an empty list.
     */
    public List<QuickSaleItem> items;

    public QuickSaleGoodsAdapter(Listener listener) {
        this.listener = listener;
    }

    @Override
    public QuickSaleGoodVH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new QuickSaleGoodVH(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_quick_sale_goods, parent, false));
    }

    /**
     * action：
     * 负数：点击事件状态，不显示进度
     * -1:可提醒
     * -2:即将开抢
     * -3:取消提醒
     * 0:马上抢，1:已结束，2:已抢完
     */
    @Override
    public void onBindViewHolder(QuickSaleGoodVH holder, int position) {
        final QuickSaleItem item = items.get(position);
        holder.img.setImageURI(item.goods_img);
        holder.name.setText(item.goods_name);
        // Only the currency sign is set to 13dp; the amount keeps the text view's own size.
        SpannableStringBuilder sb = new SpannableStringBuilder("¥").append(NumberFormatUtils.formatMoneyFromString(item.cost_price));
        sb.setSpan(new AbsoluteSizeSpan(13, true), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        holder.price.setText(sb);
        holder.original_price.setText("¥" + NumberFormatUtils.formatMoneyFromString(item.market_price));

        long begin = DateUtils.parseTimestampMillis(item.begin_time);
        long end = DateUtils.parseTimestampMillis(item.end_time);
        // Offset from the device clock to the server clock, taken from the server time and the
        // local time stored with the item; adding it to device time estimates server time.
        long syncTime = DateUtils.parseTimestampMillis(item.sys_time) - item.local_time;
        // Reminder cutoff on the device clock: three minutes before begin, converted back by
        // subtracting the offset. With begin at 12:00:00 server time and the server 5 s ahead,
        // remind is 11:56:55 device time, which is 11:57:00 server time.
        long remind = begin - syncTime - 180_000;//3 minutes

        int action;
        String text;
        int textColor = 0xFF999999;
        int bgColor;
        int borderColor;
        long now = System.currentTimeMillis();
        long currentTimeMillis = now + syncTime;
        // Branch order matters. Before the start, only reminder actions apply, whatever the
        // progress. After the start, a progress of 1 or more means sold out even while the sale is
        // still open. Only then does the end time decide between running and ended.
        if (currentTimeMillis < begin) {
            if (item.hasSetNotice) {
                action = -3;
                text = "取消提醒";
                textColor = 0xFFFE9516;
                bgColor = Color.TRANSPARENT;
            } else {
                // In the last three minutes before the start, the button reads the same but a tap
                // only shows a toast instead of setting a reminder.
                if (now > remind) {
                    action = -2;
                    text = "提醒我";
                    textColor = 0xFFFFFFFF;
                } else {
                    action = -1;
                    text = "提醒我";
                    textColor = 0xFFFFFFFF;
                }
                bgColor = 0xFFFE9516;
            }
            borderColor = 0xFFFE9516;
        } else if (new BigDecimal(item.progress).compareTo(BigDecimal.ONE) >= 0) {
            action = 2;
            text = "已抢完";
            bgColor = borderColor = 0xFFF0F0F0;
        } else if (currentTimeMillis < end) {
            action = 0;
            text = "马上抢";
            textColor = 0xFFFFFFFF;
            bgColor = borderColor = 0xFFFB4142;
        } else {
            action = 1;
            text = "已结束";
            bgColor = borderColor = 0xFFF0F0F0;
        }

        holder.tv.setText(text);
        // Only the running state gets the trailing arrow icon.
        holder.tv.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, action == 0 ? R.drawable.checkout_yng_tiaozhuan10 : 0, 0);
        holder.tv.setTextColor(textColor);
        GradientDrawable btnShape = new GradientDrawable();
        btnShape.setColor(bgColor);
        btnShape.setStroke(AppUtils2.dpToPx(holder.tv.getContext(), 1), borderColor);
        // Half the fixed button height gives fully rounded ends.
        btnShape.setCornerRadius(holder.tv.getLayoutParams().height / 2);
        holder.tv.setBackground(btnShape);
        final int finalAction = action;
        holder.tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Codes 0, 1 and 2 all fall through to opening the item, so ended and sold-out
                    // buttons still open the detail.
                    if (finalAction == -2) {
                        ToastUtil.showToast("秒杀商品即将开抢，不可设置提醒");
                    } else if (finalAction == -1) {
                        setQuickSaleNotice(item, holder, true);
                    } else if (finalAction == -3) {
                        setQuickSaleNotice(item, holder, false);
                    } else {
                        listener.onItem(item);
                    }
                }
            }
        });

        // The progress bar is shown only once the sale has started.
        holder.layout.setVisibility(action < 0 ? View.GONE : View.VISIBLE);
        if (action >= 0) {
            ViewGroup.LayoutParams lp = holder.percentView.getLayoutParams();
            BigDecimal percent = new BigDecimal(item.progress);
            // Bar width is the track width times the fraction, truncated: a 200 px track at 0.35
            // gives 70 px.
            lp.width = new BigDecimal(holder.layout.getLayoutParams().width).multiply(percent).intValue();
            holder.percentView.setLayoutParams(lp);
            // The product keeps the fraction's scale, so 0.35 prints as 35.00 and the label shows
            // two decimals.
            holder.percentTv.setText("已抢" + percent.multiply(new BigDecimal(100)) + "%");
        }

        // Tapping the row outside the button opens the item in every state.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItem(item);
                }
            }
        });
    }

    private void setQuickSaleNotice(QuickSaleItem item, QuickSaleGoodVH holder, boolean hasSetNotice) {
        item.hasSetNotice = hasSetNotice;
        // Redraws only this row, so its button switches between the set and cancel labels before
        // the Listener is told.
        notifyItemChanged(holder.getAdapterPosition());
        listener.setQuickSaleNotice(item, hasSetNotice);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setData(List<QuickSaleItem> items) {
        this.items = items;
        // Redraws every row because the whole list may have changed.
        notifyDataSetChanged();
    }

    public static class QuickSaleGoodVH extends RecyclerView.ViewHolder {
        @BindView(R.id.img)
        SimpleDraweeView img;

        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.price)
        TextView price;
        @BindView(R.id.original_price)
        TextView original_price;

        @BindView(R.id.layout)
        View layout;
        @BindView(R.id.percentView)
        View percentView;
        @BindView(R.id.percentTv)
        TextView percentTv;

        @BindView(R.id.tv)
        TextView tv;

        public QuickSaleGoodVH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The strike-through flag on the paint covers all text this view draws, so it is set
            // once per holder rather than on every bind.
            original_price.getPaint().setStrikeThruText(true);
        }
    }

    public interface Listener {
        void onItem(QuickSaleItem item);

        /**
         * Called after the item's flag has already been changed and its row redrawn.
         */
        void setQuickSaleNotice(QuickSaleItem item, boolean hasSetNotice);
    }
}
