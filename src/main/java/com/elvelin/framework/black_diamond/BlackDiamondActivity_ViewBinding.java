/*
 * ButterKnife binding for BlackDiamondActivity. It assigns the nine @BindView fields from the
 * content view and attaches debounced click listeners for myBill and back. findRequiredView throws
 * with the quoted description if an id is absent, and findRequiredViewAsType also checks the
 * view's class. unbind reverses everything: it nulls the fields, detaches both listeners and
 * refuses to run twice.
 */
package com.elvelin.framework.black_diamond;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class BlackDiamondActivity_ViewBinding implements Unbinder {
  private BlackDiamondActivity target;

  /**
   * Kept so that unbind can remove the myBill listener. The same view is also stored in
   * target.vip19_should_pay_layout.
   */
  private View view2131300104;

  private View view2131296505;

  @UiThread
  public BlackDiamondActivity_ViewBinding(final BlackDiamondActivity target, View source) {
    this.target = target;

    target.progress = Utils.findRequiredView(source, R.id.progress, "field 'progress'");
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", PtrFrameLayout.class);
    target.vip19_available_quota = Utils.findRequiredViewAsType(source, R.id.vip19_available_quota, "field 'vip19_available_quota'", TextView.class);
    target.vip19_total_quota = Utils.findRequiredViewAsType(source, R.id.vip19_total_quota, "field 'vip19_total_quota'", TextView.class);
    target.extra = Utils.findRequiredView(source, R.id.extra, "field 'extra'");
    target.vip19_should_pay = Utils.findRequiredViewAsType(source, R.id.vip19_should_pay, "field 'vip19_should_pay'", TextView.class);
    View view;
    // One lookup serves both the field and the click handler, hence the combined description.
    view = Utils.findRequiredView(source, R.id.vip19_should_pay_layout, "field 'vip19_should_pay_layout' and method 'myBill'");
    target.vip19_should_pay_layout = view;
    view2131300104 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.myBill();
      }
    });
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    target.banner1 = Utils.findRequiredViewAsType(source, R.id.banner1, "field 'banner1'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'back'");
    view2131296505 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local before this.target is cleared, so that the fields can still be nulled
    // afterwards.
    BlackDiamondActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progress = null;
    target.swipeRefreshLayout = null;
    target.vip19_available_quota = null;
    target.vip19_total_quota = null;
    target.extra = null;
    target.vip19_should_pay = null;
    target.vip19_should_pay_layout = null;
    target.rv = null;
    target.banner1 = null;

    // Removing the listeners drops the references to the activity that the anonymous listener
    // classes hold.
    view2131300104.setOnClickListener(null);
    view2131300104 = null;
    view2131296505.setOnClickListener(null);
    view2131296505 = null;
  }
}
