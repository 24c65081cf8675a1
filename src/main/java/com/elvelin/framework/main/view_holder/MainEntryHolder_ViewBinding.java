/*
 * Attaches a MainEntryHolder to its layout by finding its grid and image views by id, and clears
 * those two fields again on unbind.
 */
package com.elvelin.framework.main.view_holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.GridLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class MainEntryHolder_ViewBinding implements Unbinder {
  private MainEntryHolder target;

  @UiThread
  public MainEntryHolder_ViewBinding(MainEntryHolder target, View source) {
    this.target = target;

    // Both views are required, so a missing id or a wrong type throws at bind time instead of
    // leaving a null field.
    target.grid = Utils.findRequiredViewAsType(source, R.id.grid, "field 'grid'", GridLayout.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", SimpleDraweeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainEntryHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call throw instead of nulling the fields twice.
    this.target = null;

    target.grid = null;
    target.image = null;
  }
}
