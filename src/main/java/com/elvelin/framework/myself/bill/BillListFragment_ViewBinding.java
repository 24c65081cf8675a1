/*
 * Binds the bill list fragment's views and click handlers from its root view, and clears them
 * again in unbind. The constructor looks up each required view by id and assigns it to the
 * matching fragment field. For three of those views it also keeps a local reference and attaches a
 * debounced click listener that calls the matching fragment method. unbind must run only once,
 * after the constructor; it nulls the fragment's fields and detaches those three listeners.
 */
package com.elvelin.framework.myself.bill;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * 账单列表
 */
public class BillListFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled here; unbind sets it to null so that a second unbind call
   * throws instead of clearing again.
   */
  private BillListFragment target;

  /**
   * These views are kept only so that unbind can remove the click listeners attached to them.
   */
  private View infoView;
  private View confirmView;
  private View goAroundView;

  @UiThread
  public BillListFragment_ViewBinding(final BillListFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws an exception naming the field when the id is absent or the view
    // has another type, so the layout and the fragment must agree.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", PtrFrameLayout.class);
    target.lv = Utils.findRequiredViewAsType(source, R.id.lv, "field 'lv'", ListView.class);
    target.bottom = Utils.findRequiredView(source, R.id.bottom, "field 'bottom'");
    target.total = Utils.findRequiredViewAsType(source, R.id.total, "field 'total'", TextView.class);
    // One view serves as both the confirm field and the toRepay click target, and the description
    // names both for the error message.
    view = Utils.findRequiredView(source, R.id.confirm, "field 'confirm' and method 'toRepay'");
    target.confirm = Utils.castView(view, R.id.confirm, "field 'confirm'", TextView.class);
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toRepay();
      }
    });
    view = Utils.findRequiredView(source, R.id.info, "field 'info' and method 'info'");
    target.info = Utils.castView(view, R.id.info, "field 'info'", TextView.class);
    infoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.info();
      }
    });
    target.empty = Utils.findRequiredView(source, R.id.empty, "field 'empty'");
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", ImageView.class);
    target.tv = Utils.findRequiredViewAsType(source, R.id.tv, "field 'tv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.goAround, "field 'goAround' and method 'goAround'");
    target.goAround = Utils.castView(view, R.id.goAround, "field 'goAround'", TextView.class);
    goAroundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goAround();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BillListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
    target.lv = null;
    target.bottom = null;
    target.total = null;
    target.confirm = null;
    target.info = null;
    target.empty = null;
    target.img = null;
    target.tv = null;
    target.goAround = null;

    // Removing the listeners matters because each anonymous listener holds the fragment, which
    // would otherwise stay reachable through these views.
    confirmView.setOnClickListener(null);
    confirmView = null;
    infoView.setOnClickListener(null);
    infoView = null;
    goAroundView.setOnClickListener(null);
    goAroundView = null;
  }
}
