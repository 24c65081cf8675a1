/*
 * Binds UpdateAccountFeatureFragment's grid view from the inflated view tree; unbind() nulls it
 * and throws if called a second time.
 */
package com.elvelin.framework.myself.setting.account_info.update;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class UpdateAccountFeatureFragment_ViewBinding implements Unbinder {
  private UpdateAccountFeatureFragment target;

  @UiThread
  public UpdateAccountFeatureFragment_ViewBinding(UpdateAccountFeatureFragment target,
      View source) {
    this.target = target;


    target.features = Utils.findRequiredViewAsType(source, R.id.features, "field 'features'", GridView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UpdateAccountFeatureFragment target = this.target;
    // The second call throws because target was nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.features = null;
  }
}
