/*
 * Looks up CollectFragment's views in its inflated layout and wires five click targets to fragment
 * methods through ButterKnife's DebouncingOnClickListener, which suppresses rapid repeated clicks.
 * Each clicked view is also kept in its own field, so unbind can detach the listener as well as
 * null the fragment's fields. findRequiredView throws at bind time if an id is missing from the
 * layout.
 */
package com.elvelin.framework.myself.collect;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class CollectFragment_ViewBinding implements Unbinder {
  private CollectFragment target;

  private View viewEdit;

  private View viewCbCheckAll;

  private View viewRemoveChecked;

  private View viewGoAround;

  private View viewClose;

  /**
   * Runs from ButterKnife.bind in onCreateView, so every field read in the fragment's
   * onViewCreated is set by then.
   */
  @UiThread
  public CollectFragment_ViewBinding(final CollectFragment target, View source) {
    this.target = target;

    View view;
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", PtrFrameLayout.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
    // A view with both a field and a click method is looked up once, cast for the field, and kept
    // for unbind.
    view = Utils.findRequiredView(source, R.id.edit, "field 'edit' and method 'toggleEditState'");
    target.edit = Utils.castView(view, R.id.edit, "field 'edit'", TextView.class);
    viewEdit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toggleEditState();
      }
    });
    view = Utils.findRequiredView(source, R.id.cbCheckAll, "field 'cbCheckAll' and method 'toggleCheckAll'");
    target.cbCheckAll = Utils.castView(view, R.id.cbCheckAll, "field 'cbCheckAll'", CheckBox.class);
    viewCbCheckAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toggleCheckAll();
      }
    });
    view = Utils.findRequiredView(source, R.id.removeChecked, "field 'removeChecked' and method 'removeChecked'");
    target.removeChecked = Utils.castView(view, R.id.removeChecked, "field 'removeChecked'", TextView.class);
    viewRemoveChecked = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.removeChecked();
      }
    });
    target.editLayout = Utils.findRequiredView(source, R.id.editLayout, "field 'editLayout'");
    target.emptyView = Utils.findRequiredView(source, R.id.emptyView, "field 'emptyView'");
    view = Utils.findRequiredView(source, R.id.goAround, "field 'goAround' and method 'goAround'");
    // goAround is declared as a plain View, so no cast is needed.
    target.goAround = view;
    viewGoAround = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goAround();
      }
    });
    target.state = Utils.findRequiredViewAsType(source, R.id.state, "field 'state'", TextView.class);
    // close has a click method but no fragment field, so only viewClose refers to it.
    view = Utils.findRequiredView(source, R.id.close, "method 'onFinish'");
    viewClose = view;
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
    CollectFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is nulled first, so a second unbind throws instead of touching released views.
    this.target = null;

    target.refreshLayout = null;
    target.listView = null;
    target.edit = null;
    target.cbCheckAll = null;
    target.removeChecked = null;
    target.editLayout = null;
    target.emptyView = null;
    target.goAround = null;
    target.state = null;

    // Removing the listeners stops the views from reaching the fragment through the anonymous
    // listener classes.
    viewEdit.setOnClickListener(null);
    viewEdit = null;
    viewCbCheckAll.setOnClickListener(null);
    viewCbCheckAll = null;
    viewRemoveChecked.setOnClickListener(null);
    viewRemoveChecked = null;
    viewGoAround.setOnClickListener(null);
    viewGoAround = null;
    viewClose.setOnClickListener(null);
    viewClose = null;
  }
}
