/*
 * Looks up the tv, img and state views under a feature row's root and stores them in a
 * FeaturesAdapter.ItemHolder; unbind() nulls them again and throws if called a second time. No
 * click listeners are attached here, so rows get their tap handling from FeaturesAdapter.getView.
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

public class FeaturesAdapter$ItemHolder_ViewBinding implements Unbinder {
  private FeaturesAdapter.ItemHolder target;

  @UiThread
  public FeaturesAdapter$ItemHolder_ViewBinding(FeaturesAdapter.ItemHolder target, View source) {
    this.target = target;

    // Each lookup fails with the quoted description if the row layout lacks that id or the view is
    // of another type.
    target.tv = Utils.findRequiredViewAsType(source, R.id.tv, "field 'tv'", TextView.class);
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", SimpleDraweeView.class);
    target.state = Utils.findRequiredViewAsType(source, R.id.state, "field 'state'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeaturesAdapter.ItemHolder target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.tv = null;
    target.img = null;
    target.state = null;
  }
}
