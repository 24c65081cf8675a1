/*
 * Connects VipBenefitActivity to its layout. It looks up the state, amount and list views by id
 * into the activity's fields. It also attaches debounced click listeners that call close(), img()
 * and card(). The clicked views are kept so that unbind() can detach their listeners as well as
 * clear the fields.
 */
package com.elvelin.framework.index.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class VipBenefitActivity_ViewBinding implements Unbinder {
  private VipBenefitActivity target;

  private View closeView;

  private View imgView;

  private View cardView;

  @UiThread
  public VipBenefitActivity_ViewBinding(final VipBenefitActivity target, View source) {
    this.target = target;

    View view;
    target.state = Utils.findRequiredViewAsType(source, R.id.state, "field 'state'", TextView.class);
    target.amount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'amount'", TextView.class);
    target.lv = Utils.findRequiredViewAsType(source, R.id.lv, "field 'lv'", ListView.class);
    // The description string goes into the error that findRequiredView raises when the id is
    // missing from the layout, naming the method that needed it.
    view = Utils.findRequiredView(source, R.id.close, "method 'close'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.close();
      }
    });
    view = Utils.findRequiredView(source, R.id.img, "method 'img'");
    imgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.img();
      }
    });
    view = Utils.findRequiredView(source, R.id.card, "method 'card'");
    cardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.card();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VipBenefitActivity target = this.target;
    // A second unbind() throws, since the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.state = null;
    target.amount = null;
    target.lv = null;

    // Removing the listeners drops the anonymous classes that still hold the final target, so the
    // views stop referencing the activity.
    closeView.setOnClickListener(null);
    closeView = null;
    imgView.setOnClickListener(null);
    imgView = null;
    cardView.setOnClickListener(null);
    cardView = null;
  }
}
