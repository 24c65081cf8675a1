/*
 * Connects a TrolleyNewAdapter.EmptyVH holder to the three views of the empty-cart row and clears
 * them again on unbind, which may run only once per instance.
 */
package com.elvelin.framework.trolley_new;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class TrolleyNewAdapter$EmptyVH_ViewBinding implements Unbinder {
  private TrolleyNewAdapter.EmptyVH target;

  @UiThread
  public TrolleyNewAdapter$EmptyVH_ViewBinding(TrolleyNewAdapter.EmptyVH target, View source) {
    this.target = target;

    target.layout = Utils.findRequiredView(source, R.id.layout, "field 'layout'");
    // info uses the support library's id, as the holder's @BindView does. A missing id or a view
    // that is not a TextView fails with an error naming the field.
    target.info = Utils.findRequiredViewAsType(source, android.support.v4.R.id.info, "field 'info'", TextView.class);
    target.goAround = Utils.findRequiredViewAsType(source, R.id.goAround, "field 'goAround'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TrolleyNewAdapter.EmptyVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout = null;
    target.info = null;
    target.goAround = null;
  }
}
