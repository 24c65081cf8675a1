/*
 * Connects an IndexMallFragment to the views of its inflated layout. The constructor looks up each
 * required view by id and stores it in the matching fragment field. It also wires four views to
 * debounced click listeners that call fragment methods. unbind() undoes both steps so the fragment
 * and the views stop holding references to each other.
 */
package com.elvelin.framework.index.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class IndexMallFragment_ViewBinding implements Unbinder {
    private IndexMallFragment target;

    /**
     * The four clickable views are kept so unbind() can detach their listeners later; the search,
     * scan and message views have no fragment field, so these are their only references.
     */
    private View tvCityView;
    private View searchView;
    private View scanView;
    private View messageView;

    @UiThread
    public IndexMallFragment_ViewBinding(final IndexMallFragment target, View source) {
        // target is kept only so unbind() can clear the fragment's fields and detect a second
        // call.
        this.target = target;

        View view;
        // Butter Knife's findRequired* helpers throw an IllegalStateException when the id is
        // missing from source, and the quoted string names the field in that error; a layout
        // change that drops any of these ids fails here at bind time.
        target.customPtrFrameLayout = Utils.findRequiredViewAsType(source, R.id.customPtrFrameLayout, "field 'customPtrFrameLayout'", PtrFrameLayout.class);
        target.topBar = Utils.findRequiredView(source, R.id.topBar, "field 'topBar'");
        // One lookup serves both the tvCity field and its click handler; castView then checks that
        // the view really is a TextView.
        view = Utils.findRequiredView(source, R.id.tvCity, "field 'tvCity' and method 'changeCity'");
        target.tvCity = Utils.castView(view, R.id.tvCity, "field 'tvCity'", TextView.class);
        tvCityView = view;
        // DebouncingOnClickListener drops clicks that arrive in rapid succession, so a double tap
        // calls changeCity() once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.changeCity();
            }
        });

        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", NestedScrollView.class);
        target.layout1 = Utils.findRequiredViewAsType(source, R.id.layout1, "field 'layout1'", LinearLayout.class);
        target.layout2 = Utils.findRequiredViewAsType(source, R.id.layout2, "field 'layout2'", LinearLayout.class);
        target.layout3 = Utils.findRequiredViewAsType(source, R.id.layout3, "field 'layout3'", LinearLayout.class);
        // The search view is wired only for clicks, so its lookup is not cast to any type.
        view = Utils.findRequiredView(source, R.id.search, "method 'search'");
        searchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.search();
            }
        });
        view = Utils.findRequiredView(source, R.id.scan, "method 'scan'");
        scanView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.scan();
            }
        });
        view = Utils.findRequiredView(source, R.id.message, "method 'message'");
        messageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.message();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        IndexMallFragment target = this.target;
        // A second unbind() call fails here because the first call set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the fields so that a later call hits the check above even
        // though the rest of this method continues.
        this.target = null;

        target.customPtrFrameLayout = null;
        target.topBar = null;
        target.tvCity = null;
        target.scrollView = null;
        target.layout1 = null;
        target.layout2 = null;
        target.layout3 = null;

        // Each listener is removed before its view reference is dropped, because the listener
        // captures the fragment and a retained view would otherwise keep the fragment alive.
        tvCityView.setOnClickListener(null);
        tvCityView = null;
        searchView.setOnClickListener(null);
        searchView = null;
        scanView.setOnClickListener(null);
        scanView = null;
        messageView.setOnClickListener(null);
        messageView = null;
    }
}
