/*
 * Binds the address row holder's five view fields from an inflated row view and clears them again
 * on unbind. The constructor looks each view up by id, and ButterKnife's required lookup throws,
 * naming the field, when an id is not found. unbind may run once per binding, because a second
 * call finds target already null and throws IllegalStateException.
 */
package com.elvelin.framework.address_new;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class AddressAdapter$AddressVH_ViewBinding implements Unbinder {
  private AddressAdapter.AddressVH target;

  @UiThread
  public AddressAdapter$AddressVH_ViewBinding(AddressAdapter.AddressVH target, View source) {
    this.target = target;

    target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", TextView.class);
    // isDefault and edit are kept as plain View, so no type cast is checked for these two.
    target.isDefault = Utils.findRequiredView(source, R.id.isDefault, "field 'isDefault'");
    target.edit = Utils.findRequiredView(source, R.id.edit, "field 'edit'");
  }

  @Override
  @CallSuper
  public void unbind() {
    AddressAdapter.AddressVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.indicator = null;
    target.name = null;
    target.address = null;
    target.isDefault = null;
    target.edit = null;
  }
}
