/*
 * Binds the mall screen's views into MallFragment's fields and attaches five click handlers, then
 * undoes all of it in unbind. The constructor looks up each view by id under the given root view.
 * It casts the view where the field has a narrower type, and keeps the five clickable views in
 * private fields so that unbind can detach their listeners later. unbind may run once per
 * instance: it clears the target reference first, nulls every field the constructor set, then
 * removes the listeners. Butter Knife's required-view helpers fail with the quoted field
 * description when an id is missing or the view has the wrong type.
 */
package com.elvelin.framework.main.mall;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class MallFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled at the start of unbind, so a null target means the bindings
   * were already cleared.
   */
  private MallFragment target;

  /**
   * These view references exist only so unbind can remove their click listeners; each is non-null
   * from construction until unbind clears it.
   */
  private View viewMessage;

  private View viewScan;

  private View viewTitleLayout;

  private View viewGoTop;

  private View viewSearch;

  @UiThread
  public MallFragment_ViewBinding(final MallFragment target, View source) {
    this.target = target;

    View view;
    target.topBarLayout = Utils.findRequiredView(source, R.id.topBarLayout, "field 'topBarLayout'");
    // One lookup serves both the field and the click handler, so the listener sits on the same
    // view object that unbind later detaches through viewScan.
    view = Utils.findRequiredView(source, R.id.scan, "field 'scan' and method 'scan'");
    target.scan = Utils.castView(view, R.id.scan, "field 'scan'", ImageView.class);
    viewScan = view;
    // Clicks pass through Butter Knife's debouncing listener, which forwards them to the
    // fragment's scan method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.scan();
      }
    });
    view = Utils.findRequiredView(source, R.id.message, "field 'message' and method 'message'");
    target.message = Utils.castView(view, R.id.message, "field 'message'", ImageView.class);
    viewMessage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.message();
      }
    });
    target.dot = Utils.findRequiredView(source, R.id.dot, "field 'dot'");
    // The title area is stored as a plain View with no cast, and tapping it calls changeCity
    // rather than a method named after the field.
    view = Utils.findRequiredView(source, R.id.title_layout, "field 'title_layout' and method 'changeCity'");
    target.title_layout = view;
    viewTitleLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeCity();
      }
    });
    // For fields without a click handler, findRequiredViewAsType does the lookup and the type
    // check in one call.
    target.tvCity = Utils.findRequiredViewAsType(source, R.id.tvCity, "field 'tvCity'", TextView.class);
    target.current_shop = Utils.findRequiredViewAsType(source, R.id.current_shop, "field 'current_shop'", TextView.class);
    view = Utils.findRequiredView(source, R.id.search, "field 'search' and method 'search'");
    target.search = view;
    viewSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.search();
      }
    });
    target.sv = Utils.findRequiredViewAsType(source, R.id.sv, "field 'sv'", NestedScrollView.class);
    target.banner1 = Utils.findRequiredViewAsType(source, R.id.banner1, "field 'banner1'", ViewGroup.class);
    target.entries = Utils.findRequiredViewAsType(source, R.id.entries, "field 'entries'", ViewGroup.class);
    target.banner2 = Utils.findRequiredViewAsType(source, R.id.banner2, "field 'banner2'", ViewGroup.class);
    target.banner3 = Utils.findRequiredViewAsType(source, R.id.banner3, "field 'banner3'", ViewGroup.class);
    target.quickSale = Utils.findRequiredViewAsType(source, R.id.quickSale, "field 'quickSale'", ViewGroup.class);
    target.worthBuy = Utils.findRequiredViewAsType(source, R.id.worthBuy, "field 'worthBuy'", ViewGroup.class);
    target.brands = Utils.findRequiredViewAsType(source, R.id.brands, "field 'brands'", ViewGroup.class);
    target.themes = Utils.findRequiredViewAsType(source, R.id.themes, "field 'themes'", ViewGroup.class);
    target.shop = Utils.findRequiredViewAsType(source, R.id.shop, "field 'shop'", ViewGroup.class);
    target.bottom = Utils.findRequiredView(source, android.support.v4.R.id.bottom, "field 'bottom'");
    target.empty = Utils.findRequiredView(source, R.id.empty, "field 'empty'");
    target.state = Utils.findRequiredViewAsType(source, R.id.state, "field 'state'", TextView.class);
    // The back-to-top button follows the same pattern as the other clickable views: field, private
    // reference, then debounced listener calling goTop.
    view = Utils.findRequiredView(source, R.id.goTop, "field 'goTop' and method 'goTop'");
    target.goTop = view;
    viewGoTop = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goTop();
      }
    });
    // The pull-to-refresh container is bound last, and no refresh handler is attached to it here.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", PtrFrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying to a local and nulling the field before clearing anything makes a second unbind
    // throw instead of running the clearing again.
    MallFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBarLayout = null;
    target.scan = null;
    target.message = null;
    target.dot = null;
    target.title_layout = null;
    target.tvCity = null;
    target.current_shop = null;
    target.search = null;
    target.sv = null;
    target.banner1 = null;
    target.entries = null;
    target.banner2 = null;
    target.banner3 = null;
    target.quickSale = null;
    target.worthBuy = null;
    target.brands = null;
    target.themes = null;
    target.shop = null;
    target.bottom = null;
    target.empty = null;
    target.state = null;
    target.goTop = null;
    target.swipeRefreshLayout = null;

    // Listeners are removed through the private references because the fragment's fields have
    // already been nulled above.
    viewScan.setOnClickListener(null);
    viewScan = null;
    viewMessage.setOnClickListener(null);
    viewMessage = null;
    viewTitleLayout.setOnClickListener(null);
    viewTitleLayout = null;
    viewSearch.setOnClickListener(null);
    viewSearch = null;
    viewGoTop.setOnClickListener(null);
    viewGoTop = null;
  }
}
