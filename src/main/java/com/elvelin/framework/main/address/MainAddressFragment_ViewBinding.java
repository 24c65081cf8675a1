/*
 * Connects MainAddressFragment to its layout. The lv, indicator and letter fields get their views,
 * and clicks on R.id.close and R.id.search call onFinish and search. Both clickable views are kept
 * so unbind can clear their listeners. unbind nulls the three fields and the stored views, and
 * throws IllegalStateException if the binding was already cleared.
 */
package com.elvelin.framework.main.address;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elvelin.framework.widget.SideBar;
import com.selberix.b2bapp.R;

public class MainAddressFragment_ViewBinding implements Unbinder {
  private MainAddressFragment target;

  private View closeButton;

  private View searchButton;

  @UiThread
  public MainAddressFragment_ViewBinding(final MainAddressFragment target, View source) {
    this.target = target;

    View view;
    // ButterKnife.bind in the fragment's onCreateView assigns these fields, so they are set before
    // onViewCreated calls initView.
    target.lv = Utils.findRequiredViewAsType(source, R.id.lv, "field 'lv'", ExpandableListView.class);
    target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", SideBar.class);
    target.letter = Utils.findRequiredViewAsType(source, R.id.letter, "field 'letter'", TextView.class);
    view = Utils.findRequiredView(source, R.id.close, "method 'onFinish'");
    closeButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFinish();
      }
    });
    // The variable view is reused for the search button once the close button's listener is
    // attached.
    view = Utils.findRequiredView(source, R.id.search, "method 'search'");
    searchButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.search();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainAddressFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lv = null;
    target.indicator = null;
    target.letter = null;

    // The listeners are removed so these views can no longer call into the fragment after
    // unbinding.
    closeButton.setOnClickListener(null);
    closeButton = null;
    searchButton.setOnClickListener(null);
    searchButton = null;
  }
}
