/*
 * Binds the coupon dialog's top bar, list and progress view into its fields and forwards clicks on
 * the more and close views to more() and close(). The two clickable views are kept in fields so
 * unbind can detach their listeners. unbind nulls the target first, so calling it a second time
 * throws IllegalStateException.
 */
package com.elvelin.framework.goodsbidding.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class GoodsDetailV3CouponDialog_ViewBinding implements Unbinder {
  private GoodsDetailV3CouponDialog target;

  private View viewMore;

  private View viewClose;

  @UiThread
  public GoodsDetailV3CouponDialog_ViewBinding(final GoodsDetailV3CouponDialog target, View source) {
    this.target = target;

    View view;
    target.topBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'topBar'", ViewGroup.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    // loading is fetched without a type check because the field is declared as a plain View.
    target.loading = Utils.findRequiredView(source, R.id.progress, "field 'loading'");
    view = Utils.findRequiredView(source, R.id.more, "method 'more'");
    viewMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.more();
      }
    });
    // A missing more or close view makes the constructor throw, even though neither view has a
    // field on the dialog.
    view = Utils.findRequiredView(source, R.id.close, "method 'close'");
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.close();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GoodsDetailV3CouponDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields and then the listeners removes every reference from these views back to
    // the dialog.
    target.topBar = null;
    target.rv = null;
    target.loading = null;

    viewMore.setOnClickListener(null);
    viewMore = null;
    viewClose.setOnClickListener(null);
    viewClose = null;
  }
}
