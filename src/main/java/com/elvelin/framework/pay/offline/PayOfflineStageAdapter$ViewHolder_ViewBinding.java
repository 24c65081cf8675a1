/*
 * Fills the tv1 and tv2 fields of a stage list ViewHolder from its item view and nulls them again
 * in unbind. Construction fails if either id is missing or is not a TextView, and a second unbind
 * throws.
 */
package com.elvelin.framework.pay.offline;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class PayOfflineStageAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PayOfflineStageAdapter.ViewHolder target;

  @UiThread
  public PayOfflineStageAdapter$ViewHolder_ViewBinding(PayOfflineStageAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.tv1 = Utils.findRequiredViewAsType(source, R.id.tv1, "field 'tv1'", TextView.class);
    target.tv2 = Utils.findRequiredViewAsType(source, R.id.tv2, "field 'tv2'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PayOfflineStageAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv1 = null;
    target.tv2 = null;
  }
}
