/*
 * Builds the coupon and promotion section of a detail page into a FrameLayout from a ChoiceGroup.
 * Each bind clears parent, inflates the section layout and binds its views. It then fills three
 * rows: labels become chips in the first coupon row, tags become chips with a different background
 * and white text in the second, and the first two options become type-and-content lines. Taps on
 * the first coupon row or on the promotion row go to the Listener. Null data leaves parent empty.
 */
package com.elvelin.framework.good.detail_v3.viewholder;

import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.good.detail_v3.FlowLayout;
import com.elvelin.framework.good.detail_v3.data.ChoiceGroup;
import com.selberix.b2bapp.R;

/**
 * 描述:促销
 */
public class PromotionVH {
    FrameLayout parent;
    Listener listener;

    @BindView(R.id.layout1)
    ViewGroup layout1;
    @BindView(R.id.coupon_layout) ViewGroup coupon_layout;
    @BindView(R.id.coupon_content_layout) FlowLayout coupon_content_layout;
    @BindView(R.id.coupon_layout2) ViewGroup coupon_layout2;
    @BindView(R.id.coupon_content_layout2) FlowLayout coupon_content_layout2;
    @BindView(R.id.promotion_layout) ViewGroup promotion_layout;
    @BindView(R.id.promotion_content_layout) ViewGroup promotion_content_layout;

    public PromotionVH(FrameLayout parent, Listener listener) {
        this.parent = parent;
        this.listener = listener;
    }

    public void bind(ChoiceGroup coupons) {
        clear();
        if (coupons != null) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            layoutInflater.inflate(R.layout.ui_good_detail_v3_promotion, parent, true);
            ButterKnife.bind(this, parent);

            // Each chip row is limited to a single line through its FlowLayout.
            coupon_content_layout.setMaxLine(1);
            coupon_content_layout2.setMaxLine(1);

            // A null or empty list counts as absent. Each flag hides its own row, and layout1 is
            // hidden only when all three lists are absent.
            boolean hasCoupon = coupons.labels != null && coupons.labels.size() > 0;
            boolean hasCoupon2 = coupons.tags != null && coupons.tags.size() > 0;
            boolean hasPromotion = coupons.options != null && coupons.options.size() > 0;

            layout1.setVisibility(!hasCoupon && !hasCoupon2 && !hasPromotion ? View.GONE : View.VISIBLE);
            coupon_layout.setVisibility(hasCoupon ? View.VISIBLE : View.GONE);
            coupon_layout2.setVisibility(hasCoupon2 ? View.VISIBLE : View.GONE);
            promotion_layout.setVisibility(hasPromotion ? View.VISIBLE : View.GONE);

            // Listeners are attached even to rows that are GONE. listener is checked at tap time,
            // so a null Listener just ignores the tap.
            coupon_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onOpenCouponDialog();
                    }
                }
            });
            promotion_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onOpenPromotionDialog();
                    }
                }
            });

            if (coupons.labels != null) {
                for (String buy : coupons.labels) {
                    // Inflated without attaching so the item gets the container's layout params;
                    // it is then added explicitly.
                    View item = layoutInflater.inflate(R.layout.item_good_detail_v3_coupon
                            , coupon_content_layout, false);
                    TextView tv = item.findViewById(R.id.tv);
                    tv.setText(buy);

                    coupon_content_layout.addView(item);
                }
            }
            if (coupons.tags != null) {
                for (String buy : coupons.tags) {
                    View item = layoutInflater.inflate(R.layout.item_good_detail_v3_coupon
                            , coupon_content_layout2, false);
                    TextView tv = item.findViewById(R.id.tv);
                    tv.setText(buy);
                    tv.setBackgroundResource(R.drawable.coupon2_1);
                    tv.setTextColor(0xFFFFFFFF);

                    coupon_content_layout2.addView(item);
                }
            }
            if (coupons.options != null) {
                for (int i = 0; i < coupons.options.size(); i++) {
                    // Stops after indices 0 and 1: five options show two lines, and one option
                    // shows one.
                    if (i == 2) {
                        break;
                    }
                    final ChoiceGroup.ChoiceOption promotion = coupons.options.get(i);
                    View item = layoutInflater.inflate(R.layout.item_good_detail_v3_promotion
                            , promotion_content_layout, false);
                    final TextView type = item.findViewById(R.id.type);
                    TextView content = item.findViewById(R.id.content);
                    // The option's id becomes the badge text and its name becomes the description.
                    type.setText(promotion.id);
                    content.setText(promotion.name);
                    // Posted so the outline is built once the badge has been laid out. Using half
                    // its height as the radius rounds the ends fully.
                    type.post(new Runnable() {
                        @Override
                        public void run() {
                            GradientDrawable gd = new GradientDrawable();
                            gd.setStroke(1, 0xFF2978CC);
                            gd.setCornerRadius(type.getHeight() / 2);
                            type.setBackground(gd);
                        }
                    });

                    promotion_content_layout.addView(item);
                }
            }
        }
    }

    /**
     * Empties parent and drops the references to the removed views before a new inflate.
     */
    private void clear() {
        parent.removeAllViews();
        layout1 = null;
        coupon_layout = null;
        coupon_layout2 = null;
        coupon_content_layout = null;
        coupon_content_layout2 = null;
        promotion_layout = null;
        promotion_content_layout = null;
    }

    public interface Listener {
        void onOpenCouponDialog(); // 点击优惠券弹框
        void onOpenPromotionDialog(); // 点击促销栏弹框
    }
}
