/*
 * Connects GoodDetailV3AssistDialog to its layout. It stores title, store_name, more and rv in the
 * fragment and sends clicks on more and close to the fragment's more and close methods. unbind
 * clears those fields, removes both click listeners and throws if called a second time.
 */
package com.elvelin.framework.good.detail_v3;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.R;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class GoodDetailV3AssistDialog_ViewBinding implements Unbinder {
  private GoodDetailV3AssistDialog target;

  private View moreView;

  private View closeView;

  @UiThread
  public GoodDetailV3AssistDialog_ViewBinding(final GoodDetailV3AssistDialog target, View source) {
    this.target = target;

    // The R imported here is the support library's, and only title uses it. The other ids name the
    // app's R in full.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.store_name = Utils.findRequiredViewAsType(source, com.selberix.b2bapp.R.id.store_name, "field 'store_name'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, com.selberix.b2bapp.R.id.more, "field 'more' and method 'more'");
    target.more = Utils.castView(view, com.selberix.b2bapp.R.id.more, "field 'more'", TextView.class);
    moreView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has handled the
    // current one, so a quick double tap triggers more only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.more();
      }
    });
    target.rv = Utils.findRequiredViewAsType(source, com.selberix.b2bapp.R.id.rv, "field 'rv'", RecyclerView.class);
    view = Utils.findRequiredView(source, com.selberix.b2bapp.R.id.close, "method 'close'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GoodDetailV3AssistDialog target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.title = null;
    target.store_name = null;
    target.more = null;
    target.rv = null;

    moreView.setOnClickListener(null);
    moreView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
