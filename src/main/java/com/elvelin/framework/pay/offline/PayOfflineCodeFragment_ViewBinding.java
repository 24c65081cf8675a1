/*
 * Wires a PayOfflineCodeFragment to its inflated view. The constructor fills prompt_layout and
 * sets a debounced click listener, and unbind undoes both, so binding must come first and unbind
 * may run only once.
 */
package com.elvelin.framework.pay.offline;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

/**
 * Binds prompt_layout and sends clicks on R.id.know to hidePromptLayout; findRequiredView throws
 * if either view is missing from source.
 */
public class PayOfflineCodeFragment_ViewBinding implements Unbinder {
  private PayOfflineCodeFragment target;

  private View buttonView;

  @UiThread
  public PayOfflineCodeFragment_ViewBinding(final PayOfflineCodeFragment target, View source) {
    this.target = target;

    target.prompt_layout = Utils.findRequiredView(source, R.id.prompt_layout, "field 'prompt_layout'");
    buttonView = Utils.findRequiredView(source, R.id.know, "method 'hidePromptLayout'");
    buttonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.hidePromptLayout();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PayOfflineCodeFragment target = this.target;
    // A second unbind finds target already null and throws here, before touching the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.prompt_layout = null;

    // The listener captures the fragment, so removing it stops the view from holding the fragment
    // after unbinding.
    buttonView.setOnClickListener(null);
    buttonView = null;
  }
}
