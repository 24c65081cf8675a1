/*
 * Binds a ContentViewHolder's name and value TextViews from its row view; ButterKnife.bind in the
 * holder's constructor creates this binding, and findRequiredViewAsType throws if an id is missing
 * or is not a TextView.
 */
package com.elvelin.framework.black_diamond;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class BillContentDetailAdapter$ContentViewHolder_ViewBinding implements Unbinder {
  private BillContentDetailAdapter.ContentViewHolder target;

  @UiThread
  public BillContentDetailAdapter$ContentViewHolder_ViewBinding(BillContentDetailAdapter.ContentViewHolder target,
      View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.value = Utils.findRequiredViewAsType(source, R.id.value, "field 'value'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BillContentDetailAdapter.ContentViewHolder target = this.target;
    // Nulling target right after this check makes any second unbind throw here instead of clearing
    // the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.value = null;
  }
}
