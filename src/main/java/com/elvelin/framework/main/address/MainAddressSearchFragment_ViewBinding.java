/*
 * Connects MainAddressSearchFragment to its layout. edit gets the R.id.edit EditText, lv gets the
 * R.id.lv ListView, and a click on R.id.close calls onBack. The close view is kept so unbind can
 * clear its listener. unbind nulls both fields and throws IllegalStateException if the binding was
 * already cleared.
 */
package com.elvelin.framework.main.address;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class MainAddressSearchFragment_ViewBinding implements Unbinder {
  private MainAddressSearchFragment target;

  private View closeButton;

  @UiThread
  public MainAddressSearchFragment_ViewBinding(final MainAddressSearchFragment target,
      View source) {
    this.target = target;

    View view;
    target.edit = Utils.findRequiredViewAsType(source, R.id.edit, "field 'edit'", EditText.class);
    target.lv = Utils.findRequiredViewAsType(source, R.id.lv, "field 'lv'", ListView.class);
    // Throws when the layout has no R.id.close view, so every layout used with this fragment must
    // include one.
    view = Utils.findRequiredView(source, R.id.close, "method 'onBack'");
    closeButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBack();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainAddressSearchFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edit = null;
    target.lv = null;

    // The listener is cleared so the close view stops calling into the fragment once it is
    // unbound.
    closeButton.setOnClickListener(null);
    closeButton = null;
  }
}
