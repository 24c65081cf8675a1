/*
 * Looks up the list view with id lv under a source view and stores it in a Main2StageHolder, then
 * clears that field on unbind; a second unbind throws.
 */
package com.elvelin.framework.main2.view_holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class Main2StageHolder_ViewBinding implements Unbinder {
    private Main2StageHolder holder;

    @UiThread
    public Main2StageHolder_ViewBinding(Main2StageHolder holder, View source) {
        this.holder = holder;

        // Throws IllegalStateException if lv is missing under source or is not a ListView.
        holder.listView = Utils.findRequiredViewAsType(source, R.id.lv, "field 'lv'", ListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        Main2StageHolder holder = this.holder;
        if (holder == null) throw new IllegalStateException("Bindings already cleared.");

        this.holder = null;

        holder.listView = null;
    }
}
