/*
 * Connects MyBillActivity's annotated fields and click methods to the views under a given root.
 * The constructor finds each view by ID, assigns it to the matching activity field, and attaches a
 * debouncing click listener that calls the activity method. Both the year label and its arrow icon
 * call the same left or right method. Each view that gets a listener is kept in a field, so unbind
 * can detach every listener and clear every activity field. unbind may run only once.
 */
package com.elvelin.framework.black_diamond;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class MyBillActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value marks the bindings as already
   * released.
   */
  private MyBillActivity target;

  /**
   * This and the similar view fields below each hold one view that received a click listener, kept
   * only so unbind can remove it.
   */
  private View view2131299201;

  private View view2131296856;

  private View view2131296302;

  private View view2131299199;

  private View view2131297738;

  private View view2131297735;

  private View view2131296505;

  @UiThread
  public MyBillActivity_ViewBinding(final MyBillActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView and findRequiredViewAsType throw if the ID is missing or the view has the
    // wrong type; the quoted text names the field in that error.
    target.loadingView = Utils.findRequiredView(source, R.id.loadingView, "field 'loadingView'");
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", PtrFrameLayout.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appBarLayout, "field 'appBarLayout'", AppBarLayout.class);
    target.vip19_available_quota = Utils.findRequiredViewAsType(source, R.id.vip19_available_quota, "field 'vip19_available_quota'", TextView.class);
    target.vip19_should_pay = Utils.findRequiredViewAsType(source, R.id.vip19_should_pay, "field 'vip19_should_pay'", TextView.class);
    // customServiceTab is both a field and a click source, so it is looked up once, cast for the
    // field, and kept for the listener.
    view = Utils.findRequiredView(source, R.id.customServiceTab, "field 'customServiceTab' and method 'customServiceTab'");
    target.customServiceTab = Utils.castView(view, R.id.customServiceTab, "field 'customServiceTab'", TextView.class);
    view2131296856 = view;
    // DebouncingOnClickListener calls doClick and ignores further clicks until the current click
    // has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p) {
        target.customServiceTab();
      }
    });
    view = Utils.findRequiredView(source, R.id.action, "field 'action' and method 'pay'");
    target.action = Utils.castView(view, R.id.action, "field 'action'", TextView.class);
    view2131296302 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p) {
        target.pay();
      }
    });
    target.middle = Utils.findRequiredViewAsType(source, R.id.middle, "field 'middle'", TextView.class);
    // The left label and, below, the left_icon both call target.left(), so tapping either one
    // moves back a year.
    view = Utils.findRequiredView(source, android.support.v4.R.id.left, "field 'left' and method 'left'");
    target.left = Utils.castView(view, android.support.v4.R.id.left, "field 'left'", TextView.class);
    view2131297738 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p) {
        target.left();
      }
    });
    view = Utils.findRequiredView(source, android.support.v4.R.id.right, "field 'right' and method 'right'");
    target.right = Utils.castView(view, android.support.v4.R.id.right, "field 'right'", TextView.class);
    view2131299201 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p) {
        target.right();
      }
    });
    view = Utils.findRequiredView(source, R.id.left_icon, "field 'left_icon' and method 'left'");
    target.left_icon = view;
    view2131297735 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p) {
        target.left();
      }
    });
    view = Utils.findRequiredView(source, android.support.v4.R.id.right_icon, "field 'right_icon' and method 'right'");
    target.right_icon = view;
    view2131299199 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p) {
        target.right();
      }
    });
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    // back has a click method but no field, so the view is only kept for its listener.
    view = Utils.findRequiredView(source, R.id.back, "method 'back'");
    view2131296505 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p) {
        target.back();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyBillActivity target = this.target;
    // A second unbind call fails here instead of clearing already-null references.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every bound field so the activity holds no views after unbinding.
    target.loadingView = null;
    target.swipeRefreshLayout = null;
    target.appBarLayout = null;
    target.vip19_available_quota = null;
    target.vip19_should_pay = null;
    target.customServiceTab = null;
    target.action = null;
    target.middle = null;
    target.left = null;
    target.right = null;
    target.left_icon = null;
    target.right_icon = null;
    target.rv = null;

    // Each listener is removed before its reference is dropped; this relies on the constructor
    // having set every one of these fields.
    view2131296856.setOnClickListener(null);
    view2131296856 = null;
    view2131296302.setOnClickListener(null);
    view2131296302 = null;
    view2131297738.setOnClickListener(null);
    view2131297738 = null;
    view2131299201.setOnClickListener(null);
    view2131299201 = null;
    view2131297735.setOnClickListener(null);
    view2131297735 = null;
    view2131299199.setOnClickListener(null);
    view2131299199 = null;
    view2131296505.setOnClickListener(null);
    view2131296505 = null;
  }
}
