/*
 * Looks up the sheet's two required text views and stores them in its fields. It wires debounced
 * clicks on the first view to change and on the second to communicate. unbind can run only once:
 * it clears the fields and removes both listeners.
 */
package com.elvelin.framework.order_new.order_confirm_v5;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class AssitActionDialogFragment_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null first, so a second call finds null and throws.
   */
  private AssitActionDialogFragment target;

  private View tv1View;
  private View tv2View;

  @UiThread
  public AssitActionDialogFragment_ViewBinding(final AssitActionDialogFragment target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv1, "field 'tv1' and method 'change'");
    target.tv1 = Utils.castView(view, R.id.tv1, "field 'tv1'", TextView.class);
    tv1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.change();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv2, "field 'tv2' and method 'communicate'");
    target.tv2 = Utils.castView(view, R.id.tv2, "field 'tv2'", TextView.class);
    tv2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.communicate();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AssitActionDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv1 = null;
    target.tv2 = null;

    // Removes listeners that capture the fragment, so the views stop referencing it.
    tv1View.setOnClickListener(null);
    tv1View = null;
    tv2View.setOnClickListener(null);
    tv2View = null;
  }
}
