/*
 * Binds the fragment's swipeRefreshLayout and lv fields to views found by id in the inflated root,
 * and clears them on unbind. ButterKnife.bind in the fragment's onCreateView creates it.
 */
package com.elvelin.framework.vip.vip2.order.list;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class VipOrderListFragment_ViewBinding implements Unbinder {
  private VipOrderListFragment target;

  @UiThread
  public VipOrderListFragment_ViewBinding(VipOrderListFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, and names
    // the field in the message.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", PtrFrameLayout.class);
    target.lv = Utils.findRequiredViewAsType(source, R.id.lv, "field 'lv'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VipOrderListFragment target = this.target;
    // A second unbind throws because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
    target.lv = null;
  }
}
