/*
 * Connects a GoodSelectSpecDialog to its inflated layout. The constructor looks up each required
 * view under source and stores it in the dialog's fields. It also attaches debounced click
 * listeners that call the dialog's stageBuy, changeShop and close methods. Each view that has a
 * listener is also kept in a field of this object, so unbind can detach the listener later. Call
 * unbind once, after the constructor: it clears the dialog's view fields and listeners, and a
 * second call throws.
 */
package com.elvelin.framework.shopping_new.good_detail.ui;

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

public class GoodSelectSpecDialog_ViewBinding implements Unbinder {
  private GoodSelectSpecDialog target;

  /**
   * Kept only so unbind can remove this view's click listener; the dialog's stage_v3_layout field
   * points to the same view.
   */
  private View stageLayoutView;

  private View shopLayoutView;

  /**
   * The close view is stored in no field on the dialog, so this reference is unbind's only way to
   * clear its listener.
   */
  private View closeView;

  /**
   * Like closeView, this view has no dialog field and is held here only so its listener can be
   * cleared.
   */
  private View deliveryAddressLayoutView;

  @UiThread
  public GoodSelectSpecDialog_ViewBinding(final GoodSelectSpecDialog target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing under source or the view is not of the given class.
    // The description string names the field or method in that error.
    target.id = Utils.findRequiredViewAsType(source, R.id.id, "field 'id'", TextView.class);
    target.stock = Utils.findRequiredViewAsType(source, R.id.stock, "field 'stock'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", SimpleDraweeView.class);
    target.spec_layout = Utils.findRequiredViewAsType(source, R.id.spec_layout, "field 'spec_layout'", ViewGroup.class);
    target.minus = Utils.findRequiredView(source, R.id.minus, "field 'minus'");
    target.num = Utils.findRequiredViewAsType(source, R.id.num, "field 'num'", TextView.class);
    target.add = Utils.findRequiredView(source, R.id.add, "field 'add'");
    target.bottom_layout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'bottom_layout'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.stage_v3_layout, "field 'stage_v3_layout' and method 'stageBuy'");
    target.stage_v3_layout = view;
    stageLayoutView = view;
    // DebouncingOnClickListener ignores a click that arrives before the previous one has finished
    // being handled, so a quick double tap calls stageBuy only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.stageBuy();
      }
    });
    target.stage_v3_container = Utils.findRequiredViewAsType(source, R.id.stage_v3_container, "field 'stage_v3_container'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.shop_layout, "field 'shop_layout' and method 'changeShop'");
    target.shop_layout = view;
    shopLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeShop();
      }
    });
    target.shop_name = Utils.findRequiredViewAsType(source, R.id.shop_name, "field 'shop_name'", TextView.class);
    target.shop_info = Utils.findRequiredViewAsType(source, R.id.shop_info, "field 'shop_info'", TextView.class);
    target.shop_address = Utils.findRequiredViewAsType(source, R.id.shop_address, "field 'shop_address'", TextView.class);
    target.delivery_address = Utils.findRequiredViewAsType(source, R.id.delivery_address, "field 'delivery_address'", TextView.class);
    view = Utils.findRequiredView(source, R.id.close, "method 'close'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
    // The delivery-address row opens the same changeShop flow as the shop row.
    view = Utils.findRequiredView(source, R.id.delivery_address_layout, "method 'changeShop'");
    deliveryAddressLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeShop();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GoodSelectSpecDialog target = this.target;
    // Setting target to null first makes any repeated unbind throw here, before it touches the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.id = null;
    target.stock = null;
    target.price = null;
    target.img = null;
    target.spec_layout = null;
    target.minus = null;
    target.num = null;
    target.add = null;
    target.bottom_layout = null;
    target.stage_v3_layout = null;
    target.stage_v3_container = null;
    target.shop_layout = null;
    target.shop_name = null;
    target.shop_info = null;
    target.shop_address = null;
    target.delivery_address = null;

    // Listeners are removed before the references are dropped, so the views no longer hold
    // anonymous listeners that capture the dialog.
    stageLayoutView.setOnClickListener(null);
    stageLayoutView = null;
    shopLayoutView.setOnClickListener(null);
    shopLayoutView = null;
    closeView.setOnClickListener(null);
    closeView = null;
    deliveryAddressLayoutView.setOnClickListener(null);
    deliveryAddressLayoutView = null;
  }
}
