/*
 * Fills the four text-view fields of a RedBagAdapter.VH row from its root view, and clears them
 * again. The constructor looks up each field by its view id and casts it to TextView. unbind nulls
 * the same four fields, and each binding can be unbound only once.
 */
package com.elvelin.framework.red_bag;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class RedBagAdapter$VH_ViewBinding implements Unbinder {

    private RedBagAdapter.VH target;

    @UiThread
    public RedBagAdapter$VH_ViewBinding(RedBagAdapter.VH target, View source) {
        this.target = target;

        target.tv = Utils.findRequiredViewAsType(source, R.id.tv, "field 'tv'", TextView.class);
        target.tv2 = Utils.findRequiredViewAsType(source, R.id.tv2, "field 'tv2'", TextView.class);
        target.tv3 = Utils.findRequiredViewAsType(source, R.id.tv3, "field 'tv3'", TextView.class);
        target.tv4 = Utils.findRequiredViewAsType(source, R.id.tv4, "field 'tv4'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RedBagAdapter.VH target = this.target;
        // A second unbind call finds target already null and fails here instead of passing
        // silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv = null;
        target.tv2 = null;
        target.tv3 = null;
        target.tv4 = null;
    }
}
