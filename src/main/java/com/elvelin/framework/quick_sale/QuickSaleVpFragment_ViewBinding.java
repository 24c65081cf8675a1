/*
 * Connects QuickSaleVpFragment's tab, share and pager fields to views found by id, and routes
 * clicks on the today tab, tomorrow tab and close view to today, tomorrow and onFinish. The
 * clickable views are also kept in the listener fields, so unbind can detach their click listeners
 * after it clears the fragment's fields. Create it after the layout is inflated, and unbind it
 * only once.
 */
package com.elvelin.framework.quick_sale;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class QuickSaleVpFragment_ViewBinding implements Unbinder {
    private QuickSaleVpFragment target;

    /**
     * These are kept only so unbind can remove the click listeners; the close view has no matching
     * field on the fragment.
     */
    private View todayTabListener;
    private View tomorrowTabListener;
    private View closeListener;

    @UiThread
    public QuickSaleVpFragment_ViewBinding(QuickSaleVpFragment target, View source) {
        this.target = target;

        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", ViewGroup.class);
        View view;
        // This one view is both the todayTab field and a click source, so it is stored in both
        // places.
        view = Utils.findRequiredView(source, R.id.todayTab, "field 'todayTab' and method 'today'");
        target.todayTab = view;
        todayTabListener = view;
        // DebouncingOnClickListener drops a repeat click that arrives before it re-enables itself
        // on the main thread, so a quick double tap calls today once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.today();
            }
        });
        view = Utils.findRequiredView(source, R.id.tomorrowTab, "field 'tomorrowTab' and method 'tomorrow'");
        target.tomorrowTab = view;
        tomorrowTabListener = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.tomorrow();
            }
        });
        target.share = Utils.findRequiredView(source, R.id.share, "field 'share'");
        target.vp = Utils.findRequiredViewAsType(source, R.id.vp, "field 'vp'", ViewPager.class);
        // close is looked up only to attach the onFinish listener.
        view = Utils.findRequiredView(source, R.id.close, "method 'onFinish'");
        closeListener = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onFinish();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        QuickSaleVpFragment target = this.target;
        // A second unbind throws because target was already set to null by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tabLayout = null;
        target.todayTab = null;
        target.tomorrowTab = null;
        target.share = null;
        target.vp = null;

        // Removing the listeners stops later clicks from calling into a fragment whose bound
        // fields are now null, since each listener holds the fragment captured at bind time.
        todayTabListener.setOnClickListener(null);
        todayTabListener = null;
        tomorrowTabListener.setOnClickListener(null);
        tomorrowTabListener = null;
        closeListener.setOnClickListener(null);
        closeListener = null;
    }
}
