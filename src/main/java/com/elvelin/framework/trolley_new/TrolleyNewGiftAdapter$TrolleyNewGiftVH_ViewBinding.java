/*
 * Binds a gift row's holder to its item view: the constructor fills the holder's two text views
 * from that view, and unbind sets them back to null. The constructor has to run before the
 * holder's fields are read, and unbind works only once per binding.
 */
package com.elvelin.framework.trolley_new;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class TrolleyNewGiftAdapter$TrolleyNewGiftVH_ViewBinding implements Unbinder {
  private TrolleyNewGiftAdapter.TrolleyNewGiftVH target;

  @UiThread
  public TrolleyNewGiftAdapter$TrolleyNewGiftVH_ViewBinding(TrolleyNewGiftAdapter.TrolleyNewGiftVH target,
      View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.count = Utils.findRequiredViewAsType(source, R.id.count, "field 'count'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TrolleyNewGiftAdapter.TrolleyNewGiftVH target = this.target;
    // The target is nulled on the first unbind, so a second call lands here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.count = null;
  }
}
