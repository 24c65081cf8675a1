/*
 * Fills an InputContentVH holder's name TextView and value EditText from its row view, and clears
 * both on unbind. The target reference is dropped before the fields are nulled, so a second unbind
 * call throws.
 */
package com.elvelin.framework.orange_stage.apply.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class OrangeStageBasicInfoAdapter$InputContentVH_ViewBinding implements Unbinder {
  private OrangeStageBasicInfoAdapter.InputContentVH target;

  @UiThread
  public OrangeStageBasicInfoAdapter$InputContentVH_ViewBinding(
      OrangeStageBasicInfoAdapter.InputContentVH target, View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    // Unlike the other row bindings, value must be an EditText here, matching the input row
    // layout.
    target.value = Utils.findRequiredViewAsType(source, R.id.value, "field 'value'", EditText.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    OrangeStageBasicInfoAdapter.InputContentVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.value = null;
  }
}
