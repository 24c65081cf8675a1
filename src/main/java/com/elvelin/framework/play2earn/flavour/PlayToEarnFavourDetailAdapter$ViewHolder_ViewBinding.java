/*
 * Fills a PlayToEarnFavourDetailAdapter.ViewHolder's fields from its item view for ButterKnife,
 * and clears them again on unbind.
 */
package com.elvelin.framework.play2earn.flavour;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class PlayToEarnFavourDetailAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PlayToEarnFavourDetailAdapter.ViewHolder target;

  @UiThread
  public PlayToEarnFavourDetailAdapter$ViewHolder_ViewBinding(
      PlayToEarnFavourDetailAdapter.ViewHolder target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with an error naming the field when the item layout lacks the id or the
    // view has another type.
    target.portrait = Utils.findRequiredViewAsType(source,R.id.portrait, "field 'portrait'", SimpleDraweeView.class);
    target.tvName = Utils.findRequiredViewAsType(source,R.id.tvName, "field 'tvName'", TextView.class);
    target.ivUserType = Utils.findRequiredViewAsType(source,R.id.ivUserType, "field 'ivUserType'", ImageView.class);
    target.tvNum = Utils.findRequiredViewAsType(source,R.id.tvNum, "field 'tvNum'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source,R.id.tvTime, "field 'tvTime'", TextView.class);
    // root needs no cast, so it is only checked to exist; the adapter uses it as the click target
    // for the whole row.
    view = Utils.findRequiredView(source,R.id.root, "field 'root'");
    target.root = view;
  }

  @Override
  @CallSuper
  public void unbind() {
    PlayToEarnFavourDetailAdapter.ViewHolder target = this.target;
    // Clearing this.target first makes a repeated unbind throw instead of nulling the fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.portrait = null;
    target.tvName = null;
    target.ivUserType = null;
    target.tvNum = null;
    target.tvTime = null;
    target.root = null;
  }
}
