/*
 * Binds the holder of each ordinary list row below the header to its root, portrait, rank number,
 * name, money and label views, and releases them on unbind. The holder's constructor triggers it
 * through ButterKnife.bind.
 */
package com.elvelin.framework.play2earn.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class PlayToEarnRankAdapter$RankItemHolder_ViewBinding implements Unbinder {

  private PlayToEarnRankAdapter.RankItemHolder target;

  @UiThread
  public PlayToEarnRankAdapter$RankItemHolder_ViewBinding(PlayToEarnRankAdapter.RankItemHolder target, View source) {
    this.target = target;

    // Any id missing from the item layout throws when the holder is created, and the typed lookups
    // also fail if a view is not of the expected class.
    target.root = Utils.findRequiredView(source, R.id.root, "field 'root'");
    target.portrait = Utils.findRequiredViewAsType(source, R.id.portrait, "field 'portrait'", SimpleDraweeView.class);
    target.num = Utils.findRequiredViewAsType(source, R.id.num, "field 'num'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.money = Utils.findRequiredViewAsType(source, R.id.money, "field 'money'", TextView.class);
    target.act = Utils.findRequiredViewAsType(source, R.id.act, "field 'act'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlayToEarnRankAdapter.RankItemHolder target = this.target;
    // Guards against a second unbind, since the first sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.portrait = null;
    target.num = null;
    target.name = null;
    target.money = null;
    target.act = null;
  }
}
