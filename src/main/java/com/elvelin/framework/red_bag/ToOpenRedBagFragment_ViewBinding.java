/*
 * Finds ToOpenRedBagFragment's tv, tv2 and open views in the given source view, and routes clicks
 * on open and close to open() and close(). Every lookup is required and fails with the quoted
 * description when the layout lacks the id. unbind nulls the fields and detaches both listeners.
 * It can run only once, because the cleared target makes a second call throw
 * IllegalStateException.
 */
package com.elvelin.framework.red_bag;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class ToOpenRedBagFragment_ViewBinding implements Unbinder {
  private ToOpenRedBagFragment target;

  private View openView;

  private View closeView;

  @UiThread
  public ToOpenRedBagFragment_ViewBinding(final ToOpenRedBagFragment target, View source) {
    this.target = target;

    target.tv = Utils.findRequiredViewAsType(source, R.id.tv, "field 'tv'", TextView.class);
    target.tv2 = Utils.findRequiredViewAsType(source, R.id.tv2, "field 'tv2'", TextView.class);
    target.open = Utils.findRequiredView(source, R.id.open, "field 'open' and method 'open'");
    // The open view is both a field and a click target, so the same view is also kept in openView
    // for unbind.
    openView = target.open;
    openView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.open();
      }
    });
    // close has no field, so only this reference is kept to detach its listener.
    closeView =
        Utils.findRequiredView(source, R.id.close, "method 'close'");
    closeView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ToOpenRedBagFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.tv = null;
    target.tv2 = null;
    target.open = null;

    openView.setOnClickListener(null);
    openView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
