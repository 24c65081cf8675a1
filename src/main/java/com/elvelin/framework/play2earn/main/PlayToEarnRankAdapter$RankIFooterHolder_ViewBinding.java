/*
 * Binds the footer holder's three views (the invite button, the see-more button and its loading
 * indicator) by id in the footer layout, and clears them again on unbind.
 */
package com.elvelin.framework.play2earn.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class PlayToEarnRankAdapter$RankIFooterHolder_ViewBinding implements Unbinder {

  private PlayToEarnRankAdapter.RankIFooterHolder target;

  @UiThread
  public PlayToEarnRankAdapter$RankIFooterHolder_ViewBinding(PlayToEarnRankAdapter.RankIFooterHolder target,
      View source) {
    this.target = target;

    // A footer layout lacking any of these ids throws here, when the holder is created.
    target.inviteFriends = Utils.findRequiredView(source, R.id.inviteFriends, "field 'inviteFriends'");
    target.seeMoreRank = Utils.findRequiredView(source, R.id.seeMoreRank, "field 'seeMoreRank'");
    target.seeMoreRankLoadingView = Utils.findRequiredView(source, R.id.seeMoreRankLoadingView, "field 'seeMoreRankLoadingView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    PlayToEarnRankAdapter.RankIFooterHolder target = this.target;
    // A second unbind throws because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.inviteFriends = null;
    target.seeMoreRank = null;
    target.seeMoreRankLoadingView = null;
  }
}
