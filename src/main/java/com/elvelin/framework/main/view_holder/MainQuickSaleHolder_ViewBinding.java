/*
 * Connects each annotated field of MainQuickSaleHolder to the view with the matching id in the
 * inflated layout, and clears them again. The constructor, reached through ButterKnife.bind in
 * bindData, fills all thirty fields in one pass; each lookup throws with the quoted field name if
 * the id is missing, so a layout that drops a view fails at bind time. findRequiredViewAsType also
 * checks the view's class. unbind nulls every field and forgets the target, and a second call
 * throws.
 */
package com.elvelin.framework.main.view_holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class MainQuickSaleHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields this binding fills; null after unbind, which is how a repeated unbind is
   * detected.
   */
  private MainQuickSaleHolder target;

  @UiThread
  public MainQuickSaleHolder_ViewBinding(MainQuickSaleHolder target, View source) {
    this.target = target;

    // Plain findRequiredView is used where the holder field is declared as View, so no class check
    // is made.
    target.root = Utils.findRequiredView(source, R.id.root, "field 'root'");
    target.moreQuickSale = Utils.findRequiredView(source, R.id.moreQuickSale, "field 'moreQuickSale'");
    target.goodsLayout = Utils.findRequiredView(source, R.id.goodsLayout, "field 'goodsLayout'");
    target.titleImage = Utils.findRequiredViewAsType(source, R.id.titleImage, "field 'titleImage'", SimpleDraweeView.class);
    target.tabLayout = Utils.findRequiredView(source, R.id.tabLayout, "field 'tabLayout'");
    target.tabLayout1 = Utils.findRequiredView(source, R.id.tabLayout1, "field 'tabLayout1'");
    target.tabLayout2 = Utils.findRequiredView(source, R.id.tabLayout2, "field 'tabLayout2'");
    target.tabLayout3 = Utils.findRequiredView(source, R.id.tabLayout3, "field 'tabLayout3'");
    target.indicator1 = Utils.findRequiredViewAsType(source, R.id.indicator1, "field 'indicator1'", ImageView.class);
    target.indicator2 = Utils.findRequiredViewAsType(source, R.id.indicator2, "field 'indicator2'", ImageView.class);
    target.indicator3 = Utils.findRequiredViewAsType(source, R.id.indicator3, "field 'indicator3'", ImageView.class);
    target.tab1 = Utils.findRequiredViewAsType(source, R.id.tab1, "field 'tab1'", TextView.class);
    target.tab2 = Utils.findRequiredViewAsType(source, R.id.tab2, "field 'tab2'", TextView.class);
    target.tab3 = Utils.findRequiredViewAsType(source, R.id.tab3, "field 'tab3'", TextView.class);
    target.status1 = Utils.findRequiredViewAsType(source, R.id.status1, "field 'status1'", TextView.class);
    target.status2 = Utils.findRequiredViewAsType(source, R.id.status2, "field 'status2'", TextView.class);
    target.status3 = Utils.findRequiredViewAsType(source, R.id.status3, "field 'status3'", TextView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", SimpleDraweeView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
    target.martkprice = Utils.findRequiredViewAsType(source, R.id.martkprice, "field 'martkprice'", TextView.class);
    target.timeTitle = Utils.findRequiredViewAsType(source, R.id.timeTitle, "field 'timeTitle'", TextView.class);
    target.hourOfTen = Utils.findRequiredViewAsType(source, R.id.hourOfTen, "field 'hourOfTen'", TextView.class);
    target.hourOfOne = Utils.findRequiredViewAsType(source, R.id.hourOfOne, "field 'hourOfOne'", TextView.class);
    target.minuteOfTen = Utils.findRequiredViewAsType(source, R.id.minuteOfTen, "field 'minuteOfTen'", TextView.class);
    target.minuteOfOne = Utils.findRequiredViewAsType(source, R.id.minuteOfOne, "field 'minuteOfOne'", TextView.class);
    target.secondOfTen = Utils.findRequiredViewAsType(source, R.id.secondOfTen, "field 'secondOfTen'", TextView.class);
    target.secondOfOne = Utils.findRequiredViewAsType(source, R.id.secondOfOne, "field 'secondOfOne'", TextView.class);
    target.vip = Utils.findRequiredViewAsType(source, R.id.vip, "field 'vip'", TextView.class);
    target.saleOut = Utils.findRequiredView(source, R.id.saleOut, "field 'saleOut'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MainQuickSaleHolder target = this.target;
    // Checked before anything is cleared, so a double unbind fails without touching the holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the holder's view fields are null, so showItem or a running timer would
    // dereference null views.
    target.root = null;
    target.moreQuickSale = null;
    target.goodsLayout = null;
    target.titleImage = null;
    target.tabLayout = null;
    target.tabLayout1 = null;
    target.tabLayout2 = null;
    target.tabLayout3 = null;
    target.indicator1 = null;
    target.indicator2 = null;
    target.indicator3 = null;
    target.tab1 = null;
    target.tab2 = null;
    target.tab3 = null;
    target.status1 = null;
    target.status2 = null;
    target.status3 = null;
    target.image = null;
    target.name = null;
    target.price = null;
    target.martkprice = null;
    target.timeTitle = null;
    target.hourOfTen = null;
    target.hourOfOne = null;
    target.minuteOfTen = null;
    target.minuteOfOne = null;
    target.secondOfTen = null;
    target.secondOfOne = null;
    target.vip = null;
    target.saleOut = null;
  }
}
