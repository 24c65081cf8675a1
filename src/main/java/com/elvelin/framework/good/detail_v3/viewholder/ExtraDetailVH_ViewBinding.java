/*
 * Binds ExtraDetailVH's container and WebView by id from a source view, and clears both on unbind.
 */
package com.elvelin.framework.good.detail_v3.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class ExtraDetailVH_ViewBinding implements Unbinder {
  private ExtraDetailVH target;

  @UiThread
  public ExtraDetailVH_ViewBinding(ExtraDetailVH target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the id is absent or the view's type
    // differs.
    target.container = Utils.findRequiredView(source, R.id.container, "field 'container'");
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExtraDetailVH target = this.target;
    // A second unbind throws; the target is released before its fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.webView = null;
  }
}
