/*
 * Links IndexActivity's content and tabLayout fields to their views in the given source view, and
 * nulls both on unbind.
 */
package com.elvelin.framework.index.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class IndexActivity_ViewBinding implements Unbinder {
    private IndexActivity target;

    @UiThread
    public IndexActivity_ViewBinding(IndexActivity target, View source) {
        this.target = target;

        // Throws at once if the layout lacks the id or the view is not a ViewGroup.
        target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", ViewGroup.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", ViewGroup.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        IndexActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the fields, so a second unbind fails with the exception
        // above.
        this.target = null;

        target.content = null;
        target.tabLayout = null;
    }
}
