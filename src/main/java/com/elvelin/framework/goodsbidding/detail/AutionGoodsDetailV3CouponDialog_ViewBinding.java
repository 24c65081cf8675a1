package com.elvelin.framework.goodsbidding.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

/**
 * Wires the dialog's fields and click handlers to a view tree. The findRequired lookups throw if
 * an id is absent or the view has the wrong type.
 */
public class AutionGoodsDetailV3CouponDialog_ViewBinding implements Unbinder {
  private AutionGoodsDetailV3CouponDialog target;

  private View viewClose;

  private View viewMore;

  @UiThread
  public AutionGoodsDetailV3CouponDialog_ViewBinding(AutionGoodsDetailV3CouponDialog target,
      View source) {
    this.target = target;

    target.topBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'topBar'", ViewGroup.class);
    target.layout1 = Utils.findRequiredViewAsType(source, R.id.layout1, "field 'layout1'", ViewGroup.class);
    View view;
    view = Utils.findRequiredView(source, R.id.more, "method 'more'");
    viewMore = view;
    // Debounced, so a quick double tap does not run more() twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.more();
      }
    });
    view = Utils.findRequiredView(source, R.id.close, "method 'close'");
    viewClose = view;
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
    AutionGoodsDetailV3CouponDialog target = this.target;
    // unbind may be called only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields and listeners stops the fragment and the views from holding references
    // to each other after unbinding.
    target.topBar = null;
    target.layout1 = null;

    viewMore.setOnClickListener(null);
    viewMore = null;
    viewClose.setOnClickListener(null);
    viewClose = null;
  }
}
