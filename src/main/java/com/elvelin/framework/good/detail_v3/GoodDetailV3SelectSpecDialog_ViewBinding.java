/*
 * Binds the spec dialog's views from its inflated layout and wires the minus, add and close clicks
 * through debouncing listeners that call the dialog's minus, add and close methods. unbind clears
 * every bound field and removes those three listeners, and may run only once.
 */
package com.elvelin.framework.good.detail_v3;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class GoodDetailV3SelectSpecDialog_ViewBinding implements Unbinder {
  private GoodDetailV3SelectSpecDialog target;

  /**
   * Held only so unbind can detach the click listeners; views without clicks are not kept.
   */
  private View view2131298140;

  private View view2131296378;

  private View view2131296760;

  @UiThread
  public GoodDetailV3SelectSpecDialog_ViewBinding(final GoodDetailV3SelectSpecDialog target,
      View source) {
    this.target = target;

    View view;
    // Each required lookup throws when the layout lacks the id, naming the field in the message.
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", SimpleDraweeView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
    target.id = Utils.findRequiredViewAsType(source, R.id.id, "field 'id'", TextView.class);
    // minus and add are both stored on the dialog, where their activated state is set, and are
    // made clickable.
    view = Utils.findRequiredView(source, R.id.minus, "field 'minus' and method 'minus'");
    target.minus = view;
    view2131298140 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.minus();
      }
    });
    view = Utils.findRequiredView(source, R.id.add, "field 'add' and method 'add'");
    target.add = view;
    view2131296378 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.add();
      }
    });
    target.num = Utils.findRequiredViewAsType(source, R.id.num, "field 'num'", TextView.class);
    // info is resolved through android.support.v4.R.id.info, not the app's own R, so the layout
    // must use that same id.
    target.info = Utils.findRequiredViewAsType(source, android.support.v4.R.id.info, "field 'info'", TextView.class);
    target.spec_layout = Utils.findRequiredViewAsType(source, R.id.spec_layout, "field 'spec_layout'", ViewGroup.class);
    target.bottom_layout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'bottom_layout'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.close, "method 'close'");
    view2131296760 = view;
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
    GoodDetailV3SelectSpecDialog target = this.target;
    // Calling unbind twice throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img = null;
    target.price = null;
    target.id = null;
    target.minus = null;
    target.add = null;
    target.num = null;
    target.info = null;
    target.spec_layout = null;
    target.bottom_layout = null;

    // Listeners are removed so the views no longer hold the dialog after unbinding.
    view2131298140.setOnClickListener(null);
    view2131298140 = null;
    view2131296378.setOnClickListener(null);
    view2131296378 = null;
    view2131296760.setOnClickListener(null);
    view2131296760 = null;
  }
}
