/*
 * Binds ReturnRecordActivity's views by id and wires click handlers: the bill view calls
 * target.bill() and the back view calls target.back(). unbind clears every bound field and removes
 * both listeners. It throws if called a second time.
 */
package com.elvelin.framework.black_diamond;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class ReturnRecordActivity_ViewBinding implements Unbinder {
  private ReturnRecordActivity target;

  private View billView;

  private View backView;

  @UiThread
  public ReturnRecordActivity_ViewBinding(final ReturnRecordActivity target, View source) {
    this.target = target;

    View view;
    // Each findRequired call fails at bind time when the layout lacks the id, naming the field in
    // the message.
    target.loadingView = Utils.findRequiredView(source, R.id.loadingView, "field 'loadingView'");
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", PtrFrameLayout.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appBarLayout, "field 'appBarLayout'", AppBarLayout.class);
    target.title = Utils.findRequiredViewAsType(source, android.support.v4.R.id.title, "field 'title'", TextView.class);
    target.amount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'amount'", TextView.class);
    // The bill view is both a bound field and a click source, so it is looked up once and then
    // cast to TextView.
    view = Utils.findRequiredView(source, R.id.bill, "field 'bill' and method 'bill'");
    target.bill = Utils.castView(view, R.id.bill, "field 'bill'", TextView.class);
    billView = view;
    // Debounced so rapid repeat taps do not open the bill screen more than once in quick
    // succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.bill();
      }
    });
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'back'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ReturnRecordActivity target = this.target;
    // target is nulled before anything else, so a second call throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loadingView = null;
    target.swipeRefreshLayout = null;
    target.appBarLayout = null;
    target.title = null;
    target.amount = null;
    target.bill = null;
    target.rv = null;

    // Both listeners are removed so the views stop holding references to the activity.
    billView.setOnClickListener(null);
    billView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
