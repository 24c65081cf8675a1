/*
 * Binds the load-more footer holder's progressbar and tv fields to the views with those ids in the
 * footer's view, and clears both fields on unbind.
 */
package com.elvelin.framework.common.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class LoadMoreAdapter$LoadMoreViewHolder_ViewBinding implements Unbinder {
    private LoadMoreAdapter.LoadMoreViewHolder target;

    @UiThread
    public LoadMoreAdapter$LoadMoreViewHolder_ViewBinding(LoadMoreAdapter.LoadMoreViewHolder target, View source) {
        this.target = target;


        // Both lookups fail if the footer layout lacks the id or holds a view of another type
        // there.
        target.progressbar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressbar'", ContentLoadingProgressBar.class);
        target.tv = Utils.findRequiredViewAsType(source, R.id.tv, "field 'tv'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LoadMoreAdapter.LoadMoreViewHolder target = this.target;
        // Unbinding twice throws, since target is nulled on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;


        target.progressbar = null;
        target.tv = null;
    }
}
