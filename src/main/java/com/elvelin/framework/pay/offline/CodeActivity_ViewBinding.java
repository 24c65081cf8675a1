/*
 * Wires the views of a CodeActivity layout to its fields and routes taps to its methods. The
 * constructor looks up the title, scan and code views by id, keeps each clickable view in a
 * private field, and attaches debouncing click listeners that call scan(), code() and back() on
 * the target. unbind() reverses this once: it clears the target's view fields and detaches every
 * listener, and a second call throws because target is already null.
 */
package com.elvelin.framework.pay.offline;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.R;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CodeActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind(). Its null value afterwards is the marker that the bindings are already
   * cleared.
   */
  private CodeActivity target;

  private View viewScan;

  private View viewCode;

  private View viewBack;

  @UiThread
  public CodeActivity_ViewBinding(final CodeActivity target, View source) {
    this.target = target;

    View view;
    // The findRequiredView family throws, using the given description, when the id is missing from
    // source. A layout without any of these views therefore fails when it is bound, not when it is
    // tapped.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    view = Utils.findRequiredView(source, com.selberix.b2bapp.R.id.scan, "field 'scan' and method 'scan'");
    target.scan = Utils.castView(view, com.selberix.b2bapp.R.id.scan, "field 'scan'", ImageView.class);
    viewScan = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.scan();
      }
    });
    view = Utils.findRequiredView(source, com.selberix.b2bapp.R.id.code, "field 'code' and method 'code'");
    target.code = Utils.castView(view, com.selberix.b2bapp.R.id.code, "field 'code'", ImageView.class);
    viewCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.code();
      }
    });
    // The back view has no field on the target. It is kept only in viewBack so that unbind() can
    // remove its listener.
    view = Utils.findRequiredView(source, com.selberix.b2bapp.R.id.back, "method 'back'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CodeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the other steps so any later unbind() call hits the guard above.
    this.target = null;

    target.title = null;
    target.scan = null;
    target.code = null;

    viewScan.setOnClickListener(null);
    viewScan = null;
    viewCode.setOnClickListener(null);
    viewCode = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
