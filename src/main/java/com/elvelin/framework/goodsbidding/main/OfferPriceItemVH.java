/*
 * Binds one auction goods entry to a list row. onData fills the image, labels, coupons, bid count
 * and prices, then subscribes a fresh observer to the application's global countdown. On each tick
 * that observer compares the current time with the auction's start and end and rewrites the
 * countdown text; only when the phase changes does it recolour the price, the price pill and the
 * state button. Because holders are reused, onData first removes the observer left from the
 * previous bind, so only the current item writes into these views.
 */
package com.elvelin.framework.goodsbidding.main;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.good.detail_v3.FlowLayout;
import com.elvelin.framework.goodsbidding.detail.AuctionGoodsDetailNewActivity;
import com.elvelin.framework.goodsbidding.entity.AuctionGoodsEntity2;
import com.elvelin.framework.goodsbidding.entity.AuctionGoodsEntity3;
import com.elvelin.framework.util.AppUtils2;
import com.elvelin.framework.util.DateUtils;
import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.util.RequestParams;
import com.elvelin.framework.util.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import java.util.Map;

public
class OfferPriceItemVH extends RecyclerView.ViewHolder  {

    @BindView(R.id.img)
    SimpleDraweeView img;
    @BindView(R.id.bg)
    View flagBg;
    @BindView(R.id.flag)
    ImageView flag;
    @BindView(R.id.level)
    TextView level;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.layout0)
    FlowLayout labelLayout;
    @BindView(R.id.layout1)
    FlowLayout couponLayout;
    @BindView(R.id.count)
    TextView count;
    @BindView(R.id.countdown)
    TextView countDown;
    @BindView(R.id.layout)
    View layout;
    @BindView(R.id.price)
    TextView price;
    @BindView(R.id.price2)
    TextView price2;
    @BindView(R.id.state)
    TextView stateBtn;

    /**
     * Owner handed to observe, so the countdown subscription also ends with that lifecycle.
     */
    LifecycleOwner lifecycleOwner;
    /**
     * Observer registered by the most recent onData call, kept so the next call can unsubscribe
     * it.
     */
    private Observer<Long> tickObsv;

    public OfferPriceItemVH(View itemView, LifecycleOwner lifecycleOwner) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.lifecycleOwner = lifecycleOwner;

        // Labels and coupons are each limited to a single line of the flow layout.
        labelLayout.setMaxLine(1);
        couponLayout.setMaxLine(1);

        GradientDrawable gdr = new GradientDrawable();
        // A radius of half the height declared for layout rounds both ends into a pill; the state
        // button takes its radius from that same height. The GradientDrawables made here are cast
        // back and recoloured in applyState.
        gdr.setCornerRadius(layout.getLayoutParams().height / 2);
        layout.setBackground(gdr);

        gdr = new GradientDrawable();
        gdr.setCornerRadius(layout.getLayoutParams().height / 2);
        stateBtn.setBackground(gdr);

        // The market price is shown struck through beside the current price.
        price2.getPaint().setStrikeThruText(true);
    }

    public void onData(GoodsEntity3Item item) {
        final AuctionGoodsEntity3 goods = item.goods;
        ImageLoader2.loadImage(img, goods.imgurl,
                img.getLayoutParams().width,
                img.getLayoutParams().height);
        // A resource id of 0 clears the flag image for items whose activateStatus is not 1.
        flag.setImageResource(goods.activateStatus == 1 ? R.drawable.paimai_wei_jihuo : 0);
        flagBg.setBackgroundResource(goods.activateStatus == 1 ? R.drawable.e40911_white_r8 : R.drawable.white_rect_r8);
        level.setText(goods.level);
        name.setText(goods.goodsName);

        LayoutInflater inflater = LayoutInflater.from(labelLayout.getContext());

        labelLayout.removeAllViews();
        if(StringUtils.isNotEmpty(goods.goodLabels)){
            // goodLabels is a comma-separated string; each piece, untrimmed, becomes one inflated
            // label view.
            String[] labels = goods.goodLabels.split(",");
            for(String label : labels){
                View tv = inflater.inflate(R.layout.item_auction_label, labelLayout, false);
                ((TextView)tv.findViewById(R.id.tv)).setText(label);
                labelLayout.addView(tv);
            }
        }

        couponLayout.removeAllViews();
        if(goods.couponList!=null){
            for (AuctionGoodsEntity2.Coupon coupon : goods.couponList){
                View couponView = inflater.inflate(R.layout.item_auction_coupon_label, couponLayout, false);
                ((TextView)couponView.findViewById(R.id.tv)).setText(couponLayout.getContext().getString(R.string.goods_detail_coupon_content, coupon.meet_amount, coupon.amount));
                couponLayout.addView(couponView);
            }
        }

        count.setText("出价"+goods.auctionNum+"次");

        // The prefix is three characters, so the 16dp size span starting at index 3 covers only
        // the price: for currPrice 99 the text has length 5 and the span runs over indexes 3 to 5.
        SpannableString ss = new SpannableString("当前¥"+goods.currPrice);
        ss.setSpan(new AbsoluteSizeSpan(16, true), 3, ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        price.setText(ss);

        price2.setText("¥"+goods.market_price);

        // Without this, the previous item's observer would keep writing its countdown into this
        // reused row.
        if(tickObsv!=null){
            MaisidiApplication.getGlobalData().getCountdown().removeObserver(tickObsv);
        }
        // Parsed once per bind and captured by the observer below.
        final long startMillis = DateUtils.parseTimestampMillis(goods.btime);
        final long endMillis = DateUtils.parseTimestampMillis(goods.etime);

        tickObsv = new Observer() {
            // -2 not started, -1 starting soon, 0 in progress, 1 ended
            Integer lastState;

            @Override
            public void onChanged(@Nullable Object o) {
                Long tick = (Long) o;
                onTick(tick);
            }

            public void onTick(@Nullable Long tick) {
                // The tick value only triggers a refresh; the phase is decided from the device
                // clock against the start and end times.
                long current = System.currentTimeMillis();

                if (current < startMillis) {
                    countDown.setText(AppUtils2.formatCountdown((startMillis - current) / 1000) + "后开始");
                    int state;
                    // Before the start, pinned items take the starting-soon state and the rest the
                    // not-started state.
                    if (item.pinned) {
                        state = -1;
                    } else {
                        state = -2;
                    }
                    // applyState runs only when the phase differs from the last one, so colours
                    // are not reset on every tick; lastState starts null in each new observer, so
                    // the first tick after a bind always applies.
                    if (lastState == null || lastState != state) {
                        lastState = state;
                        applyState();
                    }
                } else if (current < endMillis) {
                    countDown.setText(AppUtils2.formatCountdown((endMillis - current) / 1000) + "后结束");
                    if (lastState == null || lastState != 0) {
                        lastState = 0;
                        applyState();
                    }
                } else {
                    countDown.setText("");
                    if (lastState == null || lastState != 1) {
                        lastState = 1;
                        applyState();
                    }
                }
            }

            // Starting-soon and in-progress each get their own colour set, while not-started and
            // ended share the grey set and differ only in the button text.
            private void applyState() {
                int priceColor, bg, stateBg;
                String stateText;

                if (lastState == -1) {
                    priceColor = 0xff2978cc;
                    bg = 0xfff2f8ff;
                    stateBg = 0xff2978cc;
                    stateText = "即将开始";
                } else if (lastState == 0) {
                    priceColor = 0xffe61717;
                    bg = 0xfffff2f2;
                    stateBg = 0xffe61717;
                    stateText = "抢购中";
                } else {
                    if (lastState == -2) {
                        stateText = "未开始";
                    } else {
                        stateText = "已结束";
                    }
                    priceColor = 0xff666666;
                    bg = 0xfff7f7f7;
                    stateBg = 0xff999999;
                }

                price.setTextColor(priceColor);
                // These casts rely on the constructor having set GradientDrawable backgrounds on
                // both views.
                GradientDrawable gdr = (GradientDrawable) layout.getBackground();
                gdr.setColor(bg);
                gdr = (GradientDrawable) stateBtn.getBackground();
                gdr.setColor(stateBg);
                stateBtn.setText(stateText);
            }
        };
        MaisidiApplication.getGlobalData().getCountdown().observe(lifecycleOwner, tickObsv);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the detail screen keyed by auctionId and, when analytics are enabled,
                // records a click event with the id, the goods name and auction type 1.
                v.getContext().startActivity(new Intent(v.getContext(), AuctionGoodsDetailNewActivity.class)
                        .putExtra("auctionId", goods.auctionId));
                if (ApiConstants.FeatureFlags.analyticsEnabled) {
                    Map params = RequestParams.buildParams();
                    params.put("auctionId", goods.auctionId);
                    params.put("goodsName", goods.goodsName);
                    params.put("auctionType", 1);
                    MobclickAgent.onEvent(v.getContext(), "You-xbsplb", params);
                }
            }
        });
    }
}
