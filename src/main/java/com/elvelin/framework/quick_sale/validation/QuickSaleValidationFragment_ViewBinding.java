/*
 * Connects the fragment's annotated fields and click handlers to the inflated layout and undoes
 * that on unbind. The constructor looks up each view by id, stores it in the fragment, and keeps
 * the clickable ones so their listeners can be removed later.
 */
package com.elvelin.framework.quick_sale.validation;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class QuickSaleValidationFragment_ViewBinding implements Unbinder {
  private QuickSaleValidationFragment fragment;

  private View imageView;
  private View confirmView;
  private View closeView;

  @UiThread
  public QuickSaleValidationFragment_ViewBinding(final QuickSaleValidationFragment fragment, View source) {
    this.fragment = fragment;

    View view;
    // findRequiredView throws when the id is absent, naming the description text in its message,
    // so a layout change surfaces at bind time.
    view = Utils.findRequiredView(source, R.id.image, "field 'image' and method 'initData'");
    fragment.image = Utils.castView(view, R.id.image, "field 'image'", SimpleDraweeView.class);
    imageView = view;
    // DebouncingOnClickListener suppresses rapid repeat taps, so one tap on the image starts one
    // fetch.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.initData();
      }
    });
    fragment.et1 = Utils.findRequiredViewAsType(source, R.id.et1, "field 'et1'", EditText.class);
    fragment.et2 = Utils.findRequiredViewAsType(source, R.id.et2, "field 'et2'", EditText.class);
    fragment.et3 = Utils.findRequiredViewAsType(source, R.id.et3, "field 'et3'", EditText.class);
    fragment.et4 = Utils.findRequiredViewAsType(source, R.id.et4, "field 'et4'", EditText.class);
    view = Utils.findRequiredView(source, R.id.confirm, "field 'confirm' and method 'confirm'");
    fragment.confirm = view;
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.confirm();
      }
    });
    // The close button has no field, only the onFinish handler, so only its View is kept here.
    view = Utils.findRequiredView(source, R.id.close, "method 'onFinish'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onFinish();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    QuickSaleValidationFragment fragment = this.fragment;
    // Clearing fragment first makes a second unbind fail fast instead of touching already cleared
    // views.
    if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
    this.fragment = null;

    fragment.image = null;
    fragment.et1 = null;
    fragment.et2 = null;
    fragment.et3 = null;
    fragment.et4 = null;
    fragment.confirm = null;

    // Removing the listeners drops their references to the fragment so the views do not keep it
    // alive.
    imageView.setOnClickListener(null);
    imageView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
