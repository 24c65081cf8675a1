/*
 * Connects OfferPriceConfirmDialog to its inflated layout. The constructor looks up each view by
 * id, stores it in the dialog's fields and wires click listeners to the dialog's handler methods;
 * unbind undoes all of this. ButterKnife.bind in the dialog creates this binder, so that call must
 * run before any bound field is touched.
 */
package com.elvelin.framework.goodsbidding.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class OfferPriceConfirmDialog_ViewBinding implements Unbinder {
  private OfferPriceConfirmDialog target;

  /**
   * Clickable views are kept here so that unbind can detach their listeners.
   */
  private View addressLayoutView;

  private View closeView;

  private View confirmView;

  private View decreaseView;

  private View agreeImgView;

  private View emptyLayoutView;

  private View increaseView;

  private View protocolView;

  @UiThread
  public OfferPriceConfirmDialog_ViewBinding(OfferPriceConfirmDialog target, View source) {
    this.target = target;

    View view;
    target.dialogTitle = Utils.findRequiredViewAsType(source, R.id.dialog_title, "field 'dialogTitle'", TextView.class);
    // Each clickable view is looked up once and used both for its field and for its click handler.
    view = Utils.findRequiredView(source, R.id.empty_layout, "field 'addressEmptyLayout' and method 'addAddressAction'");
    target.addressEmptyLayout = Utils.castView(view, R.id.empty_layout, "field 'addressEmptyLayout'", FrameLayout.class);
    emptyLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addAddressAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.address_layout, "field 'addressLayout' and method 'addressAction'");
    target.addressLayout = Utils.castView(view, R.id.address_layout, "field 'addressLayout'", LinearLayout.class);
    addressLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addressAction();
      }
    });
    target.isDefault = Utils.findRequiredViewAsType(source, R.id.isDefault, "field 'isDefault'", TextView.class);
    target.nameText = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameText'", TextView.class);
    target.addressText = Utils.findRequiredViewAsType(source, R.id.address, "field 'addressText'", TextView.class);
    target.offerPriceLayout = Utils.findRequiredViewAsType(source, R.id.offer_price_layout, "field 'offerPriceLayout'", LinearLayout.class);
    target.hintDesc = Utils.findRequiredViewAsType(source, R.id.hint_text, "field 'hintDesc'", TextView.class);
    target.currentPrice = Utils.findRequiredViewAsType(source, R.id.current_price_text, "field 'currentPrice'", TextView.class);
    target.addPriceHint = Utils.findRequiredViewAsType(source, R.id.add_price_hint, "field 'addPriceHint'", TextView.class);
    view = Utils.findRequiredView(source, R.id.decrease, "field 'decreaseText' and method 'decreaseAction'");
    target.decreaseText = Utils.castView(view, R.id.decrease, "field 'decreaseText'", TextView.class);
    decreaseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.decreaseAction();
      }
    });
    target.editPriceText = Utils.findRequiredViewAsType(source, R.id.edit_price, "field 'editPriceText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.increase, "field 'increaseText' and method 'increaseAction'");
    target.increaseText = Utils.castView(view, R.id.increase, "field 'increaseText'", TextView.class);
    increaseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.increaseAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.agree_img, "field 'agreeImg' and method 'agreeProtocol'");
    target.agreeImg = Utils.castView(view, R.id.agree_img, "field 'agreeImg'", ImageView.class);
    agreeImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.agreeProtocol();
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm, "field 'confirm' and method 'confirm'");
    target.confirm = Utils.castView(view, R.id.confirm, "field 'confirm'", TextView.class);
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirm();
      }
    });
    // close and protocol_text are click-only: no dialog field is set, and the view is kept only so
    // that its listener can be cleared.
    view = Utils.findRequiredView(source, R.id.close, "method 'close'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
    view = Utils.findRequiredView(source, R.id.protocol_text, "method 'checkProtocol'");
    protocolView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.checkProtocol();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second call throws, because target is nulled on the first.
    OfferPriceConfirmDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every bound field, so the dialog holds no views after unbinding.
    target.dialogTitle = null;
    target.addressEmptyLayout = null;
    target.addressLayout = null;
    target.isDefault = null;
    target.nameText = null;
    target.addressText = null;
    target.offerPriceLayout = null;
    target.hintDesc = null;
    target.currentPrice = null;
    target.addPriceHint = null;
    target.decreaseText = null;
    target.editPriceText = null;
    target.increaseText = null;
    target.agreeImg = null;
    target.confirm = null;

    // Removes the click listeners, so the views no longer reference the dialog.
    emptyLayoutView.setOnClickListener(null);
    emptyLayoutView = null;
    addressLayoutView.setOnClickListener(null);
    addressLayoutView = null;
    decreaseView.setOnClickListener(null);
    decreaseView = null;
    increaseView.setOnClickListener(null);
    increaseView = null;
    agreeImgView.setOnClickListener(null);
    agreeImgView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
    closeView.setOnClickListener(null);
    closeView = null;
    protocolView.setOnClickListener(null);
    protocolView = null;
  }
}
