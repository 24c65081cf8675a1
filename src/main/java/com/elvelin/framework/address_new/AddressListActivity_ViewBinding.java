/*
 * Wires the address list screen's views and click handlers. It fills the list field and the
 * new-address button field, and it routes clicks on that button and on the close view to the
 * screen's newAddress and close methods through ButterKnife's debouncing listeners. unbind clears
 * both fields and detaches both listeners, and calling it a second time throws.
 */
package com.elvelin.framework.address_new;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class AddressListActivity_ViewBinding implements Unbinder {
  private AddressListActivity target;

  private View newAddressView;

  private View closeView;

  @UiThread
  public AddressListActivity_ViewBinding(final AddressListActivity target, View source) {
    this.target = target;

    View view;
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.button, "field 'newAddress' and method 'newAddress'");
    target.newAddress = view;
    newAddressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.newAddress();
      }
    });
    // The close view is held only by this binding, not by the screen, so that unbind can remove
    // its listener later.
    view = Utils.findRequiredView(source, R.id.close, "method 'close'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddressListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv = null;
    target.newAddress = null;

    newAddressView.setOnClickListener(null);
    newAddressView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
