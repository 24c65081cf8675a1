/*
 * Fills ThemesModuleHolder's root, title image and row container from the inflated section layout,
 * and clears them on unbind. The holder checks root for null to decide whether to inflate, so a
 * setData after unbind inflates and adds the section again.
 */
package com.elvelin.framework.main2.view_holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class ThemesModuleHolder_ViewBinding implements Unbinder {
  private ThemesModuleHolder target;

  @UiThread
  public ThemesModuleHolder_ViewBinding(ThemesModuleHolder target, View source) {
    this.target = target;

    // root is a plain View; the title image and container are type-checked, and binding throws on
    // a mismatch.
    target.root = Utils.findRequiredView(source, R.id.root, "field 'root'");
    target.titleImage = Utils.findRequiredViewAsType(source, R.id.titleImage, "field 'titleImage'", SimpleDraweeView.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ThemesModuleHolder target = this.target;
    // A second unbind throws, because the target is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.titleImage = null;
    target.container = null;
  }
}
