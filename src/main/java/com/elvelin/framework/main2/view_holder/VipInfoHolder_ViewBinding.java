/*
 * Fills fourteen view fields of VipInfoHolder by id lookup under the source view, using
 * ButterKnife's Utils. Those helpers throw when a required view is missing, and the typed variant
 * also throws on a class mismatch. Unbind nulls every field again and works only once per binding.
 */
package com.elvelin.framework.main2.view_holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class VipInfoHolder_ViewBinding implements Unbinder {
  private VipInfoHolder target;

  @UiThread
  public VipInfoHolder_ViewBinding(VipInfoHolder target, View source) {
    this.target = target;

    // root, card1, card2, member and nonMember are untyped View lookups. The others are cast to
    // the class their field declares.
    target.root = Utils.findRequiredView(source, R.id.root, "field 'root'");
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", ImageView.class);
    // title comes from android.support.v4.R, so the layout must carry that id.
    target.title = Utils.findRequiredViewAsType(source, android.support.v4.R.id.title, "field 'title'", TextView.class);
    target.card = Utils.findRequiredViewAsType(source, R.id.card, "field 'card'", ImageView.class);
    target.empty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'empty'", ImageView.class);
    target.card1 = Utils.findRequiredView(source, R.id.card1, "field 'card1'");
    target.card2 = Utils.findRequiredView(source, R.id.card2, "field 'card2'");
    target.member = Utils.findRequiredView(source, R.id.member, "field 'member'");
    target.nonMember = Utils.findRequiredView(source, R.id.nonMember, "field 'nonMember'");
    target.maxQuota = Utils.findRequiredViewAsType(source, R.id.maxQuota, "field 'maxQuota'", TextView.class);
    target.quotaAvailable = Utils.findRequiredViewAsType(source, R.id.quotaAvailable, "field 'quotaAvailable'", TextView.class);
    target.quotaTotal = Utils.findRequiredViewAsType(source, R.id.quotaTotal, "field 'quotaTotal'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    // This field needs a PercentView, not the PercentView2 that VipInfoHolder2_1's binding
    // requires.
    target.percentView = Utils.findRequiredViewAsType(source, R.id.percentView, "field 'percentView'", PercentView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VipInfoHolder target = this.target;
    // The first unbind nulls target, so a second call throws rather than clearing the fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.img = null;
    target.title = null;
    target.card = null;
    target.empty = null;
    target.card1 = null;
    target.card2 = null;
    target.member = null;
    target.nonMember = null;
    target.maxQuota = null;
    target.quotaAvailable = null;
    target.quotaTotal = null;
    target.name = null;
    target.percentView = null;
  }
}
