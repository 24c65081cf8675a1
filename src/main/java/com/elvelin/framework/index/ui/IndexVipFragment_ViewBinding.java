/*
 * Connects IndexVipFragment's annotated fields to views found by id in a given root. It also wires
 * the scan view's click to the fragment's scan method. unbind reverses this: it clears every field
 * and detaches the click listener. It may be called once per binding.
 */
package com.elvelin.framework.index.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class IndexVipFragment_ViewBinding implements Unbinder {
  private IndexVipFragment target;

  /**
   * Kept so unbind can remove the click listener after target's fields are cleared.
   */
  private View scanView;

  @UiThread
  public IndexVipFragment_ViewBinding(final IndexVipFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing or has the wrong type. The quoted text
    // names the field in that error.
    target.customPtrFrameLayout = Utils.findRequiredViewAsType(source, R.id.customPtrFrameLayout, "field 'customPtrFrameLayout'", PtrFrameLayout.class);
    target.topBar = Utils.findRequiredView(source, R.id.topBar, "field 'topBar'");
    target.title = Utils.findRequiredViewAsType(source, android.support.v4.R.id.title, "field 'title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.scan, "field 'scan' and method 'scan'");
    target.scan = Utils.castView(view, R.id.scan, "field 'scan'", ImageView.class);
    // The debounced listener drops rapid repeat taps and forwards a single tap to the fragment.
    scanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.scan();
      }
    });
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", NestedScrollView.class);
    target.layout1 = Utils.findRequiredViewAsType(source, R.id.layout1, "field 'layout1'", LinearLayout.class);
    target.layout2 = Utils.findRequiredViewAsType(source, R.id.layout2, "field 'layout2'", LinearLayout.class);
    target.layout3 = Utils.findRequiredViewAsType(source, R.id.layout3, "field 'layout3'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IndexVipFragment target = this.target;
    // A second call fails here, because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.customPtrFrameLayout = null;
    target.topBar = null;
    target.title = null;
    target.scan = null;
    target.scrollView = null;
    target.layout1 = null;
    target.layout2 = null;
    target.layout3 = null;

    // The listener is detached so the view no longer holds a reference back to the fragment.
    scanView.setOnClickListener(null);
    scanView = null;
  }
}
