/*
 * Binds BillContentDetailActivity's views by assigning the four looked-up views into its fields
 * and routing clicks on the back view to back() through a debouncing listener. unbind nulls those
 * fields, detaches the listener, and can succeed only once.
 */
package com.elvelin.framework.black_diamond;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class BillContentDetailActivity_ViewBinding implements Unbinder {
  private BillContentDetailActivity target;

  private View backView;

  @UiThread
  public BillContentDetailActivity_ViewBinding(final BillContentDetailActivity target,
      View source) {
    this.target = target;

    View view;
    target.loadingView = Utils.findRequiredView(source, R.id.loadingView, "field 'loadingView'");
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", PtrFrameLayout.class);
    target.main = Utils.findRequiredViewAsType(source, R.id.main, "field 'main'", ListView.class);
    target.stage = Utils.findRequiredViewAsType(source, R.id.stage, "field 'stage'", ListView.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'back'");
    // Kept so that unbind can remove the click listener later.
    backView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap calls back() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BillContentDetailActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loadingView = null;
    target.swipeRefreshLayout = null;
    target.main = null;
    target.stage = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
