/*
 * Shows timed-sale goods in a RecyclerView, each row with image, prices and a live countdown whose
 * state decides the action button. onBindViewHolder fills the static fields and then calls
 * updateCountDown, which chooses before start, on sale or ended from begin, end and a
 * server-corrected clock. startCountDown drives the digit views with a one-second CountDownTimer
 * kept in the holder, and calls updateCountDown again when it finishes and when the last three
 * minutes before the start begin. A row's timer is canceled when the row is rebound or detached,
 * and restarted on reattach from the holder's boundItem. Reminder toggles go to QuickSaleLisenter
 * and are redrawn with notifyItemChanged.
 */
package com.elvelin.framework.quick_sale;

import android.content.Context;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.http.task.CommonTask;
import com.elvelin.framework.repository.bean.response.QuickSaleItem;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.DateUtils;
import com.elvelin.framework.util.ImageLoader2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class QuickSaleAdapter extends RecyclerView.Adapter<QuickSaleAdapter.ItemViewHolder>
{

    /**
     * Used only to build CommonTask when a row or its buy button opens goods details.
     */
    Context context;
    /**
     * The caller's list itself, not a copy; null until setData or addAll, and getItemCount reports
     * that as zero rows.
     */
    List<QuickSaleItem> mData;
    /**
     * May be null or replaced later; reminder clicks do nothing while it is null.
     */
    QuickSaleLisenter quickSaleLisenter;

    public QuickSaleAdapter(Context context,QuickSaleLisenter quickSaleLisenter)
    {
        this.context = context;
        this.quickSaleLisenter = quickSaleLisenter;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        final ItemViewHolder holder = new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_quick_sale, parent, false));
        // The listener stays on the row view across recycling, so it reads the holder's current
        // boundItem rather than a captured item.
        holder.itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener()
        {
            @Override
            public void onViewAttachedToWindow(View v)
            {
                // Restarts a timer that a detach canceled, so a row reattached without a rebind
                // does not show frozen digits. Skipped while a timer already runs and before any
                // item has been bound.
                if (holder.countDownTimer == null && holder.boundItem != null)
                    updateCountDown(holder, holder.boundItem);
            }

            @Override
            public void onViewDetachedFromWindow(View v)
            {
                // Stops off-screen rows from ticking; nulling the field is what tells the attach
                // handler to restart it.
                if (holder.countDownTimer != null)
                {
                    holder.countDownTimer.cancel();
                    holder.countDownTimer = null;
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position)
    {
        final QuickSaleItem item = mData.get(position);
        // Set before anything else so the attach listener restarts the countdown for this item,
        // not a stale one.
        holder.boundItem = item;
        holder.name.setText(item.goods_name);
        // The image is requested at 97 dp converted to pixels, for both width and height.
        int width = AppUtils.dpToPx(holder.image.getContext(), 97);
        ImageLoader2.loadImage(holder.image, item.goods_img, width, width);

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("¥").append(item.cost_price);
        // Only the digits after the ¥ sign get the 19 size, in dip because of the true flag. E.g.
        // cost_price "299" gives "¥299" with the span on indices 1 to 4.
        spannableStringBuilder.setSpan(new AbsoluteSizeSpan(19, true), 1, spannableStringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        holder.price.setText(spannableStringBuilder);

        holder.monthPrice.setText(new StringBuilder("月供¥").append(item.month_price).append("起"));
        // The text is set first and then hidden when month_price is null or empty, so a missing
        // value never shows.
        holder.monthPrice.setVisibility(TextUtils.isEmpty(item.month_price) ? View.GONE : View.VISIBLE);

        // Drawn struck through by the paint flags set in the ItemViewHolder constructor.
        holder.martkprice.setText("¥" + item.market_price);
        holder.goodsLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Rows without a goods_id ignore the tap.
                if(TextUtils.isEmpty(item.goods_id))
                    return;
                CommonTask commonTask = new CommonTask(context);
                commonTask.openGoodsDetail(item.goods_id, null, 0, 0L, item.getPart(), null);
            }
        });

        // Runs last so the countdown and action button reflect this item; it also cancels any
        // timer left from the item the holder showed before.
        updateCountDown(holder, item);

    }

    /**
     * Formats the start hour in two digits followed by a fixed suffix; one instance serves every
     * row and uses the device time zone.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("HH点档");

    /**
     * Reached from binding, reattach, the timer's finish and the three-minute mark, so each branch
     * sets the visibility, selection, text and click handler it relies on itself, since the holder
     * may still show another state or another item.
     */
    private void updateCountDown(final ItemViewHolder holder, final QuickSaleItem item)
    {
        // Keeps at most one timer per holder; an old one would keep writing another item's digits,
        // or this item's earlier state, into these views.
        if (holder.countDownTimer != null)
        {
            holder.countDownTimer.cancel();
            holder.countDownTimer = null;
        }

        // Any missing time string gives the ended look with zeroed digits and no action, and no
        // timer is started.
        if (TextUtils.isEmpty(item.begin_time) || TextUtils.isEmpty(item.end_time) || TextUtils.isEmpty(item.sys_time))
        {
            holder.hourOfTen.setText("0");
            holder.hourOfOne.setText("0");
            holder.minuteOfTen.setText("0");
            holder.minuteOfOne.setText("0");
            holder.secondOfTen.setText("0");
            holder.secondOfOne.setText("0");
            holder.saleOut.setVisibility(View.GONE);
            holder.action.setVisibility(View.GONE);
            holder.action.setText("抢购结束");
            holder.action.setBackgroundResource(R.drawable.gray_999999_r15);
            holder.countdown_layout.setVisibility(View.GONE);
            holder.timeTitle.setText("已结束  ");
            holder.time.setText("00点档");
            holder.timeTitle.setSelected(false);
            holder.time.setSelected(false);
            holder.hourOfTen.setSelected(false);
            holder.hourOfOne.setSelected(false);
            holder.hour.setSelected(false);
            holder.minuteOfTen.setSelected(false);
            holder.minuteOfOne.setSelected(false);
            holder.minute.setSelected(false);
            holder.secondOfTen.setSelected(false);
            holder.secondOfOne.setSelected(false);
            holder.second.setSelected(false);
            holder.action.setOnClickListener(null);

            return;
        }

        long begin = DateUtils.parseTimestampMillis(item.begin_time);
        long end = DateUtils.parseTimestampMillis(item.end_time);

        // Server time projected to now: sys_time plus the device time elapsed since local_time.
        // E.g. sys_time 1,000,000, local_time 900,000 and a current clock of 960,000 give
        // 1,060,000.
        long sysTime = DateUtils.parseTimestampMillis(item.sys_time) - item.local_time + System.currentTimeMillis();

        // The start time moved onto the device clock, minus 180,000 ms (three minutes). E.g. begin
        // 2,000,000, sys_time 1,000,000 and local_time 900,000 give 1,720,000; it is compared with
        // System.currentTimeMillis below and handed to the listener.
        final long timeForNotice = DateUtils.parseTimestampMillis(item.begin_time) - DateUtils.parseTimestampMillis(item.sys_time) + item.local_time - 180000;


        // The start hour is shown in every state below; only the missing-time case above sets its
        // own text.
        String dot = sdf.format(new Date(begin));
        holder.time.setText(dot);
        // Counts down to begin; the end time is not checked in this branch.
        if (begin > 0 && sysTime > 0 && sysTime < begin)//即将开抢
        {
            startCountDown(holder, item, begin, sysTime, false);
            holder.saleOut.setVisibility(View.GONE);
            holder.countdown_layout.setVisibility(View.VISIBLE);
            holder.timeTitle.setText(dot + "距开始：");

            holder.timeTitle.setSelected(false);
            holder.time.setSelected(false);
            holder.hourOfTen.setSelected(false);
            holder.hourOfOne.setSelected(false);
            holder.hour.setSelected(false);
            holder.minuteOfTen.setSelected(false);
            holder.minuteOfOne.setSelected(false);
            holder.minute.setSelected(false);
            holder.secondOfTen.setSelected(false);
            holder.secondOfOne.setSelected(false);
            holder.second.setSelected(false);

            // Past that mark the row takes the selected on-sale styling and offers no reminder
            // toggle.
            if(timeForNotice < System.currentTimeMillis())//离开抢前不足3分钟，隐藏按钮
            {
                holder.action.setVisibility(View.GONE);
                holder.action.setOnClickListener(null);

                holder.timeTitle.setSelected(true);
                holder.time.setSelected(true);
                holder.hourOfTen.setSelected(true);
                holder.hourOfOne.setSelected(true);
                holder.hour.setSelected(true);
                holder.minuteOfTen.setSelected(true);
                holder.minuteOfOne.setSelected(true);
                holder.minute.setSelected(true);
                holder.secondOfTen.setSelected(true);
                holder.secondOfOne.setSelected(true);
                holder.second.setSelected(true);
            }
            else if(item.hasSetNotice)
            {
                // Each toggle flips hasSetNotice on the item, reports it with the same
                // timeForNotice, and rebinds the row so updateCountDown shows the opposite button.
                holder.action.setText("取消提醒");
                holder.action.setBackgroundResource(R.drawable.blue_0091ff_r15);
                holder.action.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // With no listener set, the click leaves the flag unchanged.
                        if(quickSaleLisenter != null)
                        {
                            item.hasSetNotice = false;
                            quickSaleLisenter.onSetQuickSaleNotice(item, false, timeForNotice);
                            notifyItemChanged(holder.getAdapterPosition());
                        }
                    }
                });
                holder.action.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.action.setText("提醒我  >");
                holder.action.setBackgroundResource(R.drawable.orange_fe9516_r15);
                holder.action.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if(quickSaleLisenter != null)
                        {
                            item.hasSetNotice = true;
                            quickSaleLisenter.onSetQuickSaleNotice(item, true, timeForNotice);
                            notifyItemChanged(holder.getAdapterPosition());
                        }
                    }
                });
                holder.action.setVisibility(View.VISIBLE);
            }
        }
        else if (begin > 0 && sysTime > 0 && end > 0 && sysTime >= begin && sysTime < end) //抢购中
        {
            // Counts down to end; passing true keeps the three-minute refresh in startCountDown
            // from firing for this countdown.
            startCountDown(holder, item, end, sysTime, true);

            holder.countdown_layout.setVisibility(View.VISIBLE);
            holder.timeTitle.setText(dot + "抢购中：");
            holder.timeTitle.setSelected(true);
            holder.time.setSelected(true);
            holder.hourOfTen.setSelected(true);
            holder.hourOfOne.setSelected(true);
            holder.hour.setSelected(true);
            holder.minuteOfTen.setSelected(true);
            holder.minuteOfOne.setSelected(true);
            holder.minute.setSelected(true);
            holder.secondOfTen.setSelected(true);
            holder.secondOfOne.setSelected(true);
            holder.second.setSelected(true);

            // Stock decides the button: a positive store_nums opens goods details like the row
            // tap, otherwise the button turns gray with no click handler.
            if (item.store_nums > 0)
            {
                holder.saleOut.setVisibility(View.GONE);
                holder.action.setText("马上抢  >");
                holder.action.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if(TextUtils.isEmpty(item.goods_id))
                            return;
                        CommonTask commonTask = new CommonTask(context);
                        commonTask.openGoodsDetail(item.goods_id, null, 0, 0L, item.getPart(), null);
                    }
                });
                holder.action.setBackgroundResource(R.drawable.red_e94f55_r12);
                holder.action.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.saleOut.setVisibility(View.GONE);
                holder.action.setVisibility(View.VISIBLE);
                holder.action.setText("已抢光");
                holder.action.setBackgroundResource(R.drawable.gray_999999_r15);
                holder.action.setOnClickListener(null);
            }
        }
        else
        {
            // Reached when begin or sysTime is not positive, or when the sale has reached end; the
            // hour text keeps the start hour set above.
            holder.hourOfTen.setText("0");
            holder.hourOfOne.setText("0");
            holder.minuteOfTen.setText("0");
            holder.minuteOfOne.setText("0");
            holder.secondOfTen.setText("0");
            holder.secondOfOne.setText("0");
            holder.hour.setSelected(false);

            holder.minuteOfTen.setSelected(false);
            holder.minuteOfOne.setSelected(false);
            holder.minute.setSelected(false);
            holder.secondOfTen.setSelected(false);
            holder.secondOfOne.setSelected(false);
            holder.second.setSelected(false);

            holder.saleOut.setVisibility(View.GONE);
            holder.action.setVisibility(View.GONE);
            holder.action.setText("抢购结束");
            holder.action.setBackgroundResource(R.drawable.gray_999999_r15);
            holder.countdown_layout.setVisibility(View.GONE);
            holder.timeTitle.setText("已结束  ");
            holder.timeTitle.setSelected(false);
            holder.time.setSelected(false);
            holder.hourOfTen.setSelected(false);
            holder.hourOfOne.setSelected(false);
            holder.action.setOnClickListener(null);
        }
    }

    /**
     * Counts from sysTime to endtime in one-second ticks, writing six digit views on each tick and
     * calling updateCountDown at the finish, which picks the next state and a new timer.
     * is_countdown_for_close is true when the target is the end of the sale.
     */
    private void startCountDown(final ItemViewHolder holder, final QuickSaleItem item, final long endtime, final long sysTime, final boolean is_countdown_for_close)
    {
        // Kept to tell whether this countdown began more than three minutes before its target.
        final long initDuration = endtime - sysTime;
        CountDownTimer countDownTimer = new CountDownTimer(endtime - sysTime, 1000)
        {
            @Override
            public void onTick(long millisUntilFinished)
            {
                //倒计时需要的小时数
                int hour = (int) (millisUntilFinished / (60 * 60 * 1000));
                // Hours are not wrapped at 24, so 30 h reads 3 and 0. E.g. 3,725,000 ms left gives
                // hour 1, then 125,000 ms for minute 2, then 5,000 ms for second 5, shown as 01 02
                // 05.
                holder.hourOfTen.setText(String.valueOf(hour / 10));
                holder.hourOfOne.setText(String.valueOf(hour % 10));

                //倒计时需要的分钟数
                long rest = millisUntilFinished % (24 * 60 * 60 * 1000);//去掉整天，使用取余法
                rest = rest % (60 * 60 * 1000);//去掉整小时，剩余用于得出分钟
                int minute = (int) (rest / (60 * 1000));
                holder.minuteOfTen.setText(String.valueOf(minute / 10));
                holder.minuteOfOne.setText(String.valueOf(minute % 10));

                //倒计时需要的秒数
                rest = rest % (60 * 1000);//去掉整分钟，使用取余法
                int second = (int) (rest / 1000);       //算出最终的秒
                holder.secondOfTen.setText(String.valueOf(second / 10));
                holder.secondOfOne.setText(String.valueOf(second % 10));

                // initDuration above 180,000 ms makes this fire only once: the replacement timer
                // that updateCountDown starts has at most three minutes left, so it never enters
                // here. Without that check each new timer would restart itself on its first tick.
                if(initDuration > 180000 && millisUntilFinished <= 180000 && !is_countdown_for_close)//离开抢倒计时时间不足3分钟，刷新状态
                {
                    updateCountDown(holder, item);
                }
            }

            @Override
            public void onFinish()
            {
                // At the start time this switches the row to on-sale; at the end time, to ended.
                updateCountDown(holder, item);
            }
        };

        countDownTimer.start();
        // Stored after start; updateCountDown and the detach handler cancel it through this field.
        holder.countDownTimer = countDownTimer;
    }

    @Override
    public int getItemCount()
    {
        return mData == null ? 0 : mData.size();
    }

    public void setData(List<QuickSaleItem> data)
    {
        // Keeps the given list object, so the caller's later changes reach the adapter and addAll
        // appends into that same list.
        this.mData = data;
        notifyDataSetChanged();
    }

    public void addAll(List<QuickSaleItem> data)
    {
        // Lets addAll be the first call, without setData.
        if (mData == null)
            mData = new ArrayList<>();
        // Index of the first new row, taken before appending. E.g. 10 rows plus 5 notifies an
        // insert at 10 with count 5.
        int start = mData.size();
        // addAll returns false for an empty list, so no notification is sent then.
        if(mData.addAll(data))
            notifyItemRangeInserted(start, data.size());
    }

    /**
     * Replaces the listener from the constructor; null turns the reminder buttons into no-ops.
     */
    public void setQuickSaleLisenter(QuickSaleLisenter lisenter)
    {
        this.quickSaleLisenter = lisenter;
    }

    public interface QuickSaleLisenter
    {
        /**
         * isRemind is the new hasSetNotice value; timeForNotice is the device-clock time three
         * minutes before the start.
         */
        void onSetQuickSaleNotice(QuickSaleItem quickSaleItem, boolean isRemind, long timeForNotice);
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder
    {
        @BindView(R.id.image)
        SimpleDraweeView image;
        @BindView(R.id.time)
        TextView time;
        @BindView(R.id.timeTitle)
        TextView timeTitle;
        @BindView(R.id.countdown_layout)
        View countdown_layout;
        @BindView(R.id.hourOfTen)
        TextView hourOfTen;
        @BindView(R.id.hourOfOne)
        TextView hourOfOne;
        @BindView(R.id.hour)
        TextView hour;
        @BindView(R.id.minuteOfTen)
        TextView minuteOfTen;
        @BindView(R.id.minuteOfOne)
        TextView minuteOfOne;
        @BindView(R.id.minute)
        TextView minute;
        @BindView(R.id.secondOfTen)
        TextView secondOfTen;
        @BindView(R.id.secondOfOne)
        TextView secondOfOne;
        @BindView(R.id.second)
        TextView second;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.price)
        TextView price;
        @BindView(R.id.martkprice)
        TextView martkprice;
        @BindView(R.id.monthPrice)
        TextView monthPrice;
        @BindView(R.id.action)
        TextView action;

        @BindView(R.id.goodsLayout)
        View goodsLayout;
        @BindView(R.id.saleOut)
        View saleOut;

        /**
         * Timer now driving this row's digits, or null when none runs; only updateCountDown,
         * startCountDown and the detach handler change it.
         */
        CountDownTimer countDownTimer;

        /**
         * Item last bound to this row; used to restart its countdown when the row is attached again.
         */
        QuickSaleItem boundItem;

        public ItemViewHolder(View itemView)
        {
            super(itemView);
            // Fills the @BindView fields through the matching _ViewBinding class, which fails if
            // any listed id is missing from the inflated row.
            ButterKnife.bind(this, itemView);
            // setFlags replaces all paint flags, so anti-aliasing is set again alongside the
            // strike-through.
            martkprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        }
    }
}
