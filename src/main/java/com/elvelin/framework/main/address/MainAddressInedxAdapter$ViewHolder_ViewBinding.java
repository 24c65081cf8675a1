/*
 * Fills the index adapter row holder's tv field with the R.id.tv TextView from a row view. unbind
 * clears that field again. A second unbind throws IllegalStateException because target is already
 * null.
 */
package com.elvelin.framework.main.address;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class MainAddressInedxAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MainAddressInedxAdapter.ViewHolder target;

  @UiThread
  public MainAddressInedxAdapter$ViewHolder_ViewBinding(MainAddressInedxAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Fails when the row has no R.id.tv TextView. The quoted text names the field in that error.
    target.tv = Utils.findRequiredViewAsType(source, R.id.tv, "field 'tv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainAddressInedxAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv = null;
  }
}
