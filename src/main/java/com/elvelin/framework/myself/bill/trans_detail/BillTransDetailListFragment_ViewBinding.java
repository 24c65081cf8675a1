/*
 * Connects BillTransDetailListFragment's annotated fields to views in the inflated page layout and
 * nulls them again in unbind. There are no click bindings. Row clicks and pull-to-refresh are set
 * up by the fragment itself.
 */
package com.elvelin.framework.myself.bill.trans_detail;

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
  private BillTransDetailListFragment target;

  @UiThread
  public BillTransDetailListFragment_ViewBinding(BillTransDetailListFragment target, View source) {
    this.target = target;

    // The refresh layout only has to be a PtrFrameLayout here. The fragment's later cast to
    // CustomPtrFrameLayout needs the narrower type.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", PtrFrameLayout.class);
    target.lv = Utils.findRequiredViewAsType(source, R.id.lv, "field 'lv'", ListView.class);
    // empty is looked up as a plain View because the fragment only changes its visibility.
    target.empty = Utils.findRequiredView(source, R.id.empty, "field 'empty'");
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", ImageView.class);
    target.tv = Utils.findRequiredViewAsType(source, R.id.tv, "field 'tv'", TextView.class);
    target.goAround = Utils.findRequiredViewAsType(source, R.id.goAround, "field 'goAround'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BillTransDetailListFragment target = this.target;
    // A second unbind throws because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
    target.lv = null;
    target.empty = null;
    target.img = null;
    target.tv = null;
    target.goAround = null;
  }
}
