/*
 * Finds the tv, img and state views under a row view and stores them in a
 * FeaturesRecyclerAdapter.ItemHolder; unbind() sets them back to null. The binding can be undone
 * once, and a second unbind() throws IllegalStateException.
 */
package com.elvelin.framework.myself.setting.account_info.update;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class FeaturesRecyclerAdapter$ItemHolder_ViewBinding implements Unbinder {
  private FeaturesRecyclerAdapter.ItemHolder target;

  @UiThread
  public FeaturesRecyclerAdapter$ItemHolder_ViewBinding(FeaturesRecyclerAdapter.ItemHolder target,
      View source) {
    this.target = target;

    // Fails with the quoted description if the row lacks the id or the found view has another
    // type.
    target.tv = Utils.findRequiredViewAsType(source, R.id.tv, "field 'tv'", TextView.class);
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", SimpleDraweeView.class);
    target.state = Utils.findRequiredViewAsType(source, R.id.state, "field 'state'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeaturesRecyclerAdapter.ItemHolder target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared first so the null check above catches any later call.
    this.target = null;

    target.tv = null;
    target.img = null;
    target.state = null;
  }
}
