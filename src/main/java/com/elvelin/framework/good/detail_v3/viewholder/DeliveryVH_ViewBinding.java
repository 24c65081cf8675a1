/*
 * Looks up the six DeliveryVH views by id under a source view, checks each one's type and assigns
 * it to the holder's field; unbind sets them back to null. A missing or mistyped view makes the
 * constructor fail, so the delivery layout must contain every one of these ids. The first unbind
 * clears the target reference. Any later unbind then throws IllegalStateException instead of
 * touching the holder again.
 */
package com.elvelin.framework.good.detail_v3.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class DeliveryVH_ViewBinding implements Unbinder {
  private DeliveryVH target;

  @UiThread
  public DeliveryVH_ViewBinding(DeliveryVH target, View source) {
    this.target = target;

    target.address_layout = Utils.findRequiredViewAsType(source, R.id.address_layout, "field 'address_layout'", ViewGroup.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", TextView.class);
    target.delivery_layout = Utils.findRequiredViewAsType(source, R.id.delivery_layout, "field 'delivery_layout'", ViewGroup.class);
    target.delivrier = Utils.findRequiredViewAsType(source, R.id.delivrier, "field 'delivrier'", TextView.class);
    target.post_layout = Utils.findRequiredViewAsType(source, R.id.post_layout, "field 'post_layout'", ViewGroup.class);
    target.postage_desc = Utils.findRequiredViewAsType(source, R.id.postage_desc, "field 'postage_desc'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeliveryVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.address_layout = null;
    target.address = null;
    target.delivery_layout = null;
    target.delivrier = null;
    target.post_layout = null;
    target.postage_desc = null;
  }
}
