/*
 * Used by ButterKnife.bind(this) in RedBagActivity to fill its annotated fields and click handlers
 * from the given root view. The constructor looks up each required view and casts it to its field
 * type. It installs debouncing click listeners that forward to the activity's tv1, tv2, tv3, close
 * and record methods, and keeps its own references to those clickable views. unbind reverses all
 * of this. It may run only once.
 */
package com.elvelin.framework.red_bag;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class RedBagActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null target marks the binding as already released.
   */
  private RedBagActivity target;

  /**
   * The clickable views are kept separately so unbind can remove their listeners after the
   * activity's fields are nulled.
   */
  private View tv1View;

  private View tv2View;

  private View tv3View;

  private View closeView;

  private View recordView;

  @UiThread
  public RedBagActivity_ViewBinding(final RedBagActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws, naming the field, when the id is missing from the layout, so a
    // layout without one of these ids fails at bind time.
    target.progress = butterknife.internal.Utils.findRequiredView(source, R.id.progress, "field 'progress'");
    // The view serves as both field and click target, so it is looked up once and used for both.
    view = butterknife.internal.Utils.findRequiredView(source, R.id.tv1, "field 'tv1' and method 'tv1'");
    target.tv1 = butterknife.internal.Utils.castView(view, R.id.tv1, "field 'tv1'", TextView.class);
    tv1View = view;
    // The debouncing listener ignores rapid repeat clicks, so a quick double tap calls tv1 once.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tv1();
      }
    });
    view = butterknife.internal.Utils.findRequiredView(source, R.id.tv2, "field 'tv2' and method 'tv2'");
    target.tv2 = butterknife.internal.Utils.castView(view, R.id.tv2, "field 'tv2'", TextView.class);
    tv2View = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tv2();
      }
    });
    view = butterknife.internal.Utils.findRequiredView(source, R.id.tv3, "field 'tv3' and method 'tv3'");
    target.tv3 = butterknife.internal.Utils.castView(view, R.id.tv3, "field 'tv3'", TextView.class);
    tv3View = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tv3();
      }
    });
    target.line = butterknife.internal.Utils.findRequiredView(source, R.id.line, "field 'line'");
    target.customPtrFrameLayout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.customPtrFrameLayout, "field 'customPtrFrameLayout'", PtrFrameLayout.class);
    target.rv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    // close and record have click handlers but no fields, so their views are referenced only here,
    // for unbinding.
    view = butterknife.internal.Utils.findRequiredView(source, R.id.close, "method 'close'");
    closeView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
    view = butterknife.internal.Utils.findRequiredView(source, R.id.record, "method 'record'");
    recordView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.record();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RedBagActivity target = this.target;
    // A second unbind throws at once instead of failing later on the nulled references.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what lets a repeated unbind be detected.
    this.target = null;

    target.progress = null;
    target.tv1 = null;
    target.tv2 = null;
    target.tv3 = null;
    target.line = null;
    target.customPtrFrameLayout = null;
    target.rv = null;

    // Removing the listeners stops the views from holding references back to the activity through
    // the forwarding listeners.
    tv1View.setOnClickListener(null);
    tv1View = null;
    tv2View.setOnClickListener(null);
    tv2View = null;
    tv3View.setOnClickListener(null);
    tv3View = null;
    closeView.setOnClickListener(null);
    closeView = null;
    recordView.setOnClickListener(null);
    recordView = null;
  }
}
