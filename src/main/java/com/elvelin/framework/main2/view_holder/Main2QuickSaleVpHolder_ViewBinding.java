/*
 * Connects the four views of an inflated layout to a Main2QuickSaleVpHolder and releases them
 * again. unbind may run only once per binding and throws if the target is already cleared.
 */
package com.elvelin.framework.main2.view_holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class Main2QuickSaleVpHolder_ViewBinding implements Unbinder {
  private Main2QuickSaleVpHolder target;

  @UiThread
  public Main2QuickSaleVpHolder_ViewBinding(Main2QuickSaleVpHolder target, View source) {
    this.target = target;

    // Each id must exist in source, or the lookup throws IllegalStateException. vp and dots are
    // cast to ViewPager and ViewGroup.
    target.root = Utils.findRequiredView(source, R.id.root, "field 'root'");
    target.titleImage = Utils.findRequiredViewAsType(source, R.id.titleImage, "field 'titleImage'", SimpleDraweeView.class);
    target.vp = Utils.findRequiredViewAsType(source, R.id.vp, "field 'vp'", ViewPager.class);
    target.dots = Utils.findRequiredViewAsType(source, R.id.dots, "field 'dots'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Main2QuickSaleVpHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears exactly the fields the constructor set.
    target.root = null;
    target.titleImage = null;
    target.vp = null;
    target.dots = null;
  }
}
