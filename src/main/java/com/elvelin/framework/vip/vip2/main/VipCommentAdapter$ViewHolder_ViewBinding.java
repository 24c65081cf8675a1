/*
 * Wires the seven view fields of VipCommentAdapter.ViewHolder to the views found under a row's
 * root view, and clears them again on unbind. ButterKnife.bind in the holder's constructor creates
 * this binding, so the row layout must contain every id used here.
 */
package com.elvelin.framework.vip.vip2.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class VipCommentAdapter$ViewHolder_ViewBinding implements Unbinder {
  private VipCommentAdapter.ViewHolder target;

  @UiThread
  public VipCommentAdapter$ViewHolder_ViewBinding(VipCommentAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws an exception that names the field when the id is missing from the row
    // layout or the view is not of the stated type, so the layout and the field types must match.
    target.portrait = Utils.findRequiredViewAsType(source, R.id.portrait, "field 'portrait'", SimpleDraweeView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.good = Utils.findRequiredViewAsType(source, R.id.good, "field 'good'", ImageView.class);
    target.count = Utils.findRequiredViewAsType(source, R.id.count, "field 'count'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    target.comment = Utils.findRequiredViewAsType(source, R.id.comment, "field 'comment'", TextView.class);
    target.introduction = Utils.findRequiredViewAsType(source, R.id.introduction, "field 'introduction'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VipCommentAdapter.ViewHolder target = this.target;
    // Clearing target before the fields means a second unbind finds null and throws instead of
    // silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.portrait = null;
    target.name = null;
    target.good = null;
    target.count = null;
    target.date = null;
    target.comment = null;
    target.introduction = null;
  }
}
