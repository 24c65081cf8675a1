/*
 * Connects a TrolleyNewAdapter.BrandVH holder to the views of its row. The constructor finds each
 * required view by id under source and stores it in the holder's field, and unbind sets those
 * fields back to null. unbind can run only once per instance.
 */
package com.elvelin.framework.trolley_new;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class TrolleyNewAdapter$BrandVH_ViewBinding implements Unbinder {
  private TrolleyNewAdapter.BrandVH target;

  @UiThread
  public TrolleyNewAdapter$BrandVH_ViewBinding(TrolleyNewAdapter.BrandVH target, View source) {
    this.target = target;

    // A missing id fails here with an error naming the quoted field, so the brand row layout must
    // contain all four ids.
    target.container = Utils.findRequiredView(source, R.id.container, "field 'container'");
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.extra = Utils.findRequiredViewAsType(source, R.id.extra, "field 'extra'", TextView.class);
    target.check = Utils.findRequiredViewAsType(source, R.id.check, "field 'check'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TrolleyNewAdapter.BrandVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.name = null;
    target.extra = null;
    target.check = null;
  }
}
