/*
 * View holder for one fixed-price goods card. onData rewrites every view from the entity, or
 * resets them all when it is null, because a recycled holder may still show the previous goods.
 * The click listener is replaced the same way. Tapping a non-null card opens the detail screen
 * with its auctionId and, when analytics is on, logs an event.
 */
package com.elvelin.framework.goodsbidding.main;

import android.content.Intent;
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

import com.elvelin.framework.api.ApiConstants.FeatureFlags;
import com.elvelin.framework.good.detail_v3.FlowLayout;
import com.elvelin.framework.goodsbidding.detail.AuctionGoodsDetailNewActivity;
import com.elvelin.framework.goodsbidding.entity.AuctionGoodsEntity2;
import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.util.RequestParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;
import com.selberix.b2bapp.R;

import java.util.Map;

public class OnePriceItemVH extends RecyclerView.ViewHolder {
    @BindView(R.id.img) SimpleDraweeView img;
    @BindView(R.id.flag)ImageView flag;
    @BindView(R.id.name)TextView name;
    @BindView(R.id.layout)FlowLayout couponLayout;
    @BindView(R.id.price)TextView price;
    @BindView(R.id.price2)TextView price2;
    public OnePriceItemVH(View itemView) {
        super(itemView);
        ButterKnife.bind(this,itemView);
        // One-time setup: the coupon row is limited to one line and the market price view is
        // struck through. Both settings persist across onData calls.
        couponLayout.setMaxLine(1);
        price2.getPaint().setStrikeThruText(true);
    }

    public void onData(AuctionGoodsEntity2 goods){
        // activateStatus 1 selects the e40911_white_r8 background and the flag image. Any other
        // value, or null goods, uses the plain background and resource 0, which clears the flag.
        itemView.setBackgroundResource(goods!=null && goods.activateStatus == 1? R.drawable.e40911_white_r8: R.drawable.white_rect_r8);
        flag.setImageResource(goods!=null && goods.activateStatus == 1?R.drawable.paimai_wei_jihuo:0);
        if(goods==null){
            img.setImageURI("");
        }else {
            ImageLoader2.loadImage(img,goods.imgurl
                    ,img.getLayoutParams().width,img.getLayoutParams().height);
        }
        name.setText(goods!=null ?goods.goodsName:null);
        // Cleared first because the holder is reused; otherwise coupons from an earlier item would
        // remain.
        couponLayout.removeAllViews();
        if(goods !=null && goods.couponList !=null){
            LayoutInflater inflater = LayoutInflater.from(couponLayout.getContext());
            for(AuctionGoodsEntity2.Coupon coupon:goods.couponList){
                // Inflated with attachToRoot false so the layout params come from couponLayout,
                // then added explicitly.
                View view = inflater.inflate(R.layout.item_auction_coupon_label,couponLayout,false);
                ((TextView)view.findViewById(R.id.tv)).setText(couponLayout.getContext().getString(R.string.goods_detail_coupon_content,coupon.meet_amount,coupon.amount));
                couponLayout.addView(view);
            }
        }
        if(goods!=null){
            SpannableString string = new SpannableString("当前¥"+goods.expectedPrice);
            // The span starts at index 3, just past the three-character prefix, so only the price
            // is sized 16dp. For example, expectedPrice 120 gives a string of length 6, and the
            // span covers indices 3 to 6.
            string.setSpan(new AbsoluteSizeSpan(16,true),3,string.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            price.setText(string);
            price2.setText("¥"+goods.market_price);
        }else {
            price.setText(null);
            price2.setText(null);
        }

        if(goods!=null){
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.getContext().startActivity(new Intent(v.getContext(), AuctionGoodsDetailNewActivity.class)
                            .putExtra("auctionId", goods.auctionId));
                    if(FeatureFlags.analyticsEnabled) {
                        Map map = RequestParams.buildParams();
                        map.put("auctionId",goods.auctionId);
                        map.put("goodsName",goods.goodsName);
                        map.put("auctionType",2);
                        MobclickAgent.onEvent(v.getContext(),"You-xbsplb",map);
                    }
                }
            });
        }else {
            // Null goods removes the listener, so an empty slot does not open the previous item.
            itemView.setOnClickListener(null);
        }
    }
}
