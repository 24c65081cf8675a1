/*
 * Binds the load-more footer's progress indicator and status text onto a FooterHolder from the
 * given footer view. unbind nulls both fields, so the holder stops referencing those views.
 */
package com.elvelin.framework.myself.collect;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class CollectFragment$FooterHolder_ViewBinding implements Unbinder {
  private CollectFragment.FooterHolder target;

  @UiThread
  public CollectFragment$FooterHolder_ViewBinding(CollectFragment.FooterHolder target, View source) {
    this.target = target;

    target.progressBar = Utils.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.state = Utils.findRequiredViewAsType(source, R.id.state, "field 'state'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CollectFragment.FooterHolder target = this.target;
    // target is nulled before the fields, so a second unbind throws here instead of clearing
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
    target.state = null;
  }
}
