/*
 * Connects MyFragment's view fields and click handlers to the inflated layout, and undoes that in
 * unbind. The constructor looks up each required view in source, casts it to the field's type, and
 * installs debouncing click listeners that call the fragment's handler methods. Views that get a
 * listener are also kept in private fields. unbind clears the fragment's fields and detaches those
 * listeners, and it can succeed only once per binding.
 */
package com.elvelin.framework.my;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elvelin.framework.widget.RatioSimpleDrawee;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class MyFragment_ViewBinding implements Unbinder {
    private MyFragment target;

    @UiThread
    public MyFragment_ViewBinding(final MyFragment target, View source) {
        this.target = target;

        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", PtrFrameLayout.class);
        target.mScrollView = Utils.findRequiredViewAsType(source, R.id.mScrollView, "field 'mScrollView'", NestedScrollView.class);
        target.bg = Utils.findRequiredViewAsType(source, R.id.bg, "field 'bg'", RatioSimpleDrawee.class);
        // This local is reused for each view that gets a listener.
        View view;
        view = Utils.findRequiredView(source, R.id.logo, "field 'logo' and method 'setting'");
        target.logo = Utils.castView(view, R.id.logo, "field 'logo'", SimpleDraweeView.class);
        // Kept so that unbind can detach the listener later; the same pattern repeats for each
        // clickable view below.
        logoView = view;
        // DebouncingOnClickListener ignores further clicks until the main thread has handled the
        // first one, so a quick double tap opens one screen.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.setting();
            }
        });
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        view = Utils.findRequiredView(source, R.id.black_vip, "field 'black_vip' and method 'black_vip'");
        target.black_vip = Utils.castView(view, R.id.black_vip, "field 'black_vip'", ImageView.class);
        blackVipView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.black_vip();
            }
        });
        target.pay_num = Utils.findRequiredViewAsType(source, R.id.pay_num, "field 'pay_num'", TextView.class);
        target.send_num = Utils.findRequiredViewAsType(source, R.id.send_num, "field 'send_num'", TextView.class);
        target.shipped_num = Utils.findRequiredViewAsType(source, R.id.shipped_num, "field 'shipped_num'", TextView.class);
        target.coupons_count = Utils.findRequiredViewAsType(source, R.id.coupons_count, "field 'coupons_count'", TextView.class);
        target.integral = Utils.findRequiredViewAsType(source, R.id.integral, "field 'integral'", TextView.class);
        // Bound as a plain View because the fragment only changes its visibility.
        target.toolsLayout = Utils.findRequiredView(source, R.id.layout, "field 'toolsLayout'");
        target.toolsGrid = Utils.findRequiredViewAsType(source, R.id.grid, "field 'toolsGrid'", GridLayout.class);

        // The settings button calls the same setting() handler as the logo.
        view = Utils.findRequiredView(source, R.id.setting, "method 'setting'");
        settingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.setting();
            }
        });
        view = Utils.findRequiredView(source, R.id.message, "method 'message'");
        messageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.message();
            }
        });
        view = Utils.findRequiredView(source, R.id.scan, "method 'scan'");
        scanView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.scan();
            }
        });
        view = Utils.findRequiredView(source, R.id.llyt_order, "method 'llyt_order'");
        orderView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.llyt_order();
            }
        });
        view = Utils.findRequiredView(source, R.id.toPay, "method 'toPay'");
        payView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.toPay();
            }
        });
        view = Utils.findRequiredView(source, R.id.toDelivery, "method 'toDelivery'");
        deliveryView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.toDelivery();
            }
        });
        view = Utils.findRequiredView(source, R.id.toReceive, "method 'toReceive'");
        receiveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.toReceive();
            }
        });
        view = Utils.findRequiredView(source, R.id.llyt_coupon, "method 'llyt_coupon'");
        couponView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.llyt_coupon();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // The field is copied to a local and cleared first, so a second unbind throws instead of
        // nulling the fields again.
        MyFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fragment's fields drops its references to views of the layout being torn
        // down.
        target.swipeRefreshLayout = null;
        target.mScrollView = null;
        target.bg = null;
        target.logo = null;
        target.name = null;
        target.black_vip = null;
        target.pay_num = null;
        target.send_num = null;
        target.shipped_num = null;
        target.coupons_count = null;
        target.integral = null;
        target.toolsLayout = null;
        target.toolsGrid = null;

        // Listeners are removed before the view references are dropped, because each listener
        // holds the fragment as its target.
        logoView.setOnClickListener(null);
        logoView = null;
        blackVipView.setOnClickListener(null);
        blackVipView = null;
        settingView.setOnClickListener(null);
        settingView = null;
        messageView.setOnClickListener(null);
        messageView = null;
        scanView.setOnClickListener(null);
        scanView = null;
        orderView.setOnClickListener(null);
        orderView = null;
        payView.setOnClickListener(null);
        payView = null;
        deliveryView.setOnClickListener(null);
        deliveryView = null;
        receiveView.setOnClickListener(null);
        receiveView = null;
        couponView.setOnClickListener(null);
        couponView = null;
    }

    /**
     * Views that received listeners in the constructor, held only so that unbind can remove them.
     */
    private View logoView;
    private View blackVipView;
    private View settingView;
    private View messageView;
    private View scanView;
    private View orderView;
    private View payView;
    private View deliveryView;
    private View receiveView;
    private View couponView;
}
