/*
 * Assigns the fragment's RecyclerView from the platform id android.R.id.list and nulls it on
 * unbind; a second unbind throws IllegalStateException.
 */
package com.elvelin.framework.ecoupon;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ECouponFragment_ViewBinding implements Unbinder {
  private ECouponFragment target;

  @UiThread
  public ECouponFragment_ViewBinding(ECouponFragment target, View source) {
    this.target = target;

    // The lookup is required, so a layout without a RecyclerView under that id fails while
    // binding.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ECouponFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
