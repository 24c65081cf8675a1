/*
 * Wires the views of the auction confirm dialog's layout into fields of AutionGoodsConfirmDialog
 * and routes their clicks to its methods. The constructor looks up each required view in source
 * and casts it where a typed field is needed. It keeps every clickable view in a private field and
 * reads the custom_red2 color into target.red. unbind reverses this: it drops the target reference
 * first, nulls the view fields, then detaches each stored click listener. unbind may run at most
 * once after the constructor, and a second call throws IllegalStateException.
 */
package com.elvelin.framework.goodsbidding.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class AutionGoodsConfirmDialog_ViewBinding implements Unbinder {
  /**
   * Held until unbind, which nulls it; a null value marks the bindings as already cleared.
   */
  private AutionGoodsConfirmDialog target;

  /**
   * Each of these view fields keeps a clickable view only so unbind can reach it later and remove
   * its listener.
   */
  private View viewEmptyLayout;

  private View viewAddressLayout;

  private View viewDecrease;

  private View viewIncrease;

  private View viewAgreeImg;

  private View viewConfirm;

  private View viewClose;

  private View viewProtocolText;

  @UiThread
  public AutionGoodsConfirmDialog_ViewBinding(final AutionGoodsConfirmDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException naming the field if the id is missing
    // from source or the view has another type, so a layout change fails at bind time rather than
    // as a later null.
    target.dialogTitle = Utils.findRequiredViewAsType(source, R.id.dialog_title, "field 'dialogTitle'", TextView.class);
    // The view is fetched untyped first because it has two roles: it is cast for the
    // addressEmptyLayout field and also given a click listener.
    view = Utils.findRequiredView(source, R.id.empty_layout, "field 'addressEmptyLayout' and method 'address'");
    target.addressEmptyLayout = Utils.castView(view, R.id.empty_layout, "field 'addressEmptyLayout'", FrameLayout.class);
    viewEmptyLayout = view;
    // DebouncingOnClickListener ignores further clicks until its re-enable step posted to the main
    // thread has run, so a quick double tap calls address() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.address();
      }
    });
    // Both the empty placeholder and the filled address block call address(), so tapping either
    // one opens the same action.
    view = Utils.findRequiredView(source, R.id.address_layout, "field 'addressLayout' and method 'address'");
    target.addressLayout = Utils.castView(view, R.id.address_layout, "field 'addressLayout'", LinearLayout.class);
    viewAddressLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.address();
      }
    });
    target.isDefault = Utils.findRequiredViewAsType(source, R.id.isDefault, "field 'isDefault'", TextView.class);
    target.nameText = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameText'", TextView.class);
    target.addressText = Utils.findRequiredViewAsType(source, R.id.address, "field 'addressText'", TextView.class);
    target.offerPriceLayout = Utils.findRequiredViewAsType(source, R.id.offer_price_layout, "field 'offerPriceLayout'", LinearLayout.class);
    target.hintDesc = Utils.findRequiredViewAsType(source, R.id.hint_text, "field 'hintDesc'", TextView.class);
    target.currentPrice = Utils.findRequiredViewAsType(source, R.id.current_price_text, "field 'currentPrice'", TextView.class);
    target.addPriceHint = Utils.findRequiredViewAsType(source, R.id.add_price_hint, "field 'addPriceHint'", TextView.class);
    // The minus and plus controls only forward to decreaseAction and increaseAction; any change to
    // the price in editPriceText is made by the dialog.
    view = Utils.findRequiredView(source, R.id.decrease, "field 'decreaseText' and method 'decreaseAction'");
    target.decreaseText = Utils.castView(view, R.id.decrease, "field 'decreaseText'", TextView.class);
    viewDecrease = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.decreaseAction();
      }
    });
    target.editPriceText = Utils.findRequiredViewAsType(source, R.id.edit_price, "field 'editPriceText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.increase, "field 'increaseText' and method 'increaseAction'");
    target.increaseText = Utils.castView(view, R.id.increase, "field 'increaseText'", TextView.class);
    viewIncrease = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.increaseAction();
      }
    });
    target.info = Utils.findRequiredViewAsType(source, R.id.info, "field 'info'", TextView.class);
    view = Utils.findRequiredView(source, R.id.agree_img, "field 'agreeImg' and method 'agreeProtocol'");
    target.agreeImg = Utils.castView(view, R.id.agree_img, "field 'agreeImg'", ImageView.class);
    viewAgreeImg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.agreeProtocol();
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm, "field 'confirm' and method 'confirm'");
    target.confirm = Utils.castView(view, R.id.confirm, "field 'confirm'", TextView.class);
    viewConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.confirm();
      }
    });
    target.coupon_layout = Utils.findRequiredViewAsType(source, R.id.coupon_layout, "field 'coupon_layout'", ViewGroup.class);
    // close and protocol_text have no field on the dialog; they are stored here only so unbind can
    // detach their listeners.
    view = Utils.findRequiredView(source, R.id.close, "method 'close'");
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.close();
      }
    });
    view = Utils.findRequiredView(source, R.id.protocol_text, "method 'checkProtocol'");
    viewProtocolText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.checkProtocol();
      }
    });

    // ContextCompat reads the color correctly on API levels below 23, where Context has no
    // getColor method.
    target.red = ContextCompat.getColor(source.getContext(), R.color.custom_red2);
  }

  @Override
  @CallSuper
  public void unbind() {
    AutionGoodsConfirmDialog target = this.target;
    // Checking and nulling this.target before anything else makes a repeated unbind fail fast
    // instead of clearing an already cleared dialog.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only view fields set by the constructor are cleared; the red color value stays on the
    // dialog.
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
    target.info = null;
    target.agreeImg = null;
    target.confirm = null;
    target.coupon_layout = null;

    // Each listener is an anonymous class that captures target, so removing it breaks the link
    // from the views back to the dialog.
    viewEmptyLayout.setOnClickListener(null);
    viewEmptyLayout = null;
    viewAddressLayout.setOnClickListener(null);
    viewAddressLayout = null;
    viewDecrease.setOnClickListener(null);
    viewDecrease = null;
    viewIncrease.setOnClickListener(null);
    viewIncrease = null;
    viewAgreeImg.setOnClickListener(null);
    viewAgreeImg = null;
    viewConfirm.setOnClickListener(null);
    viewConfirm = null;
    viewClose.setOnClickListener(null);
    viewClose = null;
    viewProtocolText.setOnClickListener(null);
    viewProtocolText = null;
  }
}
