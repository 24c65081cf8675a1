/*
 * Binds and releases GoodDetailExtraDialog's webView field: the constructor looks the view up by
 * id in the given root view, and unbind clears it again.
 */
package com.elvelin.framework.good.detail_v3;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class GoodDetailExtraDialog_ViewBinding implements Unbinder {
  private GoodDetailExtraDialog target;

  @UiThread
  public GoodDetailExtraDialog_ViewBinding(GoodDetailExtraDialog target, View source) {
    this.target = target;

    // Fails if the view is missing or is not a WebView.
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GoodDetailExtraDialog target = this.target;
    // A second unbind throws, since the target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
  }
}
