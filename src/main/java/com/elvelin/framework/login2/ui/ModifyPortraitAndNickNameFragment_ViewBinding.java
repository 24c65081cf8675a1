/*
 * Binds the portrait-and-nickname fragment's views onto its fields and routes taps on
 * confirm_layout and back to its confirm and back methods through debounced listeners. The two
 * clickable views are also kept here so unbind can detach their listeners; unbind works once and
 * throws on a second call.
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

public class ModifyPortraitAndNickNameFragment_ViewBinding implements Unbinder {
  private ModifyPortraitAndNickNameFragment target;

  private View confirmLayoutView;

  private View backView;

  /**
   * Every lookup is required, so a missing id or a view of the wrong class throws with the quoted
   * description; the checkboxes get no listeners here, because the fragment sets them itself in
   * onActivityCreated.
   */
  @UiThread
  public ModifyPortraitAndNickNameFragment_ViewBinding(final ModifyPortraitAndNickNameFragment target,
      View source) {
    this.target = target;

    View view;
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", SimpleDraweeView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.set_portrait = Utils.findRequiredViewAsType(source, R.id.set_portrait, "field 'set_portrait'", CheckBox.class);
    target.set_nick_name = Utils.findRequiredViewAsType(source, R.id.set_nick_name, "field 'set_nick_name'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.confirm_layout, "field 'confirm_layout' and method 'confirm'");
    target.confirm_layout = view;
    confirmLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.confirm();
      }
    });
    target.confirm = Utils.findRequiredViewAsType(source, R.id.confirm, "field 'confirm'", TextView.class);
    target.progressBar = Utils.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    // back is bound only as a click target, so the fragment has no field for it.
    view = Utils.findRequiredView(source, R.id.back, "method 'back'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
  }

  /**
   * Nulls target first so a repeated call fails the check, then clears the fragment's view fields
   * and removes both listeners, which hold the captured fragment.
   */
  @Override
  @CallSuper
  public void unbind() {
    ModifyPortraitAndNickNameFragment target = this.target;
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
