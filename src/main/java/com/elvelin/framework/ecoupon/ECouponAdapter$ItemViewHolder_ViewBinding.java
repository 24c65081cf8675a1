/*
 * Binds the ten views of one coupon row to the ItemViewHolder's fields and nulls them all on
 * unbind. The left view is found with the support library's R.id.left and the others with the
 * app's ids, so the row layout must use that support id for it.
 */
package com.elvelin.framework.ecoupon;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class ECouponAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private ECouponAdapter.ItemViewHolder target;

  @UiThread
  public ECouponAdapter$ItemViewHolder_ViewBinding(ECouponAdapter.ItemViewHolder target,
      View source) {
    this.target = target;

    // Every lookup is required: a row layout that lacks any of these ids, or holds a different
    // view type under one, throws while the holder is being created.
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", LinearLayout.class);
    target.head = Utils.findRequiredViewAsType(source, R.id.head, "field 'head'", LinearLayout.class);
    target.amount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'amount'", TextView.class);
    target.left = Utils.findRequiredViewAsType(source, android.support.v4.R.id.left, "field 'left'", TextView.class);
    target.show_name = Utils.findRequiredViewAsType(source, R.id.show_name, "field 'show_name'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    target.state = Utils.findRequiredViewAsType(source, R.id.state, "field 'state'", ImageView.class);
    target.activate = Utils.findRequiredViewAsType(source, R.id.activate, "field 'activate'", TextView.class);
    target.expire_soon = Utils.findRequiredViewAsType(source, R.id.expire_soon, "field 'expire_soon'", ImageView.class);
    target.choose = Utils.findRequiredViewAsType(source, R.id.choose, "field 'choose'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ECouponAdapter.ItemViewHolder target = this.target;
    // Nulling target before the fields means a repeated unbind throws rather than running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.content = null;
    target.head = null;
    target.amount = null;
    target.left = null;
    target.show_name = null;
    target.date = null;
    target.state = null;
    target.activate = null;
    target.expire_soon = null;
    target.choose = null;
  }
}
