/*
 * RecyclerView adapter that shows each reservation's image, name, reservation count, countdown and
 * state badge. Each view holder keeps its current item and observes the application's shared time
 * tick. On every tick it recomputes the countdown on the server clock and redraws the badge only
 * when the sale phase changes. Tapping a row opens the goods detail page for the item's
 * ReservationSpu and ReservationSku.
 */
package com.elvelin.framework.good.pre_sale;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.http.task.CommonTask;
import com.elvelin.framework.util.AppUtils2;
import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.util.LongParser;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import java.util.List;

public class MyPreSaleAdapter extends RecyclerView.Adapter<MyPreSaleAdapter.VH> {

    private final LifecycleOwner lifecycleOwner;
    /**
     * Set through setData and may be null, which getItemCount reports as zero items.
     */
    public List<MyPreSaleRes.Item> data;

    /**
     * Colors are resolved once in the constructor and reused for every badge and count span.
     */
    int blue;
    int gray;
    int gray2;
    int white;

    public MyPreSaleAdapter(LifecycleOwner lifecycleOwner, Context context) {
        this.lifecycleOwner = lifecycleOwner;
        blue = ContextCompat.getColor(context, R.color.custom_blue);
        gray = ContextCompat.getColor(context, R.color.gray_custom7);
        gray2 = ContextCompat.getColor(context, R.color.black_custom2);
        white = ContextCompat.getColor(context, R.color.white);
    }

    public void setData(List<MyPreSaleRes.Item> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_pre_sale, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        holder.update(data.get(position));
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public class VH extends RecyclerView.ViewHolder {
        @BindView(R.id.img)
        SimpleDraweeView img;
        @BindView(R.id.name)
        TextView name;
        @BindView(android.support.v4.R.id.time)
        TextView time;
        @BindView(R.id.num)
        TextView num;
        @BindView(R.id.state)
        TextView stateTv;

        MyPreSaleRes.Item item;
        /**
         * Last sale phase drawn on the badge (-1 to 2). Null forces the next update to redraw the
         * badge.
         */
        Integer state;

        public VH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            // Each holder adds its own observer against the adapter's lifecycle owner. Ticks
            // arrive while that owner is at least started and update whatever item the holder
            // shows at that moment.
            MaisidiApplication.getGlobalData().getTimeTick().observe(lifecycleOwner, new Observer<Long>() {
                @Override
                public void onChanged(@Nullable Long aLong) {
                    updateTimeView();
                }
            });

            GradientDrawable drawable = new GradientDrawable();
            // A radius of half the layout height gives the badge rounded ends. This relies on the
            // item layout giving the state view a fixed height in its params.
            drawable.setCornerRadius(stateTv.getLayoutParams().height / 2);
            stateTv.setBackground(drawable);
        }

        private void updateTimeView() {
            // Non-reserved items ignore ticks, so their badge stays as update() set it.
            if (item == null || !item.preSaled()) {
                return;
            }
            long start = item.RushbuyStartTimeL;
            long end = item.RushbuyEndTimeL;
            // Adding offsetTime shifts the device clock to the server clock, so the countdown
            // holds even when the phone's time is off.
            long now = System.currentTimeMillis() + item.offsetTime;
            // -1: no start time, 0: not started, 1: running, 2: ended
            int v;
            if (start == 0) {
                v = -1;
                time.setText("");
            } else if (now < start) {
                v = 0;
                time.setText("距离开始抢购：" + format(start - now));
            } else if (now < end) {
                v = 1;
                time.setText("距离结束抢购：" + format(end - now));
            } else {
                v = 2;
                time.setText("");
            }
            // Comparing with the stored phase keeps the badge from being restyled on every tick;
            // it changes only when the phase moves on.
            if (this.state == null || this.state != v) {
                if (v == -1) {
                    updateStateTV(null, false);
                } else if (v == 0) {
                    updateStateTV("等待抢购", false);
                } else if (v == 1) {
                    updateStateTV("立即抢购", true);
                } else {
                    updateStateTV("已结束", false);
                }
                state = v;
            }
        }

        /**
         * A null state hides the badge. Otherwise the method changes the GradientDrawable set in
         * the constructor, so the background must still be that drawable. Active gives white text
         * on a solid blue fill with no outline; inactive gives dark text on a transparent fill.
         */
        public void updateStateTV(String state, boolean active) {
            if (state == null) {
                stateTv.setVisibility(View.GONE);
            } else {
                stateTv.setVisibility(View.VISIBLE);
                stateTv.setText(state);
                GradientDrawable drawable = (GradientDrawable) stateTv.getBackground();
                if (active) {
                    stateTv.setTextColor(white);
                    drawable.setStroke(0, 0);
                    drawable.setColor(MyPreSaleAdapter.this.blue);
                } else {
                    stateTv.setTextColor(gray2);
                    // A transparent fill, so only the 1 px gray outline shows.
                    drawable.setColor(Color.TRANSPARENT);
                    drawable.setStroke(1, gray);
                }
                stateTv.setBackground(drawable);
            }
        }

        /**
         * Splits a positive millisecond span by successive remainders. For example, 90,061,000 ms
         * gives 1 day, 1 hour, 1 minute and 1 second. The day part is written only when a whole
         * day remains. Zero parts become "00"; the others go through AppUtils2.padTwoDigits.
         */
        String format(long diff) {
            long day = diff / (24 * 60 * 60 * 1000);
            long hour = (diff % (24 * 60 * 60 * 1000)) / (60 * 60 * 1000);
            long min = ((diff % (24 * 60 * 60 * 1000)) % (60 * 60 * 1000)) / (60 * 1000);
            long sec = (((diff % (24 * 60 * 60 * 1000)) % (60 * 60 * 1000)) % (60 * 1000)) / 1000;
            StringBuilder sb = new StringBuilder();
            if (day > 0) {
                sb.append(day).append("天  ");
            }
            sb.append(hour > 0 ? AppUtils2.padTwoDigits(hour) : "00").append(":")
                    .append(min > 0 ? AppUtils2.padTwoDigits(min) : "00").append(":")
                    .append(sec > 0 ? AppUtils2.padTwoDigits(sec) : "00");
            return sb.toString();
        }

        public void update(final MyPreSaleRes.Item item) {
            this.item = item;
            // Holders are recycled, so the cached phase is reset to make the badge redraw for the
            // new item.
            this.state = null;
            ImageLoader2.loadImage(img, item.GoodsImage, img.getLayoutParams().width, img.getLayoutParams().height);
            name.setText(item.GoodsName);
            if (item.ReservationCount == null) {
                num.setText("");
            } else {
                SpannableString spannableString = new SpannableString(item.ReservationCount + "预约");
                // The span covers everything before the two-character suffix. For "12预约" (length
                // 4) it colors indices 0 to 2, which is the count 12.
                spannableString.setSpan(new ForegroundColorSpan(MyPreSaleAdapter.this.blue), 0, spannableString.length() - 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                num.setText(spannableString);
            }
            if (item.preSaled()) {
                updateTimeView();
            } else {
                // Status "2" marks the item offline. Any other non-reserved status shows neither
                // countdown nor badge.
                if (item.offline()) {
                    updateStateTV("已下线", false);
                    time.setText("");
                } else {
                    time.setText("");
                    updateStateTV(null, false);
                }
            }
            // The listener is replaced on every bind so it captures the current item, not the
            // holder's previous one.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new CommonTask(v.getContext()).openGoodsDetail(item.ReservationSpu, LongParser.parseLongSafe(item.ReservationSku));
                }
            });
        }
    }
}
