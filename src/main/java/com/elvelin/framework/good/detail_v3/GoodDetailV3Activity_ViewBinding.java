/*
 * Binds the product detail activity's views and click handlers with ButterKnife, storing each
 * looked-up view in a field of the activity. The constructor resolves every view from the given
 * root and attaches debounced click listeners for the more, back and share views, which forward to
 * the activity's more(), close() and share() methods. unbind() reverses this by clearing the
 * activity's view fields and removing those three listeners. It can run only once per binding,
 * because the target reference is cleared on the first call.
 */
package com.elvelin.framework.good.detail_v3;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class GoodDetailV3Activity_ViewBinding implements Unbinder {
  /**
   * The bound activity, cleared by unbind(); a null value marks this binding as already released.
   */
  private GoodDetailV3Activity target;

  /**
   * This field and the two below keep the views that received click listeners, so that unbind()
   * can detach those listeners later.
   */
  private View moreView;

  private View backView;

  private View shareView;

  @UiThread
  public GoodDetailV3Activity_ViewBinding(final GoodDetailV3Activity target, View source) {
    this.target = target;

    // findRequiredView throws when the id is not present under source, and its error message
    // quotes the description string, so a layout without any of these ids fails here at bind time.
    target.topBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'topBar'", ViewGroup.class);
    View view;
    // The more view is both exposed on the activity as a field and wired to its more() method, so
    // one lookup serves both.
    view = Utils.findRequiredView(source, R.id.more, "field 'more' and method 'more'");
    target.more = view;
    moreView = view;
    // The debouncing listener ignores rapid repeat clicks until it re-enables itself, so a double
    // tap calls more() only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.more();
      }
    });
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", NestedScrollView.class);
    // The mapping between layout ids and activity fields is fixed here: main feeds productTab,
    // detail feeds detailTab, tab1 feeds videoTab and layout1 to layout7 feed the bar layouts.
    // Changing an id in the layout means changing it here as well.
    target.productTab = Utils.findRequiredView(source, R.id.main, "field 'productTab'");
    target.detailTab = Utils.findRequiredView(source, R.id.detail, "field 'detailTab'");
    target.bannerLayout = Utils.findRequiredViewAsType(source, R.id.banner, "field 'bannerLayout'", FrameLayout.class);
    target.videoLayout = Utils.findRequiredViewAsType(source, R.id.video, "field 'videoLayout'", FrameLayout.class);
    target.switchTabLayout = Utils.findRequiredViewAsType(source, R.id.switchTab, "field 'switchTabLayout'", ViewGroup.class);
    target.videoTab = Utils.findRequiredViewAsType(source, R.id.tab1, "field 'videoTab'", TextView.class);
    target.bannerTab = Utils.findRequiredViewAsType(source, R.id.tab2, "field 'bannerTab'", TextView.class);
    target.priceBarLayout = Utils.findRequiredViewAsType(source, R.id.layout1, "field 'priceBarLayout'", FrameLayout.class);
    target.nameBarLayout = Utils.findRequiredViewAsType(source, R.id.layout2, "field 'nameBarLayout'", FrameLayout.class);
    target.prmotionLayout = Utils.findRequiredViewAsType(source, R.id.layout3, "field 'prmotionLayout'", FrameLayout.class);
    target.productBarLayout = Utils.findRequiredViewAsType(source, R.id.layout4, "field 'productBarLayout'", FrameLayout.class);
    target.groupLayout = Utils.findRequiredViewAsType(source, R.id.layout6, "field 'groupLayout'", FrameLayout.class);
    target.deliveryLayout = Utils.findRequiredViewAsType(source, R.id.layout7, "field 'deliveryLayout'", FrameLayout.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    target.bottom_layout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'bottom_layout'", LinearLayout.class);
    target.preSaleLayout = Utils.findRequiredViewAsType(source, R.id.preSaleLayout, "field 'preSaleLayout'", FrameLayout.class);
    // The back view gets only a click handler and no activity field, so it is reachable afterwards
    // only through backView.
    view = Utils.findRequiredView(source, R.id.back, "method 'close'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.close();
      }
    });
    view = Utils.findRequiredView(source, R.id.share, "method 'share'");
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.share();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GoodDetailV3Activity target = this.target;
    // A second unbind() reaches this check with a null target and throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the views are released, so the binding itself stops referencing
    // the activity even if a later step fails.
    this.target = null;

    target.topBar = null;
    target.more = null;
    target.scrollView = null;
    target.productTab = null;
    target.detailTab = null;
    target.bannerLayout = null;
    target.videoLayout = null;
    target.switchTabLayout = null;
    target.videoTab = null;
    target.bannerTab = null;
    target.priceBarLayout = null;
    target.nameBarLayout = null;
    target.prmotionLayout = null;
    target.productBarLayout = null;
    target.groupLayout = null;
    target.deliveryLayout = null;
    target.webView = null;
    target.bottom_layout = null;
    target.preSaleLayout = null;

    // Removing the listeners drops the anonymous listeners that capture the activity, so the views
    // no longer hold it after unbinding.
    moreView.setOnClickListener(null);
    moreView = null;
    backView.setOnClickListener(null);
    backView = null;
    shareView.setOnClickListener(null);
    shareView = null;
  }
}
