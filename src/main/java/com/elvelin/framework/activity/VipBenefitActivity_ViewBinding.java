/*
 * Connects VipBenefitActivity's eleven view fields to views in the source layout; findRequiredView
 * throws when an id is absent. The close view is bound both to its field and to a debounced click
 * listener that calls close(). unbind nulls every field and detaches that listener, and calling it
 * again throws IllegalStateException.
 */
package com.elvelin.framework.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class VipBenefitActivity_ViewBinding implements Unbinder {
  private VipBenefitActivity target;

  /**
   * Held so unbind can detach the click listener set on the close view.
   */
  private View view2131296760;

  @UiThread
  public VipBenefitActivity_ViewBinding(final VipBenefitActivity target, View source) {
    this.target = target;

    View view;
    target.portrait = Utils.findRequiredViewAsType(source, R.id.portrait, "field 'portrait'", SimpleDraweeView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    // info and title use ids from android.support.v4.R, matching the annotations on the activity's
    // fields.
    target.info = Utils.findRequiredViewAsType(source, android.support.v4.R.id.info, "field 'info'", TextView.class);
    // bg, bg3 and line are plain View fields, so no cast is checked for them.
    target.bg = Utils.findRequiredView(source, R.id.bg, "field 'bg'");
    target.bg3 = Utils.findRequiredView(source, R.id.bg3, "field 'bg3'");
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
    target.sv = Utils.findRequiredViewAsType(source, R.id.sv, "field 'sv'", NestedScrollView.class);
    view = Utils.findRequiredView(source, R.id.close, "field 'close' and method 'close'");
    target.close = Utils.castView(view, R.id.close, "field 'close'", ImageView.class);
    view2131296760 = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so close() is not
    // run twice by one double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
    target.title_layout = Utils.findRequiredView(source, R.id.title_layout, "field 'title_layout'");
    target.title = Utils.findRequiredViewAsType(source, android.support.v4.R.id.title, "field 'title'", TextView.class);
    target.lv = Utils.findRequiredViewAsType(source, R.id.lv, "field 'lv'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VipBenefitActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any second unbind fail at the check above.
    this.target = null;

    target.portrait = null;
    target.name = null;
    target.info = null;
    target.bg = null;
    target.bg3 = null;
    target.line = null;
    target.sv = null;
    target.close = null;
    target.title_layout = null;
    target.title = null;
    target.lv = null;

    // Only the close view got a listener, so it is the only one detached.
    view2131296760.setOnClickListener(null);
    view2131296760 = null;
  }
}
