/*
 * ButterKnife binding that fills BlackDiamondAdapter.ViewHolder's name and info TextViews when the
 * holder is constructed. unbind nulls both fields and throws if the holder was already released.
 */
package com.elvelin.framework.black_diamond;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class BlackDiamondAdapter$ViewHolder_ViewBinding implements Unbinder {
  private BlackDiamondAdapter.ViewHolder viewHolder;

  @UiThread
  public BlackDiamondAdapter$ViewHolder_ViewBinding(BlackDiamondAdapter.ViewHolder viewHolder, View source) {
    this.viewHolder = viewHolder;

    viewHolder.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    // Uses the support library's R.id.info, the same id named in the holder's @BindView.
    viewHolder.info = Utils.findRequiredViewAsType(source, android.support.v4.R.id.info, "field 'info'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BlackDiamondAdapter.ViewHolder target = viewHolder;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    viewHolder = null;

    target.name = null;
    target.info = null;
  }
}
