/*
 * Binds the two TextViews of IndexEmptyFragment by id on construction and nulls them on unbind; a
 * second unbind throws IllegalStateException because the first one clears the stored fragment.
 */
package com.elvelin.framework.index.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class IndexEmptyFragment_ViewBinding implements Unbinder {
    private IndexEmptyFragment fragment;

    @UiThread
    public IndexEmptyFragment_ViewBinding(IndexEmptyFragment fragment, View source) {
        this.fragment = fragment;

        // findRequiredViewAsType fails when the id is absent or the view is not a TextView, and
        // names the field in its message.
        fragment.state = Utils.findRequiredViewAsType(source, R.id.state, "field 'state'", TextView.class);
        fragment.action = Utils.findRequiredViewAsType(source, R.id.action, "field 'action'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        IndexEmptyFragment target = this.fragment;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.fragment = null;

        target.state = null;
        target.action = null;
    }
}
