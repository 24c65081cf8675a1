/*
 * Connects a MallShopHolder to its row layout. The constructor looks up the title and address
 * views and attaches click listeners to the row, phone and navigation targets, forwarding each
 * click to the matching holder method. Each listener is a ButterKnife DebouncingOnClickListener,
 * which drops rapid repeat taps. unbind reverses this by clearing the holder's fields and
 * detaching the listeners; it may run only once, since a second call finds target null and throws.
 */
package com.elvelin.framework.index.ui.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.R;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MallShopHolder_ViewBinding implements Unbinder {
  private MallShopHolder target;

  /**
   * The clicked views are kept so unbind can remove their listeners.
   */
  private View layoutView;

  private View telView;

  private View naviView;

  @UiThread
  public MallShopHolder_ViewBinding(final MallShopHolder target, View source) {
    this.target = target;

    View view;
    // title is resolved through the support library's R import, while the other ids come from the
    // app's R; a missing view or one of the wrong type fails with an error naming the field.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.addr = Utils.findRequiredViewAsType(source, com.selberix.b2bapp.R.id.addr, "field 'addr'", TextView.class);
    // The description names the handler method, so a missing view reports which binding failed.
    view = Utils.findRequiredView(source, com.selberix.b2bapp.R.id.layout, "method 'stores'");
    layoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.stores(v);
      }
    });
    view = Utils.findRequiredView(source, com.selberix.b2bapp.R.id.tel, "method 'tel'");
    telView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.tel(v);
      }
    });
    view = Utils.findRequiredView(source, com.selberix.b2bapp.R.id.navi, "method 'back'");
    naviView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Taking a local copy lets the field be cleared first, so any repeat call hits the null check.
    MallShopHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.addr = null;

    layoutView.setOnClickListener(null);
    layoutView = null;
    telView.setOnClickListener(null);
    telView = null;
    naviView.setOnClickListener(null);
    naviView = null;
  }
}
