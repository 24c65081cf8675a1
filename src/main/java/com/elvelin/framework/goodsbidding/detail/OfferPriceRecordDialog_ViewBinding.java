/*
 * Binds the record list into OfferPriceRecordDialog.recycleView and sends debounced clicks on the
 * close view to close(), which is reachable because both classes share a package. unbind clears
 * the target first, so a second call throws IllegalStateException. It then nulls the list field
 * and detaches the close listener so the view no longer refers to the dialog.
 */
package com.elvelin.framework.goodsbidding.detail;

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

  private View viewClose;

  @UiThread
  public OfferPriceRecordDialog_ViewBinding(final OfferPriceRecordDialog target, View source) {
    this.target = target;

    View view;
    target.recycleView = Utils.findRequiredViewAsType(source, R.id.recycle_view, "field 'recycleView'", RecyclerView.class);
    // close has no field on the dialog; viewClose keeps the view only so unbind can remove its
    // listener.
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
    OfferPriceRecordDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycleView = null;

    viewClose.setOnClickListener(null);
    viewClose = null;
  }
}
