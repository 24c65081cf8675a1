/*
 * Connects AuctionGoodsDetailActivity to its layout. The constructor looks up each required view
 * by id, stores it in the activity's fields, and attaches debounced click listeners that forward
 * to the activity's checkRecord, buyAction, close, share and questionAction methods. The clickable
 * views are also kept in this object's own fields so that unbind can detach their listeners later.
 * unbind may succeed only once: it nulls every view field on the activity and the listener fields
 * here, and a second call throws.
 */
package com.elvelin.framework.goodsbidding.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.stx.xhb.xbanner.XBanner;
import com.selberix.b2bapp.R;

public class AuctionGoodsDetailActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; unbind sets it to null, which is how a repeated unbind is detected.
   */
  private AuctionGoodsDetailActivity target;

  /**
   * Clickable views are kept here as well, because close, share and the question layout have no
   * activity field, and the activity's fields are nulled before the listeners are detached.
   */
  private View recordLayoutView;

  private View buyActionView;

  private View closeView;

  private View shareView;

  private View questionLayoutView;

  /**
   * Must run on the main thread, as with any view access. source is the root that is searched for
   * each id. A missing id, or a view of the wrong class, makes the Utils lookup throw with the
   * quoted description, so the layout and the field types must stay in step.
   */
  @UiThread
  public AuctionGoodsDetailActivity_ViewBinding(final AuctionGoodsDetailActivity target,
      View source) {
    this.target = target;

    target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_widget, "field 'swipeRefresh'", SwipeRefreshLayout.class);
    target.mainScrollView = Utils.findRequiredViewAsType(source, R.id.main_scroll_view, "field 'mainScrollView'", ScrollView.class);
    target.scrollBanner = Utils.findRequiredViewAsType(source, R.id.scroll_banner, "field 'scrollBanner'", XBanner.class);
    target.priceTypeText = Utils.findRequiredViewAsType(source, R.id.price_type_text, "field 'priceTypeText'", TextView.class);
    target.priceText = Utils.findRequiredViewAsType(source, R.id.price_text, "field 'priceText'", TextView.class);
    target.price2Text = Utils.findRequiredViewAsType(source, R.id.price2_text, "field 'price2Text'", TextView.class);
    target.statusTitle = Utils.findRequiredViewAsType(source, R.id.status_title_text, "field 'statusTitle'", TextView.class);
    target.timeLayout = Utils.findRequiredView(source, R.id.timeLayout, "field 'timeLayout'");
    target.dayText = Utils.findRequiredViewAsType(source, R.id.day_text, "field 'dayText'", TextView.class);
    target.hoursText = Utils.findRequiredViewAsType(source, R.id.hours_text, "field 'hoursText'", TextView.class);
    target.minutesText = Utils.findRequiredViewAsType(source, R.id.minutes_text, "field 'minutesText'", TextView.class);
    target.secondsText = Utils.findRequiredViewAsType(source, R.id.seconds_text, "field 'secondsText'", TextView.class);
    target.levelText = Utils.findRequiredViewAsType(source, R.id.level_text, "field 'levelText'", TextView.class);
    target.goodsNameText = Utils.findRequiredViewAsType(source, R.id.goods_name_text, "field 'goodsNameText'", TextView.class);
    target.remarkText = Utils.findRequiredViewAsType(source, R.id.remark_text, "field 'remarkText'", TextView.class);
    // A view that is both a field and a click target is found once as a plain View and then cast
    // for the field, so the same instance receives the listener.
    View view;
    view = Utils.findRequiredView(source, R.id.record_layout, "field 'recordLayout' and method 'checkRecord'");
    target.recordLayout = Utils.castView(view, R.id.record_layout, "field 'recordLayout'", RelativeLayout.class);
    recordLayoutView = view;
    // ButterKnife's DebouncingOnClickListener ignores further clicks on any of its listeners until
    // a posted reset runs, so a quick double tap calls checkRecord only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.checkRecord();
      }
    });
    target.offerPriceCount = Utils.findRequiredViewAsType(source, R.id.offer_price_count, "field 'offerPriceCount'", TextView.class);
    target.recordRV = Utils.findRequiredViewAsType(source, R.id.record_recycle_view, "field 'recordRV'", RecyclerView.class);
    target.reportLabout = Utils.findRequiredViewAsType(source, R.id.report_layout, "field 'reportLabout'", RelativeLayout.class);
    target.reportRecycleView = Utils.findRequiredViewAsType(source, R.id.report_recycle_view, "field 'reportRecycleView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.buy_action, "field 'buyAction' and method 'buyAction'");
    target.buyAction = Utils.castView(view, R.id.buy_action, "field 'buyAction'", TextView.class);
    buyActionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buyAction();
      }
    });
    target.notice = Utils.findRequiredView(source, R.id.notice, "field 'notice'");
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", SimpleDraweeView.class);
    target.photos = Utils.findRequiredViewAsType(source, R.id.photos, "field 'photos'", LinearLayout.class);
    // Close, share and the question layout are bound only for clicks, so only this object holds
    // references to them.
    view = Utils.findRequiredView(source, R.id.close, "method 'close'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
    view = Utils.findRequiredView(source, R.id.share, "method 'share'");
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.share();
      }
    });
    view = Utils.findRequiredView(source, R.id.question_layout, "method 'questionAction'");
    questionLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.questionAction();
      }
    });
  }

  /**
   * Clears the activity's view references so that it no longer reaches the layout after teardown.
   */
  @Override
  @CallSuper
  public void unbind() {
    AuctionGoodsDetailActivity target = this.target;
    // The first call nulls target, so any later call fails here instead of touching fields that
    // are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefresh = null;
    target.mainScrollView = null;
    target.scrollBanner = null;
    target.priceTypeText = null;
    target.priceText = null;
    target.price2Text = null;
    target.statusTitle = null;
    target.timeLayout = null;
    target.dayText = null;
    target.hoursText = null;
    target.minutesText = null;
    target.secondsText = null;
    target.levelText = null;
    target.goodsNameText = null;
    target.remarkText = null;
    target.recordLayout = null;
    target.offerPriceCount = null;
    target.recordRV = null;
    target.reportLabout = null;
    target.reportRecycleView = null;
    target.buyAction = null;
    target.notice = null;
    target.img = null;
    target.photos = null;

    // Listeners are detached explicitly because each anonymous listener captures the activity
    // through target, and the views may outlive the binding.
    recordLayoutView.setOnClickListener(null);
    recordLayoutView = null;
    buyActionView.setOnClickListener(null);
    buyActionView = null;
    closeView.setOnClickListener(null);
    closeView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    questionLayoutView.setOnClickListener(null);
    questionLayoutView = null;
  }
}
