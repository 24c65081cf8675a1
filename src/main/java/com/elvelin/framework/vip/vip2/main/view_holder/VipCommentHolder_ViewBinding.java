/*
 * Links a VipCommentHolder to its layout by resolving the root view and the title TextView by id
 * inside the source view, and releases both references in unbind.
 */
package com.elvelin.framework.vip.vip2.main.view_holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class VipCommentHolder_ViewBinding implements Unbinder {
  private VipCommentHolder target;

  @UiThread
  public VipCommentHolder_ViewBinding(VipCommentHolder target, View source) {
    this.target = target;

    target.root = Utils.findRequiredView(source, R.id.root, "field 'root'");
    // The title id comes from the support library's R class rather than the app's, and the
    // required lookup throws if the layout lacks it.
    target.title = Utils.findRequiredViewAsType(source, android.support.v4.R.id.title, "field 'title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VipCommentHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.title = null;
  }
}
