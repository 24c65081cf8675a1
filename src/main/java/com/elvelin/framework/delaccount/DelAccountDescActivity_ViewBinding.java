/*
 * Connects DelAccountDescActivity to its layout. It puts the title TextView into the activity
 * field and attaches click listeners to service, actionbar_back and next, each calling the
 * activity method of the same name. The clicked views are kept so unbind can detach their
 * listeners. Unbind clears the target first, so it can run only once.
 */
package com.elvelin.framework.delaccount;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class DelAccountDescActivity_ViewBinding implements Unbinder {
  private DelAccountDescActivity target;

  private View serviceView;

  private View actionbarBackView;

  private View nextView;

  @UiThread
  public DelAccountDescActivity_ViewBinding(final DelAccountDescActivity target, View source) {
    this.target = target;

    View view;
    // The lookup throws if the id is absent or not a TextView, and the message names the field for
    // diagnosis.
    target.actionbar_title = Utils.findRequiredViewAsType(source, R.id.actionbar_title, "field 'actionbar_title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.service, "method 'service'");
    serviceView = view;
    // The debouncing listener ignores repeat clicks that arrive before the previous one is
    // handled, which also limits double taps on next.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.service();
      }
    });
    view = Utils.findRequiredView(source, R.id.actionbar_back, "method 'actionbar_back'");
    actionbarBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.actionbar_back();
      }
    });
    view = Utils.findRequiredView(source, R.id.next, "method 'next'");
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.next();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DelAccountDescActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target before the cleanup makes a second unbind call hit the check above and
    // throw.
    this.target = null;

    target.actionbar_title = null;

    // Listeners are removed so the views no longer hold references back to the activity.
    serviceView.setOnClickListener(null);
    serviceView = null;
    actionbarBackView.setOnClickListener(null);
    actionbarBackView = null;
    nextView.setOnClickListener(null);
    nextView = null;
  }
}
