/*
 * Binds the single image view of one review picture cell to the EvaluationItemPiCVH field, and
 * clears it on unbind. The lookup fails if the cell layout has no img view of the drawee type. A
 * second unbind throws IllegalStateException, because the first one nulls target.
 */
package com.elvelin.framework.good.detail_v3.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class EvalutionVH$EvaluationPicAdapter$EvaluationItemPiCVH_ViewBinding implements Unbinder {
  private EvalutionVH.EvaluationPicAdapter.EvaluationItemPiCVH target;

  @UiThread
  public EvalutionVH$EvaluationPicAdapter$EvaluationItemPiCVH_ViewBinding(EvalutionVH.EvaluationPicAdapter.EvaluationItemPiCVH target,
      View source) {
    this.target = target;

    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", SimpleDraweeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EvalutionVH.EvaluationPicAdapter.EvaluationItemPiCVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img = null;
  }
}
