/*
 * Connects an AreaSubListAdapter.ItemViewHolder to its row view by finding the view with id text,
 * storing it in the holder's text field, and clearing that field on unbind.
 */
package com.elvelin.framework.store.v2.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.R;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class AreaSubListAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private AreaSubListAdapter.ItemViewHolder target;

  @UiThread
  public AreaSubListAdapter$ItemViewHolder_ViewBinding(AreaSubListAdapter.ItemViewHolder target,
      View source) {
    this.target = target;

    // Throws if the id is missing or the view is not a TextView, naming the field in the message.
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AreaSubListAdapter.ItemViewHolder target = this.target;
    // A second unbind throws, because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.text = null;
  }
}
