/*
 * Fills SelectBusinessAdapter.VH's tv and check fields with required views found by id in the row,
 * and unbind clears them. A second unbind throws IllegalStateException because the first call sets
 * target to null.
 */
package com.elvelin.framework.trolley_new;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.selberix.b2bapp.R;

public class SelectBusinessAdapter$VH_ViewBinding implements Unbinder {
  private SelectBusinessAdapter.VH target;

  @UiThread
  public SelectBusinessAdapter$VH_ViewBinding(SelectBusinessAdapter.VH target, View source) {
    this.target = target;

    // The lookup fails with an error naming the field when the id is missing or the view has the
    // wrong type.
    target.tv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv, "field 'tv'", TextView.class);
    target.check = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.check, "field 'check'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectBusinessAdapter.VH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv = null;
    target.check = null;
  }
}
