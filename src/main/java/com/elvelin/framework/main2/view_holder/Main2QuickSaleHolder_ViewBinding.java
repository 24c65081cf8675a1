/*
 * Connects the views of one inflated layout to the fields of a Main2QuickSaleHolder and later
 * releases them. The constructor looks up each view by resource id and stores it on the target.
 * unbind clears those same fields and drops the target, so it can succeed only once per binding.
 * Construction must come first and, per its annotation, run on the UI thread.
 */
package com.elvelin.framework.main2.view_holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class Main2QuickSaleHolder_ViewBinding implements Unbinder {
  /**
   * The holder whose fields are filled. It is set in the constructor and nulled by unbind, and a
   * non-null value is how unbind knows the bindings are still live.
   */
  private Main2QuickSaleHolder target;

  /**
   * Every lookup is required. If source has no view with one of these ids, Utils.findRequiredView
   * throws IllegalStateException naming the quoted field, so the layout passed in must contain all
   * of them.
   */
  @UiThread
  public Main2QuickSaleHolder_ViewBinding(Main2QuickSaleHolder target, View source) {
    this.target = target;

    // Views stored as plain View need no cast. Those fetched with findRequiredViewAsType are cast
    // to the given class, so a wrong view type in the layout fails here rather than at first use.
    target.root = Utils.findRequiredView(source, R.id.root, "field 'root'");
    target.moreQuickSale = Utils.findRequiredView(source, R.id.moreQuickSale, "field 'moreQuickSale'");
    target.goodsLayout = Utils.findRequiredView(source, R.id.goodsLayout, "field 'goodsLayout'");
    target.titleImage = Utils.findRequiredViewAsType(source, R.id.titleImage, "field 'titleImage'", SimpleDraweeView.class);
    target.tabLayout = Utils.findRequiredView(source, R.id.tabLayout, "field 'tabLayout'");
    target.tabLayout1 = Utils.findRequiredView(source, R.id.tabLayout1, "field 'tabLayout1'");
    target.tabLayout2 = Utils.findRequiredView(source, R.id.tabLayout2, "field 'tabLayout2'");
    target.tabLayout3 = Utils.findRequiredView(source, R.id.tabLayout3, "field 'tabLayout3'");
    // Three tab labels and three status labels, numbered 1 to 3 like the three slot groups that
    // follow.
    target.tab1 = Utils.findRequiredViewAsType(source, R.id.tab1, "field 'tab1'", TextView.class);
    target.tab2 = Utils.findRequiredViewAsType(source, R.id.tab2, "field 'tab2'", TextView.class);
    target.tab3 = Utils.findRequiredViewAsType(source, R.id.tab3, "field 'tab3'", TextView.class);
    target.status1 = Utils.findRequiredViewAsType(source, R.id.status1, "field 'status1'", TextView.class);
    target.status2 = Utils.findRequiredViewAsType(source, R.id.status2, "field 'status2'", TextView.class);
    target.status3 = Utils.findRequiredViewAsType(source, R.id.status3, "field 'status3'", TextView.class);
    // Each of the three numbered groups binds the same seven views: image, name, price,
    // martkprice, monthPrice, saleOut and layout. Adding a fourth group needs new ids in the
    // layout plus matching lines here and in unbind.
    target.image1 = Utils.findRequiredViewAsType(source, R.id.image1, "field 'image1'", SimpleDraweeView.class);
    target.name1 = Utils.findRequiredViewAsType(source, R.id.name1, "field 'name1'", TextView.class);
    target.price1 = Utils.findRequiredViewAsType(source, R.id.price1, "field 'price1'", TextView.class);
    target.martkprice1 = Utils.findRequiredViewAsType(source, R.id.martkprice1, "field 'martkprice1'", TextView.class);
    target.monthPrice1 = Utils.findRequiredViewAsType(source, R.id.monthPrice1, "field 'monthPrice1'", TextView.class);
    target.saleOut1 = Utils.findRequiredView(source, R.id.saleOut1, "field 'saleOut1'");
    target.layout1 = Utils.findRequiredView(source, R.id.layout1, "field 'layout1'");
    target.image2 = Utils.findRequiredViewAsType(source, R.id.image2, "field 'image2'", SimpleDraweeView.class);
    target.name2 = Utils.findRequiredViewAsType(source, R.id.name2, "field 'name2'", TextView.class);
    target.price2 = Utils.findRequiredViewAsType(source, R.id.price2, "field 'price2'", TextView.class);
    target.martkprice2 = Utils.findRequiredViewAsType(source, R.id.martkprice2, "field 'martkprice2'", TextView.class);
    target.monthPrice2 = Utils.findRequiredViewAsType(source, R.id.monthPrice2, "field 'monthPrice2'", TextView.class);
    target.saleOut2 = Utils.findRequiredView(source, R.id.saleOut2, "field 'saleOut2'");
    target.layout2 = Utils.findRequiredView(source, R.id.layout2, "field 'layout2'");
    target.image3 = Utils.findRequiredViewAsType(source, R.id.image3, "field 'image3'", SimpleDraweeView.class);
    target.name3 = Utils.findRequiredViewAsType(source, R.id.name3, "field 'name3'", TextView.class);
    target.price3 = Utils.findRequiredViewAsType(source, R.id.price3, "field 'price3'", TextView.class);
    target.martkprice3 = Utils.findRequiredViewAsType(source, R.id.martkprice3, "field 'martkprice3'", TextView.class);
    target.monthPrice3 = Utils.findRequiredViewAsType(source, R.id.monthPrice3, "field 'monthPrice3'", TextView.class);
    target.saleOut3 = Utils.findRequiredView(source, R.id.saleOut3, "field 'saleOut3'");
    target.layout3 = Utils.findRequiredView(source, R.id.layout3, "field 'layout3'");
    // Besides timeTitle, six TextViews named for the tens and units digits of hours, minutes and
    // seconds.
    target.timeTitle = Utils.findRequiredViewAsType(source, R.id.timeTitle, "field 'timeTitle'", TextView.class);
    target.hourOfTen = Utils.findRequiredViewAsType(source, R.id.hourOfTen, "field 'hourOfTen'", TextView.class);
    target.hourOfOne = Utils.findRequiredViewAsType(source, R.id.hourOfOne, "field 'hourOfOne'", TextView.class);
    target.minuteOfTen = Utils.findRequiredViewAsType(source, R.id.minuteOfTen, "field 'minuteOfTen'", TextView.class);
    target.minuteOfOne = Utils.findRequiredViewAsType(source, R.id.minuteOfOne, "field 'minuteOfOne'", TextView.class);
    target.secondOfTen = Utils.findRequiredViewAsType(source, R.id.secondOfTen, "field 'secondOfTen'", TextView.class);
    target.secondOfOne = Utils.findRequiredViewAsType(source, R.id.secondOfOne, "field 'secondOfOne'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local so the field can be cleared first and the per-field nulling
    // still reaches the holder.
    Main2QuickSaleHolder target = this.target;
    // A second call, after the target was already dropped, throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every field set in the constructor so the holder no longer references the view tree.
    // Any field added to the constructor must be nulled here as well.
    target.root = null;
    target.moreQuickSale = null;
    target.goodsLayout = null;
    target.titleImage = null;
    target.tabLayout = null;
    target.tabLayout1 = null;
    target.tabLayout2 = null;
    target.tabLayout3 = null;
    target.tab1 = null;
    target.tab2 = null;
    target.tab3 = null;
    target.status1 = null;
    target.status2 = null;
    target.status3 = null;
    target.image1 = null;
    target.name1 = null;
    target.price1 = null;
    target.martkprice1 = null;
    target.monthPrice1 = null;
    target.saleOut1 = null;
    target.layout1 = null;
    target.image2 = null;
    target.name2 = null;
    target.price2 = null;
    target.martkprice2 = null;
    target.monthPrice2 = null;
    target.saleOut2 = null;
    target.layout2 = null;
    target.image3 = null;
    target.name3 = null;
    target.price3 = null;
    target.martkprice3 = null;
    target.monthPrice3 = null;
    target.saleOut3 = null;
    target.layout3 = null;
    target.timeTitle = null;
    target.hourOfTen = null;
    target.hourOfOne = null;
    target.minuteOfTen = null;
    target.minuteOfOne = null;
    target.secondOfTen = null;
    target.secondOfOne = null;
  }
}
