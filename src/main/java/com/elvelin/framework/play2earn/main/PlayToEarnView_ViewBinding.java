/*
 * Connects PlayToEarnView's annotated fields to views in the inflated layout and sends taps on
 * personInfoLayout to seeUserPlayToEarnInfo. The constructor looks up each id in source and throws
 * if a view is missing or has the wrong type. unbind reverses this by clearing every field and the
 * click listener, and it may be called only once.
 */
package com.elvelin.framework.play2earn.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.GridLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elvelin.framework.widget.Bottom2TopTextSwitcher;
import com.elvelin.framework.widget.PageScrollView;
import com.selberix.b2bapp.R;

public class PlayToEarnView_ViewBinding implements Unbinder {
  private PlayToEarnView target;

  /**
   * Kept so unbind can remove its click listener.
   */
  private View personInfoLayout;

  @UiThread
  public PlayToEarnView_ViewBinding(final PlayToEarnView target, View source) {
    this.target = target;

    // The description string names the field in the exception thrown when the id is absent.
    target.pageSv = Utils.findRequiredViewAsType(source, R.id.pageSv, "field 'pageSv'", PageScrollView.class);
    target.contentlayout = Utils.findRequiredViewAsType(source, R.id.contentlayout, "field 'contentlayout'", LinearLayout.class);
    target.tvIncoming = Utils.findRequiredViewAsType(source, R.id.tvIncoming, "field 'tvIncoming'", TextView.class);
    target.tvRank = Utils.findRequiredViewAsType(source, R.id.tvRank, "field 'tvRank'", TextView.class);
    target.tvLastFlavor = Utils.findRequiredViewAsType(source, R.id.tvLastFlavor, "field 'tvLastFlavor'", TextView.class);
    target.tvNewFlavor = Utils.findRequiredViewAsType(source, R.id.tvNewFlavor, "field 'tvNewFlavor'", TextView.class);
    target.tsHeaderInCircle = Utils.findRequiredViewAsType(source, R.id.tsHeaderInCircle, "field 'tsHeaderInCircle'", Bottom2TopTextSwitcher.class);
    target.tvRankTitle = Utils.findRequiredViewAsType(source, R.id.tvRankTitle, "field 'tvRankTitle'", TextView.class);
    target.lvRank = Utils.findRequiredViewAsType(source, R.id.lvRank, "field 'lvRank'", ListView.class);
    target.ico_rank_more = Utils.findRequiredView(source, R.id.ico_rank_more, "field 'ico_rank_more'");
    target.grdvActEntry = Utils.findRequiredViewAsType(source, R.id.grdvActEntry, "field 'grdvActEntry'", GridLayout.class);
    personInfoLayout = Utils.findRequiredView(source, R.id.personInfoLayout, "method 'seeUserPlayToEarnInfo'");
    // DebouncingOnClickListener drops clicks that arrive right after one was handled, so a quick
    // double tap opens the info screen once.
    personInfoLayout.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.seeUserPlayToEarnInfo();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    final PlayToEarnView target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pageSv = null;
    target.contentlayout = null;
    target.tvIncoming = null;
    target.tvRank = null;
    target.tvLastFlavor = null;
    target.tvNewFlavor = null;
    target.tsHeaderInCircle = null;
    target.tvRankTitle = null;
    target.lvRank = null;
    target.ico_rank_more = null;
    target.grdvActEntry = null;

    // Removing the listener drops the anonymous listener's reference to the fragment.
    personInfoLayout.setOnClickListener(null);
    personInfoLayout = null;
  }
}
