/*
 * Fills the img, name, time, num and stateTv fields of a MyPreSaleAdapter.VH from its item view,
 * and fails if any required view is missing. unbind() nulls those fields. It works only once,
 * because a second call finds target already cleared and throws.
 */
package com.elvelin.framework.good.pre_sale;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class MyPreSaleAdapter$VH_ViewBinding implements Unbinder {
    private MyPreSaleAdapter.VH target;

    @UiThread
    public MyPreSaleAdapter$VH_ViewBinding(MyPreSaleAdapter.VH target, View source) {
        this.target = target;

        // findRequiredViewAsType also checks that the found view has the stated class before
        // assigning it.
        target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", SimpleDraweeView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.time = Utils.findRequiredViewAsType(source, android.support.v4.R.id.time, "field 'time'", TextView.class);
        target.num = Utils.findRequiredViewAsType(source, R.id.num, "field 'num'", TextView.class);
        target.stateTv = Utils.findRequiredViewAsType(source, R.id.state, "field 'stateTv'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MyPreSaleAdapter.VH target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.img = null;
        target.name = null;
        target.time = null;
        target.num = null;
        target.stateTv = null;
    }
}
