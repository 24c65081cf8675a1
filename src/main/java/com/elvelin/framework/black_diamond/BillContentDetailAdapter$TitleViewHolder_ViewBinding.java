/*
 * Binds a TitleViewHolder's single title TextView from its row view and clears it on unbind.
 */
package com.elvelin.framework.black_diamond;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.R;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class BillContentDetailAdapter$TitleViewHolder_ViewBinding implements Unbinder {
  private BillContentDetailAdapter.TitleViewHolder target;

  @UiThread
  public BillContentDetailAdapter$TitleViewHolder_ViewBinding(BillContentDetailAdapter.TitleViewHolder target,
      View source) {
    this.target = target;

    // R is the imported android.support.v4.R, so title resolves to that library's id, as in the
    // holder's @BindView; the lookup throws if the row lacks it.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BillContentDetailAdapter.TitleViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
  }
}
