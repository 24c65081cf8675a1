/*
 * Turns a tap on a usable coupon into navigation. The coupon's scope code picks which screen
 * opens, and for the vendor, brand and goods scopes the scope value is passed along.
 */
package com.elvelin.framework.couponcenter;

import android.content.Context;
import android.content.Intent;

import com.elvelin.framework.good.detail_v3.data.CouponItemData;
import com.elvelin.framework.good.list.GoodsListNewActivity;
import com.elvelin.framework.goodsbidding.ui.activity.AuctionGoodsListActivity;
import com.elvelin.framework.index.ui.IndexActivity;
import com.elvelin.framework.recharge.v2.RechargeV2Activity;

public class CouponUseHandler implements CouponVH.UseListener {
    Context context;

    public CouponUseHandler(Context context) {
        this.context = context;
    }

    @Override
    public void useCoupon(CouponItemData item) {
        // Scope codes without a case, such as 6, open nothing.
        switch (item.scope) {
            case 0:
                IndexActivity.startAndnNavToPostion(context, 0);
                break;
            case 1: //商户
                // Codes 1 to 3 open the same goods list and differ only in the extra key that
                // carries scope_value.
                context.startActivity(new Intent(context, GoodsListNewActivity.class).putExtra("vendor_id", item.scope_value));
                break;
            case 2: //品牌
                context.startActivity(new Intent(context, GoodsListNewActivity.class).putExtra("brand_id", item.scope_value));
                break;
            case 3: //商品
                context.startActivity(new Intent(context, GoodsListNewActivity.class).putExtra("goods_id", item.scope_value));
                break;
            case 4:
            case 5:
                //充值
                context.startActivity(new Intent(context, RechargeV2Activity.class));
                break;
            case 7:
                //拍卖
                context.startActivity(new Intent(context, AuctionGoodsListActivity.class));
                break;
        }

    }
}
