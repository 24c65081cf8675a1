/*
 * Binds a MainViewHolder's title, amount, info and more TextViews from its row view, and unbind
 * releases them; any missing or mistyped view makes the constructor throw.
 */
package com.elvelin.framework.black_diamond;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.R;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class BillContentDetailAdapter$MainViewHolder_ViewBinding implements Unbinder {
  private BillContentDetailAdapter.MainViewHolder target;

  @UiThread
  public BillContentDetailAdapter$MainViewHolder_ViewBinding(BillContentDetailAdapter.MainViewHolder target,
      View source) {
    this.target = target;

    // Plain R here is the imported android.support.v4.R, so title and info are looked up by that
    // library's ids, while amount and more use the app's com.selberix.b2bapp.R; the holder's
    // @BindView annotations use the same split.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.amount = Utils.findRequiredViewAsType(source, com.selberix.b2bapp.R.id.amount, "field 'amount'", TextView.class);
    target.info = Utils.findRequiredViewAsType(source, R.id.info, "field 'info'", TextView.class);
    target.more = Utils.findRequiredViewAsType(source, com.selberix.b2bapp.R.id.more, "field 'more'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BillContentDetailAdapter.MainViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.amount = null;
    target.info = null;
    target.more = null;
  }
}
