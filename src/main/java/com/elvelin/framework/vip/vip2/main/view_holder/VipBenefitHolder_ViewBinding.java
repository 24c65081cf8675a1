/*
 * Attaches a VipBenefitHolder to its inflated layout. The constructor finds the root view, the
 * GridLayout and the title SimpleDraweeView by id within the source view and stores them in the
 * holder. unbind sets all three back to null and may be called only once.
 */
package com.elvelin.framework.vip.vip2.main.view_holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.GridLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class VipBenefitHolder_ViewBinding implements Unbinder {
  private VipBenefitHolder target;

  @UiThread
  public VipBenefitHolder_ViewBinding(VipBenefitHolder target, View source) {
    this.target = target;

    target.root = Utils.findRequiredView(source, R.id.root, "field 'root'");
    target.grid = Utils.findRequiredViewAsType(source, R.id.grid, "field 'grid'", GridLayout.class);
    target.titleImage = Utils.findRequiredViewAsType(source, R.id.titleImage, "field 'titleImage'", SimpleDraweeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VipBenefitHolder target = this.target;
    // Guards against a second unbind after the target was released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.grid = null;
    target.titleImage = null;
  }
}
