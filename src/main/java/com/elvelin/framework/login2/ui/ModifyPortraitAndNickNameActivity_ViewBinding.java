/*
 * Binds the activity's annotated fields to views found under a source view. It also wires clicks
 * on back and confirm_layout to back() and confirm() through debouncing listeners. The constructor
 * does every lookup at once. unbind nulls the fields and removes both listeners.
 */
package com.elvelin.framework.login2.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class ModifyPortraitAndNickNameActivity_ViewBinding implements Unbinder {
  private ModifyPortraitAndNickNameActivity target;

  /**
   * Kept only so unbind can remove the listener from the back view, which has no field on the
   * target.
   */
  private View backView;

  private View confirmLayoutView;

  @UiThread
  public ModifyPortraitAndNickNameActivity_ViewBinding(final ModifyPortraitAndNickNameActivity target,
      View source) {
    this.target = target;

    View view;
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", SimpleDraweeView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.set_portrait = Utils.findRequiredViewAsType(source, R.id.set_portrait, "field 'set_portrait'", CheckBox.class);
    target.set_nick_name = Utils.findRequiredViewAsType(source, R.id.set_nick_name, "field 'set_nick_name'", CheckBox.class);
    // Uses the untyped lookup because confirm_layout is declared as a View. The same view serves
    // as both the field and the click target.
    view = Utils.findRequiredView(source, R.id.confirm_layout, "field 'confirm_layout' and method 'confirm'");
    target.confirm_layout = view;
    confirmLayoutView = view;
    // DebouncingOnClickListener ignores clicks that follow too closely on a handled one, so a
    // quick double tap calls confirm once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirm();
      }
    });
    target.confirm = Utils.findRequiredViewAsType(source, R.id.confirm, "field 'confirm'", TextView.class);
    target.progressBar = Utils.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    view = Utils.findRequiredView(source, R.id.back, "method 'back'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ModifyPortraitAndNickNameActivity target = this.target;
    // A null target means unbind already ran, so a second call throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img = null;
    target.name = null;
    target.set_portrait = null;
    target.set_nick_name = null;
    target.confirm_layout = null;
    target.confirm = null;
    target.progressBar = null;

    confirmLayoutView.setOnClickListener(null);
    confirmLayoutView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
