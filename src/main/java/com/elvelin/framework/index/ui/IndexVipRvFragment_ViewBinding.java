/*
 * Binds IndexVipRvFragment's fields to views found by id under a root view. It also routes taps on
 * the scan view to the fragment's scan method. unbind clears the fields and the click listener,
 * and it can succeed only once.
 */
package com.elvelin.framework.index.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class IndexVipRvFragment_ViewBinding implements Unbinder {
  private IndexVipRvFragment target;

  private View scanView;

  @UiThread
  public IndexVipRvFragment_ViewBinding(final IndexVipRvFragment target, View source) {
    this.target = target;

    View view;
    target.customPtrFrameLayout = Utils.findRequiredViewAsType(source, R.id.customPtrFrameLayout, "field 'customPtrFrameLayout'", PtrFrameLayout.class);
    target.topBar = Utils.findRequiredView(source, R.id.topBar, "field 'topBar'");
    target.title = Utils.findRequiredViewAsType(source, android.support.v4.R.id.title, "field 'title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.scan, "field 'scan' and method 'scan'");
    target.scan = Utils.castView(view, R.id.scan, "field 'scan'", ImageView.class);
    // Retained so unbind can detach the click listener later.
    scanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.scan();
      }
    });
    // The RecyclerView must exist with this id and type, or the lookup throws.
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IndexVipRvFragment target = this.target;
    // Guards against a second unbind after target was nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.customPtrFrameLayout = null;
    target.topBar = null;
    target.title = null;
    target.scan = null;
    target.rv = null;

    // The listener is removed so the scan view stops referencing the fragment.
    scanView.setOnClickListener(null);
    scanView = null;
  }
}
