/*
 * Binding for CustomPtrHeader. The constructor sets progressBar from the source view and fails
 * through findRequiredViewAsType when that id is missing or of another type, and unbind() clears
 * it.
 */
package com.elvelin.framework.common;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class CustomPtrHeader_ViewBinding implements Unbinder {
  private CustomPtrHeader target;

  @UiThread
  public CustomPtrHeader_ViewBinding(CustomPtrHeader target, View source) {
    this.target = target;

    target.progressBar = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", SimpleDraweeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomPtrHeader target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
  }
}
