/*
 * Drives a RecyclerView list of flash-sale goods headed by a single banner and closed by a footer.
 * setData flattens one banner and the item list into mData, and getItemViewType picks the holder
 * type from each entry's class, with the position just past mData mapped to the footer. Each item
 * holder owns one CountDownTimer. updateCountDown picks a state (before start, selling, ended)
 * from server times corrected by the local clock, fills the buttons and highlight states, and
 * starts a timer. That timer's tick and finish call back into updateCountDown, so the state moves
 * on by itself. Timers are also cancelled on detach and restarted on attach.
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
import com.elvelin.framework.main.MainDelegateView;
import com.elvelin.framework.main.MainItemClickListener;
import com.elvelin.framework.repository.bean.response.QuickSaleItem;
import com.elvelin.framework.repository.bean.response.QuickSaleRes;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.DateUtils;
import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.widget.RatioSimpleDrawee;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class QuickSaleAndBannerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Last item list passed to setData; binding reads mData instead.
     */
    List<QuickSaleItem> mQuickSaleData;
    private List<QuickSaleRes.Banner> mBanner;


    Context context;
    MainDelegateView view;
    QuickSaleLisenter quickSaleLisenter;

    /**
     * Flat list actually shown: at most one banner at index 0, then the sale items; the footer row
     * has no entry here.
     */
    List<Object> mData = new ArrayList<>();
    /**
     * Formats a start time as its two-digit hour of day followed by fixed text; shared by all rows
     * of this adapter.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("HH点档");


    public QuickSaleAndBannerAdapter(Context context, MainDelegateView view, QuickSaleLisenter quickSaleLisenter) {
        this.context = context;
        this.view = view;
        this.quickSaleLisenter = quickSaleLisenter;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions at or beyond mData's size are the footer row that getItemCount adds after the
        // data.
        if (position >= mData.size() ){
            return 2;
        }
        Object object = mData.get(position);
        if (object instanceof QuickSaleRes.Banner) {
            return 0;
        }else if (object instanceof QuickSaleItem){
            return 1;
        }else {
            // setData only adds banners and sale items, so this value is reached only if something
            // else is put into mData.
            return 3;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        if (i == 0) {
            RatioSimpleDrawee ratioSimpleDrawee = new RatioSimpleDrawee(viewGroup.getContext());
            ratioSimpleDrawee.setId(R.id.img);
            // Height is set as a fixed ratio of the banner's width.
            ratioSimpleDrawee.setRatio(0.3627131f);
            return new ImgViewHolder(ratioSimpleDrawee);
        } else if (i == 1) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_quick_sale, viewGroup, false);
            final ItemViewHolder holder = new ItemViewHolder(view);
            // Timers run only while the row is on screen: detaching cancels the holder's timer,
            // and re-attaching restarts one if none is running.
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    int pos = holder.getAdapterPosition();
                    // The position is checked because a holder can be attached before it has a
                    // valid adapter position or after the data has shrunk.
                    if (holder.countDownTimer == null && pos >= 0 && pos < mData.size()
                            && mData.get(pos) instanceof QuickSaleItem) {
                        updateCountDown(holder, (QuickSaleItem) mData.get(pos));
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    if (holder.countDownTimer != null) {
                        holder.countDownTimer.cancel();
                        holder.countDownTimer = null;
                    }
                }
            });
            return holder;
        }else if (i == 2) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.bottom2, viewGroup, false);
            return new FooterViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The footer position has no entry in mData, so there is nothing to bind.
        if (i >= mData.size() ){
            return;
        }
        Object last = null;
        // The previous entry is needed to decide whether this row starts a new sale session.
        if (i - 1 >= 0 && i - 1 <mData.size() ) {
            last = mData.get(i - 1);
        }
        Object data = mData.get(i);

        if (viewHolder instanceof ItemViewHolder
                && data instanceof QuickSaleItem) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
            QuickSaleItem item = (QuickSaleItem) data;
            itemViewHolder.name.setText(item.goods_name);
            int pix = AppUtils.dpToPx(itemViewHolder.image.getContext(), 97);
            ImageLoader2.loadImage(itemViewHolder.image, item.goods_img, pix, pix);

            // The size span starts at index 1, so only the price digits are enlarged and the
            // leading currency sign keeps its normal size.
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("¥").append(item.cost_price);
            spannableStringBuilder.setSpan(new AbsoluteSizeSpan(19,true),1,spannableStringBuilder.length(),Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            itemViewHolder.price.setText(spannableStringBuilder);
            itemViewHolder.monthPrice.setText(
                    new StringBuilder("月供¥").append(item.month_price).append("起"));
            // The monthly price text is filled in but the view is always hidden here.
            itemViewHolder.monthPrice.setVisibility(View.GONE);
            itemViewHolder.martkprice.setText("¥"+item.market_price);

            // The listener captures item, so it is set again on every bind to follow the item now
            // held by a recycled holder.
            itemViewHolder.goodsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(item.goods_id)) {
                        return;
                    }
                    new CommonTask(context).openGoodsDetail(item.goods_id, null, 0, 0, item.getPart(), null);
                }
            });


            // check last
            if (last instanceof QuickSaleItem && TextUtils.equals(((QuickSaleItem) last).begin_time, item.begin_time)) {
                // Consecutive items with the same begin_time share one session header: only the
                // first item of a run shows its title, and an item after the banner always shows
                // it.
                itemViewHolder.title.setVisibility(View.GONE);
            } else {
                itemViewHolder.title.setVisibility(View.VISIBLE);
            }

            // Called on every bind so a recycled holder drops the previous item's timer and starts
            // one for this item.
            updateCountDown(itemViewHolder, item);

        } else if (viewHolder instanceof ImgViewHolder
                && data instanceof QuickSaleRes.Banner) {
            ImgViewHolder imgViewHolder = (ImgViewHolder) viewHolder;
            QuickSaleRes.Banner banner = (QuickSaleRes.Banner) data;
            ImageLoader2.loadImage(imgViewHolder.img, banner.img);
            imgViewHolder.img.setOnClickListener(new MainItemClickListener(context, view, banner));
        }

    }

    /**
     * Resets the holder to the state that matches the item's times and starts a new countdown
     * timer when needed. Any running timer is cancelled first, so a holder never has two timers
     * updating the same views.
     */
    private void updateCountDown(final ItemViewHolder holder, final QuickSaleItem item) {


        if (holder.countDownTimer != null) {
            holder.countDownTimer.cancel();
            holder.countDownTimer = null;
        }

        // Without all three server times no state can be worked out, so the row is drawn as ended
        // with zeroed digits and no action.
        if (TextUtils.isEmpty(item.begin_time) || TextUtils.isEmpty(item.end_time) || TextUtils.isEmpty(item.sys_time)) {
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

        final long start = DateUtils.parseTimestampMillis(item.begin_time);
        final long end = DateUtils.parseTimestampMillis(item.end_time);
        // Current server time is estimated as sys_time plus the local time elapsed since
        // local_time was taken. Example: sys_time 1,000,000, local_time 400,000 and current local
        // clock 460,000 give now = 1,060,000.
        final long now = DateUtils.parseTimestampMillis(item.sys_time) - item.local_time + System.currentTimeMillis();
        // Local-clock moment three minutes before the start: server start minus server time gives
        // the wait, and adding local_time places it on the local clock. Example: start 10 minutes
        // after sys_time with local_time L gives L plus 7 minutes.
        final long noticeTime = DateUtils.parseTimestampMillis(item.begin_time)
                - DateUtils.parseTimestampMillis(item.sys_time) + item.local_time - 180000 /* 3 min*/;

        String month = sdf.format(new Date(start));
        holder.time.setText(month);

        // Before start, the countdown runs to the start time, not to the end.
        if (start > 0 && now > 0 && now < start) {
            startCountDown(holder, item, start, now, false);

            holder.saleOut.setVisibility(View.GONE);
            holder.countdown_layout.setVisibility(View.VISIBLE);
            holder.timeTitle.setText(month + "距开始：");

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

            // Within the last three minutes before the start, the reminder button is hidden and
            // the digits are shown selected.
            if (noticeTime < System.currentTimeMillis()) {
                //开抢3分钟内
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
            } else if(item.hasSetNotice) {
                holder.action.setText("取消提醒");
                holder.action.setBackgroundResource(R.drawable.blue_0091ff_r15);
                holder.action.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (quickSaleLisenter != null) {
                            item.hasSetNotice = false;
                            quickSaleLisenter.onSetQuickSaleNotice(item,item.hasSetNotice,noticeTime);
                            notifyItemChanged(holder.getAdapterPosition());
                        }
                    }
                });
                holder.action.setVisibility(View.VISIBLE);
            } else {
                holder.action.setText("提醒我  >");
                holder.action.setBackgroundResource(R.drawable.orange_fe9516_r15);
                holder.action.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (quickSaleLisenter != null) {
                            item.hasSetNotice = true;
                            quickSaleLisenter.onSetQuickSaleNotice(item,item.hasSetNotice,noticeTime);
                            notifyItemChanged(holder.getAdapterPosition());
                        }
                    }
                });
                holder.action.setVisibility(View.VISIBLE);
            }

        } else if (start > 0 && now > 0 && end > 0 && now >= start && now < end) {
            // 抢购中
            startCountDown(holder, item, end, now, true);

            holder.countdown_layout.setVisibility(View.VISIBLE);
            holder.timeTitle.setText(month + "抢购中：");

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

            // Items with stock get a button that opens the goods detail; at zero or less the
            // button reads as sold out and does nothing.
            if (item.store_nums > 0) {
                holder.saleOut.setVisibility(View.GONE);
                holder.action.setText("马上抢  >");
                holder.action.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (TextUtils.isEmpty(item.goods_id)) {
                            return;
                        }
                        new CommonTask(context).openGoodsDetail(item.goods_id, null, 0, 0, item.getPart(), null);
                    }
                });
                holder.action.setBackgroundResource(R.drawable.red_e94f55_r12);
                holder.action.setVisibility(View.VISIBLE);
            } else {
                holder.saleOut.setVisibility(View.GONE);
                holder.action.setVisibility(View.VISIBLE);
                holder.action.setText("已抢光");
                holder.action.setBackgroundResource(R.drawable.gray_999999_r15);
                holder.action.setOnClickListener(null);
            }


        } else {
            //抢购结束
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
     * Starts a one-second CountDownTimer over stop minus now and stores it on the holder so later
     * calls can cancel it. grabing tells whether the sale is already running, which turns off the
     * three-minute switch.
     */
    private void startCountDown(final ItemViewHolder holder, final QuickSaleItem item, long stop, long now, final boolean grabing) {
        final long count = stop - now;
        holder.countDownTimer = new CountDownTimer(count, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Hours are not wrapped at 24, so the two digit views show hour / 10 and hour % 10
                // of the full count.
                int hour = (int) (millisUntilFinished / (60 * 60 * 1000));
                holder.hourOfTen.setText(String.valueOf(hour / 10));
                holder.hourOfOne.setText(String.valueOf(hour % 10));

                // Example: 3,725,000 ms left gives hour 1, rest 125,000, minute 2 and second 5,
                // shown as 01, 02 and 05.
                long rest = millisUntilFinished % 86400000 % 3600000;
                int minute = (int) (rest / (60 * 1000));
                holder.minuteOfTen.setText(String.valueOf(minute / 10));
                holder.minuteOfOne.setText(String.valueOf(minute % 10));

                int second = (int) (rest % 60000 / (1000));
                holder.secondOfTen.setText(String.valueOf(second / 10));
                holder.secondOfOne.setText(String.valueOf(second % 10));

                // When fewer than three minutes are left before the start, the row is rebuilt into
                // its last-minutes state. The new timer's count is then at most 180000, so the
                // check count > 180000 stops it from firing again.
                if (count > 180000 && millisUntilFinished <= 180000 && !grabing) {
                    // show action, 3 min before start
                    updateCountDown(holder,item);
                }
            }

            @Override
            public void onFinish() {
                // At zero the row is rebuilt from the current times, which moves a waiting item to
                // selling and a selling item to ended.
                updateCountDown(holder,item);
            }
        }.start();
    }

    @Override
    public int getItemCount() {
        // One extra row for the footer, but only when there is data; an empty list shows nothing,
        // not even the footer.
        return mData.size() == 0 ? 0 : mData.size() + 1 ;
    }

    public void setData(List<QuickSaleRes.Banner> banner, List<QuickSaleItem> quickSaleData) {
        this.mBanner = banner;
        this.mQuickSaleData = quickSaleData;
        mData.clear();
        // Only the first banner is shown; any others in the list are ignored.
        if (mBanner != null && mBanner.size() > 0 )
            mData.add(mBanner.get(0));
        if (mQuickSaleData != null && mQuickSaleData.size() > 0 )
            mData.addAll(mQuickSaleData);
        // Positions change wholesale here, so the whole list is refreshed; timers on recycled
        // holders are replaced when they are bound again.
        notifyDataSetChanged();
    }

    public void setQuickSaleLisenter(QuickSaleLisenter quickSaleLisenter) {
        this.quickSaleLisenter = quickSaleLisenter;
    }

    public interface QuickSaleLisenter {
        /**
         * Receives the item, the new reminder flag and the local-clock moment three minutes before
         * the start.
         */
        void onSetQuickSaleNotice(QuickSaleItem item, boolean hasSet, long time);
    }

    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder( View itemView) {
            super(itemView);
            itemView.setVisibility(View.VISIBLE);
            ButterKnife.bind(this, itemView);
        }
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(android.support.v4.R.id.title) View title;
        @BindView(R.id.image) SimpleDraweeView image;

        @BindView(android.support.v4.R.id.time) TextView time;
        @BindView(R.id.timeTitle) TextView timeTitle;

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

        @BindView(R.id.name) TextView name;
        @BindView(R.id.price) TextView price;
        @BindView(R.id.martkprice) TextView martkprice;
        @BindView(R.id.monthPrice)
        TextView monthPrice;

        @BindView(R.id.action) TextView action;
        @BindView(R.id.goodsLayout) View goodsLayout;
        @BindView(R.id.saleOut) View saleOut;

        /**
         * Timer for this row's current item; null when none is running. Only updateCountDown and
         * the detach listener replace or cancel it.
         */
        CountDownTimer countDownTimer;


        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            // Crosses out the market price so it reads as the old price next to the sale price.
            martkprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        }
    }

    public static class ImgViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.img) SimpleDraweeView img;

        public ImgViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


}
