/*
 * Binds ThemesHolder's root LinearLayout from the view passed to ButterKnife, and nulls it on
 * unbind.
 */
package com.elvelin.framework.main2.view_holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class ThemesHolder_ViewBinding implements Unbinder {
  private ThemesHolder target;

  @UiThread
  public ThemesHolder_ViewBinding(ThemesHolder target, View source) {
    this.target = target;

    // Throws if the source has no view with the root id, or if that view is not a LinearLayout.
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ThemesHolder target = this.target;
    // Unbind can run only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
  }
}
