/*
 * Fills the five view fields of one stage-grid cell holder from the cell view and clears them on
 * unbind. YNHStageAdapter.ViewHolder's constructor reaches this class through ButterKnife.bind.
 */
package com.elvelin.framework.pay2;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class Pay2Fragment$YNHStageAdapter$ViewHolder_ViewBinding implements Unbinder {
  private Pay2Fragment.YNHStageAdapter.ViewHolder target;

  @UiThread
  public Pay2Fragment$YNHStageAdapter$ViewHolder_ViewBinding(Pay2Fragment.YNHStageAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // content, noInterest and arrow are kept as plain View, so no cast is done for them. Each
    // lookup throws if the item layout lacks the id.
    target.content = Utils.findRequiredView(source, R.id.content, "field 'content'");
    target.amtPerTerm = Utils.findRequiredViewAsType(source, R.id.amtPerTerm, "field 'amtPerTerm'", TextView.class);
    target.amtRate = Utils.findRequiredViewAsType(source, R.id.amtRate, "field 'amtRate'", TextView.class);
    target.noInterest = Utils.findRequiredView(source, R.id.no_interest, "field 'noInterest'");
    target.arrow = Utils.findRequiredView(source, R.id.arrow, "field 'arrow'");
  }

  @Override
  @CallSuper
  public void unbind() {
    Pay2Fragment.YNHStageAdapter.ViewHolder target = this.target;
    // A second unbind call fails here instead of silently clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.content = null;
    target.amtPerTerm = null;
    target.amtRate = null;
    target.noInterest = null;
    target.arrow = null;
  }
}
