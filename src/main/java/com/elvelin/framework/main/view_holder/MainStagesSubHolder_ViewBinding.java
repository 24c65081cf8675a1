/*
 * Connects a MainStagesSubHolder to the views inside one stage row. The constructor looks up
 * pagerLayout, pager, dots and rv by id under the source view, checks their expected types and
 * assigns them to the holder. unbind sets those fields back to null. A binder may be unbound only
 * once; the second call throws.
 */
package com.elvelin.framework.main.view_holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class MainStagesSubHolder_ViewBinding implements Unbinder {
    private MainStagesSubHolder target;

    @UiThread
    public MainStagesSubHolder_ViewBinding(MainStagesSubHolder target, View source) {
        this.target = target;

        target.pagerLayout = Utils.findRequiredView(source, R.id.pagerLayout, "field 'pagerLayout'");
        // findRequiredViewAsType fails if the id is missing or the view is not of the given class,
        // naming the field in its message.
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'viewPager'", ViewPager.class);
        target.dots = Utils.findRequiredViewAsType(source, R.id.dots, "field 'dots'", ViewGroup.class);
        target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MainStagesSubHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Dropping the target before clearing the fields makes a repeated unbind fail instead of
        // silently doing nothing.
        this.target = null;

        target.pagerLayout = null;
        target.viewPager = null;
        target.dots = null;
        target.rv = null;
    }
}
