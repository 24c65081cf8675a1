/*
 * Connects a BillContentActivity to its inflated layout. The constructor fills the activity's
 * title, loadingView, swipeRefreshLayout and rv fields from the source view, and routes clicks on
 * the back view to target.back() through a debouncing listener. unbind may run only once: it nulls
 * those fields and removes the click listener, and a second call throws IllegalStateException.
 */
package com.elvelin.framework.black_diamond;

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

public class BillContentActivity_ViewBinding implements Unbinder {
  private BillContentActivity target;

  /**
   * Kept so that unbind can detach the click listener.
   */
  private View backView;

  @UiThread
  public BillContentActivity_ViewBinding(final BillContentActivity target, View source) {
    this.target = target;

    View view;
    // R here is the support library's class, so title uses its id, while the other lookups name
    // the app's R in full.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.loadingView = Utils.findRequiredView(source, com.selberix.b2bapp.R.id.loadingView, "field 'loadingView'");
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, com.selberix.b2bapp.R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", PtrFrameLayout.class);
    target.rv = Utils.findRequiredViewAsType(source, com.selberix.b2bapp.R.id.rv, "field 'rv'", RecyclerView.class);
    view = Utils.findRequiredView(source, com.selberix.b2bapp.R.id.back, "method 'back'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.back();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BillContentActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.loadingView = null;
    target.swipeRefreshLayout = null;
    target.rv = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
