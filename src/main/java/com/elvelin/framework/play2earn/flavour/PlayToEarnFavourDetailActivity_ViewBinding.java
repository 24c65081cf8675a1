/*
 * Wires the activity's views for ButterKnife. The constructor looks up tabLayout and vp in the
 * source view, failing if either id is missing or has the wrong type. It routes clicks on the
 * close view to onFinish through a debouncing listener. unbind clears those fields and the
 * listener, and a second unbind throws IllegalStateException.
 */
package com.elvelin.framework.play2earn.flavour;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class PlayToEarnFavourDetailActivity_ViewBinding implements Unbinder {
  private PlayToEarnFavourDetailActivity target;

  private View closeView;

  @UiThread
  public PlayToEarnFavourDetailActivity_ViewBinding(final PlayToEarnFavourDetailActivity target,
      View source) {
    this.target = target;

    View view;
    target.tabLayout = Utils.findRequiredViewAsType(source,R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.vp = Utils.findRequiredViewAsType(source,R.id.vp, "field 'vp'", ViewPager.class);
    view = Utils.findRequiredView(source,R.id.close, "method 'onFinish'");
    // The close view is kept so unbind can remove its click listener.
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFinish();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PlayToEarnFavourDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.vp = null;

    closeView.setOnClickListener(null);
    closeView = null;
  }
}
