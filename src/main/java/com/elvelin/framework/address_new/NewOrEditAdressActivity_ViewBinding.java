/*
 * ButterKnife binding for NewOrEditAdressActivity. The constructor finds each required view in
 * source, stores it in the activity's fields and wires six clicks to remove, pickNameAndPhone,
 * selectPCA, changeIsDefault, save and close. unbind reverses all of this and may run only once
 * per binding.
 */
package com.elvelin.framework.address_new;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.R;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class NewOrEditAdressActivity_ViewBinding implements Unbinder {
  private NewOrEditAdressActivity target;

  /**
   * Views with click listeners are kept so unbind can detach them after the activity's fields are
   * nulled.
   */
  private View viewRemove;

  private View viewSelect;

  private View viewAddress;

  private View viewIsDefault;

  private View viewSave;

  /**
   * The close view has no field in the activity, so this is the only reference held to it.
   */
  private View viewClose;

  @UiThread
  public NewOrEditAdressActivity_ViewBinding(final NewOrEditAdressActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws with the given description if the id is missing or the view
    // has another type, so a layout mismatch surfaces at bind time.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    view = Utils.findRequiredView(source, com.selberix.b2bapp.R.id.remove, "field 'remove' and method 'remove'");
    target.remove = Utils.castView(view, com.selberix.b2bapp.R.id.remove, "field 'remove'", TextView.class);
    viewRemove = view;
    // DebouncingOnClickListener ignores further taps until the first has been handled, so a quick
    // double tap calls remove only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.remove();
      }
    });
    target.name = Utils.findRequiredViewAsType(source, com.selberix.b2bapp.R.id.name, "field 'name'", TextView.class);
    view = Utils.findRequiredView(source, com.selberix.b2bapp.R.id.select, "field 'select' and method 'pickNameAndPhone'");
    target.select = view;
    viewSelect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pickNameAndPhone();
      }
    });
    target.phone = Utils.findRequiredViewAsType(source, com.selberix.b2bapp.R.id.phone, "field 'phone'", TextView.class);
    view = Utils.findRequiredView(source, com.selberix.b2bapp.R.id.address, "field 'address' and method 'selectPCA'");
    target.address = Utils.castView(view, com.selberix.b2bapp.R.id.address, "field 'address'", TextView.class);
    viewAddress = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectPCA();
      }
    });
    target.detail = Utils.findRequiredViewAsType(source, com.selberix.b2bapp.R.id.detail, "field 'detail'", TextView.class);
    view = Utils.findRequiredView(source, com.selberix.b2bapp.R.id.isDefault, "field 'isDefault' and method 'changeIsDefault'");
    target.isDefault = Utils.castView(view, com.selberix.b2bapp.R.id.isDefault, "field 'isDefault'", ImageView.class);
    viewIsDefault = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeIsDefault();
      }
    });
    view = Utils.findRequiredView(source, com.selberix.b2bapp.R.id.button, "field 'save' and method 'save'");
    target.save = view;
    viewSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.save();
      }
    });
    view = Utils.findRequiredView(source, com.selberix.b2bapp.R.id.close, "method 'close'");
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    NewOrEditAdressActivity target = this.target;
    // A second unbind finds target already null and throws, so each binding is unbound at most
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are cleared so the activity no longer holds views after unbinding. Close is
    // absent here because it has no field.
    target.title = null;
    target.remove = null;
    target.name = null;
    target.select = null;
    target.phone = null;
    target.address = null;
    target.detail = null;
    target.isDefault = null;
    target.save = null;

    // Each listener is removed as well, because the listeners capture target and would otherwise
    // keep calling into the activity.
    viewRemove.setOnClickListener(null);
    viewRemove = null;
    viewSelect.setOnClickListener(null);
    viewSelect = null;
    viewAddress.setOnClickListener(null);
    viewAddress = null;
    viewIsDefault.setOnClickListener(null);
    viewIsDefault = null;
    viewSave.setOnClickListener(null);
    viewSave = null;
    viewClose.setOnClickListener(null);
    viewClose = null;
  }
}
