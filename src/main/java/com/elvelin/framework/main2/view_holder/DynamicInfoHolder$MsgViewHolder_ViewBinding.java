/*
 * Wires the time, content and spacer views of one message row into a
 * DynamicInfoHolder.MsgViewHolder, and later detaches them. The constructor looks up each view
 * inside the given source view and fails if one is missing. unbind clears the same fields.
 */
package com.elvelin.framework.main2.view_holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.R;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class DynamicInfoHolder$MsgViewHolder_ViewBinding implements Unbinder {
  private DynamicInfoHolder.MsgViewHolder target;

  @UiThread
  public DynamicInfoHolder$MsgViewHolder_ViewBinding(DynamicInfoHolder.MsgViewHolder target,
      View source) {
    this.target = target;

    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.content = Utils.findRequiredViewAsType(source, com.selberix.b2bapp.R.id.content, "field 'content'", TextView.class);
    target.spacer = Utils.findRequiredView(source, com.selberix.b2bapp.R.id.spacer, "field 'spacer'");
  }

  @Override
  @CallSuper
  public void unbind() {
    DynamicInfoHolder.MsgViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before nulling the fields means a second unbind hits the check above and
    // throws, so each binding is released once.
    this.target = null;

    target.time = null;
    target.content = null;
    target.spacer = null;
  }
}
