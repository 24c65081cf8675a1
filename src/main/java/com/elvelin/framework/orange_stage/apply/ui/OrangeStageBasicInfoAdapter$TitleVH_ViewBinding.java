/*
 * Fills a TitleVH holder's tv field from the TextView with id tv in its row view, and clears it on
 * unbind. A second unbind call throws because target is already null.
 */
package com.elvelin.framework.orange_stage.apply.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class OrangeStageBasicInfoAdapter$TitleVH_ViewBinding implements Unbinder {
  private OrangeStageBasicInfoAdapter.TitleVH target;

  @UiThread
  public OrangeStageBasicInfoAdapter$TitleVH_ViewBinding(
      OrangeStageBasicInfoAdapter.TitleVH target, View source) {
    this.target = target;

    // Fails if the title layout lacks a TextView with this id.
    target.tv = Utils.findRequiredViewAsType(source, R.id.tv, "field 'tv'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    OrangeStageBasicInfoAdapter.TitleVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv = null;
  }
}
