/*
 * Fills the eight view fields of ThemeStreetAdapter.ViewHolder from its item view and sets them
 * back to null on unbind. The holder's constructor reaches this class through ButterKnife.bind, so
 * the fields are ready before the holder applies any styling.
 */
package com.elvelin.framework.themestreet;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class ThemeStreetAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ThemeStreetAdapter.ViewHolder target;

  @UiThread
  public ThemeStreetAdapter$ViewHolder_ViewBinding(ThemeStreetAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup requires the view to exist with the given type. An item layout lacking any of
    // these ids therefore fails when the holder is created, not later when it is bound.
    target.ivTag = Utils.findRequiredViewAsType(source, R.id.ivTag, "field 'ivTag'", SimpleDraweeView.class);
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", SimpleDraweeView.class);
    target.flag = Utils.findRequiredViewAsType(source, R.id.flag, "field 'flag'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.mallPrice = Utils.findRequiredViewAsType(source, R.id.mallPrice, "field 'mallPrice'", TextView.class);
    target.marketPrice = Utils.findRequiredViewAsType(source, R.id.marketPrice, "field 'marketPrice'", TextView.class);
    target.buy = Utils.findRequiredViewAsType(source, R.id.buy, "field 'buy'", TextView.class);
    target.root = Utils.findRequiredView(source, R.id.root, "field 'root'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ThemeStreetAdapter.ViewHolder target = this.target;
    // Clearing twice throws. After the first unbind, every field of the holder is null and the
    // holder must not be bound again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivTag = null;
    target.img = null;
    target.flag = null;
    target.tvName = null;
    target.mallPrice = null;
    target.marketPrice = null;
    target.buy = null;
    target.root = null;
  }
}
