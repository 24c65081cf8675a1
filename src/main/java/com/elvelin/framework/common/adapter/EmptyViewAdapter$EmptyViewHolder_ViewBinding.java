/*
 * Binds the empty-row holder's tv field to the TextView with id tv inside the row's view, and
 * clears that field again on unbind.
 */
package com.elvelin.framework.common.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class EmptyViewAdapter$EmptyViewHolder_ViewBinding implements Unbinder {
    private EmptyViewAdapter.EmptyViewHolder target;

    @UiThread
    public EmptyViewAdapter$EmptyViewHolder_ViewBinding(EmptyViewAdapter.EmptyViewHolder target, View source) {
        this.target = target;


        target.tv = Utils.findRequiredViewAsType(source, R.id.tv, "field 'tv'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        EmptyViewAdapter.EmptyViewHolder target = this.target;
        // A second unbind fails here instead of silently nulling fields of a holder that was
        // already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;


        target.tv = null;
    }
}
