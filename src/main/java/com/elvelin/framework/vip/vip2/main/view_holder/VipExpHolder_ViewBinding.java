/*
 * Binds VipExpHolder's fields to views found in a source view, and wires the close button to
 * closeInfoTab through a debouncing click listener. Each lookup is required, so a missing id or a
 * wrong view type fails while the binding is being built. unbind clears those fields and the
 * listener, and throws if it is called again, so it may run only once per binding.
 */
package com.elvelin.framework.vip.vip2.main.view_holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class VipExpHolder_ViewBinding implements Unbinder {
  private VipExpHolder target;

  /**
   * Kept so that unbind can detach the close listener.
   */
  private View closeView;

  @UiThread
  public VipExpHolder_ViewBinding(final VipExpHolder target, View source) {
    this.target = target;

    View view;
    target.root = Utils.findRequiredView(source, R.id.root, "field 'root'");
    target.titleImage = Utils.findRequiredViewAsType(source, R.id.titleImage, "field 'titleImage'", SimpleDraweeView.class);
    target.infoTab = Utils.findRequiredView(source, R.id.infoTab, "field 'infoTab'");
    target.info = Utils.findRequiredViewAsType(source, android.support.v4.R.id.info, "field 'info'", TextView.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    target.rv2 = Utils.findRequiredViewAsType(source, R.id.rv2, "field 'rv2'", RecyclerView.class);
    target.pagerLayout = Utils.findRequiredView(source, R.id.pagerLayout, "field 'pagerLayout'");
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'viewPager'", ViewPager.class);
    target.dots = Utils.findRequiredViewAsType(source, R.id.dots, "field 'dots'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.close, "method 'closeInfoTab'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeInfoTab();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VipExpHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind fail at the check above.
    this.target = null;

    target.root = null;
    target.titleImage = null;
    target.infoTab = null;
    target.info = null;
    target.rv = null;
    target.rv2 = null;
    target.pagerLayout = null;
    target.viewPager = null;
    target.dots = null;

    // Removing the listener stops its closure from keeping the holder reachable through the close
    // view.
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
