/*
 * Binds tv1 and tv2 of ForgetPswDialogFragment's layout. Each row view is stored into the
 * fragment's field and given a debounced click listener: tv1 calls code and tv2 calls find. unbind
 * may run only once; it nulls the fragment's fields and detaches both listeners.
 */
package com.elvelin.framework.login2.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class ForgetPswDialogFragment_ViewBinding implements Unbinder {
  private ForgetPswDialogFragment target;

  private View viewTv1;

  private View viewTv2;

  @UiThread
  public ForgetPswDialogFragment_ViewBinding(final ForgetPswDialogFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv1, "field 'tv1' and method 'code'");
    // castView checks that the found view is a TextView, so a different widget under this id
    // throws here rather than at a later use.
    target.tv1 = Utils.castView(view, R.id.tv1, "field 'tv1'", TextView.class);
    viewTv1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.code();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv2, "field 'tv2' and method 'find'");
    target.tv2 = Utils.castView(view, R.id.tv2, "field 'tv2'", TextView.class);
    viewTv2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.find();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ForgetPswDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After the fields are cleared, the listeners are removed through viewTv1 and viewTv2, which
    // this object kept for that purpose.
    target.tv1 = null;
    target.tv2 = null;

    viewTv1.setOnClickListener(null);
    viewTv1 = null;
    viewTv2.setOnClickListener(null);
    viewTv2 = null;
  }
}
