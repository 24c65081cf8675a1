/*
 * Wires WhiteListServiceActivity's two bar views and the open button's click handler in its
 * constructor, and undoes that wiring in unbind.
 */
package com.elvelin.framework.auth;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class WhiteListServiceActivity_ViewBinding implements Unbinder {
  private WhiteListServiceActivity target;

  private View openView;

  @UiThread
  public WhiteListServiceActivity_ViewBinding(final WhiteListServiceActivity target, View source) {
    this.target = target;

    View view;
    // The required-view lookups throw if the id is missing or of another type, naming the field in
    // the message.
    target.actionbar_back = Utils.findRequiredViewAsType(source, R.id.actionbar_back, "field 'actionbar_back'", ImageView.class);
    target.actionbar_title = Utils.findRequiredViewAsType(source, R.id.actionbar_title, "field 'actionbar_title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.open, "method 'open'");
    openView = view;
    // The debouncing listener drops rapid repeat clicks before calling open().
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.open();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WhiteListServiceActivity target = this.target;
    // A second unbind call throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionbar_back = null;
    target.actionbar_title = null;

    // Removing the listener drops the anonymous listener's reference to the activity.
    openView.setOnClickListener(null);
    openView = null;
  }
}
