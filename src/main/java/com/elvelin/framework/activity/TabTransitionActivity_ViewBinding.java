/*
 * Wires TabTransitionActivity's views. It finds the required network_error view, casts it into its
 * field and attaches a debounced click listener that calls network_error(); it then finds img as a
 * SimpleDraweeView. unbind nulls both fields and detaches the listener, and calling it a second
 * time throws IllegalStateException.
 */
package com.elvelin.framework.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class TabTransitionActivity_ViewBinding implements Unbinder {
  private TabTransitionActivity target;

  /**
   * Kept only so unbind can detach the click listener from the same view.
   */
  private View view2131298327;

  @UiThread
  public TabTransitionActivity_ViewBinding(final TabTransitionActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.network_error, "field 'network_error' and method 'network_error'");
    target.network_error = Utils.castView(view, R.id.network_error, "field 'network_error'", LinearLayout.class);
    view2131298327 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.network_error();
      }
    });
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", SimpleDraweeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TabTransitionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so that a second unbind fails at the check above.
    this.target = null;

    target.network_error = null;
    target.img = null;

    view2131298327.setOnClickListener(null);
    view2131298327 = null;
  }
}
