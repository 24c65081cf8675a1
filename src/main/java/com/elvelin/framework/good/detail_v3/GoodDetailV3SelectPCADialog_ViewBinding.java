/*
 * Wires the PCA dialog's views and chip clicks from an inflated layout, and undoes that wiring on
 * unbind. The constructor looks up each required view and stores it on the dialog. It also
 * attaches debouncing click listeners that call clearProvince, clearCity, clearArea and close.
 * unbind reverses all of this and may run only once.
 */
package com.elvelin.framework.good.detail_v3;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class GoodDetailV3SelectPCADialog_ViewBinding implements Unbinder {
  private GoodDetailV3SelectPCADialog target;

  /**
   * The clickable views are kept here so unbind can remove their listeners; select, tv and rv get
   * no listener and are not kept.
   */
  private View view2131298971;

  private View view2131296728;

  private View view2131296473;

  private View view2131296760;

  @UiThread
  public GoodDetailV3SelectPCADialog_ViewBinding(final GoodDetailV3SelectPCADialog target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks the id, and its message names the field and
    // method that needed it.
    view = Utils.findRequiredView(source, R.id.province, "field 'provinceTv' and method 'clearProvince'");
    target.provinceTv = Utils.castView(view, R.id.province, "field 'provinceTv'", TextView.class);
    view2131298971 = view;
    // DebouncingOnClickListener ignores a click that arrives before the previous one has been
    // handled, so a rapid double tap triggers one call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearProvince();
      }
    });
    view = Utils.findRequiredView(source, R.id.city, "field 'cityTv' and method 'clearCity'");
    target.cityTv = Utils.castView(view, R.id.city, "field 'cityTv'", TextView.class);
    view2131296728 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearCity();
      }
    });
    view = Utils.findRequiredView(source, R.id.area, "field 'areaTv' and method 'clearArea'");
    target.areaTv = Utils.castView(view, R.id.area, "field 'areaTv'", TextView.class);
    view2131296473 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearArea();
      }
    });
    target.select = Utils.findRequiredView(source, R.id.select, "field 'select'");
    target.tv = Utils.findRequiredViewAsType(source, R.id.tv, "field 'tv'", TextView.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    // The close view has no field on the dialog and is held here only for its listener.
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
    GoodDetailV3SelectPCADialog target = this.target;
    // A second unbind fails instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the dialog's fields and the listeners lets the views be released once the dialog's
    // view is gone.
    target.provinceTv = null;
    target.cityTv = null;
    target.areaTv = null;
    target.select = null;
    target.tv = null;
    target.rv = null;

    view2131298971.setOnClickListener(null);
    view2131298971 = null;
    view2131296728.setOnClickListener(null);
    view2131296728 = null;
    view2131296473.setOnClickListener(null);
    view2131296473 = null;
    view2131296760.setOnClickListener(null);
    view2131296760 = null;
  }
}
