/*
 * Fills a row's ViewHolder fields from the inflated item view, checking both that each id exists
 * and that it has the expected widget type. unbind nulls every field so the holder drops its view
 * references, and a second unbind throws IllegalStateException. All fields except detail are cast
 * to SimpleDraweeView or TextView. detail is kept as a plain View because the adapter only sets a
 * click listener on it.
 */
package com.elvelin.framework.vip.vip2.order.list;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class VipOrderListAdpater$ViewHolder_ViewBinding implements Unbinder {
  private VipOrderListAdpater.ViewHolder target;

  @UiThread
  public VipOrderListAdpater$ViewHolder_ViewBinding(VipOrderListAdpater.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if a view is missing or is not an instance of the given class.
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", SimpleDraweeView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.state = Utils.findRequiredViewAsType(source, R.id.state, "field 'state'", TextView.class);
    target.action0 = Utils.findRequiredViewAsType(source, R.id.action0, "field 'action0'", TextView.class);
    target.action1 = Utils.findRequiredViewAsType(source, R.id.action1, "field 'action1'", TextView.class);
    target.action = Utils.findRequiredViewAsType(source, R.id.action, "field 'action'", TextView.class);
    target.introduction = Utils.findRequiredViewAsType(source, R.id.introduction, "field 'introduction'", TextView.class);
    target.info = Utils.findRequiredViewAsType(source, R.id.info, "field 'info'", TextView.class);
    target.detail = Utils.findRequiredView(source, R.id.detail, "field 'detail'");
  }

  @Override
  @CallSuper
  public void unbind() {
    VipOrderListAdpater.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what makes any later unbind call fail the null check above.
    this.target = null;

    target.image = null;
    target.name = null;
    target.time = null;
    target.state = null;
    target.action0 = null;
    target.action1 = null;
    target.action = null;
    target.introduction = null;
    target.info = null;
    target.detail = null;
  }
}
