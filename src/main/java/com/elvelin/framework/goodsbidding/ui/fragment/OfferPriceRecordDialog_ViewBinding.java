/*
 * Binds the dialog's views by id using ButterKnife helpers. The constructor finds the RecyclerView
 * in the given source view and stores it in the dialog's field. It also routes debounced clicks on
 * the close view to the dialog's close(). unbind() undoes both and may run only once.
 */
package com.elvelin.framework.goodsbidding.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class OfferPriceRecordDialog_ViewBinding implements Unbinder {
  private OfferPriceRecordDialog target;

  private View closeView;

  @UiThread
  public OfferPriceRecordDialog_ViewBinding(final OfferPriceRecordDialog target, View source) {
    this.target = target;

    View view;
    target.recycleView = Utils.findRequiredViewAsType(source, R.id.recycle_view, "field 'recycleView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.close, "method 'close'");
    closeView = view;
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
    OfferPriceRecordDialog target = this.target;
    // The first unbind() call nulls target, so a second call fails here rather than touching
    // cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycleView = null;

    closeView.setOnClickListener(null);
    closeView = null;
  }
}
