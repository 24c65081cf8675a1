/*
 * Binds the fragment's view fields to views in the inflated layout by id and sets click listeners
 * that call the fragment's scan and goTop methods. ButterKnife.bind in onCreateView creates this
 * binding, and unbind reverses every assignment and removes both listeners.
 */
package com.elvelin.framework.black_diamond.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class MainVipFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which uses the null to detect a second call.
     */
    private MainVipFragment target;

    /**
     * These two views are kept only so that unbind can remove the click listeners set on them.
     */
    private View viewScan;
    private View viewGoTop;

    @UiThread
    public MainVipFragment_ViewBinding(final MainVipFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is missing from the layout, and castView then checks
        // that the view is an ImageView; the text names the field in the error message.
        view = Utils.findRequiredView(source, R.id.scan, "field 'scan' and method 'scan'");
        target.scan = Utils.castView(view, R.id.scan, "field 'scan'", ImageView.class);
        viewScan = view;
        // The debouncing listener ignores a click that follows another too closely, so a quick
        // double tap calls scan once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.scan();
            }
        });
        target.sv = Utils.findRequiredViewAsType(source, R.id.sv, "field 'sv'", NestedScrollView.class);
        target.vipInfo = Utils.findRequiredViewAsType(source, R.id.vipInfo, "field 'vipInfo'", ViewGroup.class);
        target.banner1 = Utils.findRequiredViewAsType(source, R.id.banner1, "field 'banner1'", ViewGroup.class);
        target.entries = Utils.findRequiredViewAsType(source, R.id.entries, "field 'entries'", ViewGroup.class);
        target.groupon = Utils.findRequiredViewAsType(source, R.id.groupon, "field 'groupon'", ViewGroup.class);
        target.stage = Utils.findRequiredViewAsType(source, R.id.stage, "field 'stage'", ViewGroup.class);
        // bottom and topBarLayout are plain View fields, so no cast is needed.
        target.bottom = Utils.findRequiredView(source, R.id.bottom, "field 'bottom'");
        target.topBarLayout = Utils.findRequiredView(source, R.id.topBarLayout, "field 'topBarLayout'");
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        view = Utils.findRequiredView(source, R.id.goTop, "field 'goTop' and method 'goTop'");
        target.goTop = view;
        viewGoTop = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.goTop();
            }
        });
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", PtrFrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MainVipFragment target = this.target;
        // A second call throws, since the first call already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this the fragment's view fields are null, which the fragment's sv null checks
        // handle.
        target.scan = null;
        target.sv = null;
        target.vipInfo = null;
        target.banner1 = null;
        target.entries = null;
        target.groupon = null;
        target.stage = null;
        target.bottom = null;
        target.topBarLayout = null;
        target.title = null;
        target.goTop = null;
        target.swipeRefreshLayout = null;

        viewScan.setOnClickListener(null);
        viewScan = null;
        viewGoTop.setOnClickListener(null);
        viewGoTop = null;
    }
}
