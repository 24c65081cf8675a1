/*
 * Binds the two view fields of a grid row holder to views found by id in the inflated row, and
 * clears them again on unbind. Butter Knife's required lookup throws if either id is missing from
 * the row layout.
 */
package com.elvelin.framework.play2earn.info;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class ActEntriesAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ActEntriesAdapter.ViewHolder target;

  @UiThread
  public ActEntriesAdapter$ViewHolder_ViewBinding(ActEntriesAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.tvBenefit = Utils.findRequiredViewAsType(source, R.id.tvBenefit, "field 'tvBenefit'", TextView.class);
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", SimpleDraweeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActEntriesAdapter.ViewHolder target = this.target;
    // Unbinding works once: the target is nulled on the next line, so a second call reaches this
    // check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBenefit = null;
    target.img = null;
  }
}
