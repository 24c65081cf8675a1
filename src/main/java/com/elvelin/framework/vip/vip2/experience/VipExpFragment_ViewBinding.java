/*
 * Binds three view fields of VipExpFragment and two click handlers to its layout, and undoes this
 * in unbind(), in the ButterKnife binding pattern. The options view and the close view each get a
 * DebouncingOnClickListener that calls abc() or onFinish(). Both views are kept in fields so that
 * unbind can detach those listeners.
 */
package com.elvelin.framework.vip.vip2.experience;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class VipExpFragment_ViewBinding implements Unbinder {
  private VipExpFragment fragment;

  private View optionsView;

  private View closeView;

  @UiThread
  public VipExpFragment_ViewBinding(final VipExpFragment fragment, View source) {
    this.fragment = fragment;

    // Each lookup fails with a message naming the field or method if its id is missing from the
    // layout.
    fragment.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", PtrFrameLayout.class);
    fragment.options = Utils.findRequiredView(source, R.id.options, "field 'options' and method 'abc'");
    optionsView = fragment.options;
    optionsView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.abc();
      }
    });
    fragment.lv = Utils.findRequiredViewAsType(source, R.id.lv, "field 'lv'", ListView.class);
    closeView = Utils.findRequiredView(source, R.id.close, "method 'onFinish'");
    closeView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onFinish();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VipExpFragment fragment = this.fragment;
    // A second unbind throws, because the first one cleared fragment.
    if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
    this.fragment = null;

    fragment.swipeRefreshLayout = null;
    fragment.options = null;
    fragment.lv = null;

    // The listeners are removed so the views no longer call into the fragment after unbinding.
    optionsView.setOnClickListener(null);
    optionsView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
