/*
 * Connects MallNewFragment2's ButterKnife fields and click handlers to views found under the given
 * root, and undoes both in unbind.
 */
package com.elvelin.framework.mall_page2;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class MallNewFragment2_ViewBinding implements Unbinder {
  /**
   * Cleared in unbind; a null target marks the binding as already released.
   */
  private MallNewFragment2 target;

  /**
   * The clickable views are kept so unbind can detach their listeners.
   */
  private View scrollTopView;

  private View mallTopView;

  private View scanView;

  private View messageView;

  @UiThread
  public MallNewFragment2_ViewBinding(final MallNewFragment2 target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent; the quoted text names the field and method
    // for that error message.
    view = Utils.findRequiredView(source, R.id.scroll_top_img, "field 'scrollTopImg' and method 'top'");
    target.scrollTopImg = view;
    scrollTopView = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier one is still being
    // handled, so a double tap does not run top twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.top();
      }
    });
    // findRequiredViewAsType also checks the view's class and throws if it does not match.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", PtrFrameLayout.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.main_recycle_view, "field 'rv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.mall_top_view_layout, "field 'mallTopViewLayout' and method 'search'");
    target.mallTopViewLayout = view;
    mallTopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.search();
      }
    });
    target.choices = Utils.findRequiredView(source, R.id.choices, "field 'choices'");
    // scan_img and message_img have no field in the fragment, only click handlers.
    view = Utils.findRequiredView(source, R.id.scan_img, "method 'scan'");
    scanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.scan();
      }
    });
    view = Utils.findRequiredView(source, R.id.message_img, "method 'message'");
    messageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.message();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MallNewFragment2 target = this.target;
    // A second unbind call throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scrollTopImg = null;
    target.swipeRefreshLayout = null;
    target.rv = null;
    target.mallTopViewLayout = null;
    target.choices = null;

    // Removing the listeners drops the anonymous classes that hold the fragment.
    scrollTopView.setOnClickListener(null);
    scrollTopView = null;
    mallTopView.setOnClickListener(null);
    mallTopView = null;
    scanView.setOnClickListener(null);
    scanView = null;
    messageView.setOnClickListener(null);
    messageView = null;
  }
}
