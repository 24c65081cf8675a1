/*
 * ButterKnife binding for EFragment: it sets the image field and sends close-button clicks to
 * onFinish. unbind clears both.
 */
package com.elvelin.framework.common.mvpempty;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class EFragment_ViewBinding implements Unbinder {
  private EFragment target;

  private View closeView;

  @UiThread
  public EFragment_ViewBinding(final EFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the view is missing or is not a SimpleDraweeView.
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", SimpleDraweeView.class);
    view = Utils.findRequiredView(source, R.id.close, "method 'onFinish'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFinish();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is read into a local before the field is cleared, so the fragment's view field
    // can still be nulled afterwards.
    EFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;

    closeView.setOnClickListener(null);
    closeView = null;
  }
}
