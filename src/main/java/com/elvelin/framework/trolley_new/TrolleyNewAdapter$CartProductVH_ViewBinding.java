/*
 * Connects a TrolleyNewAdapter.CartProductVH holder to the twenty views of a cart product row. The
 * constructor looks each one up by id under source and stores it in the matching holder field.
 * unbind drops the holder reference and nulls the same fields. These fields must be filled before
 * the holder's constructor goes on, because it reads label_layout's context and name's paint right
 * after binding.
 */
package com.elvelin.framework.trolley_new;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class TrolleyNewAdapter$CartProductVH_ViewBinding implements Unbinder {
  private TrolleyNewAdapter.CartProductVH target;

  @UiThread
  public TrolleyNewAdapter$CartProductVH_ViewBinding(TrolleyNewAdapter.CartProductVH target,
      View source) {
    this.target = target;

    // Each typed lookup fails with an error naming the quoted field when the id is absent or the
    // view is not of the given class.
    target.check = Utils.findRequiredViewAsType(source, R.id.check, "field 'check'", ImageView.class);
    target.over = Utils.findRequiredViewAsType(source, R.id.over, "field 'over'", ImageView.class);
    target.over_info = Utils.findRequiredViewAsType(source, R.id.over_info, "field 'over_info'", TextView.class);
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", SimpleDraweeView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.spec = Utils.findRequiredViewAsType(source, R.id.spec, "field 'spec'", TextView.class);
    // info and time take their ids from the support library's R rather than the app's R, matching
    // the holder's @BindView annotations. The row layout must use those same ids.
    target.info = Utils.findRequiredViewAsType(source, android.support.v4.R.id.info, "field 'info'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
    target.limit = Utils.findRequiredViewAsType(source, R.id.limit, "field 'limit'", TextView.class);
    target.extra = Utils.findRequiredViewAsType(source, R.id.extra, "field 'extra'", TextView.class);
    // minus, add, layout, container, right_layout and time_layout are kept as plain View, so any
    // view class is accepted for them.
    target.minus = Utils.findRequiredView(source, R.id.minus, "field 'minus'");
    target.count = Utils.findRequiredViewAsType(source, R.id.count, "field 'count'", TextView.class);
    target.add = Utils.findRequiredView(source, R.id.add, "field 'add'");
    target.layout = Utils.findRequiredView(source, R.id.layout, "field 'layout'");
    target.container = Utils.findRequiredView(source, R.id.container, "field 'container'");
    target.giftsLv = Utils.findRequiredViewAsType(source, R.id.giftsLv, "field 'giftsLv'", ListView.class);
    target.right_layout = Utils.findRequiredView(source, R.id.right_layout, "field 'right_layout'");
    target.label_layout = Utils.findRequiredViewAsType(source, R.id.label_layout, "field 'label_layout'", ViewGroup.class);
    target.time_layout = Utils.findRequiredView(source, R.id.time_layout, "field 'time_layout'");
    target.time = Utils.findRequiredViewAsType(source, android.support.v4.R.id.time, "field 'time'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TrolleyNewAdapter.CartProductVH target = this.target;
    // A second call throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field releases the row's views even while the holder object itself stays
    // reachable.
    target.check = null;
    target.over = null;
    target.over_info = null;
    target.img = null;
    target.name = null;
    target.spec = null;
    target.info = null;
    target.price = null;
    target.limit = null;
    target.extra = null;
    target.minus = null;
    target.count = null;
    target.add = null;
    target.layout = null;
    target.container = null;
    target.giftsLv = null;
    target.right_layout = null;
    target.label_layout = null;
    target.time_layout = null;
    target.time = null;
  }
}
