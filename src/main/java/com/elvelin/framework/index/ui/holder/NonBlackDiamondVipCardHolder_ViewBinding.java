/*
 * Binds the four views this holder adds, after the VipCardHolder_ViewBinding constructor has bound
 * the inherited ones. unbind clears these four fields and then delegates to the parent so the
 * inherited views are released too; a second call throws.
 */
package com.elvelin.framework.index.ui.holder;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class NonBlackDiamondVipCardHolder_ViewBinding extends VipCardHolder_ViewBinding {
  private NonBlackDiamondVipCardHolder target;

  @UiThread
  public NonBlackDiamondVipCardHolder_ViewBinding(NonBlackDiamondVipCardHolder target,
      View source) {
    super(target, source);

    // Kept apart from the parent's reference so that unbind here can clear the subclass fields.
    this.target = target;

    target.bg = Utils.findRequiredViewAsType(source, R.id.bg, "field 'bg'", ImageView.class);
    // findRequiredView returns a plain View, so these two lookups apply no type check.
    target.llyt_quota = Utils.findRequiredView(source, R.id.llyt_quota, "field 'llyt_quota'");
    target.view = Utils.findRequiredView(source, R.id.view, "field 'view'");
    target.action = Utils.findRequiredViewAsType(source, R.id.action, "field 'action'", ImageView.class);
  }

  @Override
  public void unbind() {
    NonBlackDiamondVipCardHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bg = null;
    target.llyt_quota = null;
    target.view = null;
    target.action = null;

    // Runs last, after this class's own fields are cleared.
    super.unbind();
  }
}
