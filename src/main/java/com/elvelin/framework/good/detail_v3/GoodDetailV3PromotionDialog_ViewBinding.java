/*
 * Binds the promotion dialog's RecyclerView field and sends debounced clicks on the close view to
 * the dialog's close(). unbind() clears the field and the listener and throws if it is called
 * again.
 */
package com.elvelin.framework.good.detail_v3;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class GoodDetailV3PromotionDialog_ViewBinding implements Unbinder {
  private GoodDetailV3PromotionDialog target;

  private View closeView;

  @UiThread
  public GoodDetailV3PromotionDialog_ViewBinding(final GoodDetailV3PromotionDialog target,
      View source) {
    this.target = target;

    // Throws at bind time if the dialog layout lacks rv, quoting the field description.
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.close, "method 'close'");
    closeView = view;
    // Repeated taps that arrive before the listener re-enables are dropped, so dismiss runs only
    // once per burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.close();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GoodDetailV3PromotionDialog target = this.target;
    // A null target signals an earlier unbind(), so this second call is rejected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv = null;

    // Removing the listener stops the close view from keeping the dialog reachable.
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
