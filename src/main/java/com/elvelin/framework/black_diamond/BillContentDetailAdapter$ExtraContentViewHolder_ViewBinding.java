/*
 * Binds an ExtraContentViewHolder's name, value and extra TextViews from its row view, and unbind
 * releases them. Each lookup throws if the id is missing from the row or the view is not a
 * TextView, and the quoted field name goes into that error.
 */
package com.elvelin.framework.black_diamond;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class BillContentDetailAdapter$ExtraContentViewHolder_ViewBinding implements Unbinder {
  private BillContentDetailAdapter.ExtraContentViewHolder target;

  @UiThread
  public BillContentDetailAdapter$ExtraContentViewHolder_ViewBinding(
      BillContentDetailAdapter.ExtraContentViewHolder target, View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.value = Utils.findRequiredViewAsType(source, R.id.value, "field 'value'", TextView.class);
    target.extra = Utils.findRequiredViewAsType(source, R.id.extra, "field 'extra'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BillContentDetailAdapter.ExtraContentViewHolder target = this.target;
    // Only one unbind is allowed: target is nulled right after this check, so a repeat call lands
    // here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.value = null;
    target.extra = null;
  }
}
