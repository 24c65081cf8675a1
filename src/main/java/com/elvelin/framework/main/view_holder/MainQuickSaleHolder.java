/*
 * Shows a flash-sale block on the main page: up to three timed sessions, the goods of one chosen
 * session, and a digit-by-digit countdown. bindData inflates the layout once and hands off to
 * showItem, which picks a session (or takes the tapped one), fills the three tabs when there are
 * exactly three sessions, and calls updateCountdown. updateCountdown starts a CountDownTimer or
 * posts a delayed message on refreshHandler, and both later call showItem(null, -1) again, so
 * selection and countdown keep renewing each other. Every time check uses an estimated server
 * clock built from each item's sys_time and local_time. refresh and cancelCountDown are the
 * outside hooks for re-rendering and for stopping updates.
 */
package com.elvelin.framework.main.view_holder;

import android.content.Intent;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.base.WeakHandler;
import com.elvelin.framework.main.MainDelegateView;
import com.elvelin.framework.main.MainItemClickListener;
import com.elvelin.framework.quick_sale_new.QuickSale2Activity;
import com.elvelin.framework.repository.bean.response.MainPageItem;
import com.elvelin.framework.repository.bean.response.MainPagePart2;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.DateUtils;
import com.elvelin.framework.util.ImageLoader2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import java.util.Calendar;

/**
 * Not a RecyclerView holder; its ButterKnife fields stay null until the first bindData call
 * inflates the layout.
 */
public class MainQuickSaleHolder {


    @BindView(R.id.root)
    View root;

    @BindView(R.id.moreQuickSale)
    View moreQuickSale;

    @BindView(R.id.goodsLayout)
    View goodsLayout;

    @BindView(R.id.titleImage)
    SimpleDraweeView titleImage;

    @BindView(R.id.tabLayout)
    View tabLayout;

    @BindView(R.id.tabLayout1)
    View tabLayout1;

    @BindView(R.id.tabLayout2)
    View tabLayout2;

    @BindView(R.id.tabLayout3)
    View tabLayout3;

    @BindView(R.id.indicator1)
    ImageView indicator1;

    @BindView(R.id.indicator2)
    ImageView indicator2;

    @BindView(R.id.indicator3)
    ImageView indicator3;

    @BindView(R.id.tab1)
    TextView tab1;

    @BindView(R.id.tab2)
    TextView tab2;

    @BindView(R.id.tab3)
    TextView tab3;


    @BindView(R.id.status1)
    TextView status1;

    @BindView(R.id.status2)
    TextView status2;

    @BindView(R.id.status3)
    TextView status3;

    @BindView(R.id.image)
    SimpleDraweeView image;

    @BindView(R.id.name)
    TextView name;

    @BindView(R.id.price)
    TextView price;

    @BindView(R.id.martkprice)
    TextView martkprice;

    @BindView(R.id.timeTitle)
    TextView timeTitle;

    @BindView(R.id.hourOfTen)
    TextView hourOfTen;

    @BindView(R.id.hourOfOne)
    TextView hourOfOne;

    @BindView(R.id.minuteOfTen)
    TextView minuteOfTen;

    @BindView(R.id.minuteOfOne)
    TextView minuteOfOne;

    @BindView(R.id.secondOfTen)
    TextView secondOfTen;

    @BindView(R.id.secondOfOne)
    TextView secondOfOne;

    @BindView(R.id.vip)
    TextView vip;

    @BindView(R.id.saleOut)
    View saleOut;


    /**
     * Container the layout is inflated into and attached to on the first bindData.
     */
    ViewGroup parent;
    MainDelegateView delegateView;
    /**
     * Asked for fresh data by refresh when the estimated server day no longer matches the first
     * session's day.
     */
    QuickSaleListener listener;

    /**
     * Latest data from bindData; showItem, findNextItem, refresh and isDifferentDay all read its
     * detail list, whose order is the tab order.
     */
    MainPagePart2 pageData;


    /**
     * At most one timer runs; cancelCountDown cancels and nulls it before each new one starts.
     */
    CountDownTimer countDownTimer;


    public MainQuickSaleHolder(ViewGroup parent, MainDelegateView delegateView, QuickSaleListener listener) {
        this.parent = parent;
        this.delegateView = delegateView;
        this.listener = listener;
    }

    public void bindData(MainPagePart2 data) {

        this.pageData = data;

        // root is only set by ButterKnife.bind, so null means the layout has not been inflated
        // yet; later calls reuse the same views instead of adding the layout to parent again.
        if (root == null) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_quick_sale, parent, true);

            ButterKnife.bind(this, view);

            // The strike-through flag is set once on the paint, so every later market price text
            // is drawn crossed out.
            martkprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        }

        // With a null or empty session list the block is hidden and the method returns before any
        // other view is filled.
        if (data != null && data.detail != null && data.detail.size() != 0) {
            root.setVisibility(View.VISIBLE);
        } else {
            root.setVisibility(View.GONE);
            return;
        }

        if (TextUtils.isEmpty(data.title_img)) {
            titleImage.setVisibility(View.GONE);
        } else {
            titleImage.setVisibility(View.VISIBLE);
            ImageLoader2.loadImage(titleImage, data.title_img, new ProportionalImageController(titleImage));
        }
        // A null item and index -1 make showItem choose the session by time instead of by tap.
        showItem(null, -1);

    }

    void showItem(MainPageItem item, int index) {


        if ((item == null || index == -1) && pageData != null && pageData.detail != null && pageData.detail.size() > 0) {

            //从后往前找第一个已到开抢前十分钟的场次
            MainPageItem found = null;
            int foundIndex = -1;
            // Scanning from the last session back, the first one whose begin time minus ten
            // minutes is already behind the estimated server time wins. Example: sessions at
            // 10:00, 14:00 and 20:00 with the server at 13:55 reject 20:00 (19:50 not reached) and
            // pick 14:00 at index 1.
            for (int i = pageData.detail.size() - 1; i >= 0; i--) {
                MainPageItem candidate = pageData.detail.get(i);

                // Estimated server time: sys_time plus however far the device clock has moved past
                // local_time.
                long sysTime = DateUtils.parseTimestampMillis(candidate.sys_time) - candidate.local_time + System.currentTimeMillis();

                long beginTime = DateUtils.parseTimestampMillis(candidate.begin_time);

                long offset = beginTime - 10 * 60 * 1000;

                // Only a positive threshold counts, so a begin time that parses to 0 is never
                // chosen here.
                if (offset > 0) {
                    if (sysTime > 0 && sysTime > offset) {
                        found = candidate;
                        foundIndex = i;
                        break;
                    }
                }
            }
            if (found != null) {
                item = found;
            }
            index = foundIndex;
            // If no session has reached its ten-minute lead yet, the first session is shown at
            // index 0.
            if (item == null) {
                item = pageData.detail.get(0);
                index = 0;
            }
        }


        // The tab strip has exactly three fixed slots, so any other session count hides it.
        if (pageData != null && pageData.detail != null && pageData.detail.size() == 3) {
            tabLayout.setVisibility(View.VISIBLE);
            //设置三个时间段
            for (int i = 0; i < pageData.detail.size(); i++) {

                MainPageItem item1 = pageData.detail.get(i);

                String status = "已结束";

                // A session missing any of its three time strings gets the ended label.
                if (!TextUtils.isEmpty(item1.begin_time) && !TextUtils.isEmpty(item1.end_time) && !TextUtils.isEmpty(item1.sys_time)) {
                    long beginTime = DateUtils.parseTimestampMillis(item1.begin_time);
                    long endTime = DateUtils.parseTimestampMillis(item1.end_time);
                    long sysTime = DateUtils.parseTimestampMillis(item1.sys_time) - item1.local_time + System.currentTimeMillis();


                    // Before begin gives the not-started label, inside [begin, end) the in-sale
                    // label, anything else the ended label; updateCountdown uses the same test to
                    // pick its mode.
                    if (beginTime > 0 && sysTime > 0 && sysTime < beginTime) {
                        status = "未开始";
                    } else if (beginTime > 0 && sysTime > 0 && endTime > 0 && sysTime >= beginTime && sysTime < endTime) {
                        status = "抢购中";
                    } else {
                        status = "已结束";
                    }
                } else {
                    status = "已结束";
                }

                if (i == 0) {
                    status1.setText(status);
                } else if (i == 1) {
                    status2.setText(status);
                } else if (i == 2) {
                    status3.setText(status);
                }

            }

            tab1.setText(pageData.detail.get(0).hour);
            tab2.setText(pageData.detail.get(1).hour);
            tab3.setText(pageData.detail.get(2).hour);


            // An index of -1 leaves all three tabs unselected and all indicators invisible.
            tab1.setSelected(index == 0);
            tab2.setSelected(index == 1);
            tab3.setSelected(index == 2);

            status1.setSelected(index == 0);
            status2.setSelected(index == 1);
            status3.setSelected(index == 2);

            tabLayout1.setSelected(index == 0);
            tabLayout2.setSelected(index == 1);
            tabLayout3.setSelected(index == 2);

            indicator1.setVisibility(index == 0 ? View.VISIBLE : View.INVISIBLE);
            indicator2.setVisibility(index == 1 ? View.VISIBLE : View.INVISIBLE);
            indicator3.setVisibility(index == 2 ? View.VISIBLE : View.INVISIBLE);

            // A tap passes its own session and index, so showItem skips auto selection and shows
            // that session until a timer, message or refresh runs showItem(null, -1) again.
            tabLayout1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showItem(pageData.detail.get(0), 0);
                }
            });

            tabLayout2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showItem(pageData.detail.get(1), 1);
                }
            });

            tabLayout3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showItem(pageData.detail.get(2), 2);
                }
            });

        } else {
            tabLayout.setVisibility(View.GONE);
        }

        if (item != null) {
            name.setText(item.goods_name);
            // 97 dp converted to pixels is passed to ImageLoader2 as both width and height.
            int iconSize = AppUtils.dpToPx(image.getContext(), 97);
            ImageLoader2.loadImage(image, item.goods_img, iconSize, iconSize);
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder("¥").append(item.goods_price);
            // The span starts at index 1, so for "¥25" the sign keeps the TextView's size and only
            // "25" is set to 19 dip.
            stringBuilder.setSpan(new AbsoluteSizeSpan(19, true), 1, stringBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            price.setText(stringBuilder);
            martkprice.setText("¥" + item.market_price);

            // The listener is replaced on every call, so a tap always opens the session currently
            // shown.
            goodsLayout.setOnClickListener(new MainItemClickListener(goodsLayout.getContext(), delegateView, item));

            moreQuickSale.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    moreQuickSale.getContext().startActivity(new Intent(moreQuickSale.getContext(), QuickSale2Activity.class));
                }
            });
            updateCountdown(item);
        }


    }


    /**
     * Picks one of three modes for the shown session from the estimated server time and sets the
     * six digit views, the title and the sold-out or buy badge to match.
     */
    private void updateCountdown(MainPageItem item) {

        // Drops the previous timer and any pending refresh message first, so switching tabs never
        // leaves two timers writing the same digits.
        cancelCountDown();

        if (TextUtils.isEmpty(item.begin_time) || TextUtils.isEmpty(item.end_time) || TextUtils.isEmpty(item.sys_time)) {

            hourOfTen.setText("0");
            hourOfOne.setText("0");
            minuteOfTen.setText("0");
            minuteOfOne.setText("0");
            secondOfTen.setText("0");
            secondOfOne.setText("0");

            saleOut.setVisibility(View.VISIBLE);
            vip.setVisibility(View.GONE);
            timeTitle.setText("已结束  ");

            return;
        }


        long beginTime = DateUtils.parseTimestampMillis(item.begin_time);

        // Ten minutes before begin, the same moment at which auto selection in showItem would
        // switch to this session.
        long showWaringTime = beginTime - 10 * 60 * 1000;

        long endTime = DateUtils.parseTimestampMillis(item.end_time);

        long sysTime = DateUtils.parseTimestampMillis(item.sys_time) - item.local_time + System.currentTimeMillis();

        if (beginTime > 0 && sysTime > 0 && sysTime < beginTime) {

            // Counts down to begin; crossing the threshold or finishing re-runs showItem, which
            // moves the block into in-sale mode once begin is reached.
            startCountDown(beginTime, sysTime, showWaringTime);

            saleOut.setVisibility(View.GONE);
            vip.setVisibility(View.GONE);

            timeTitle.setText("距开始：");

            return;
        } else if (beginTime > 0 && sysTime > 0 && endTime > 0 && sysTime >= beginTime && sysTime < endTime) {

            // Counts down to end; the next session's begin minus ten minutes is the threshold, or
            // Long.MAX_VALUE for the last session so no early re-run happens.
            MainPageItem currentItem = findNextItem(item);

            long nextStartTime = Long.MAX_VALUE;

            if (currentItem != null) {
                nextStartTime = DateUtils.parseTimestampMillis(currentItem.begin_time) - 10 * 60 * 1000;
            }

            startCountDown(endTime, sysTime, nextStartTime);

            timeTitle.setText("抢购中：");

            // A store_nums of 0 or less shows the sold-out view in place of the buy badge.
            if (item.store_nums > 0) {
                saleOut.setVisibility(View.GONE);
                vip.setVisibility(View.VISIBLE);
                vip.setText("马上抢  >");
            } else {
                saleOut.setVisibility(View.VISIBLE);
                vip.setVisibility(View.GONE);
            }
        } else {

            // After the sale, a one-shot message is posted for one second past the next session's
            // ten-minute lead. Example: server at 13:40:00 and next begin 14:00:00 give a delay of
            // 10 min 1 s; a negative delay posts nothing.
            MainPageItem currentItem = findNextItem(item);
            if (currentItem != null) {
                long sysTime1 = DateUtils.parseTimestampMillis(currentItem.sys_time) - currentItem.local_time;
                long beginTime1 = DateUtils.parseTimestampMillis(currentItem.begin_time) - 10 * 60 * 1000 + 1000;
                long result = beginTime1 - sysTime1;
                long delay = result - System.currentTimeMillis();
                if (delay >= 0)
                    refreshHandler.sendEmptyMessageDelayed(1, delay);
            }

            hourOfTen.setText("0");
            hourOfOne.setText("0");
            minuteOfTen.setText("0");
            minuteOfOne.setText("0");
            secondOfTen.setText("0");
            secondOfOne.setText("0");

            saleOut.setVisibility(View.VISIBLE);
            vip.setVisibility(View.GONE);

            timeTitle.setText("已结束  ");
        }


    }

    /**
     * Matches item with indexOf (equals) and returns the session after it; an item not in the list
     * yields the first session, the last session yields null.
     */
    private MainPageItem findNextItem(MainPageItem item) {
        if (pageData == null || pageData.detail.size() == 0) {
            return null;
        }
        int index = pageData.detail.indexOf(item);
        if (index == -1) {
            return pageData.detail.get(0);
        }
        index += 1;
        if (index < pageData.detail.size()) {
            return pageData.detail.get(index);
        }
        return null;
    }

    /**
     * Counts from stime to etime in one-second ticks; all three arguments are estimated server
     * milliseconds.
     */
    private void startCountDown(final long etime, final long stime, final long showWaringTime) {
        countDownTimer = new CountDownTimer(etime - stime, 1000) {

            // True only when the timer started before the threshold; a timer restarted after
            // crossing it gets false, which stops showItem being called again on every tick.
            private boolean isWithinSale() {
                return stime < showWaringTime;
            }

            // etime minus the remaining time is the current estimated server time, so this turns
            // true once that time passes the threshold.
            private boolean isPastThreshold(long millisUntilFinished) {
                return etime - millisUntilFinished > showWaringTime;
            }

            @Override
            public void onTick(long millisUntilFinished) {
                long days = millisUntilFinished / (1000 * 60 * 60 * 24);
                long hours = (millisUntilFinished - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);

                // Full remaining hours, not hours within a day, so 30 hours shows as 3 and 0.
                int hoursValue = (int) (millisUntilFinished / (1000 * 60 * 60));
                hourOfTen.setText(String.valueOf(hoursValue / 10));
                hourOfOne.setText(String.valueOf(hoursValue % 10));
                // Minutes and seconds come from what is left after whole days and hours; 3,725,000
                // ms gives 1 hour, 2 minutes and 5 seconds, shown as 01:02:05.
                int minuteValue = (int) ((millisUntilFinished - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60)) / (1000 * 60));
                minuteOfTen.setText(String.valueOf(minuteValue / 10));
                minuteOfOne.setText(String.valueOf(minuteValue % 10));
                int secondValue = (int) (((millisUntilFinished - days * (1000 * 60 * 60 * 24)) - hours * (1000 * 60 * 60)) % (1000 * 60) / 1000);
                secondOfTen.setText(String.valueOf(secondValue / 10));
                secondOfOne.setText(String.valueOf(secondValue % 10));

                //时间间隔回调
                if (isWithinSale() && isPastThreshold(millisUntilFinished)) {
                    showItem(null, -1);
                }

            }

            @Override
            public void onFinish() {
                // At zero the selection and countdown are rebuilt from the current time.
                showItem(null, -1);
            }
        };
        countDownTimer.start();
    }

    /**
     * Runs before every new countdown and can be called from outside to stop all timed updates.
     */
    public void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        refreshHandler.removeMessages(1);
    }


    /**
     * Re-renders from stored data when the day still matches, otherwise asks the listener for new
     * data; without data it does nothing.
     */
    public void refresh() {

        if (pageData == null) {
            return;
        }

        if (isDifferentDay()) {
            //刷新数据
            listener.onRefreshQuickSaleData();
        } else {
            //刷新界面
            showItem(null, -1);
        }

    }

    /**
     * Compares DAY_OF_YEAR and YEAR of the estimated server time against the first session's begin
     * time, in the device's default time zone.
     */
    private boolean isDifferentDay() {
        if (pageData != null && pageData.detail != null && pageData.detail.size() > 0) {
            MainPageItem firstItem = pageData.detail.get(0);
            Calendar c = Calendar.getInstance();
            long sysTime = DateUtils.parseTimestampMillis(firstItem.sys_time) - firstItem.local_time + System.currentTimeMillis();
            c.setTimeInMillis(sysTime);
            int d1 = c.get(Calendar.DAY_OF_YEAR);
            int y1 = c.get(Calendar.YEAR);
            c.setTimeInMillis(DateUtils.parseTimestampMillis(firstItem.begin_time));
            int d2 = c.get(Calendar.DAY_OF_YEAR);
            return d1 != d2 || y1 != c.get(Calendar.YEAR);
        }

        // With no sessions the day is treated as unchanged.
        return false;
    }

    /**
     * Carries the delayed what=1 message that updateCountdown posts after a sale has ended.
     */
    public RefreshHandler refreshHandler = new RefreshHandler(this);

    /**
     * Passes the holder to WeakHandler and reaches it through get() when a message arrives.
     */
    public static class RefreshHandler extends WeakHandler<MainQuickSaleHolder> {

        public RefreshHandler(MainQuickSaleHolder mainQuickSaleHolder) {
            super(mainQuickSaleHolder);
        }

        @Override
        protected void onHandleMessage(Message msg) {
            Log.e(get().getClass().getName(), "开始更新");
            switch (msg.what) {
                // What 1 re-runs automatic session selection; other values are ignored.
                case 1:
                    get().showItem(null, -1);
                    break;
            }
        }
    }

    /**
     * Implemented by the owner to reload the sale data when refresh finds the day has changed.
     */
    public interface QuickSaleListener {
        public void onRefreshQuickSaleData();
    }
}
