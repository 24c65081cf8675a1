/*
 * Connects a KeywordAdapter.ViewHolder to its row by finding the TextView with id key and storing
 * it in the key field, then nulls that field on unbind.
 */
package com.elvelin.framework.store.v2.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class KeywordAdapter$ViewHolder_ViewBinding implements Unbinder {
  private KeywordAdapter.ViewHolder target;

  @UiThread
  public KeywordAdapter$ViewHolder_ViewBinding(KeywordAdapter.ViewHolder target, View source) {
    this.target = target;

    // Throws if the key view is absent or is not a TextView.
    target.key = Utils.findRequiredViewAsType(source, R.id.key, "field 'key'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    KeywordAdapter.ViewHolder target = this.target;
    // Unbinding twice throws, because target is cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.key = null;
  }
}
