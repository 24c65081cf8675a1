/*
 * Binds one mall row that shows up to four promotion panels (a timed flash sale, a live-show
 * banner, a hot-goods pair and a group-buy pair) from a MallDisplayModel. fillView sorts the
 * model's header entries and detail entries into four slots by their type_attr_id. Each analysis
 * method then shows or hides its panel and fills titles, images, prices and click targets from the
 * first detail entry of its slot. The flash-sale panel also has a countdown: a java.util.Timer
 * fires every second on its own thread and posts message 200 to a Handler, which runs checkTime to
 * pick the round to show and redraw the clock. The timer is shared state owned by this holder;
 * clearTimer cancels it and resets the clock, and the attach listener set up in the constructor
 * restarts or stops it as the row enters or leaves a window.
 */
package com.elvelin.framework.mall_page.viewHolder;

import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.base.SuperOldActivity;
import com.elvelin.framework.listener.MallModuleClickListener;
import com.elvelin.framework.mall_page.model.MallDisplayModel;
import com.elvelin.framework.mall_page.model.MallGoodsModel;
import com.elvelin.framework.mall_page.model.MallMuduleContentModel;
import com.elvelin.framework.mall_page.model.MallMuduleDataModel;
import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.util.StringUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class MallPromotionsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    /**
     * Header entries for the four panels, taken from dataList in fillView; each supplies its
     * panel's title image address or its title text. If dataList holds two entries with the same
     * type, the later one wins.
     */
    private MallMuduleDataModel shopRush;
    private MallMuduleDataModel liveShow;
    private MallMuduleDataModel hot;
    private MallMuduleDataModel groupon;
    /**
     * Views of the flash-sale panel: the title, the round label, the hh:mm:ss clock, and three
     * goods slots, each with an image, a sale price and a struck-through market price.
     */
    LinearLayout rushLayout;
    SimpleDraweeView rushTitleImg;
    TextView rushTitleText;
    TextView currentRoundText;
    TextView hourText;
    TextView minuteText;
    TextView secondText;
    LinearLayout rushGoodsLayout1;
    LinearLayout rushGoodsLayout2;
    LinearLayout rushGoodsLayout3;
    SimpleDraweeView rushGoodsImg1;
    SimpleDraweeView rushGoodsImg2;
    SimpleDraweeView rushGoodsImg3;
    TextView rushGoodsSellPrice1;
    TextView rushGoodsSellPrice2;
    TextView rushGoodsSellPrice3;
    TextView rushGoodsMarketPrice1;
    TextView rushGoodsMarketPrice2;
    TextView rushGoodsMarketPrice3;

    LinearLayout liveShowLayout;
    SimpleDraweeView liveShowTitleImg;
    TextView liveShowTitle;
    TextView liveShowSubTitle;
    SimpleDraweeView liveShowImg;

    LinearLayout hotLayout;
    SimpleDraweeView hotTitleImg;
    View hotTitleLayout;
    TextView hotTitle;
    TextView hotSubTitle;
    LinearLayout hotGoodsLayout1;
    LinearLayout hotGoodsLayout2;
    SimpleDraweeView hotGoodsImg1;
    SimpleDraweeView hotGoodsImg2;
    TextView hotGoodsPrice1;
    TextView hotGoodsPrice2;

    LinearLayout grouponLayout;
    SimpleDraweeView grouponTitleImg;
    TextView grouponTitle;
    LinearLayout groupGoodsLayout1;
    LinearLayout groupGoodsLayout2;
    SimpleDraweeView goodsImg1;
    SimpleDraweeView goodsImg2;
    TextView goodsPrice1;
    TextView goodsPrice2;

    /**
     * Ticker for the flash-sale countdown. A cancelled Timer cannot schedule again, so clearTimer
     * sets this to null and analysisRushData creates a fresh one.
     */
    Timer timer;
    /**
     * Created in fillView with the no-argument constructor, so it delivers on the looper of the
     * thread that calls fillView; ticks from the timer thread reach checkTime through it, so view
     * updates happen on that thread rather than on the timer thread.
     */
    private Handler handler;
    /**
     * Measured in seconds, because it is compared with millisecond gaps divided by 1000. It is the
     * lead time before the next round starts at which the panel switches to that round.
     */
    private final int TIME_INTERVAL = 600; // 10分钟
    /**
     * Round shown by the latest checkTime run, or null before the first run.
     */
    private MallGoodsModel showRushModel;

    /**
     * Detail entries for each panel, split from item.details by type_attr_id; only index 0 of each
     * list is read. They stay null until the first fillView, and the attach listener relies on
     * that to tell a bound row from an unbound one.
     */
    private ArrayList<MallMuduleContentModel> shopRushArray;
    private ArrayList<MallMuduleContentModel> liveShowArray;
    private ArrayList<MallMuduleContentModel> hotArray;
    private ArrayList<MallMuduleContentModel> grouponArray;

    /**
     * Looks up each child view once, so later binds only set content. The layout must contain
     * every one of these ids, because the results are used later without null checks.
     */
    public MallPromotionsViewHolder(View itemView) {
        super(itemView);
        rushLayout = (LinearLayout) itemView.findViewById(R.id.rush_layout);
        rushTitleImg = (SimpleDraweeView) itemView.findViewById(R.id.rush_title_img);
        rushTitleText = (TextView) itemView.findViewById(R.id.rush_title);

        currentRoundText = (TextView) itemView.findViewById(R.id.current_round_text);
        hourText = (TextView) itemView.findViewById(R.id.hour_text);
        minuteText = (TextView) itemView.findViewById(R.id.minute_text);
        secondText = (TextView) itemView.findViewById(R.id.second_text);
        rushGoodsLayout1 = (LinearLayout) itemView.findViewById(R.id.rush_goods_bg_layout1);
        rushGoodsLayout2 = (LinearLayout) itemView.findViewById(R.id.rush_goods_bg_layout2);
        rushGoodsLayout3 = (LinearLayout) itemView.findViewById(R.id.rush_goods_bg_layout3);
        rushGoodsImg1 = (SimpleDraweeView) itemView.findViewById(R.id.rush_goods_img_1);
        rushGoodsImg2 = (SimpleDraweeView) itemView.findViewById(R.id.rush_goods_img_2);
        rushGoodsImg3 = (SimpleDraweeView) itemView.findViewById(R.id.rush_goods_img_3);
        rushGoodsSellPrice1 = (TextView) itemView.findViewById(R.id.goods_sell_price1);
        rushGoodsSellPrice2 = (TextView) itemView.findViewById(R.id.goods_sell_price2);
        rushGoodsSellPrice3 = (TextView) itemView.findViewById(R.id.goods_sell_price3);
        rushGoodsMarketPrice1 = (TextView) itemView.findViewById(R.id.goods_market_price1);
        rushGoodsMarketPrice2 = (TextView) itemView.findViewById(R.id.goods_market_price2);
        rushGoodsMarketPrice3 = (TextView) itemView.findViewById(R.id.goods_market_price3);

        liveShowLayout = (LinearLayout) itemView.findViewById(R.id.live_show_layout);
        liveShowTitleImg = (SimpleDraweeView) itemView.findViewById(R.id.live_show_title_img);
        liveShowTitle = (TextView) itemView.findViewById(R.id.live_show_title);
        liveShowSubTitle = (TextView) itemView.findViewById(R.id.live_show_subtitle);
        liveShowImg = (SimpleDraweeView) itemView.findViewById(R.id.live_show_image);

        hotLayout = (LinearLayout) itemView.findViewById(R.id.hot_layout);
        hotTitleImg = (SimpleDraweeView) itemView.findViewById(R.id.hot_title_img);
        hotTitleLayout = itemView.findViewById(R.id.title_layout);
        hotTitle = (TextView) itemView.findViewById(R.id.hot_title);
        hotSubTitle = (TextView) itemView.findViewById(R.id.hot_subtitle);
        hotGoodsLayout1 = (LinearLayout) itemView.findViewById(R.id.hot_goods_layout1);
        hotGoodsLayout2 = (LinearLayout) itemView.findViewById(R.id.hot_goods_layout2);
        hotGoodsImg1 = (SimpleDraweeView) itemView.findViewById(R.id.hot_goods_img_1);
        hotGoodsImg2 = (SimpleDraweeView) itemView.findViewById(R.id.hot_goods_img_2);
        hotGoodsPrice1 = (TextView) itemView.findViewById(R.id.hot_goods_price_1);
        hotGoodsPrice2 = (TextView) itemView.findViewById(R.id.hot_goods_price_2);

        grouponLayout = (LinearLayout) itemView.findViewById(R.id.groupon_layout);
        grouponTitleImg = (SimpleDraweeView) itemView.findViewById(R.id.groupon_title_img);
        grouponTitle = (TextView) itemView.findViewById(R.id.groupon_title);
        groupGoodsLayout1 = (LinearLayout) itemView.findViewById(R.id.groupon_goods_1);
        groupGoodsLayout2 = (LinearLayout) itemView.findViewById(R.id.groupon_goods_2);
        goodsImg1 = (SimpleDraweeView) itemView.findViewById(R.id.groupon_goods_img_1);
        goodsImg2 = (SimpleDraweeView) itemView.findViewById(R.id.groupon_goods_img_2);
        goodsPrice1 = (TextView) itemView.findViewById(R.id.groupon_goods_price_1);
        goodsPrice2 = (TextView) itemView.findViewById(R.id.groupon_goods_price_2);
        // The ticker runs only while the row is on a window: it stops when the row is recycled
        // away or its screen goes, and a bound row that comes back starts it again.
        itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // shopRushArray is non-null only after fillView, so an attach before the first
                // bind starts nothing. analysisRushData rebuilds the panel from the stored slots.
                if (timer == null && shopRushArray != null) analysisRushData();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                clearTimer();
            }
        });
    }

    /**
     * Bind entry point, called with the row's model. The four detail lists and the handler are
     * recreated on every call, and entries whose id is not attr_promo_t1 to t4 are dropped by both
     * loops.
     */
    public void fillView(MallDisplayModel item) {
        shopRushArray = new ArrayList<MallMuduleContentModel>();
        liveShowArray = new ArrayList<MallMuduleContentModel>();
        hotArray = new ArrayList<MallMuduleContentModel>();
        grouponArray = new ArrayList<MallMuduleContentModel>();

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // 200 is the only code handled; it is the what value set by the timer task in
                    // analysisRushData.
                    case 200:
                        checkTime();
                        break;
                }
            }
        };

        // type_attr_id decides the panel: t1 is the flash sale, t2 the live show, t3 hot goods and
        // t4 group buy.
        for (MallMuduleDataModel dataItem : item.dataList) {
            if (dataItem.type_attr_id.equals("attr_promo_t1"))
                shopRush = dataItem;
            else if (dataItem.type_attr_id.equals("attr_promo_t2"))
                liveShow = dataItem;
            else if (dataItem.type_attr_id.equals("attr_promo_t3"))
                hot = dataItem;
            else if (dataItem.type_attr_id.equals("attr_promo_t4"))
                groupon = dataItem;
        }

        for (MallMuduleContentModel dataItem : item.details) {
            if (dataItem.type_attr_id.equals("attr_promo_t1"))
                shopRushArray.add(dataItem);
            else if (dataItem.type_attr_id.equals("attr_promo_t2"))
                liveShowArray.add(dataItem);
            else if (dataItem.type_attr_id.equals("attr_promo_t3"))
                hotArray.add(dataItem);
            else if (dataItem.type_attr_id.equals("attr_promo_t4"))
                grouponArray.add(dataItem);
        }

        // Each method hides its panel when its header is missing or its detail list is empty, so a
        // row can show any subset of the four.
        analysisRushData();
        analysisLiveShowData();
        analysisHotData();
        analysisGrouponData();
    }

    /**
     * Rebuilds the flash-sale panel and restarts its ticker. It cancels any running timer first,
     * so calling it again, as both fillView and the attach listener do, does not leave two tasks
     * posting ticks.
     */
    private void analysisRushData() {
        clearTimer();

        if (shopRush != null && shopRushArray.size() > 0) {
            rushLayout.setVisibility(View.VISIBLE);

            if (StringUtils.isNotEmpty(shopRush.title_url)) {
                rushTitleImg.setVisibility(View.VISIBLE);
                rushTitleText.setVisibility(View.GONE);
                ImageLoader2.loadImage(rushTitleImg, shopRush.title_url);
            } else {
                rushTitleImg.setVisibility(View.GONE);
                rushTitleText.setVisibility(View.VISIBLE);
                rushTitleText.setText(shopRush.maintitle);
            }

            // Only the first t1 detail entry is used; its detail list holds the rounds that
            // checkTime walks.
            MallMuduleContentModel shopRushitem = shopRushArray.get(0);
            long systemTime = new Date().getTime();

            // With no rounds there is nothing to count down, so no timer is made and the clock
            // stays at the zeros set by clearTimer.
            if (shopRushitem.detail != null && shopRushitem.detail.size() > 0) {
                if (timer == null) {
                    timer = new Timer();
                }
                // A delay of 0 and a period of 1000 ms give one tick per second. The task only
                // posts a message, because the Timer runs on its own background thread.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        Message message = new Message();
                        message.what = 200;
                        handler.sendMessage(message);
                    }
                }, 0, 1000);
                // The first tick travels through the message queue, so this direct call fills the
                // round and the clock at once within the same bind.
                checkTime();
            }

            // The whole panel opens the first t1 entry; the row's context must be a
            // SuperOldActivity for this cast to succeed.
            rushLayout.setOnClickListener(new MallModuleClickListener((SuperOldActivity) rushLayout.getContext(), shopRushitem));
        } else {
            rushLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Live-show panel: a title image, or a main title with an optional subtitle, then a banner
     * that may animate. Only the first t2 entry is shown, and it is also the click target.
     */
    private void analysisLiveShowData() {
        if (liveShow != null && liveShowArray.size() > 0) {
            liveShowLayout.setVisibility(View.VISIBLE);
            if (StringUtils.isNotEmpty(liveShow.title_url)) {
                liveShowTitleImg.setVisibility(View.VISIBLE);
                ImageLoader2.loadImage(liveShowTitleImg, liveShow.title_url);
                liveShowTitle.setVisibility(View.GONE);
                liveShowSubTitle.setVisibility(View.GONE);
            } else {
                ImageLoader2.loadImage(liveShowTitleImg, "");
                liveShowTitleImg.setVisibility(View.GONE);
                liveShowTitle.setVisibility(View.VISIBLE);
                liveShowTitle.setText(liveShow.maintitle);
                // An empty subtitle hides its view instead of leaving a blank line under the
                // title.
                if (StringUtils.isEmpty(liveShow.subtitle)) {
                    liveShowSubTitle.setVisibility(View.GONE);
                } else {
                    liveShowSubTitle.setVisibility(View.VISIBLE);
                    liveShowSubTitle.setText(liveShow.subtitle);
                }
            }
            MallMuduleContentModel liveShowItem = liveShowArray.get(0);
            loadBannerImg(liveShowImg, liveShowItem);
            // Unlike the flash-sale and group-buy panels, this panel and the hot-goods panel cast
            // the context to SuperActivity.
            liveShowLayout.setOnClickListener(new MallModuleClickListener((SuperActivity) liveShowLayout.getContext(), liveShowItem));
        } else {
            liveShowLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Hot-goods panel with up to two goods from the datalist of the first t3 entry; each slot
     * opens its own goods model when tapped.
     */
    private void analysisHotData() {
        if (hot != null && hotArray.size() > 0) {
            hotLayout.setVisibility(View.VISIBLE);

            if (StringUtils.isNotEmpty(hot.title_url)) {
                hotTitleImg.setVisibility(View.VISIBLE);
                hotTitleLayout.setVisibility(View.GONE);
                ImageLoader2.loadImage(hotTitleImg, hot.title_url);
            } else {
                ImageLoader2.loadImage(hotTitleImg,"");
                hotTitleImg.setVisibility(View.GONE);
                hotTitleLayout.setVisibility(View.VISIBLE);
                hotTitle.setText(hot.maintitle);
                hotSubTitle.setText(hot.subtitle);
            }

            MallMuduleContentModel hotItem = hotArray.get(0);
            if (hotItem.datalist != null) {
                if (hotItem.datalist.size() > 0) {
                    MallGoodsModel goodsModel = hotItem.datalist.get(0);
                    hotGoodsLayout1.setVisibility(View.VISIBLE);
                    // Passes the view's current width and height as size hints; before the first
                    // layout pass both are 0.
                    ImageLoader2.loadImage(hotGoodsImg1, goodsModel.goods_url, hotGoodsImg1.getWidth(), hotGoodsImg1.getHeight(), null);
                    hotGoodsPrice1.setText("¥" + goodsModel.goods_price);
                    hotGoodsLayout1.setOnClickListener(new MallModuleClickListener((SuperActivity) hotGoodsLayout1.getContext(), goodsModel));
                } else {
                    hotGoodsLayout1.setVisibility(View.GONE);
                }

                // Slot 2 needs at least two goods; with exactly one, slot 2 is hidden while slot 1
                // shows.
                if (hotItem.datalist.size() > 1) {
                    MallGoodsModel goodsModel = hotItem.datalist.get(1);
                    hotGoodsLayout2.setVisibility(View.VISIBLE);
                    ImageLoader2.loadImage(hotGoodsImg2, goodsModel.goods_url, hotGoodsImg2.getWidth(), hotGoodsImg2.getHeight(), null);
                    hotGoodsPrice2.setText("¥" + goodsModel.goods_price);
                    hotGoodsLayout2.setOnClickListener(new MallModuleClickListener((SuperActivity) hotGoodsLayout2.getContext(), goodsModel));
                } else {
                    hotGoodsLayout2.setVisibility(View.GONE);
                }
            }
        } else {
            hotLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Group-buy panel with up to two goods from the listGoods of the first t4 entry. Both slots
     * open the same t4 entry rather than the tapped goods, and they show groupon_price instead of
     * goods_price.
     */
    private void analysisGrouponData() {
        if (groupon != null && grouponArray.size() > 0) {
            grouponLayout.setVisibility(View.VISIBLE);

            if (StringUtils.isNotEmpty(groupon.title_url)) {
                grouponTitleImg.setVisibility(View.VISIBLE);
                grouponTitle.setVisibility(View.GONE);
                ImageLoader2.loadImage(grouponTitleImg, groupon.title_url);
            } else {
                grouponTitleImg.setVisibility(View.GONE);
                grouponTitle.setVisibility(View.VISIBLE);
                grouponTitle.setText(groupon.maintitle);
            }

            MallMuduleContentModel grouponItem = grouponArray.get(0);
            // A null goods list hides both slots and returns early, while the panel and its title
            // stay visible.
            if (grouponItem.listGoods == null) {
                groupGoodsLayout1.setVisibility(View.GONE);
                groupGoodsLayout2.setVisibility(View.GONE);
                return;
            }

            if (grouponItem.listGoods.size() > 0) {
                groupGoodsLayout1.setVisibility(View.VISIBLE);
                MallGoodsModel goodsModel = grouponItem.listGoods.get(0);
                ImageLoader2.loadImage(goodsImg1,goodsModel.img, goodsImg1.getWidth(), goodsImg1.getHeight(), null);
                goodsPrice1.setText("¥" + goodsModel.groupon_price);
                groupGoodsLayout1.setOnClickListener(new MallModuleClickListener((SuperOldActivity) groupGoodsLayout1.getContext(), grouponItem));
            } else {
                groupGoodsLayout1.setVisibility(View.GONE);
            }

            if (grouponItem.listGoods.size() > 1) {
                groupGoodsLayout2.setVisibility(View.VISIBLE);
                MallGoodsModel goodsModel = grouponItem.listGoods.get(1);
                ImageLoader2.loadImage(goodsImg2,goodsModel.img, goodsImg2.getWidth(), goodsImg2.getHeight(), null);
                goodsPrice2.setText("¥" + goodsModel.groupon_price);
                groupGoodsLayout2.setOnClickListener(new MallModuleClickListener((SuperOldActivity) groupGoodsLayout2.getContext(), grouponItem));
            } else {
                groupGoodsLayout2.setVisibility(View.GONE);
            }

        } else {
            grouponLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Fills a banner view. A non-empty gif_url wins and gets a Fresco controller with auto-play,
     * so the animation starts by itself once loaded; otherwise a non-empty img_url is loaded as a
     * still image through ImageLoader2.
     */
    private void loadBannerImg(SimpleDraweeView draweeView, MallMuduleContentModel item) {
        if (item.gif_url != null && item.gif_url.length() > 0) {
            Uri uri = Uri.parse(item.gif_url);
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(uri)
                    .setAutoPlayAnimations(true)
                    .build();
            draweeView.setController(controller);
        } else if (item.img_url != null && item.img_url.length() > 0) {
            ImageLoader2.loadImage(draweeView, item.img_url);
        } else {
            ImageLoader2.loadImage(draweeView, "");
        }
    }

    /**
     * Picks the flash-sale round to show at this moment and sets the clock to the seconds left.
     * Rounds are scanned in list order, and each round's start and end come from the first goods
     * of its goods_list. Precondition: shopRushArray is non-empty, which analysisRushData checks
     * before it schedules any tick.
     */
    private void checkTime() {
        long currentTime = new Date().getTime();

        long startTime = 0;
        long endTime = 0;

        long nextStartTime = 0;

        MallGoodsModel currentItem = null;
        long currentInterval = 0;

        MallMuduleContentModel shopRushitem = shopRushArray.get(0);

        for (int i = 0; i < shopRushitem.detail.size(); i++) {
            MallGoodsModel shopTimeItem = shopRushitem.detail.get(i);

            MallGoodsModel nextItem = null;

            // A following round counts only if it has goods. Its start is the digits between the
            // first '(' and the last ')' of begin_time, so 'x(5000)y' gives 5000. It is compared
            // with currentTime, so it must be in epoch milliseconds.
            if (shopRushitem.detail.size() > i + 1) {
                nextItem = shopRushitem.detail.get(i + 1);
                if (nextItem.goods_list.size() > 0) {
                    MallGoodsModel nextGoodModel = nextItem.goods_list.get(0);
                    String nextStartTimeStr = nextGoodModel.begin_time.substring(nextGoodModel.begin_time.indexOf("(") + 1, nextGoodModel.begin_time.lastIndexOf(")"));
                    String nextEndTimeStr = nextGoodModel.end_time.substring(nextGoodModel.end_time.indexOf("(") + 1, nextGoodModel.end_time.lastIndexOf(")"));
                    nextStartTime = Long.parseLong(nextStartTimeStr);
                } else {
                    nextItem = null;
                }
            }

            // A round with an empty goods_list keeps the start and end parsed for the round before
            // it, or 0 for the first round.
            if (shopTimeItem.goods_list.size() > 0) {
                MallGoodsModel goodsModel = shopTimeItem.goods_list.get(0);
                String startTimeStr = goodsModel.begin_time.substring(goodsModel.begin_time.indexOf("(") + 1, goodsModel.begin_time.lastIndexOf(")"));
                String endTimeStr = goodsModel.end_time.substring(goodsModel.end_time.indexOf("(") + 1, goodsModel.end_time.lastIndexOf(")"));
                startTime = Long.parseLong(startTimeStr);
                endTime = Long.parseLong(endTimeStr);
            }

            // Round not begun yet: show it and count down to its start. For example, a start of
            // 70,000 ms and a now of 10,000 ms give 60 s, shown as 00:01:00.
            if (currentTime < startTime) { //还未开抢
                currentItem = shopTimeItem;
                currentInterval = (startTime - currentTime) / 1000;
                break;
            } else {
                // Round is running. With no usable next round, count down to this round's end;
                // otherwise the choice depends on how far off the next start is.
                if (currentTime <= endTime) { //在抢购中
                    if (nextItem == null) {
                        currentItem = shopTimeItem;
                        currentInterval = (int) (endTime - currentTime) / 1000;
                        break;
                    } else {
                        if (currentTime < nextStartTime) {
                            long theTimeInterval = nextStartTime - currentTime;
                            // Within TIME_INTERVAL of the next start, the next round is shown
                            // early. For example, now 100,000, end 200,000 and next start 500,000
                            // give 400 s, which is at most 600, so the next round shows with
                            // 00:06:40.
                            if (theTimeInterval / 1000 <= TIME_INTERVAL) {
                                currentItem = nextItem;
                                currentInterval = (int) theTimeInterval / 1000;
                            } else {
                                // The next start is more than ten minutes away. If this round ends
                                // first, count to its end: the same now and end with a next start
                                // of 1,000,000 give 100 s. If the rounds overlap, count to the
                                // switch point ten minutes before the next start: an end of
                                // 2,000,000 with a next start of 1,000,000 gives 900 - 600 = 300
                                // s.
                                if (endTime < nextStartTime) {
                                    currentItem = shopTimeItem;
                                    currentInterval = (int) (endTime - currentTime) / 1000;
                                } else {
                                    currentItem = shopTimeItem;
                                    currentInterval = (int) theTimeInterval / 1000 - TIME_INTERVAL;
                                }
                            }
                            // A running round whose next round has already started falls through
                            // to the next iteration, as does a round that has ended.
                            break;
                        }
                    }
                }
            }
        }

        // Every round is over or was skipped: the last round stays on display with the clock at
        // zero, and the timer keeps ticking.
        if (currentItem == null && shopRushitem.detail.size() > 0) {
            currentItem = shopRushitem.detail.get(shopRushitem.detail.size() - 1);
            currentInterval = 0;
        }

        if (showRushModel != null) {
            MallGoodsModel previousModel = showRushModel;
        }

        showRushModel = currentItem;
        // Ticks go on while a round is shown and the row is on a window; here the timer is
        // cancelled only when no round can be chosen.
        if (showRushModel != null) {
            // The clock is set before the goods, so the round label that a zero interval clears is
            // written again by fillRushGoodsView.
            changeIntervalToTime(currentInterval);
            fillRushGoodsView(showRushModel);
        } else {
            clearTimer();
        }
    }

    /**
     * Shows the round label from hour and up to three goods. A slot is shown only if goods_list
     * reaches its index, so a round with two goods hides slot 3.
     */
    private void fillRushGoodsView(MallGoodsModel currentItem) {
        currentRoundText.setText(currentItem.hour);
        if (currentItem.goods_list.size() > 0) {
            rushGoodsLayout1.setVisibility(View.VISIBLE);
            MallGoodsModel goodsModel1 = currentItem.goods_list.get(0);
            ImageLoader2.loadImage(rushGoodsImg1,goodsModel1.goods_img, rushGoodsImg1.getWidth(), rushGoodsImg1.getHeight(), null);
            rushGoodsSellPrice1.setText("¥" + goodsModel1.goods_price);
            rushGoodsMarketPrice1.setText("¥" + goodsModel1.market_price);
            // OR-ing in the strike-through bit keeps the view's other paint flags, and setting it
            // again on each tick changes nothing.
            rushGoodsMarketPrice1.setPaintFlags(rushGoodsMarketPrice1.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            rushGoodsLayout1.setVisibility(View.GONE);
        }

        if (currentItem.goods_list.size() > 1) {
            rushGoodsLayout2.setVisibility(View.VISIBLE);
            MallGoodsModel goodsModel2 = currentItem.goods_list.get(1);
            ImageLoader2.loadImage(rushGoodsImg2,goodsModel2.goods_img, rushGoodsImg2.getWidth(), rushGoodsImg2.getHeight(), null);
            rushGoodsSellPrice2.setText("¥" + goodsModel2.goods_price);
            rushGoodsMarketPrice2.setText("¥" + goodsModel2.market_price);
            rushGoodsMarketPrice2.setPaintFlags(rushGoodsMarketPrice2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            rushGoodsLayout2.setVisibility(View.GONE);
        }

        if (currentItem.goods_list.size() > 2) {
            rushGoodsLayout3.setVisibility(View.VISIBLE);
            MallGoodsModel goodsModel3 = currentItem.goods_list.get(2);
            ImageLoader2.loadImage(rushGoodsImg3,goodsModel3.goods_img, rushGoodsImg3.getWidth(), rushGoodsImg3.getHeight(), null);
            rushGoodsSellPrice3.setText("¥" + goodsModel3.goods_price);
            rushGoodsMarketPrice3.setText("¥" + goodsModel3.market_price);
            rushGoodsMarketPrice3.setPaintFlags(rushGoodsMarketPrice3.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            rushGoodsLayout3.setVisibility(View.GONE);
        }
    }

    /**
     * Turns a count of seconds into zero-padded hours, minutes and seconds. For example, 3725
     * gives 1 h, 2 min and 5 s, shown as 01:02:05. Hours do not wrap, so 90000 shows 25:00:00.
     * Zero or less shows 00:00:00 and clears the round label.
     */
    private void changeIntervalToTime(long interval) {
        if (interval > 0) {
            int h = (int) (interval / 3600);
            int m = (int) (interval % 3600 / 60);
            int s = (int) (interval % 3600 % 60);
            String hStr, mStr, sStr;
            hStr = h < 10 ? "0" + String.valueOf(h) : String.valueOf(h);
            mStr = m < 10 ? "0" + String.valueOf(m) : String.valueOf(m);
            sStr = s < 10 ? "0" + String.valueOf(s) : String.valueOf(s);

            hourText.setText(hStr);
            minuteText.setText(mStr);
            secondText.setText(sStr);
        } else {
            currentRoundText.setText("");
            hourText.setText("00");
            minuteText.setText("00");
            secondText.setText("00");
        }
    }

    /**
     * Cancels the ticker and resets the clock and the round label; with no timer it only resets
     * the text. purge drops cancelled tasks from the timer's queue, and nulling the field lets
     * analysisRushData and the attach listener see that a new Timer is needed.
     */
    private void clearTimer() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        currentRoundText.setText("");
        hourText.setText("00");
        minuteText.setText("00");
        secondText.setText("00");
    }
}
