/*
 * Fills a SelectContentVH holder's name and value fields from the TextViews in its row view, and
 * clears them on unbind. Target is nulled before the fields, so a second unbind call throws
 * instead of repeating.
 */
package com.elvelin.framework.orange_stage.apply.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class OrangeStageBasicInfoAdapter$SelectContentVH_ViewBinding implements Unbinder {
  private OrangeStageBasicInfoAdapter.SelectContentVH target;

  @UiThread
  public OrangeStageBasicInfoAdapter$SelectContentVH_ViewBinding(
      OrangeStageBasicInfoAdapter.SelectContentVH target, View source) {
    this.target = target;

    // Fails if source lacks the id or the view is not a TextView.
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.value = Utils.findRequiredViewAsType(source, R.id.value, "field 'value'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    OrangeStageBasicInfoAdapter.SelectContentVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.value = null;
  }
}
