/*
 * Binds the discount fragment's list, total label, select-all checkbox, close and confirm views to
 * its fields and click handlers, and later undoes that binding. The constructor looks up each view
 * in the inflated layout and assigns it to the target. The three clickable views are also kept in
 * private fields so that unbind can detach their listeners. unbind may run only once, and it
 * clears both the target's fields and these references.
 */
package com.elvelin.framework.trolley.see_discount;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class TrolleySeeDiscountFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; nulling it is what makes a second unbind fail.
   */
  private TrolleySeeDiscountFragment target;

  private View cbAllView;
  private View closeView;
  private View confirmView;

  @UiThread
  public TrolleySeeDiscountFragment_ViewBinding(final TrolleySeeDiscountFragment target, View source) {
    this.target = target;

    target.lv = Utils.findRequiredViewAsType(source, R.id.list, "field 'lv'", ListView.class);
    target.total = Utils.findRequiredViewAsType(source, R.id.total, "field 'total'", TextView.class);
    // findRequiredView throws if the layout has no such id, so a layout missing any of these views
    // fails at bind time rather than on the first click.
    View cbAllRaw = Utils.findRequiredView(source, R.id.cbAll, "field 'cbAll' and method 'toggleCheckAll'");
    target.cbAll = Utils.castView(cbAllRaw, R.id.cbAll, "field 'cbAll'", CheckBox.class);
    cbAllView = cbAllRaw;
    // DebouncingOnClickListener suppresses near-simultaneous repeat clicks, so toggleCheckAll runs
    // once per burst of taps.
    cbAllRaw.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.toggleCheckAll();
      }
    });
    View closeRaw = Utils.findRequiredView(source, R.id.close, "field 'close' and method 'confirm'");
    target.close = closeRaw;
    closeView = closeRaw;
    closeRaw.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.confirm();
      }
    });
    View confirmRaw = Utils.findRequiredView(source, R.id.confirm, "field 'confirm' and method 'confirm'");
    target.confirm = Utils.castView(confirmRaw, R.id.confirm, "field 'confirm'", TextView.class);
    confirmView = confirmRaw;
    confirmRaw.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.confirm();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TrolleySeeDiscountFragment target = this.target;
    // Reading and nulling target before clearing anything makes a repeated unbind fail here,
    // before it touches the already-cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lv = null;
    target.total = null;
    target.cbAll = null;
    target.close = null;
    target.confirm = null;

    cbAllView.setOnClickListener(null);
    cbAllView = null;
    closeView.setOnClickListener(null);
    closeView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
