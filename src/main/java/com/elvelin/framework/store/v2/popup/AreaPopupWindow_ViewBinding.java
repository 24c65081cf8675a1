/*
 * Binds AreaPopupWindow's three view fields by id from the inflated content view and routes taps
 * on the transparent area to transparent_layout. unbind reverses this once, clearing the view
 * fields and the click listener; a second call throws IllegalStateException.
 */
package com.elvelin.framework.store.v2.popup;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioGroup;

import butterknife.Unbinder;

import com.selberix.b2bapp.R;

public class AreaPopupWindow_ViewBinding implements Unbinder {
    private AreaPopupWindow target;
    private View transparentLayoutView;

    @UiThread
    public AreaPopupWindow_ViewBinding(final AreaPopupWindow target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if an id is missing or the view has another type, so the
        // layout must contain all three views with these types.
        target.rg_tab = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.rg_tab, "field 'rg_tab'", RadioGroup.class);
        target.list = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
        target.sublist = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.sublist, "field 'sublist'", RecyclerView.class);

        transparentLayoutView = butterknife.internal.Utils.findRequiredView(source, R.id.transparent_layout, "method 'transparent_layout'");
        // DebouncingOnClickListener drops clicks that arrive before the previous one has been
        // handled, so rapid taps call transparent_layout once.
        transparentLayoutView.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.transparent_layout();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AreaPopupWindow target = this.target;
        // target doubles as the bound flag; nulling it is how a repeated unbind is detected.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rg_tab = null;
        target.list = null;
        target.sublist = null;

        transparentLayoutView.setOnClickListener(null);
        transparentLayoutView = null;
    }
}
