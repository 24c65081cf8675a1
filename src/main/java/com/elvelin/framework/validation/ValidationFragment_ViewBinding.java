/*
 * Connects ValidationFragment's fields and click handlers to its inflated layout. The constructor
 * finds image, et, confirm and close, assigns the fields and makes taps on image, confirm and
 * close call initData, confirm and onFinish. It keeps each clicked view so unbind can later remove
 * its listener, null the fields and drop the fragment reference.
 */
package com.elvelin.framework.validation;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ValidationFragment_ViewBinding implements Unbinder {
  private ValidationFragment target;

  private View viewImage;

  private View viewConfirm;

  private View viewClose;

  @UiThread
  public ValidationFragment_ViewBinding(final ValidationFragment target, View source) {
    this.target = target;

    View view;
    // Butter Knife throws with this description if the layout has no view with this id.
    view = Utils.findRequiredView(source, R.id.image, "field 'image' and method 'initData'");
    target.image = Utils.castView(view, R.id.image, "field 'image'", SimpleDraweeView.class);
    viewImage = view;
    // Butter Knife's debouncing listener drops clicks that arrive before the previous click has
    // finished being processed, so a double tap does not fire two fetches.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.initData();
      }
    });
    target.et = Utils.findRequiredViewAsType(source, R.id.et, "field 'et'", EditText.class);
    view = Utils.findRequiredView(source, R.id.confirm, "field 'confirm' and method 'confirm'");
    target.confirm = view;
    viewConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.confirm();
      }
    });
    // The close view gets only a click handler and no field.
    view = Utils.findRequiredView(source, R.id.close, "method 'onFinish'");
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFinish();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ValidationFragment target = this.target;
    // A second unbind throws instead of clearing the views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.et = null;
    target.confirm = null;

    // Listeners are removed before the references are dropped, so the views no longer call back
    // into the fragment.
    viewImage.setOnClickListener(null);
    viewImage = null;
    viewConfirm.setOnClickListener(null);
    viewConfirm = null;
    viewClose.setOnClickListener(null);
    viewClose = null;
  }
}
