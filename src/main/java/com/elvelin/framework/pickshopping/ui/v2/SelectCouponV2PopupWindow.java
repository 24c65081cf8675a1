/*
 * Shows a full-screen bottom popup with two coupon sections, claimable coupons and the user's own
 * coupons. Each section has its own RecyclerView plus a placeholder for the empty case.
 * ButterKnife binds the views and clicks through SelectCouponV2PopupWindow_ViewBinding, which
 * fills the annotated fields and calls empty, close and more. The constructor must bind before
 * touching any of those fields; after that, each section is filled once from the lists passed in.
 */
package com.elvelin.framework.pickshopping.ui.v2;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.couponcenter.activity.CouponCenterActivity;
import com.elvelin.framework.couponcenter.entity.CouponEntity;
import com.elvelin.framework.mycoupon.entiy.MyCouponEntity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.pickshopping.ui.v2.adapter.GoodsDetailCouponCenterAdapter;
import com.elvelin.framework.pickshopping.ui.v2.adapter.GoodsDetailMyCouponAdapter;
import com.selberix.b2bapp.R;

import java.util.List;

public class SelectCouponV2PopupWindow extends PopupWindow {
    @BindView(android.support.v4.R.id.title)
    TextView title;
    @BindView(R.id.couponlist_default)
    LinearLayout couponlist_default;
    @BindView(R.id.couponlist)
    RecyclerView couponlist;
    @BindView(R.id.mycoupon_default)
    LinearLayout mycoupon_default;
    @BindView(R.id.mycoupon)
    RecyclerView mycoupon;
    /**
     * Kept so that more() can start an activity after the constructor has returned.
     */
    Context context;

    @OnClick(R.id.empty)
    public void empty() {
        dismiss();
    }

    @OnClick(R.id.close)
    public void close() {
        dismiss();
    }

    @OnClick(R.id.more)
    public void more() {
        context.startActivity(new Intent(context, CouponCenterActivity.class).putExtra("tab", 1));
        dismiss();
    }

    @SuppressWarnings("deprecation")
    public SelectCouponV2PopupWindow(final Context context, UserEntity user, List<CouponEntity> couponlist, List<MyCouponEntity> mycouponlist) {
        super(context);

        this.context = context;

        View view = LayoutInflater.from(context).inflate(R.layout.popup_goods_detail_coupon, null);
        this.setContentView(view);
        // Binding must come right after inflation, because title and the list fields stay null
        // until it runs; the click methods are wired here too.
        ButterKnife.bind(this, view);

        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setAnimationStyle(R.style.AnimBottom);
        this.setBackgroundDrawable(new BitmapDrawable());

        title.setText(R.string.couponcenter_lqcoupon);

        // Fixed size lets the RecyclerView skip re-measuring itself when its items change. Nested
        // scrolling is turned off so the list does not dispatch its scrolling to a
        // nested-scrolling parent. The same setup is repeated for the owned-coupon list.
        this.couponlist.setHasFixedSize(true);
        this.couponlist.setItemAnimator(new DefaultItemAnimator());
        this.couponlist.setLayoutManager(new LinearLayoutManager(context));
        this.couponlist.setNestedScrollingEnabled(false);

        this.mycoupon.setHasFixedSize(true);
        this.mycoupon.setItemAnimator(new DefaultItemAnimator());
        this.mycoupon.setLayoutManager(new LinearLayoutManager(context));
        this.mycoupon.setNestedScrollingEnabled(false);

        // A null or empty list shows the placeholder and hides the RecyclerView; otherwise the
        // reverse happens. The adapter is created only when there is data, and the same rule
        // applies to the owned coupons below.
        if (null == couponlist || couponlist.size() == 0) {
            couponlist_default.setVisibility(View.VISIBLE);
            this.couponlist.setVisibility(View.GONE);
        } else {
            couponlist_default.setVisibility(View.GONE);
            this.couponlist.setVisibility(View.VISIBLE);
            final GoodsDetailCouponCenterAdapter adapter = new GoodsDetailCouponCenterAdapter(context);

            this.couponlist.setAdapter(adapter);
            // Items go into the adapter's list after it is attached, so notifyDataSetChanged is
            // needed before they are drawn.
            adapter.getList().addAll(couponlist);

            adapter.notifyDataSetChanged();
        }

        if (null == mycouponlist || mycouponlist.size() == 0) {
            mycoupon_default.setVisibility(View.VISIBLE);
            this.mycoupon.setVisibility(View.GONE);
        } else {
            mycoupon_default.setVisibility(View.GONE);
            this.mycoupon.setVisibility(View.VISIBLE);

            final GoodsDetailMyCouponAdapter adapter = new GoodsDetailMyCouponAdapter(context);

            this.mycoupon.setAdapter(adapter);
            adapter.getList().addAll(mycouponlist);

            adapter.notifyDataSetChanged();
        }
    }
}
