/*
 * Assigns the fragment's six required views from its inflated layout by id, and clears them on
 * unbind. A missing id, or a view of the wrong type, makes the lookup throw with the field's name.
 */
package com.elvelin.framework.myself.bill.trans_detail_2;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class BillTransDetailListFragment_ViewBinding implements Unbinder {
  private BillTransDetailListFragment fragment;

  @UiThread
  public BillTransDetailListFragment_ViewBinding(BillTransDetailListFragment fragment,
      View source) {
    this.fragment = fragment;

    fragment.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", PtrFrameLayout.class);
    fragment.lv = Utils.findRequiredViewAsType(source, R.id.lv, "field 'lv'", ListView.class);
    // empty is bound as a plain View, so any view type can serve as the placeholder.
    fragment.empty = Utils.findRequiredView(source, R.id.empty, "field 'empty'");
    fragment.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", ImageView.class);
    fragment.tv = Utils.findRequiredViewAsType(source, R.id.tv, "field 'tv'", TextView.class);
    fragment.goAround = Utils.findRequiredViewAsType(source, R.id.goAround, "field 'goAround'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BillTransDetailListFragment fragment = this.fragment;
    // A second unbind throws here, because the first call clears the fragment reference before
    // nulling its fields.
    if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
    this.fragment = null;

    fragment.swipeRefreshLayout = null;
    fragment.lv = null;
    fragment.empty = null;
    fragment.img = null;
    fragment.tv = null;
    fragment.goAround = null;
  }
}
