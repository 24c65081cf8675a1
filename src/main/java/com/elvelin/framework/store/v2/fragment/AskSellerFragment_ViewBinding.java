/*
 * Binds AskSellerFragment's title and list views from its inflated layout and wires clicks on the
 * close view to the fragment's close method. The constructor keeps every reference that unbind
 * needs to undo its work. unbind clears the fragment fields and detaches the click listener, and
 * it throws if called a second time.
 */
package com.elvelin.framework.store.v2.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.R;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AskSellerFragment_ViewBinding implements Unbinder {
  private AskSellerFragment target;

  /**
   * Kept only so unbind can detach the click listener installed below.
   */
  private View closeView;

  @UiThread
  public AskSellerFragment_ViewBinding(final AskSellerFragment target, View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'mRecyclerView'", RecyclerView.class);
    // Only the view is needed here, not a typed field, since the close view is used just to
    // receive clicks.
    view = Utils.findRequiredView(source, com.selberix.b2bapp.R.id.close, "method 'close'");
    closeView = view;
    // DebouncingOnClickListener ignores repeated clicks in quick succession, so a rapid double tap
    // does not call close twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AskSellerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.mRecyclerView = null;

    // Detaching the listener stops a later tap on the view from calling close on a fragment whose
    // bindings are gone.
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
