/*
 * Connects each CollectAdapter.ViewHolder field to its view in a row and can later clear those
 * links. The constructor looks up every id under the source view and writes each result straight
 * into the holder's package-visible fields, casting where a field needs a concrete type. unbind
 * drops the holder reference and nulls the same fields in the same order. The ids match the
 * @BindView annotations on ViewHolder one for one, so adding a bound view means changing both
 * places.
 */
package com.elvelin.framework.myself.collect;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class CollectAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CollectAdapter.ViewHolder target;

  @UiThread
  public CollectAdapter$ViewHolder_ViewBinding(CollectAdapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredView throws an IllegalStateException naming the field when the id is absent, so
    // a row layout without any one of these ids fails at bind time instead of on first use.
    target.cbLayout = Utils.findRequiredView(source, R.id.cbLayout, "field 'cbLayout'");
    // findRequiredViewAsType also casts the view and fails with the field name if the view has a
    // different type.
    target.cb = Utils.findRequiredViewAsType(source, R.id.cb, "field 'cb'", CheckBox.class);
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", SimpleDraweeView.class);
    target.imgTop = Utils.findRequiredViewAsType(source, R.id.imgTop, "field 'imgTop'", TextView.class);
    target.beTopImg = Utils.findRequiredView(source, R.id.beTopImg, "field 'beTopImg'");
    // This id comes from the support library's R class rather than the app's, the same id the
    // ViewHolder annotation uses.
    target.right = Utils.findRequiredView(source, android.support.v4.R.id.right, "field 'right'");
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.spec = Utils.findRequiredViewAsType(source, R.id.spec, "field 'spec'", TextView.class);
    target.other = Utils.findRequiredView(source, R.id.other, "field 'other'");
    target.special_price_parent = Utils.findRequiredView(source, R.id.special_price_parent, "field 'special_price_parent'");
    target.special_price_date = Utils.findRequiredViewAsType(source, R.id.special_price_date, "field 'special_price_date'", TextView.class);
    target.promotions_parent = Utils.findRequiredView(source, R.id.promotions_parent, "field 'promotions_parent'");
    target.promotions_date = Utils.findRequiredViewAsType(source, R.id.promotions_date, "field 'promotions_date'", TextView.class);
    target.cost_price = Utils.findRequiredViewAsType(source, R.id.cost_price, "field 'cost_price'", TextView.class);
    target.restriction = Utils.findRequiredViewAsType(source, R.id.restriction, "field 'restriction'", TextView.class);
    target.more = Utils.findRequiredView(source, R.id.more, "field 'more'");
    target.moreLayout = Utils.findRequiredViewAsType(source, R.id.moreLayout, "field 'moreLayout'", ViewGroup.class);
    target.remove2 = Utils.findRequiredView(source, R.id.remove2, "field 'remove2'");
    target.addCart = Utils.findRequiredView(source, R.id.addCart, "field 'addCart'");
    target.beTop = Utils.findRequiredViewAsType(source, R.id.beTop, "field 'beTop'", TextView.class);
    target.share = Utils.findRequiredView(source, R.id.share, "field 'share'");
    target.giftsLayout = Utils.findRequiredView(source, R.id.giftsLayout, "field 'giftsLayout'");
    target.giftsContent = Utils.findRequiredViewAsType(source, R.id.giftsContent, "field 'giftsContent'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local and the field is set to null first, so a second unbind finds
    // null and throws instead of clearing the fields twice.
    CollectAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every view reference lets the row's views be collected even if the holder itself is
    // still referenced.
    target.cbLayout = null;
    target.cb = null;
    target.img = null;
    target.imgTop = null;
    target.beTopImg = null;
    target.right = null;
    target.name = null;
    target.spec = null;
    target.other = null;
    target.special_price_parent = null;
    target.special_price_date = null;
    target.promotions_parent = null;
    target.promotions_date = null;
    target.cost_price = null;
    target.restriction = null;
    target.more = null;
    target.moreLayout = null;
    target.remove2 = null;
    target.addCart = null;
    target.beTop = null;
    target.share = null;
    target.giftsLayout = null;
    target.giftsContent = null;
  }
}
