/*
 * Renders a one-line strip of coupon tags plus a count summary. Each bind rebuilds the FlowLayout
 * with one tag per coupon. It then posts a runnable that trims the tags that did not fit and
 * appends a more icon. The summary shows the fetchable count first and falls back to the usable
 * count, or is blank when global data hides coupon info. A tap is forwarded to the Listener.
 */
package com.elvelin.framework.goodsbidding.detail.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.good.detail_v3.FlowLayout;
import com.elvelin.framework.good.detail_v3.data.CouponItemData;
import com.elvelin.framework.good.detail_v3.data.NormalCoupon;
import com.elvelin.framework.goodsbidding.detail.viewdata.CouponItem;
import com.elvelin.framework.util.AppUtils2;
import com.elvelin.framework.util.NumberFormatUtils;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import java.math.BigDecimal;
import java.util.List;

public class AuctionDetailCouponBarHolder extends AuctionGoodsDetailHolder<CouponItem> {

    @BindView(R.id.layout)  ViewGroup layout ;

    @BindView(R.id.coupon_content_layout) FlowLayout coupon_content_layout;
    @BindView(R.id.info) TextView info;

    /**
     * Resolved once at binding time and used as the text colour of every coupon tag.
     */
    @BindColor(R.color.custom_red2) int red ;

    public interface Listener {
        void onOpenCouponDialog() ;
    }


    public AuctionDetailCouponBarHolder(View itemView, Listener listener) {
        super(itemView);
        ButterKnife.bind(this , itemView) ;
        // The single-line limit is what the posted trimming in onData relies on to find
        // overflowing tags.
        coupon_content_layout.setMaxLine(1 );
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onOpenCouponDialog();
                }
            }
        });
    }

    @Override
    public void onData(CouponItem couponItem) {
        LayoutInflater layoutInflater = LayoutInflater.from(itemView.getContext() );

        List<NormalCoupon> coupons = couponItem.coupons;

        // Holders are reused, so old tags are cleared here; without this, onData would append to
        // the previous item's coupons.
        coupon_content_layout.removeAllViews();
        for (final NormalCoupon coupon : coupons) {
            View couponContent = layoutInflater.inflate(R.layout.item_good_detail_v3_coupon, coupon_content_layout, false);
            TextView tv = (TextView) couponContent.findViewById(R.id.tv);
            tv.setBackgroundResource(R.drawable.coupon5);
            tv.setTextColor(red);

            // A coupon counts as having no threshold when its minimum spend is zero or equal to
            // the discount. For example, meet 0 off 20 and meet 20 off 20 both use the
            // no-threshold string with just the amount.
            final boolean noMeetAmount = coupon.meetAmountBD.compareTo(BigDecimal.ZERO) == 0
                    || coupon.meetAmountBD.compareTo(coupon.amountBD) == 0;
            tv.setText(noMeetAmount ? itemView.getContext().getString(R.string.no_meet_amount_discount,
                    NumberFormatUtils.formatInteger(coupon.amountBD))
                    : itemView.getContext().getString(R.string.goods_detail_coupon_content,
                    NumberFormatUtils.formatInteger(coupon.meetAmountBD),
                    NumberFormatUtils.formatInteger(coupon.amountBD))

            );
            coupon_content_layout.addView(couponContent);
        }
        // Posting defers the check to a later pass of the UI thread, after the new tags have been
        // laid out. Example: with 5 coupons and 3 visible, diff is 2, so indices 3 and 4 are
        // removed and a more icon with a 10dp start margin is added.
        coupon_content_layout.post(new Runnable() {
            @Override
            public void run() {
                int diff = coupons.size() - coupon_content_layout.getVisibleChildrenCount();
                if (diff > 0) {
                    coupon_content_layout.removeViews(coupon_content_layout.getVisibleChildrenCount(), diff);

                    ImageView moreIcon = new ImageView(itemView.getContext());
                    moreIcon.setImageResource(R.drawable.ico_more4);
                    ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT
                            , ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMarginStart(AppUtils2.dpToPx(itemView.getContext(), 10.0F));
                    coupon_content_layout.addView(moreIcon, layoutParams);
                }
            }
        });

        if(MaisidiApplication.getGlobalData().shouldShowCouponInfo()){
            // Index 0 is read as the fetchable coupons and index 1 as the usable ones; both are
            // guarded against null.
            List<NormalCoupon>[] arrList= CouponItemData.filter(coupons, CouponItemData.STATE_FETCHABLE, CouponItemData.STATE_USABLE) ;
            if(arrList[0] != null &&arrList[0].size()  >0){
                info.setText( arrList[0].size() + "张未领");
            }else{
                // With no fetchable coupons this shows the usable count, or 0 when that list is
                // null.
                info.setText( (arrList[1] != null ?  arrList[1].size()  : 0) + "张可用");
            }
        }else{
            info.setText("");
        }

    }
}
