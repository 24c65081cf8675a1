/*
 * Connects a Pay2Fragment.ViewHolder to the views inside one pay-channel row. The constructor
 * looks up each child view by id and stores it in the holder's fields, and unbind clears those
 * fields again. Each instance can be unbound only once.
 */
package com.elvelin.framework.pay2;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class Pay2Fragment$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holds the holder only until unbind runs; null afterwards marks the binding as already cleared.
   */
  private Pay2Fragment.ViewHolder target;

  @UiThread
  public Pay2Fragment$ViewHolder_ViewBinding(Pay2Fragment.ViewHolder target, View source) {
    this.target = target;

    // findRequiredView throws when source lacks the id, so every row layout passed here must
    // contain all nine ids. The AsType variants also cast each view to the given widget class.
    target.pay_channel = Utils.findRequiredView(source, R.id.pay_channel, "field 'pay_channel'");
    target.type = Utils.findRequiredViewAsType(source, R.id.type, "field 'type'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.isRecommend = Utils.findRequiredViewAsType(source, R.id.isRecommend, "field 'isRecommend'", ImageView.class);
    target.notice = Utils.findRequiredViewAsType(source, R.id.notice, "field 'notice'", TextView.class);
    target.arrow = Utils.findRequiredViewAsType(source, R.id.arrow, "field 'arrow'", ImageView.class);
    target.cb = Utils.findRequiredViewAsType(source, R.id.cb, "field 'cb'", ImageView.class);
    target.arrow_text = Utils.findRequiredViewAsType(source, R.id.arrow_text, "field 'arrow_text'", TextView.class);
    target.arrow_icon = Utils.findRequiredViewAsType(source, R.id.arrow_icon, "field 'arrow_icon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Pay2Fragment.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so a second unbind hits the check
    // above instead of nulling the fields again.
    this.target = null;

    target.pay_channel = null;
    target.type = null;
    target.name = null;
    target.isRecommend = null;
    target.notice = null;
    target.arrow = null;
    target.cb = null;
    target.arrow_text = null;
    target.arrow_icon = null;
  }
}
