/*
 * Butter Knife binding for ThemesSubHolderScrollable. The constructor finds four views in source
 * by id and stores them in the holder's fields. unbind nulls those fields and releases the holder,
 * so a second unbind throws.
 */
package com.elvelin.framework.main2.view_holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class ThemesSubHolderScrollable_ViewBinding implements Unbinder {
  private ThemesSubHolderScrollable target;

  @UiThread
  public ThemesSubHolderScrollable_ViewBinding(ThemesSubHolderScrollable target, View source) {
    this.target = target;

    // The Utils lookups throw IllegalStateException when the id is missing from source, naming the
    // field in the message.
    target.pagerLayout = Utils.findRequiredView(source, R.id.pagerLayout, "field 'pagerLayout'");
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'viewPager'", ViewPager.class);
    target.dots = Utils.findRequiredViewAsType(source, R.id.dots, "field 'dots'", ViewGroup.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ThemesSubHolderScrollable target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields means any later unbind fails the null check above.
    this.target = null;

    target.pagerLayout = null;
    target.viewPager = null;
    target.dots = null;
    target.rv = null;
  }
}
