/*
 * Binds UpdateAccountGenderFragment's radio group and its male and female buttons from the
 * inflated view tree. No listeners are attached here, since the fragment sets them itself.
 * unbind() nulls all three fields and throws if called again.
 */
package com.elvelin.framework.myself.setting.account_info.update;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class UpdateAccountGenderFragment_ViewBinding implements Unbinder {
  private UpdateAccountGenderFragment target;

  @UiThread
  public UpdateAccountGenderFragment_ViewBinding(UpdateAccountGenderFragment target,
      View source) {
    this.target = target;


    // A missing view or a wrong type fails here, before the fragment's initView reads these
    // fields.
    target.rgGenders = Utils.findRequiredViewAsType(source, R.id.rgGenders, "field 'rgGenders'", RadioGroup.class);
    target.cbMale = Utils.findRequiredViewAsType(source, R.id.cbMale, "field 'cbMale'", RadioButton.class);
    target.cbFemale = Utils.findRequiredViewAsType(source, R.id.cbFemale, "field 'cbFemale'", RadioButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UpdateAccountGenderFragment target = this.target;
    // target is nulled on the first unbind, so a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rgGenders = null;
    target.cbMale = null;
    target.cbFemale = null;
  }
}
