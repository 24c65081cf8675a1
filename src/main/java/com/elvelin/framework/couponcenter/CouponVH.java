/*
 * Binds one coupon row: amount, threshold text, validity dates, an expandable rules section, a
 * coloured scope tag, and an action button or selection icon whose look and tap behaviour follow
 * the coupon's state. onData is the entry point, and it sets the accent colour first because
 * updateByState, updateButtonAndShow and updateLeftLayoutAndDetailByState all read it. Without a
 * valid user id every coupon is drawn as fetchable; with one, the state decides the button, flag
 * image and greyed styling. Countdown text is refreshed by observing the application's shared
 * countdown LiveData, and the observer is replaced on every bind.
 */
package com.elvelin.framework.couponcenter;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvelin.framework.common.ViewReadyAction;
import com.elvelin.framework.good.detail_v3.data.CouponItemData;
import com.elvelin.framework.good.detail_v3.data.NormalCoupon;
import com.elvelin.framework.util.AppUtils2;
import com.elvelin.framework.util.DateUtils;
import com.elvelin.framework.util.LongParser;
import com.elvelin.framework.util.NumberFormatUtils;
import com.elvelin.framework.util.StringUtils;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import java.math.BigDecimal;

public class CouponVH extends RecyclerView.ViewHolder {
    Context context;
    LifecycleOwner lifecycleOwner;
    boolean useableMode; // 是否是可用优惠券模式
    boolean selectMode; // 是否是选择模式
    FetchListener fetchListener;
    UseListener useListener;
    NormalCoupon coupon;
    boolean selectable;
    View content;
    GradientDrawable bg;
    View leftLayout;
    AppCompatTextView amount;
    TextView info;
    TextView detail;
    TextView date;
    View rule_;
    ImageView indicator;
    TextView rule;
    TextView button;
    ImageView select; // 可用且可选时显示是否被选中
    ImageView flag; // 用于覆盖在已结束的时候
    long selectedId; // 当前已选中的优惠券
    /**
     * Observer currently registered on the global countdown for this holder, or null. It is kept
     * so the next bind can unregister it.
     */
    private Observer<Long> tickObsv;
    /**
     * Accent colour of the current coupon, chosen in onData and reused for the button outline, the
     * left panel tint and the scope tag.
     */
    int color;

    public CouponVH(View itemView, LifecycleOwner lifecycleOwner, boolean useableMode, boolean selectMode, FetchListener fetchListener, UseListener useListener) {
        super(itemView);
        context = itemView.getContext();
        this.lifecycleOwner = lifecycleOwner;
        this.useableMode = useableMode;
        this.selectMode = selectMode;
        this.fetchListener = fetchListener;
        this.useListener = useListener;
        content = itemView.findViewById(R.id.content);
        bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(AppUtils2.dpToPx(itemView.getContext(), 13));
        content.setBackground(bg);
        leftLayout = itemView.findViewById(R.id.left_layout);
        amount = itemView.findViewById(R.id.amount);
        info = itemView.findViewById(android.support.v4.R.id.info);
        detail = itemView.findViewById(R.id.detail);
        date = itemView.findViewById(R.id.date);
        rule_ = itemView.findViewById(R.id.rules_layout);
        indicator = itemView.findViewById(R.id.indicator);
        rule = itemView.findViewById(R.id.rules);
        button = itemView.findViewById(R.id.button);
        select = itemView.findViewById(R.id.select);
        flag = itemView.findViewById(R.id.flag);
    }

    public void onData(NormalCoupon data, boolean selectable, long selectedId) {
        this.coupon = data;
        this.selectable = selectable;
        this.selectedId = selectedId;
        // A class-limited coupon takes the first colour even when it is also YHH-limited. Only
        // coupons with neither limit get the last colour.
        this.color = coupon.isClassLimit() ? 0xFFF0993D : coupon.isYHHLimit() ? 0xFFD03328 : 0xFF2978CC;

        SpannableString sp = new SpannableString("¥ " + NumberFormatUtils.formatInteger(coupon.amountBD));
        // The prefix is two characters, so the span shrinks just the currency sign and space to
        // 12dp. For an amount of 50 the text is "¥ 50", with only "¥ " made small.
        sp.setSpan(new AbsoluteSizeSpan(12, true), 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        amount.setText(sp);

        // The threshold text appears only when the meet amount is non-zero and differs from the
        // amount. compareTo ignores scale, so a meet amount of 100.00 against an amount of 100
        // still gives the no-threshold text.
        info.setText(coupon.meetAmountBD.compareTo(BigDecimal.ZERO) != 0 && coupon.meetAmountBD.compareTo(coupon.amountBD) != 0 ? context.getString(R.string.goods_detail_coupon_item_meet_amount, NumberFormatUtils.formatInteger(coupon.meetAmountBD)) : context.getString(R.string.no_meet_amount));

        date.setText(context.getString(R.string.goods_detail_coupon_item_date, DateUtils.formatDate("yyyy-MM-dd", coupon.useBeginDate), DateUtils.formatDate("yyyy-MM-dd", coupon.useEndDate)));

        if (StringUtils.isEmpty(coupon.intro)) {
            rule_.setVisibility(View.GONE);
            rule.setVisibility(View.GONE);
        } else {
            rule_.setVisibility(View.VISIBLE);
            rule.setVisibility(View.GONE);
            rule.setText(coupon.intro);
            // A new listener is set on each bind, so its expanded flag starts false, matching the
            // hidden rules text. Each tap flips the rules visibility and turns the indicator
            // between 90 and -90 degrees.
            rule_.setOnClickListener(new View.OnClickListener() {
                boolean expanded;

                @Override
                public void onClick(View v) {
                    if (expanded) {
                        rule.setVisibility(View.GONE);
                        indicator.setRotation(90);
                    } else {
                        rule.setVisibility(View.VISIBLE);
                        indicator.setRotation(-90);
                    }
                    expanded = !expanded;
                }
            });
        }

        // The countdown LiveData is shared, so the previous observer is removed before a new one
        // is made. Without this, a recycled holder would collect several observers all writing to
        // the same button.
        if (tickObsv != null)
            MaisidiApplication.getGlobalData().getCountdown().removeObserver(tickObsv);

        if (MaisidiApplication.getGlobalData().hasValidUserId()) {
            updateByState();
            // A countdown appears only for coupons that have a deadline and are waiting to become
            // fetchable or usable. The remaining time is clamped at zero, so a passed deadline
            // never shows a negative value.
            if (coupon.deadline == null) {
                tickObsv = null;
            } else if (coupon.state == CouponItemData.STATE_TO_FETCH) {
                tickObsv = new Observer<Long>() {
                    @Override
                    public void onChanged(@Nullable Long aLong) {
                        button.setText(AppUtils2.formatCountdownMillis(Math.max(0, coupon.deadline - System.currentTimeMillis())) + "\n后领取");
                    }
                };
            }else if (coupon.state == CouponItemData.STATE_TO_USE) {
                tickObsv = new Observer<Long>() {
                    @Override
                    public void onChanged(@Nullable Long aLong) {
                        button.setText(AppUtils2.formatCountdownMillis(Math.max(0, coupon.deadline - System.currentTimeMillis())) + "\n后可用");
                    }
                };
            } else {
                tickObsv = null;
            }
            if (tickObsv != null) {
                // Called once at once so the button text is filled before the first tick; the
                // argument is not read.
                tickObsv.onChanged(null);
                MaisidiApplication.getGlobalData().getCountdown().observe(lifecycleOwner, tickObsv);
            }
        } else {
            // Without a valid user id, every coupon offers fetching in its accent colour and the
            // left panel is never greyed, whatever the state. Taps go to fetchListener.
            tickObsv = null;
            select.setVisibility(View.INVISIBLE);
            button.setVisibility(View.INVISIBLE);
            flag.setVisibility(View.GONE);
            button.setText("立即领取");
            updateButtonAndShow(this.color);
            updateLeftLayoutAndDetailByState(false);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (fetchListener != null)
                        fetchListener.fetchCoupon(coupon);
                }
            });
        }
    }

    private void updateByState() {
        byte state = coupon.state;
        int flagResId = 0;
        // Holders are recycled, so the button, selection icon and tap handler are reset first.
        // Each branch below then turns on only what its state needs.
        button.setVisibility(View.INVISIBLE);
        select.setVisibility(View.INVISIBLE);
        itemView.setOnClickListener(null);
        if (state == CouponItemData.STATE_TO_FETCH) {
            if (coupon.deadline != null) {
                // A grey filled button marks a coupon that is not yet available. The 10sp text
                // leaves room for the two-line countdown that the observer writes.
                updateButtonAndShow(Color.TRANSPARENT);
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            }
        } else if (state == CouponItemData.STATE_FETCHABLE) {
            button.setText("立即领取");
            updateButtonAndShow(color);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (fetchListener != null)
                        fetchListener.fetchCoupon(coupon);
                }
            });
        } else if (state == CouponItemData.STATE_FETCH_OUT) {
            flagResId = R.drawable.yiqiangwan;
        } else if (state == CouponItemData.STATE_INVALID) {
            flagResId = R.drawable.coupon_yishixiao;
        } else if (state == CouponItemData.STATE_TO_USE) {
            if (coupon.deadline != null) {
                updateButtonAndShow(Color.TRANSPARENT);
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            }
        } else if (state == CouponItemData.STATE_USABLE) {
            // A usable coupon gets an action only in useableMode. In select mode, the icon shows
            // and taps reach useListener only when selectable is set, with the checked image when
            // the parsed id equals selectedId; otherwise a use button is shown. Outside
            // useableMode the row has no button and no tap action.
            boolean useBtn = false;
            if (useableMode) {
                if (selectMode) {
                    if (selectable) {
                        select.setImageResource(LongParser.parseLongSafe(coupon.id) == selectedId ? R.drawable.closehuabeiz : R.drawable.closehuabei10);
                        select.setVisibility(View.VISIBLE);
                        useBtn = true;
                    }
                } else {
                    button.setText("立即使用");
                    updateButtonAndShow(color);
                    button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    useBtn = true;
                }
                if (useBtn) {
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (useListener != null)
                                useListener.useCoupon(coupon);
                        }
                    });
                }
            }
        } else if (state == CouponItemData.STATE_USED) {
            flagResId = R.drawable.coupon_yishiyong;
        } else if (state == CouponItemData.STATE_EXPIRED) {
            flagResId = R.drawable.coupon_yishixiao;
        }
        if (flagResId == 0) {
            flag.setVisibility(View.GONE);
        } else {
            flag.setImageResource(flagResId);
            flag.setVisibility(View.VISIBLE);
        }
        // Passing true lets the fetched-out, invalid, used and expired states grey out the left
        // panel.
        updateLeftLayoutAndDetailByState(true);
    }

    /**
     * Color.TRANSPARENT is a marker for the grey filled look rather than a real outline colour.
     * Any other value is used as both the stroke and the text colour.
     */
    void updateButtonAndShow(int stroke) {
        // Styling waits until the button has a height, because the corner radius is half that
        // height: a 60px tall button gets radius 30 for pill-shaped ends. Both callers set the
        // button INVISIBLE rather than GONE, so it keeps its laid-out size, and it becomes visible
        // only here.
        new ViewReadyAction(button) {
            @Override
            public void onReady() {
                GradientDrawable bg = new GradientDrawable();
                if (stroke == Color.TRANSPARENT) {
                    bg.setColor(0xFFD9D9D9);
                    button.setTextColor(0xFF999999);
                } else {
                    bg.setStroke(AppUtils2.dpToPx(button.getContext(), 1), stroke);
                    button.setTextColor(stroke);
                }
                bg.setCornerRadius(button.getHeight() / 2);
                button.setBackground(bg);
                button.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean isReady() {
                return button.getHeight() > 0;
            }
        }.runWhenViewReady();
    }

    private void updateLeftLayoutAndDetailByState(boolean useState) {
        byte state = coupon.state;
        boolean isDisable = useState && (
                state == CouponItemData.STATE_FETCH_OUT
                        || state == CouponItemData.STATE_INVALID
                        || state == CouponItemData.STATE_USED
                        || state == CouponItemData.STATE_EXPIRED);
        // Greyed rows swap the accent colour for grey; -1 is opaque white as an ARGB int.
        leftLayout.setBackgroundTintList(ColorStateList.valueOf(isDisable ? 0xFFD9D9D9 : color));
        amount.setTextColor(isDisable ? 0xFF999999 : -1);
        info.setTextColor(isDisable ? 0xFF999999 : -1);
        String scope = coupon.scopeStr();
        if (StringUtils.isEmpty(scope)) {
            detail.setText(coupon.detail);
        } else {
            // The scope is padded with two spaces on each side, and both spans cover only that
            // padded part, so it draws as a coloured tag. Two more spaces separate it from the
            // detail text, so for scope "A" the tag spans characters 0 to 5.
            scope = "  " + scope + "  ";
            String textToSp = scope + "  " + coupon.detail;
            SpannableString sp = new SpannableString(textToSp);
            sp.setSpan(new BackgroundColorSpan(isDisable ? 0xFFD9D9D9 : color), 0, scope.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            sp.setSpan(new ForegroundColorSpan(isDisable ? 0xFF999999 : 0xFFFFFFFF), 0, scope.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            detail.setText(sp);
        }
    }

    /**
     * Called when a fetchable row is tapped, including any row shown without a valid user id.
     */
    public interface FetchListener {
        void fetchCoupon(CouponItemData item);
    }

    /**
     * Called when a usable row is tapped in useableMode. CouponUseHandler implements it by opening
     * a screen for the coupon's scope.
     */
    public interface UseListener {
        void useCoupon(CouponItemData item);
    }
}
