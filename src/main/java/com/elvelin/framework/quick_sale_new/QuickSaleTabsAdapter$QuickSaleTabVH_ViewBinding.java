/*
 * Connects a tab view holder to its time and info text views and clears them again in unbind.
 */
package com.elvelin.framework.quick_sale_new;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.R;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class QuickSaleTabsAdapter$QuickSaleTabVH_ViewBinding implements Unbinder {
    private QuickSaleTabsAdapter.QuickSaleTabVH target;

    @UiThread
    public QuickSaleTabsAdapter$QuickSaleTabVH_ViewBinding(QuickSaleTabsAdapter.QuickSaleTabVH target,
                                                           View source) {
        this.target = target;

        // R here is the support library's class imported above, matching the ids the view holder's
        // annotations use; each lookup throws if the view is missing or is not a TextView.
        target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
        target.info = Utils.findRequiredViewAsType(source, R.id.info, "field 'info'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        QuickSaleTabsAdapter.QuickSaleTabVH target = this.target;
        // A second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.time = null;
        target.info = null;
    }
}
