/*
 * Connects RedBagsContentActivity's annotated fields to views found in the given source view and
 * routes clicks on the back view to back(). Construction looks up every required view, and each
 * lookup fails with the quoted field description if the layout lacks that id. unbind nulls those
 * fields and removes the click listener. A second unbind throws IllegalStateException, because the
 * first call clears target.
 */
package com.elvelin.framework.red_bag;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.R;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class RedBagsContentActivity_ViewBinding implements Unbinder {
  private RedBagsContentActivity target;

  private View backView;

  @UiThread
  public RedBagsContentActivity_ViewBinding(RedBagsContentActivity target, View source) {
    this.target = target;

    // title resolves against the support library's R.id.title, while the other views resolve
    // against the app's R.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.loadingView = Utils.findRequiredView(source, com.selberix.b2bapp.R.id.loadingView, "field 'loadingView'");
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, com.selberix.b2bapp.R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", PtrFrameLayout.class);
    target.rv = Utils.findRequiredViewAsType(source, com.selberix.b2bapp.R.id.rv, "field 'rv'", RecyclerView.class);
    backView =
        Utils.findRequiredView(source, com.selberix.b2bapp.R.id.back, "method 'back'");
    // DebouncingOnClickListener collapses rapid repeated taps into a single back() call.
    backView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RedBagsContentActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // target is cleared before the fields, so the guard above rejects any later call.
    this.target = null;

    target.title = null;
    target.loadingView = null;
    target.swipeRefreshLayout = null;
    target.rv = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
