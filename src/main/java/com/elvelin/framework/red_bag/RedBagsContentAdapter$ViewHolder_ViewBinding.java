/*
 * Looks up the seven views of one red bag row inside its item view and assigns them to the
 * RedBagsContentAdapter.ViewHolder fields, and unbind sets them back to null. Every lookup is
 * required, so a row layout missing one of these ids fails in the constructor with the quoted
 * field name. unbind can run only once: after it, target is null and a second call throws
 * IllegalStateException.
 */
package com.elvelin.framework.red_bag;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.R;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class RedBagsContentAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RedBagsContentAdapter.ViewHolder target;

  @UiThread
  public RedBagsContentAdapter$ViewHolder_ViewBinding(RedBagsContentAdapter.ViewHolder target, View source) {
    this.target = target;

    // As in the row's @BindView declarations, title comes from the support library's R while the
    // rest come from the app's R.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.layout = Utils.findRequiredView(source, com.selberix.b2bapp.R.id.layout, "field 'layout'");
    target.line = Utils.findRequiredView(source, com.selberix.b2bapp.R.id.line, "field 'line'");
    target.name = Utils.findRequiredViewAsType(source, com.selberix.b2bapp.R.id.name, "field 'name'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, com.selberix.b2bapp.R.id.date, "field 'date'", TextView.class);
    target.amount = Utils.findRequiredViewAsType(source, com.selberix.b2bapp.R.id.amount, "field 'amount'", TextView.class);
    target.extra = Utils.findRequiredViewAsType(source, com.selberix.b2bapp.R.id.extra, "field 'extra'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RedBagsContentAdapter.ViewHolder target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // target is cleared before the fields, so the guard above catches a repeated unbind.
    this.target = null;

    target.title = null;
    target.layout = null;
    target.line = null;
    target.name = null;
    target.date = null;
    target.amount = null;
    target.extra = null;
  }
}
