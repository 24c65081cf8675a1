/*
 * Looks up the grid, title and image views for a VIPBenefitsHolder when constructed, and clears
 * those fields in unbind. The target is cleared before the fields, so a second unbind throws
 * instead of running again.
 */
package com.elvelin.framework.index.ui.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.GridLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class VIPBenefitsHolder_ViewBinding implements Unbinder {
  private VIPBenefitsHolder target;

  @UiThread
  public VIPBenefitsHolder_ViewBinding(VIPBenefitsHolder target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the field if the view is absent or has another type.
    target.grid = Utils.findRequiredViewAsType(source, R.id.grid, "field 'grid'", GridLayout.class);
    // title is resolved through android.support.v4.R, matching the id in the holder's annotation;
    // the other two ids come from the app's R.
    target.title = Utils.findRequiredViewAsType(source, android.support.v4.R.id.title, "field 'title'", TextView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", SimpleDraweeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VIPBenefitsHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.grid = null;
    target.title = null;
    target.image = null;
  }
}
