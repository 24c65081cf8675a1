/*
 * Binds a TrolleyContentFragment to its view tree. It finds eleven views by id and stores them in
 * the fragment's fields, and attaches debounced click handlers to eight views that call the
 * fragment's edit, seeDiscount, toggleCheckAll, deleteCheckedCarts, confirm, close, call and
 * closeInfo methods. Six views serve as both field and click target, five as fields only, and two
 * as click targets only. The private View fields keep each clicked view so unbind can remove its
 * listener after the fragment's fields are cleared; unbind works once and throws if repeated.
 */
package com.elvelin.framework.trolley.content;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class TrolleyContentFragment_ViewBinding implements Unbinder {
  private TrolleyContentFragment target;

  /**
   * Each of these eight references exists so unbind can detach a listener; call and closeInfo are
   * held only here.
   */
  private View editView;

  private View infoLayoutView;

  private View checkAllView;

  private View deleteView;

  private View countView;

  private View closeView;

  private View callView;

  private View closeInfoView;

  @UiThread
  public TrolleyContentFragment_ViewBinding(final TrolleyContentFragment target, View source) {
    this.target = target;

    View view;
    // Found as a plain View first, then castView checks that it is a TextView; a missing id or
    // wrong type throws with the quoted description.
    view = Utils.findRequiredView(source, R.id.edit, "field 'edit' and method 'edit'");
    target.edit = Utils.castView(view, R.id.edit, "field 'edit'", TextView.class);
    editView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.edit();
      }
    });
    view = Utils.findRequiredView(source, R.id.infoLayout, "field 'infoLayout' and method 'seeDiscount'");
    // Stored as a plain View, so no cast is needed.
    target.infoLayout = view;
    infoLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.seeDiscount();
      }
    });
    // This id comes from the support library's R class rather than the app's own R.
    target.info = Utils.findRequiredViewAsType(source, android.support.v4.R.id.info, "field 'info'", TextView.class);
    // The select-all checkbox is looked up under the trolley_parent id, not an id named after it.
    view = Utils.findRequiredView(source, R.id.trolley_parent, "field 'cbCheckAll' and method 'toggleCheckAll'");
    target.cbCheckAll = Utils.castView(view, R.id.trolley_parent, "field 'cbCheckAll'", CheckBox.class);
    checkAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toggleCheckAll();
      }
    });
    target.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", ExpandableListView.class);
    view = Utils.findRequiredView(source, R.id.trolley_delete, "field 'trolley_delete' and method 'deleteCheckedCarts'");
    target.trolley_delete = Utils.castView(view, R.id.trolley_delete, "field 'trolley_delete'", TextView.class);
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.deleteCheckedCarts();
      }
    });
    view = Utils.findRequiredView(source, R.id.trolley_count, "field 'trolley_count' and method 'confirm'");
    target.trolley_count = Utils.castView(view, R.id.trolley_count, "field 'trolley_count'", TextView.class);
    countView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirm();
      }
    });
    target.trolley_total = Utils.findRequiredViewAsType(source, R.id.trolley_total, "field 'trolley_total'", TextView.class);
    view = Utils.findRequiredView(source, R.id.close, "field 'close' and method 'close'");
    // Like infoLayout, close stays a plain View.
    target.close = view;
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
    target.lly_trolley_youke = Utils.findRequiredViewAsType(source, R.id.lly_trolley_youke, "field 'lly_trolley_youke'", LinearLayout.class);
    target.mPtrFrame = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_widget, "field 'mPtrFrame'", PtrFrameLayout.class);
    // call and closeInfo bind only a click handler; the fragment gets no field for these views.
    view = Utils.findRequiredView(source, R.id.call, "method 'call'");
    callView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.call();
      }
    });
    view = Utils.findRequiredView(source, R.id.closeInfo, "method 'closeInfo'");
    closeInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeInfo();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TrolleyContentFragment target = this.target;
    // Nulling target before anything else means a repeat unbind throws here instead of failing on
    // listeners already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fragment fields are cleared first, then each stored click view loses its listener and its
    // reference.
    target.edit = null;
    target.infoLayout = null;
    target.info = null;
    target.cbCheckAll = null;
    target.listView = null;
    target.trolley_delete = null;
    target.trolley_count = null;
    target.trolley_total = null;
    target.close = null;
    target.lly_trolley_youke = null;
    target.mPtrFrame = null;

    editView.setOnClickListener(null);
    editView = null;
    infoLayoutView.setOnClickListener(null);
    infoLayoutView = null;
    checkAllView.setOnClickListener(null);
    checkAllView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
    countView.setOnClickListener(null);
    countView = null;
    closeView.setOnClickListener(null);
    closeView = null;
    callView.setOnClickListener(null);
    callView = null;
    closeInfoView.setOnClickListener(null);
    closeInfoView = null;
  }
}
