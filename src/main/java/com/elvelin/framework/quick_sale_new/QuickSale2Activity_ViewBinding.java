/*
 * Connects a QuickSale2Activity to its layout: the constructor looks up every annotated view in
 * the source view, stores each in the activity's fields, and wires the close button to call
 * close(). unbind reverses this by clearing the fields and removing the click listener. It may be
 * called only once.
 */
package com.elvelin.framework.quick_sale_new;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class QuickSale2Activity_ViewBinding implements Unbinder {
    private QuickSale2Activity target;

    /**
     * Kept so unbind can detach the close button's listener.
     */
    private View closeView;

    @UiThread
    public QuickSale2Activity_ViewBinding(QuickSale2Activity target, View source) {
        this.target = target;

        // findRequiredView throws an IllegalStateException naming the given field description when
        // the id is not in the layout; the AsType variants also check the view's class.
        target.share = Utils.findRequiredView(source, R.id.share, "field 'share'");
        target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", RecyclerView.class);
        target.infoLayout = Utils.findRequiredView(source, R.id.infoLayout, "field 'infoLayout'");
        target.info = Utils.findRequiredViewAsType(source, android.support.v4.R.id.info, "field 'info'", TextView.class);
        target.text = Utils.findRequiredViewAsType(source, android.support.v4.R.id.text, "field 'text'", TextView.class);
        target.hour = Utils.findRequiredViewAsType(source, R.id.hour, "field 'hour'", TextView.class);
        target.minute = Utils.findRequiredViewAsType(source, R.id.minute, "field 'minute'", TextView.class);
        target.second = Utils.findRequiredViewAsType(source, R.id.second, "field 'second'", TextView.class);
        target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.close, "method 'close'");
        closeView = view;
        // The debouncing listener ignores a second click that arrives before the first has been
        // handled, so a fast double tap calls close() once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.close();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        QuickSale2Activity target = this.target;
        // A second unbind throws instead of quietly clearing fields that are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.share = null;
        target.tabs = null;
        target.infoLayout = null;
        target.info = null;
        target.text = null;
        target.hour = null;
        target.minute = null;
        target.second = null;
        target.rv = null;

        closeView.setOnClickListener(null);
        closeView = null;
    }
}
