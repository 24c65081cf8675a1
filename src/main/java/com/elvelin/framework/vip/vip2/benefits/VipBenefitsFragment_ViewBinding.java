/*
 * Binds the fragment's views when constructed. Each of the five tags is found, cast to a
 * SimpleDraweeView, stored in the fragment and given a click listener calling its matching update
 * method; the close view only gets a listener calling onFinish. The clickable views are also kept
 * here, so unbind can clear the fragment's fields and then detach every listener. After the first
 * unbind the target reference is dropped, so a second unbind throws.
 */
package com.elvelin.framework.vip.vip2.benefits;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class VipBenefitsFragment_ViewBinding implements Unbinder {
  private VipBenefitsFragment target;

  /**
   * Clickable views are kept here because unbind needs them after the fragment's own fields are
   * nulled, and the close view has no fragment field.
   */
  private View tag0View;

  private View tag1View;

  private View tag2View;

  private View tag3View;

  private View tag4View;

  private View closeView;

  @UiThread
  public VipBenefitsFragment_ViewBinding(final VipBenefitsFragment target, View source) {
    this.target = target;

    View view;
    // Looks the view up untyped first because the same view gets a listener; the description
    // string names both the field and the method in any failure message.
    view = Utils.findRequiredView(source, R.id.tag0, "field 'tag0' and method 'update0'");
    target.tag0 = Utils.castView(view, R.id.tag0, "field 'tag0'", SimpleDraweeView.class);
    tag0View = view;
    // The debouncing listener drops a further click that arrives before its reset, which is posted
    // to the main thread, has run.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.update0();
      }
    });
    view = Utils.findRequiredView(source, R.id.tag1, "field 'tag1' and method 'update1'");
    target.tag1 = Utils.castView(view, R.id.tag1, "field 'tag1'", SimpleDraweeView.class);
    tag1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.update1();
      }
    });
    view = Utils.findRequiredView(source, R.id.tag2, "field 'tag2' and method 'update2'");
    target.tag2 = Utils.castView(view, R.id.tag2, "field 'tag2'", SimpleDraweeView.class);
    tag2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.update2();
      }
    });
    view = Utils.findRequiredView(source, R.id.tag3, "field 'tag3' and method 'update3'");
    target.tag3 = Utils.castView(view, R.id.tag3, "field 'tag3'", SimpleDraweeView.class);
    tag3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.update3();
      }
    });
    view = Utils.findRequiredView(source, R.id.tag4, "field 'tag4' and method 'update4'");
    target.tag4 = Utils.castView(view, R.id.tag4, "field 'tag4'", SimpleDraweeView.class);
    tag4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.update4();
      }
    });
    // Kept as a plain View, since only its layout params and tag are used.
    target.flag = Utils.findRequiredView(source, R.id.flag, "field 'flag'");
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.tvBenefit = Utils.findRequiredViewAsType(source, R.id.tvBenefit, "field 'tvBenefit'", TextView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.lv = Utils.findRequiredViewAsType(source, R.id.lv, "field 'lv'", ListView.class);
    target.prompt = Utils.findRequiredViewAsType(source, R.id.prompt, "field 'prompt'", TextView.class);
    // Only the click handler is bound; the fragment keeps no field for this view.
    view = Utils.findRequiredView(source, R.id.close, "method 'onFinish'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFinish();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VipBenefitsFragment target = this.target;
    // Guards against a double unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fragment fields are cleared so the destroyed view tree is no longer reachable from the
    // fragment.
    target.tag0 = null;
    target.tag1 = null;
    target.tag2 = null;
    target.tag3 = null;
    target.tag4 = null;
    target.flag = null;
    target.name = null;
    target.tvBenefit = null;
    target.image = null;
    target.lv = null;
    target.prompt = null;

    // Each listener captures the fragment, so removing it from the held views drops that
    // reference.
    tag0View.setOnClickListener(null);
    tag0View = null;
    tag1View.setOnClickListener(null);
    tag1View = null;
    tag2View.setOnClickListener(null);
    tag2View = null;
    tag3View.setOnClickListener(null);
    tag3View = null;
    tag4View.setOnClickListener(null);
    tag4View = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
