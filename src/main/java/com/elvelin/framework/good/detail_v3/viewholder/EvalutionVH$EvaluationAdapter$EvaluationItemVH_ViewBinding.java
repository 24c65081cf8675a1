/*
 * Binds the five views of one review row in EvalutionVH's list to the EvaluationItemVH fields, and
 * clears them on unbind. Each view is found by id under the row view and checked against its field
 * type. A row layout that lacks portrait, name, rate, content or rv, or holds a different type
 * there, makes the constructor fail. The EvaluationItemVH constructor uses rv right after binding,
 * so it depends on this lookup succeeding. Unbinding twice throws, because the first unbind nulls
 * target.
 */
package com.elvelin.framework.good.detail_v3.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class EvalutionVH$EvaluationAdapter$EvaluationItemVH_ViewBinding implements Unbinder {
  private EvalutionVH.EvaluationAdapter.EvaluationItemVH target;

  @UiThread
  public EvalutionVH$EvaluationAdapter$EvaluationItemVH_ViewBinding(EvalutionVH.EvaluationAdapter.EvaluationItemVH target,
      View source) {
    this.target = target;

    target.portrait = Utils.findRequiredViewAsType(source, R.id.portrait, "field 'portrait'", SimpleDraweeView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.rate = Utils.findRequiredViewAsType(source, R.id.rate, "field 'rate'", ViewGroup.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EvalutionVH.EvaluationAdapter.EvaluationItemVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.portrait = null;
    target.name = null;
    target.rate = null;
    target.content = null;
    target.rv = null;
  }
}
