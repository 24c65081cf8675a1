/*
 * Connects a PriceBarVH's view fields to the views found under a source view, and clears them
 * again on unbind. ButterKnife.bind(this, parent) in PriceBarVH reaches this class, so the ids and
 * fields here must match the @BindView annotations there.
 */
package com.elvelin.framework.good.detail_v3.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class PriceBarVH_ViewBinding implements Unbinder {
  /**
   * Holder being bound; it becomes null after unbind.
   */
  private PriceBarVH target;

  @UiThread
  public PriceBarVH_ViewBinding(PriceBarVH target, View source) {
    this.target = target;

    // Plain View fields use findViewById and get null when the id is absent. TextView fields use
    // the optional lookup, which also yields null for a missing id and casts the view when it is
    // present. No lookup here throws for a missing view, which matches the @Nullable fields.
    target.layout = source.findViewById(R.id.layout);
    target.layout2 = source.findViewById(R.id.layout2);
    target.what = Utils.findOptionalViewAsType(source, R.id.what, "field 'what'", TextView.class);
    target.price1 = Utils.findOptionalViewAsType(source, R.id.price1, "field 'price1'", TextView.class);
    target.num = Utils.findOptionalViewAsType(source, R.id.num, "field 'num'", TextView.class);
    target.price2 = Utils.findOptionalViewAsType(source, R.id.price2, "field 'price2'", TextView.class);
    target.right_layout = source.findViewById(R.id.right_layout);
    target.tv1 = Utils.findOptionalViewAsType(source, R.id.tv1, "field 'tv1'", TextView.class);
    target.tv2 = Utils.findOptionalViewAsType(source, R.id.tv2, "field 'tv2'", TextView.class);
    target.tv3 = Utils.findOptionalViewAsType(source, R.id.tv3, "field 'tv3'", TextView.class);
    target.tv4 = Utils.findOptionalViewAsType(source, R.id.tv4, "field 'tv4'", TextView.class);
    target.day = Utils.findOptionalViewAsType(source, R.id.day, "field 'day'", TextView.class);
    target.hour = Utils.findOptionalViewAsType(source, R.id.hour, "field 'hour'", TextView.class);
    target.minute = Utils.findOptionalViewAsType(source, R.id.minute, "field 'minute'", TextView.class);
    target.second = Utils.findOptionalViewAsType(source, R.id.second, "field 'second'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PriceBarVH target = this.target;
    // A second unbind throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout = null;
    target.layout2 = null;
    target.what = null;
    target.price1 = null;
    target.num = null;
    target.price2 = null;
    target.right_layout = null;
    target.tv1 = null;
    target.tv2 = null;
    target.tv3 = null;
    target.tv4 = null;
    target.day = null;
    target.hour = null;
    target.minute = null;
    target.second = null;
  }
}
