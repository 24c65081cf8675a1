/*
 * Connects a PayDetailActivity to its inflated view tree. The constructor finds the
 * pull-to-refresh frame and the list view by id, stores them in the activity's fields, and sends
 * clicks on the back view to the activity's back method; unbind undoes all of it.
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

public class PayDetailActivity_ViewBinding implements Unbinder {
  private PayDetailActivity target;

  private View view2131296505;

  @UiThread
  public PayDetailActivity_ViewBinding(final PayDetailActivity target, View source) {
    this.target = target;

    View view;
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", PtrFrameLayout.class);
    target.lv = Utils.findRequiredViewAsType(source, R.id.lv, "field 'lv'", ListView.class);
    // The back view is kept in a field only so that unbind can remove its listener later.
    view = Utils.findRequiredView(source, R.id.back, "method 'back'");
    view2131296505 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PayDetailActivity target = this.target;
    // A second unbind call fails here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
    target.lv = null;

    view2131296505.setOnClickListener(null);
    view2131296505 = null;
  }
}
