/*
 * Looks up each view of the fragment's layout by id, stores it in the fragment's fields, and
 * routes taps on the clickable views to the fragment's handler methods. Views that only carry a
 * handler are also kept in private fields, so unbind can later detach their listeners. unbind
 * clears the fragment's fields and those listeners, and refuses to run a second time.
 */
package com.elvelin.framework.trolley_new;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class TrolleyNewFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private TrolleyNewFragment target;

  /**
   * Kept only so unbind can remove the click listener it attached.
   */
  private View backView;
  private View goSeeLessPriceView;
  private View editView;
  private View confirmView;
  private View customsServiceView;
  private View closeLessPriceView;
  private View allView;

  @UiThread
  public TrolleyNewFragment_ViewBinding(final TrolleyNewFragment target, View source) {
    this.target = target;

    View view;
    // Throws IllegalStateException, naming the quoted field and method, if the layout has no view
    // with this id.
    view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'back'");
    target.back = view;
    backView = view;
    // The debouncing listener drops a click that arrives right after another one, so a double tap
    // runs back only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
    target.productLessPriceLayout = Utils.findRequiredView(source, R.id.layout, "field 'productLessPriceLayout'");
    target.productLessPriceInfo = Utils.findRequiredViewAsType(source, R.id.extra, "field 'productLessPriceInfo'", TextView.class);
    view = Utils.findRequiredView(source, R.id.button, "field 'goSeeProductLessPriceBtn' and method 'openProductLessPriceDialog'");
    // The view is looked up once and then cast, because it is used both as a TextView field and as
    // a click source; a view of another type fails here with a clear message.
    target.goSeeProductLessPriceBtn = Utils.castView(view, R.id.button, "field 'goSeeProductLessPriceBtn'", TextView.class);
    goSeeLessPriceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openProductLessPriceDialog();
      }
    });
    view = Utils.findRequiredView(source, R.id.edit, "field 'edit' and method 'edit'");
    target.edit = Utils.castView(view, R.id.edit, "field 'edit'", TextView.class);
    editView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.edit();
      }
    });
    target.customPtrFrameLayout = Utils.findRequiredViewAsType(source, R.id.customPtrFrameLayout, "field 'customPtrFrameLayout'", PtrFrameLayout.class);
    target.bottom_layout = Utils.findRequiredView(source, R.id.bottom_layout, "field 'bottom_layout'");
    target.check = Utils.findRequiredViewAsType(source, R.id.check, "field 'check'", ImageView.class);
    target.amount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'amount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.confirm, "field 'confirm' and method 'confirm'");
    target.confirm = Utils.castView(view, R.id.confirm, "field 'confirm'", TextView.class);
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.confirm();
      }
    });
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    // This view backs only a handler and no field, so only the listener holder is kept.
    view = Utils.findRequiredView(source, R.id.customsService, "method 'customsService'");
    customsServiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.customsService();
      }
    });
    view = Utils.findRequiredView(source, R.id.close, "method 'closeProductLessPriceLayout'");
    closeLessPriceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.closeProductLessPriceLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.all, "method 'all'");
    allView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.all();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TrolleyNewFragment target = this.target;
    // A second call fails rather than clearing views that have already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the fragment from keeping its old views alive after its view is
    // gone.
    target.back = null;
    target.productLessPriceLayout = null;
    target.productLessPriceInfo = null;
    target.goSeeProductLessPriceBtn = null;
    target.edit = null;
    target.customPtrFrameLayout = null;
    target.bottom_layout = null;
    target.check = null;
    target.amount = null;
    target.confirm = null;
    target.rv = null;

    // The listeners capture the fragment, so they are removed before the holders are dropped.
    backView.setOnClickListener(null);
    backView = null;
    goSeeLessPriceView.setOnClickListener(null);
    goSeeLessPriceView = null;
    editView.setOnClickListener(null);
    editView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
    customsServiceView.setOnClickListener(null);
    customsServiceView = null;
    closeLessPriceView.setOnClickListener(null);
    closeLessPriceView = null;
    allView.setOnClickListener(null);
    allView = null;
  }
}
