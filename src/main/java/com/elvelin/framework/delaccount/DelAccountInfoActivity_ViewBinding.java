/*
 * Connects DelAccountInfoActivity to its layout. It assigns the title TextView and the four
 * EditText input fields from required lookups, and attaches click listeners that call
 * actionbar_back and next. Unbind can run once: it clears the target, nulls the five fields and
 * removes both listeners.
 */
package com.elvelin.framework.delaccount;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class DelAccountInfoActivity_ViewBinding implements Unbinder {
  private DelAccountInfoActivity target;

  private View actionbarBackView;

  private View nextView;

  @UiThread
  public DelAccountInfoActivity_ViewBinding(final DelAccountInfoActivity target, View source) {
    this.target = target;

    View view;
    // Every field lookup throws if its id is missing or of the wrong type, so the layout must hold
    // all five views.
    target.actionbar_title = Utils.findRequiredViewAsType(source, R.id.actionbar_title, "field 'actionbar_title'", TextView.class);
    target.mobile = Utils.findRequiredViewAsType(source, R.id.mobile, "field 'mobile'", EditText.class);
    target.pwd = Utils.findRequiredViewAsType(source, R.id.pwd, "field 'pwd'", EditText.class);
    target.receivingName = Utils.findRequiredViewAsType(source, R.id.receivingName, "field 'receivingName'", EditText.class);
    target.receivingMobile = Utils.findRequiredViewAsType(source, R.id.receivingMobile, "field 'receivingMobile'", EditText.class);
    view = Utils.findRequiredView(source, R.id.actionbar_back, "method 'actionbar_back'");
    actionbarBackView = view;
    // The debouncing listener drops rapid repeat clicks on back.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.actionbar_back();
      }
    });
    view = Utils.findRequiredView(source, R.id.next, "method 'next'");
    nextView = view;
    // Debouncing here limits duplicate logoffTwo requests from a double tap on next.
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
    DelAccountInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes a repeat unbind throw at the check above.
    this.target = null;

    target.actionbar_title = null;
    target.mobile = null;
    target.pwd = null;
    target.receivingName = null;
    target.receivingMobile = null;

    // Removing the listeners stops the views from keeping the activity reachable after unbind.
    actionbarBackView.setOnClickListener(null);
    actionbarBackView = null;
    nextView.setOnClickListener(null);
    nextView = null;
  }
}
