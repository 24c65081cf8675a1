/*
 * Shows a product's price bar inside a given FrameLayout and, for timed offers, keeps a countdown
 * on it up to date. bind inflates one of three layouts chosen by priceData.type, lets ButterKnife
 * fill whichever view fields that layout contains, and fills in the type label and the prices. A
 * shared time tick, observed for the life of the LifecycleOwner, calls refreshCountdown. That
 * method works out which time window the adjusted clock is in, restyles the bar only when the
 * window changes, and rewrites the day, hour, minute and second fields on every tick. Ticks do
 * nothing until bind has set priceData, because refreshCountdown returns while it is null.
 */
package com.elvelin.framework.good.detail_v3.viewholder;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.PaintDrawable;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.good.detail_v3.data.PriceBarData;
import com.elvelin.framework.util.AppUtils2;
import com.elvelin.framework.util.NumberFormatUtils;
import com.elvelin.framework.util.StringUtils;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

/**
 * 描述:价格栏
 */
public class PriceBarVH {
    /**
     * Container that bind clears and inflates into; it is also the root that ButterKnife searches
     * for the views.
     */
    FrameLayout parent;

    /**
     * Data from the last bind; while it is null, refreshCountdown does nothing.
     */
    PriceBarData priceData;

    /**
     * Every view field is optional because the three layouts hold different subsets of these ids.
     * A field whose id is missing from the inflated layout stays null, so each use is
     * null-checked.
     */
    @Nullable
    @BindView(R.id.layout)
    View layout;

    @Nullable
    @BindView(R.id.layout2)
    View layout2;

    @Nullable
    @BindView(R.id.what)
    TextView what;

    @Nullable
    @BindView(R.id.price1)
    TextView price1;

    @Nullable
    @BindView(R.id.num)
    TextView num;

    @Nullable
    @BindView(R.id.price2)
    TextView price2;

    @Nullable
    @BindView(R.id.right_layout)
    View right_layout;
    @Nullable
    @BindView(R.id.tv1)
    TextView tv1;
    @Nullable
    @BindView(R.id.tv2)
    TextView tv2;
    @Nullable
    @BindView(R.id.tv3)
    TextView tv3;
    @Nullable
    @BindView(R.id.tv4)
    TextView tv4;
    @Nullable
    @BindView(R.id.day)
    TextView day;
    @Nullable
    @BindView(R.id.hour)
    TextView hour;
    @Nullable
    @BindView(R.id.minute)
    TextView minute;
    @Nullable
    @BindView(R.id.second)
    TextView second;

    /**
     * Corner radii in pixels, converted once from 10dp and 13dp. The small one rounds the
     * countdown digit boxes and the large one rounds the bar backgrounds.
     */
    final public int cornerRadiusSmall;
    final public int cornerRadiusLarge;

    public PriceBarVH(FrameLayout parent, LifecycleOwner owner) {
        this.parent = parent;
        cornerRadiusSmall = AppUtils2.dpToPx(parent.getContext(), 10.0F);
        cornerRadiusLarge = AppUtils2.dpToPx(parent.getContext(), 13.0F);
        // Each tick triggers a refresh. The Long passed in is ignored and the device clock is read
        // instead. bind does not call refreshCountdown itself, so a freshly bound bar gets its
        // countdown text on the next tick.
        MaisidiApplication.getGlobalData().getTimeTick().observe(owner, new Observer<Long>() {
            @Override
            public void onChanged(@Nullable Long now) {
                refreshCountdown();
            }
        });
    }

    /**
     * Recomputes the countdown for types 1, 2 and 4 only; other types have no timer and return at
     * once.
     */
    private void refreshCountdown() {
        if (priceData == null) {
            return;
        }
        if (priceData.type != 1 && priceData.type != 2 && priceData.type != 4) {
            return;
        }
        // Device time shifted by priceData.serverTimeOffset. All bounds below are compared against this
        // adjusted time.
        long now = System.currentTimeMillis() + priceData.serverTimeOffset;

        // 1、3:距开始 2、4:距结束 5:已结束
        int barState;
        long countdown;

        // The windows are tested in order, so the first bound that now is still below picks the
        // state: before startTime is 1, before endTime 2, before nextStartTime 3, before
        // nextEndTime 4, and otherwise 5 with a zero countdown. If a later bound is lower than an
        // earlier one, its window is never reached.
        if (now < priceData.startTime) {
            barState = 1;
            countdown = priceData.startTime - now;
        } else if (now < priceData.endTime) {
            barState = 2;
            countdown = priceData.endTime - now;
        } else if (now < priceData.nextStartTime) {
            barState = 3;
            countdown = priceData.nextStartTime - now;
        } else if (now < priceData.nextEndTime) {
            barState = 4;
            countdown = priceData.nextEndTime - now;
        } else {
            barState = 5;
            countdown = 0;
        }

        // Colors, label text and price text change only when the state differs from the last one
        // applied, so most ticks go straight to the digit update. reset sets barState to 0, which
        // no computed state equals, so the first tick after a bind always restyles.
        if (barState != this.barState) {
            // These defaults apply to states 2 and 4. States 1 and 3 share another pair, and state
            // 5 picks between two pairs depending on grayOut.
            int backgroundColor = 0xFFFAF5F0;
            int textColor = 0xFFFE9516;
            String tv1Text;
            if (barState == 1) {
                backgroundColor = 0xFFF0F5FA;
                textColor = 0xFF2978CC;

                tv1Text = "距开始还有";
            } else if (barState == 2) {
                tv1Text = "距结束还有";
            } else if (barState == 3) {
                textColor = 0xFF2978CC;
                backgroundColor = 0xFFF0F5FA;
                tv1Text = "距开始还有";
            } else if (barState == 4) {
                tv1Text = "距结束还有";
            } else {
                tv1Text = "已结束";
                if (priceData.grayOut) {
                    textColor = 0xFF999999;
                } else {
                    textColor = 0xFF2978CC;
                }
                if (priceData.grayOut) {
                    backgroundColor = 0xFFD9D9D9;
                } else {
                    backgroundColor = 0xFFF0F5FA;
                }
            }
            if (layout != null) {
                tintBackground(layout, backgroundColor, cornerRadiusLarge);
            }
            if (price1 != null) {
                // "暂无报价" replaces the price only while before nextStartTime and priceHidden is set.
                if (now < priceData.nextStartTime && priceData.priceHidden) {
                    setPriceText("暂无报价");
                } else {
                    setPriceText(null);
                }
            }
            if (tv1 != null) {
                tv1.setText(tv1Text);
                tv1.setTextColor(textColor);
            }
            if (tv2 != null) {
                tv2.setTextColor(textColor);
            }
            if (tv3 != null) {
                tv3.setTextColor(textColor);
            }
            if (tv4 != null) {
                tv4.setTextColor(textColor);
            }
            if (day != null) {
                tintBackground(day, textColor, cornerRadiusSmall);
            }
            if (hour != null) {
                tintBackground(hour, textColor, cornerRadiusSmall);
            }
            if (minute != null) {
                tintBackground(minute, textColor, cornerRadiusSmall);
            }
            if (second != null) {
                tintBackground(second, textColor, cornerRadiusSmall);
            }

            // Stored only after every view is styled, so the next tick compares against what is
            // actually shown.
            this.barState = barState;
        }

        // Made visible on every tick, whatever the state.
        if (right_layout != null) {
            right_layout.setVisibility(View.VISIBLE);
        }
        // Splits the countdown milliseconds into whole units: 90061000 ms gives 1 day, 1 hour, 1
        // minute and 1 second. In state 5 the countdown is 0, so every unit is 0.
        long dayCount = countdown / 86400000;
        long hourCount = (countdown % 86400000) / 3600000;
        long minuteCount = (countdown % 3600000) / 60000;
        long secondCount = (countdown % 60000) / 1000;

        if (tv2 != null) {
            // With less than a full day left, the day box and tv2 are hidden, leaving hours,
            // minutes and seconds.
            tv2.setVisibility(dayCount <= 0 ? View.GONE : View.VISIBLE);
        }
        if (day != null) {
            day.setVisibility(dayCount <= 0 ? View.GONE : View.VISIBLE);
            // Any count above 99 shows as "99+", so 100 days and 250 days look the same.
            day.setText(dayCount > 99 ? "99+" : AppUtils2.zeroPad(dayCount));
        }
        if (hour != null) {
            hour.setText(AppUtils2.zeroPad(hourCount));
        }
        if (minute != null) {
            minute.setText(AppUtils2.zeroPad(minuteCount));
        }
        if (second != null) {
            second.setText(AppUtils2.zeroPad(secondCount));
        }
    }

    /**
     * Replaces the view's background with a rounded solid shape built by tintDrawable.
     */
    private void tintBackground(View v, int color, int cornerRadius) {
        v.setBackground(tintDrawable(v.getBackground(), color, cornerRadius));
    }

    /**
     * An existing GradientDrawable is recolored and reshaped in place and then returned. Any other
     * background, including null, is replaced by a new GradientDrawable, so its original look is
     * lost.
     */
    private Drawable tintDrawable(Drawable src, int color, int cornerRadius) {
        GradientDrawable pd;
        if (src instanceof GradientDrawable) {
            pd = (GradientDrawable) src;
        } else {
            pd = new GradientDrawable();
        }
        pd.setColor(color);
        pd.setCornerRadius(cornerRadius);
        return pd;
    }

    /**
     * Passing null clears the container and leaves every view field null. Each call discards the
     * old views and starts over, because reset removes them first.
     */
    public void bind(PriceBarData priceData) {
        this.priceData = priceData;
        // reset runs before the inflate so the new layout never sits beside the old one, and so
        // refreshCountdown cannot touch stale view fields.
        reset();
        if (priceData != null) {
            int layoutId;
            // Types 1, 2 and 4 share the countdown layout and type 3 gets the group layout. Any
            // other value, including 0, gets the plain layout.
            if (priceData.type == 1 || priceData.type == 2 || priceData.type == 4) {
                layoutId = R.layout.ui_good_detail_v3_price_bar_time;
            } else if (priceData.type == 3) {
                layoutId = R.layout.ui_good_detail_v3_price_bar_group;
            } else {
                layoutId = R.layout.ui_good_detail_v3_price_bar_normal;
            }
            LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, true);
            // Fills the @BindView fields from the views just inflated into parent, so it must come
            // after the inflate.
            ButterKnife.bind(this, parent);

            if (layout2 != null) {
                tintBackground(layout2, 0xFF2978CC, cornerRadiusLarge);
            }
            if (what != null) {
                String whatText;
                if (priceData.type == 1) {
                    whatText = "限时\n特价";
                } else if (priceData.type == 2) {
                    whatText = "由你\n秒杀";
                } else if (priceData.type == 4) {
                    whatText = "新品\n预约";
                } else if (priceData.type == 3) {
                    whatText = "由你\n拼团";
                } else {
                    whatText = "";
                }
                // A PaintDrawable with an SRC color filter draws a solid rounded fill in the
                // filter color, whatever its own paint color is.
                PaintDrawable pd = new PaintDrawable();
                pd.setColorFilter(0xFF2161A6, PorterDuff.Mode.SRC);
                pd.setCornerRadius(AppUtils2.dpToPx(what.getContext(), 11.0F));

                what.setBackground(pd);
                what.setText(whatText);
            }
            // For type 4, price1 is left to refreshCountdown, which may show "暂无报价" instead while
            // priceHidden is set. Other types show the formatted price right away.
            if (priceData.type != 4) {
                setPriceText(null);
            }

            if (price2 != null) {
                // For type 4, a negative count falls through to the original-price branch.
                if (priceData.type == 4 && priceData.count >= 0) {
                    price2.setText(priceData.count + "人已预约");
                } else {
                    SpannableStringBuilder ssb = new SpannableStringBuilder();
                    // The group type shows the original price after a "单独拼团价：" label and without
                    // strike-through; all other types strike it through. The flag is set on both
                    // paths because it stays on the TextView's paint.
                    if (priceData.type == 3) {
                        ssb.append("单独拼团价：");
                        price2.getPaint().setStrikeThruText(false);
                    } else {
                        price2.getPaint().setStrikeThruText(true);
                    }
                    ssb.append("¥").append(NumberFormatUtils.formatMoneyFromString(priceData.originalPrice));
                    price2.setText(ssb);
                }
            }
            if (num != null) {
                if (priceData.type == 3 && priceData.count > 0) {
                    num.setText(priceData.count + "人团");
                    num.setVisibility(View.VISIBLE);
                    final TextView numView = num;
                    // Posted so the background is built after layout, when getHeight is known.
                    // Using half the height as the radius gives fully rounded ends.
                    numView.post(new Runnable() {
                        @Override
                        public void run() {
                            GradientDrawable gd = new GradientDrawable();
                            gd.setStroke(1, 0xFFFFFFFF);
                            gd.setCornerRadius(numView.getHeight() / 2);
                            numView.setBackground(gd);
                        }
                    });
                } else {
                    num.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * A null or empty argument shows "¥" plus the formatted price, with the "¥" at 16dp. For type
     * 0 the part from the separator is also 16dp and the text is blue. Any other argument is shown
     * as is. priceData must be set.
     */
    private void setPriceText(String subsidySubject) {
        if (price1 != null) {
            if (StringUtils.isEmpty(subsidySubject)) {
                SpannableString span = new SpannableString("¥" + NumberFormatUtils.formatMoneyFromString(priceData.price));
                span.setSpan(new AbsoluteSizeSpan(16, true), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                if (priceData.type == 0) {
                    span.setSpan(new AbsoluteSizeSpan(16, true), span.toString().indexOf(NumberFormatUtils.moneyFormat.getDecimalFormatSymbols().getDecimalSeparator()), span.length(),
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    price1.setTextColor(0xFF2978CC);
                }
                price1.setText(span);
            } else {
                price1.setText(subsidySubject);
            }
        }
    }

    /**
     * Removes the inflated views and nulls the view fields that refreshCountdown and setPriceText
     * read, then clears barState.
     */
    private void reset() {
        parent.removeAllViews();
        what = null;
        price1 = null;
        price2 = null;
        num = null;
        tv1 = null;
        tv2 = null;
        day = null;
        hour = null;
        minute = null;
        second = null;

        barState = 0;
    }

    /**
     * Last state applied by refreshCountdown, from 1 to 5; 0 means none has been applied since the
     * last reset.
     */
    int barState;
}
