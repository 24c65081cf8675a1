/*
 * Connects Main2Fragment to its layout. The constructor looks up each required view by id, casts
 * it to the field's type and stores it on the fragment, and attaches click listeners that call
 * scan() and goTop(). unbind reverses all of this by clearing every field and both listeners, and
 * it can succeed only once.
 */
package com.elvelin.framework.main2;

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

public class Main2Fragment_ViewBinding implements Unbinder {
    /**
     * Set to null in unbind; a null value marks the bindings as already released.
     */
    private Main2Fragment target;

    /**
     * These references let unbind remove the click listeners after the fragment's own fields have
     * been cleared.
     */
    private View scanView;
    private View goTopView;

    @UiThread
    public Main2Fragment_ViewBinding(final Main2Fragment target, View source) {
        this.target = target;

        View view;
        // One view serves both the scan field and the scan click; findRequiredView fails with this
        // description if the id is missing from the layout.
        view = Utils.findRequiredView(source, R.id.scan, "field 'scan' and method 'scan'");
        target.scan = Utils.castView(view, R.id.scan, "field 'scan'", ImageView.class);
        scanView = view;
        // DebouncingOnClickListener suppresses rapid repeat clicks before calling the fragment.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.scan();
            }
        });
        target.sv = Utils.findRequiredViewAsType(source, R.id.sv, "field 'sv'", NestedScrollView.class);
        target.vipInfo = Utils.findRequiredViewAsType(source, R.id.vipInfo, "field 'vipInfo'", ViewGroup.class);
        target.vipInfo2 = Utils.findRequiredViewAsType(source, R.id.vipInfo2, "field 'vipInfo2'", ViewGroup.class);
        target.banner1 = Utils.findRequiredViewAsType(source, R.id.banner1, "field 'banner1'", ViewGroup.class);
        target.entries = Utils.findRequiredViewAsType(source, R.id.entries, "field 'entries'", ViewGroup.class);
        target.dynamicInfo = Utils.findRequiredViewAsType(source, R.id.dynamicInfo, "field 'dynamicInfo'", ViewGroup.class);
        target.quickSale = Utils.findRequiredViewAsType(source, R.id.quickSale, "field 'quickSale'", ViewGroup.class);
        target.groupon = Utils.findRequiredViewAsType(source, R.id.groupon, "field 'groupon'", ViewGroup.class);
        target.stage = Utils.findRequiredViewAsType(source, R.id.stage, "field 'stage'", ViewGroup.class);
        target.bargain = Utils.findRequiredViewAsType(source, R.id.bargain, "field 'bargain'", ViewGroup.class);
        target.themes = Utils.findRequiredViewAsType(source, R.id.themes, "field 'themes'", ViewGroup.class);
        // bottom and topBarLayout are plain View fields, so no cast is needed.
        target.bottom = Utils.findRequiredView(source, android.support.v4.R.id.bottom, "field 'bottom'");
        target.topBarLayout = Utils.findRequiredView(source, R.id.topBarLayout, "field 'topBarLayout'");
        target.title = Utils.findRequiredViewAsType(source, android.support.v4.R.id.title, "field 'title'", TextView.class);
        view = Utils.findRequiredView(source, R.id.goTop, "field 'goTop' and method 'goTop'");
        target.goTop = view;
        goTopView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.goTop();
            }
        });
        // Bound as the base PtrFrameLayout; the fragment later casts it to CustomPtrFrameLayout.
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", PtrFrameLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        Main2Fragment target = this.target;
        // A second unbind throws instead of clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.scan = null;
        target.sv = null;
        target.vipInfo = null;
        target.vipInfo2 = null;
        target.banner1 = null;
        target.entries = null;
        target.dynamicInfo = null;
        target.quickSale = null;
        target.groupon = null;
        target.stage = null;
        target.bargain = null;
        target.themes = null;
        target.bottom = null;
        target.topBarLayout = null;
        target.title = null;
        target.goTop = null;
        target.swipeRefreshLayout = null;

        // The listeners are removed through the saved references, because target.scan and
        // target.goTop are already null at this point.
        scanView.setOnClickListener(null);
        scanView = null;
        goTopView.setOnClickListener(null);
        goTopView = null;
    }
}
