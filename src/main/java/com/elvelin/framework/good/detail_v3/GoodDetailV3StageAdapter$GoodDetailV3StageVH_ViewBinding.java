/*
 * Butter Knife binding that finds the three TextViews of an installment-plan row in the inflated
 * row view and stores them in the holder's fields, then clears them again on unbind. The
 * constructor has to run before the holder's fields are read.
 */
package com.elvelin.framework.good.detail_v3;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class GoodDetailV3StageAdapter$GoodDetailV3StageVH_ViewBinding implements Unbinder {
  private GoodDetailV3StageAdapter.GoodDetailV3StageVH target;

  @UiThread
  public GoodDetailV3StageAdapter$GoodDetailV3StageVH_ViewBinding(GoodDetailV3StageAdapter.GoodDetailV3StageVH target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent from the row layout or the view is not a
    // TextView, so a layout change fails at bind time.
    target.tv1 = Utils.findRequiredViewAsType(source, R.id.tv1, "field 'tv1'", TextView.class);
    target.tv2 = Utils.findRequiredViewAsType(source, R.id.tv2, "field 'tv2'", TextView.class);
    target.no_interest = Utils.findRequiredViewAsType(source, R.id.no_interest, "field 'no_interest'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GoodDetailV3StageAdapter.GoodDetailV3StageVH target = this.target;
    // Clearing target on the first call makes a second unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv1 = null;
    target.tv2 = null;
    target.no_interest = null;
  }
}
