/*
 * Copies views from a source hierarchy into a MainFragment's fields and attaches click handlers to
 * five of them, then undoes both in unbind. The constructor must run on the UI thread and does all
 * lookups at once: a missing id or a view of the wrong type throws and stops the binding. Handlers
 * use Butter Knife's DebouncingOnClickListener, which ignores further clicks that arrive too soon
 * after one it has just handled. unbind clears every field it set and detaches the listeners, and
 * may be called only once per binding.
 */
package com.elvelin.framework.main;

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

public class MainFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so null here means the binding is already cleared.
   */
  private MainFragment target;

  /**
   * The five clickable views are kept here only so unbind can remove their listeners after the
   * target's fields are cleared.
   */
  private View viewScan;

  private View viewMessage;

  private View viewTvCity;

  private View viewSearch;

  private View viewGoTop;

  @UiThread
  public MainFragment_ViewBinding(final MainFragment target, View source) {
    this.target = target;

    View view;
    // The quoted description is used only to build the exception message when the id is absent
    // from source.
    target.topBarLayout = Utils.findRequiredView(source, R.id.topBarLayout, "field 'topBarLayout'");
    target.topBar = Utils.findRequiredView(source, R.id.topBar, "field 'topBar'");
    // The view is looked up once and then cast, so one object is both the field value and the view
    // that gets the listener.
    view = Utils.findRequiredView(source, R.id.scan, "field 'scan' and method 'scan'");
    target.scan = Utils.castView(view, R.id.scan, "field 'scan'", ImageView.class);
    viewScan = view;
    // The listener calls the constructor's final target parameter rather than this.target, so it
    // keeps a reference to the fragment until unbind removes the listener.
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
    view = Utils.findRequiredView(source, R.id.tvCity, "field 'tvCity' and method 'changeCity'");
    target.tvCity = Utils.castView(view, R.id.tvCity, "field 'tvCity'", TextView.class);
    viewTvCity = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeCity();
      }
    });
    view = Utils.findRequiredView(source, R.id.search, "field 'search' and method 'search'");
    // search and goTop are plain View fields, so no cast is needed here.
    target.search = view;
    viewSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.search();
      }
    });
    // findRequiredViewAsType finds and casts in one step and throws if the view is absent or is
    // not the given class.
    target.sv = Utils.findRequiredViewAsType(source, R.id.sv, "field 'sv'", NestedScrollView.class);
    target.banner1 = Utils.findRequiredViewAsType(source, R.id.banner1, "field 'banner1'", ViewGroup.class);
    target.entries = Utils.findRequiredViewAsType(source, R.id.entries, "field 'entries'", ViewGroup.class);
    target.banner2 = Utils.findRequiredViewAsType(source, R.id.banner2, "field 'banner2'", ViewGroup.class);
    target.banner3 = Utils.findRequiredViewAsType(source, R.id.banner3, "field 'banner3'", ViewGroup.class);
    target.quickSale = Utils.findRequiredViewAsType(source, R.id.quickSale, "field 'quickSale'", ViewGroup.class);
    target.worthBuy = Utils.findRequiredViewAsType(source, R.id.worthBuy, "field 'worthBuy'", ViewGroup.class);
    target.brands = Utils.findRequiredViewAsType(source, R.id.brands, "field 'brands'", ViewGroup.class);
    target.digits = Utils.findRequiredViewAsType(source, R.id.digits, "field 'digits'", ViewGroup.class);
    target.quality = Utils.findRequiredViewAsType(source, R.id.quality, "field 'quality'", ViewGroup.class);
    target.themes = Utils.findRequiredViewAsType(source, R.id.themes, "field 'themes'", ViewGroup.class);
    target.groupon = Utils.findRequiredViewAsType(source, R.id.groupon, "field 'groupon'", ViewGroup.class);
    target.stage = Utils.findRequiredViewAsType(source, R.id.stage, "field 'stage'", ViewGroup.class);
    target.bottom = Utils.findRequiredView(source, R.id.bottom, "field 'bottom'");
    view = Utils.findRequiredView(source, R.id.goTop, "field 'goTop' and method 'goTop'");
    target.goTop = view;
    viewGoTop = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goTop();
      }
    });
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", PtrFrameLayout.class);
  }

  /**
   * A second call throws IllegalStateException because target was set to null on the first call.
   */
  @Override
  @CallSuper
  public void unbind() {
    MainFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBarLayout = null;
    target.topBar = null;
    target.scan = null;
    target.message = null;
    target.dot = null;
    target.tvCity = null;
    target.search = null;
    target.sv = null;
    target.banner1 = null;
    target.entries = null;
    target.banner2 = null;
    target.banner3 = null;
    target.quickSale = null;
    target.worthBuy = null;
    target.brands = null;
    target.digits = null;
    target.quality = null;
    target.themes = null;
    target.groupon = null;
    target.stage = null;
    target.bottom = null;
    target.goTop = null;
    target.swipeRefreshLayout = null;

    // Removing the listeners means these views stop holding the anonymous listeners that reference
    // the fragment.
    viewScan.setOnClickListener(null);
    viewScan = null;
    viewMessage.setOnClickListener(null);
    viewMessage = null;
    viewTvCity.setOnClickListener(null);
    viewTvCity = null;
    viewSearch.setOnClickListener(null);
    viewSearch = null;
    viewGoTop.setOnClickListener(null);
    viewGoTop = null;
  }
}
