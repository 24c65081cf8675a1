/*
 * Binds one page of a flash-sale pager and runs its countdown. Up to three goods from a
 * Main2PagePart fill three fixed slots, each with an image, a name, a price, a struck-through
 * market price, a monthly price and a sold-out overlay. bindData fills the slots and then passes
 * the first good to updateCountDown, which picks a phase by comparing an estimated server time
 * with the begin and end times. startCountDown drives a CountDownTimer that writes hours, minutes
 * and seconds each second and calls parentHolder.reload at chosen points. In the ended phase no
 * timer runs, and message 1 is sent to listener with a delay instead; the holder keeps the last
 * bound part and at most one live timer.
 */
package com.elvelin.framework.main2.view_holder;

import android.graphics.Paint;
import android.os.CountDownTimer;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.main.MainDelegateView;
import com.elvelin.framework.main.MainItemClickListener;
import com.elvelin.framework.repository.bean.response.Main2PagePart;
import com.elvelin.framework.repository.bean.response.MainPageItem;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.DateUtils;
import com.elvelin.framework.util.ImageLoader2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class Main2QuickSaleVpItemHolder {

    /**
     * Last bound part; bindData(null) reuses it, so the same page can be redrawn and its countdown
     * recomputed without passing the part again.
     */
    Main2PagePart pagePart;
    @BindView(R.id.goodsLayout) View goodsLayout;
    @BindView(R.id.image1) SimpleDraweeView image1;
    @BindView(R.id.name1) TextView name1;
    @BindView(R.id.price1) TextView price1;
    @BindView(R.id.martkprice1) TextView martkprice1;
    @BindView(R.id.monthPrice1) TextView monthPrice1;
    @BindView(R.id.saleOut1) View saleOut1;
    @BindView(R.id.layout1) View layout1;
    @BindView(R.id.image2) SimpleDraweeView image2;
    @BindView(R.id.name2) TextView name2;
    @BindView(R.id.price2) TextView price2;
    @BindView(R.id.martkprice2) TextView martkprice2;
    @BindView(R.id.monthPrice2) TextView monthPrice2;
    @BindView(R.id.saleOut2) View saleOut2;
    @BindView(R.id.layout2) View layout2;
    @BindView(R.id.image3) SimpleDraweeView image3;
    @BindView(R.id.name3) TextView name3;
    @BindView(R.id.price3) TextView price3;
    @BindView(R.id.martkprice3) TextView martkprice3;
    @BindView(R.id.monthPrice3) TextView monthPrice3;
    @BindView(R.id.saleOut3) View saleOut3;
    @BindView(R.id.layout3) View layout3;
    @BindView(android.support.v4.R.id.time) TextView time;
    @BindView(R.id.more) ImageView more;
    @BindView(R.id.timeTitle) TextView timeTitle;
    @BindView(R.id.timeLayout) View timeLayout;
    @BindView(R.id.hour) TextView hour;
    @BindView(R.id.minute) TextView minute;
    @BindView(R.id.second) TextView second;

    View itemView;
    MainDelegateView delegateView;
    Main2QuickSaleVpHolder parentHolder;
    public Main2QuickSaleVpHolder.QuickSaleHandler listener;

    /**
     * Formats prices with no fraction digits, using DecimalFormat's default half-even rounding, so
     * 1299.00 shows as 1299 and 1299.5 as 1300.
     */
    public DecimalFormat priceFormat = new DecimalFormat("0");
    SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日", Locale.CHINA);
    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);

    public Main2QuickSaleVpItemHolder(View view, MainDelegateView delegateView, Main2QuickSaleVpHolder.QuickSaleHandler listener, Main2QuickSaleVpHolder holder){
        itemView = view;
        // The views must be bound before anything touches them; the strike-through flags then
        // replace all flags the market-price paints had, with anti-aliasing kept on.
        ButterKnife.bind(Main2QuickSaleVpItemHolder.this, itemView);
        martkprice1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
        martkprice2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
        martkprice3.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
        this.delegateView = delegateView;
        this.parentHolder = holder;
        this.listener = listener;
    }

    void bindData(Main2PagePart pagePart){
        // A null argument means redraw the stored part; if no part has been bound yet, there is
        // nothing to show.
        if(pagePart == null) pagePart = this.pagePart;
        if(pagePart == null) return;
        this.pagePart = pagePart;
        time.setText(pagePart.hour);

        more.setSelected(false);
        // A new listener is set on every bind, so its click timestamp starts fresh each time. The
        // selected state of more marks an open picker: a click opens the picker only when none is
        // open and more than 500 ms have passed since the last open or dismiss, which drops double
        // taps.
        more.setOnClickListener(new View.OnClickListener() {
            int clickInterval = 500;
            long lastClickTime;
            PopupWindow popupWindow;

            @Override
            public void onClick(View v) {
                long now = System.currentTimeMillis();
                if(!more.isSelected()  && now - lastClickTime > clickInterval){
                    more.setSelected(true);
                    popupWindow = parentHolder.showTimePicker(timeLayout, new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            // Clearing the selection and stamping the time here means the tap that
                            // closed the popup cannot reopen it within 500 ms.
                            more.setSelected(false);
                            long now = System.currentTimeMillis();
                            lastClickTime = now;
                        }
                    });
                    lastClickTime = now;
                }
            }
        });

        // goods_list must hold at least one item, because the first slot is always filled and
        // get(0) throws on an empty list.
        MainPageItem mainPageItem1 = pagePart.goods_list.get(0);
        name1.setText(mainPageItem1.goods_name);
        // 97 dp converted to pixels is the requested image size for all three slots.
        int px = AppUtils.dpToPx(image1.getContext(), 97);
        ImageLoader2.loadImage(image1, mainPageItem1.goods_img, px, px);
        // The price text is ¥ followed by the whole-number price, so 1299.00 becomes ¥1299.
        SpannableStringBuilder goods_price2 = new SpannableStringBuilder("¥").append(priceFormat.format(new BigDecimal(mainPageItem1.goods_price)));
        price1.setText(goods_price2);
        martkprice1.setText("¥" + priceFormat.format(new BigDecimal(mainPageItem1.market_price)));
        monthPrice1.setText("月供¥" + mainPageItem1.month_price + "起");
        layout1.setOnClickListener(new MainItemClickListener(layout1.getContext(), delegateView, mainPageItem1));
        // The sold-out overlay shows when stock is zero or below; the countdown step at the end
        // may still force it visible.
        saleOut1.setVisibility(mainPageItem1.store_nums > 0 ? View.GONE : View.VISIBLE);

        // Slots two and three are filled only when the list has that many goods. Otherwise the
        // slot is hidden with INVISIBLE, so it keeps its space in the row.
        if(pagePart.goods_list.size() > 1) {
            MainPageItem mainPageItem2 = pagePart.goods_list.get(1);
            name2.setText(mainPageItem2.goods_name);
            ImageLoader2.loadImage(image2, mainPageItem2.goods_img, px, px);
            SpannableStringBuilder goods_price1 = new SpannableStringBuilder("¥").append(priceFormat.format(new BigDecimal(mainPageItem2.goods_price)));
            price2.setText(goods_price1);
            martkprice2.setText("¥" + priceFormat.format(new BigDecimal(mainPageItem2.market_price)));
            monthPrice2.setText("月供¥" + mainPageItem2.month_price + "起");
            saleOut2.setVisibility(mainPageItem2.store_nums > 0 ? View.GONE : View.VISIBLE);
            layout2.setOnClickListener(new MainItemClickListener(layout2.getContext(), delegateView, mainPageItem2));
        } else {
            layout2.setVisibility(View.INVISIBLE);
        }

        if(pagePart.goods_list.size() > 2) {
            MainPageItem mainPageItem3 = pagePart.goods_list.get(2);
            name3.setText(mainPageItem3.goods_name);
            ImageLoader2.loadImage(image3, mainPageItem3.goods_img, px, px);
            SpannableStringBuilder goods_price = new SpannableStringBuilder("¥").append(priceFormat.format(new BigDecimal(mainPageItem3.goods_price)));
            price3.setText(goods_price);
            martkprice3.setText("¥" + priceFormat.format(new BigDecimal(mainPageItem3.market_price)));
            monthPrice3.setText("月供¥" + mainPageItem3.month_price + "起");
            saleOut3.setVisibility(mainPageItem3.store_nums > 0 ? View.GONE : View.VISIBLE);
            layout3.setOnClickListener(new MainItemClickListener(layout3.getContext(), delegateView, mainPageItem3));
        } else {
            layout3.setVisibility(View.INVISIBLE);
        }

        // The countdown follows only the first good's times, and the other slots share its phase.
        MainPageItem firstItem = pagePart.goods_list.get(0);
        updateCountDown(firstItem);
    }

    private void updateCountDown(MainPageItem mainPageItem) {
        // The previous timer is stopped first, so a rebind never leaves two timers writing to the
        // same views.
        cancelCountDown();
        // Missing times are shown as ended: the clock reads 00:00:00, every slot is marked sold
        // out and the title reads "ended".
        if (TextUtils.isEmpty(mainPageItem.begin_time) || TextUtils.isEmpty(mainPageItem.end_time)
                || TextUtils.isEmpty(mainPageItem.sys_time)) {
            hour.setText("00");
            minute.setText("00");
            second.setText("00");
            saleOut1.setVisibility(View.VISIBLE);
            saleOut2.setVisibility(View.VISIBLE);
            saleOut3.setVisibility(View.VISIBLE);
            timeTitle.setText("已结束  ");
            return;
        }

        long beginTimeMillis = DateUtils.parseTimestampMillis(mainPageItem.begin_time);
        // Ten minutes before the start; crossing this point during the pre-start countdown
        // triggers a reload.
        long reminderMillis = beginTimeMillis - 10 * 60 * 1000;
        long endTimeMillis = DateUtils.parseTimestampMillis(mainPageItem.end_time);
        // server time, advanced by the local time elapsed since the item was received
        long nowTimeMillis = DateUtils.parseTimestampMillis(mainPageItem.sys_time) - mainPageItem.local_time + System.currentTimeMillis();
        // Before the start, the timer counts down to the begin time. The > 0 checks send
        // non-positive parse results to the ended branch.
        if (beginTimeMillis > 0 && nowTimeMillis > 0 && nowTimeMillis < beginTimeMillis) {
            startCountDown(beginTimeMillis, nowTimeMillis, reminderMillis);
            timeTitle.setText("距开始：");
        } else if (beginTimeMillis > 0 && nowTimeMillis > 0 && endTimeMillis > 0 && nowTimeMillis >= beginTimeMillis && nowTimeMillis < endTimeMillis) {
            // During the sale, the timer counts down to the end time. The reminder moves to ten
            // minutes before the next part's first begin time. With no next part it is
            // Long.MAX_VALUE, so the tick check never fires and only onFinish reloads.
            Main2PagePart nextPart = parentHolder.nextPart(mainPageItem);
            MainPageItem nextItem = nextPart == null ? null : nextPart.goods_list.get(0);
            startCountDown(endTimeMillis, nowTimeMillis, (nextItem != null) ? (DateUtils.parseTimestampMillis(nextItem.begin_time) - 10 * 60 * 1000) : Long.MAX_VALUE);
            timeTitle.setText("抢购中：");
        } else {
            // This branch covers a finished sale and times that failed the checks above: no timer
            // runs, and a wake-up is scheduled for the next part instead.
            Main2PagePart nextPart = parentHolder.nextPart(mainPageItem);
            MainPageItem nextItem = nextPart == null ? null : nextPart.goods_list.get(0);
            if (nextItem != null) {
                // One second past the next part's ten-minute reminder, measured on the server
                // clock.
                long serverNextClearMillis = DateUtils.parseTimestampMillis(nextItem.begin_time) - 10 * 60 * 1000 + 1000;
                // localDeltaMillis is how far the server clock was ahead of the local clock when
                // the next item arrived, and subtracting it turns the server deadline into a local
                // one. Example: a server 5 000 ms ahead and a server deadline of 100 000 give a
                // local deadline of 95 000, so at local time 90 000 the delay is 5 000 ms.
                long localDeltaMillis = DateUtils.parseTimestampMillis(nextItem.sys_time) - nextItem.local_time;
                long localNextClearMillis = serverNextClearMillis - localDeltaMillis;
                long now = System.currentTimeMillis();
                long localNextDelayMillis = localNextClearMillis - now;
                // If that deadline has already passed, nothing is scheduled.
                if (localNextDelayMillis >= 0) {
                    listener.sendEmptyMessageDelayed(1, localNextDelayMillis);
                }
            }
            hour.setText("00");
            minute.setText("00");
            second.setText("00");
            saleOut1.setVisibility(View.VISIBLE);
            saleOut2.setVisibility(View.VISIBLE);
            saleOut3.setVisibility(View.VISIBLE);
            timeTitle.setText("已结束  ");
        }
    }

    CountDownTimer countDownTimer;

    /**
     * Counts down beginTimeMillis - nowTimeMillis ms in one-second ticks. Here beginTimeMillis is
     * whichever target was passed in, so it may be the begin time or the end time.
     */
    private void startCountDown(final long beginTimeMillis, final long nowTimeMillis, final long reminderMillis) {
        countDownTimer = new CountDownTimer(beginTimeMillis - nowTimeMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Example: 5 025 000 ms left gives 1 h, 23 min and 45 s, shown as 01:23:45. Hours
                // are not capped at 24 and take three digits past 99.
                long hour_1 = millisUntilFinished / (1000 * 60 * 60);
                hour.setText((hour_1 < 10 ? "0" : "") + String.valueOf(hour_1));
                long minute_1 = millisUntilFinished % (1000 * 60 * 60 * 24) % (1000 * 60 * 60) / (1000 * 60);
                minute.setText((minute_1 < 10 ? "0" : "") + String.valueOf(minute_1));
                long second_1 = millisUntilFinished % (1000 * 60) / 1000;
                second.setText((second_1 < 10 ? "0" : "") + String.valueOf(second_1));
                // Reloads once the estimated current time (target minus time left) passes the
                // reminder, but only if the countdown started before the reminder. Example:
                // starting 30 min before the target gives 1 800 000 ms left at first, and once
                // fewer than 600 000 ms remain, pass exceeds reminderMillis.
                if (isBeforeReminder() && isPastReminder(millisUntilFinished)) {
                    parentHolder.reload();
                }
            }

            private boolean isBeforeReminder() {
                return nowTimeMillis < reminderMillis;
            }

            private boolean isPastReminder(long millisUntilFinished) {
                long pass = beginTimeMillis - millisUntilFinished;
                return pass > reminderMillis;
            }

            @Override
            public void onFinish() {
                // Hands control back to the parent holder once the target time is reached.
                parentHolder.reload();
            }
        }.start();
    }

    /**
     * Calling this a second time does nothing, because the field is cleared after cancel.
     */
    public void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
