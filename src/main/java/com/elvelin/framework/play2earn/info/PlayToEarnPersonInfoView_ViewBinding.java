/*
 * Butter Knife binding for the profile fragment. The constructor finds each view by id in the
 * inflated layout, assigns it to the fragment's fields, and throws if any required view is absent.
 * It also wires the close button to onFinish through a debouncing click listener. unbind nulls
 * every bound field and detaches the close listener, and a second call to it throws.
 */
package com.elvelin.framework.play2earn.info;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class PlayToEarnPersonInfoView_ViewBinding implements Unbinder {
  private PlayToEarnPersonInfoView target;

  /**
   * Kept so that unbind can remove the click listener it set.
   */
  private View closeView;

  @UiThread
  public PlayToEarnPersonInfoView_ViewBinding(final PlayToEarnPersonInfoView target, View source) {
    this.target = target;

    View view;
    // The title id comes from the support library's R class, not the app's.
    target.tvTitle = Utils.findRequiredViewAsType(source, android.support.v4.R.id.title, "field 'tvTitle'", TextView.class);
    target.sv = Utils.findRequiredViewAsType(source, R.id.sv, "field 'sv'", ScrollView.class);
    target.ivTop = Utils.findRequiredViewAsType(source, R.id.ivTop, "field 'ivTop'", ImageView.class);
    target.portrait = Utils.findRequiredViewAsType(source, R.id.portrait, "field 'portrait'", SimpleDraweeView.class);
    target.ivUserType = Utils.findRequiredViewAsType(source, R.id.ivUserType, "field 'ivUserType'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.gradeLayout = Utils.findRequiredViewAsType(source, R.id.gradeLayout, "field 'gradeLayout'", ViewGroup.class);
    target.tvFlavorNum = Utils.findRequiredViewAsType(source, R.id.tvFlavorNum, "field 'tvFlavorNum'", TextView.class);
    // The field is a plain View, so the untyped lookup needs no cast.
    target.ivFlavor = Utils.findRequiredView(source, R.id.ivFlavor, "field 'ivFlavor'");
    target.otherLayout = Utils.findRequiredViewAsType(source, R.id.otherLayout, "field 'otherLayout'", ViewGroup.class);
    target.tvOtherGoodFriends = Utils.findRequiredViewAsType(source, R.id.tvOtherGoodFriends, "field 'tvOtherGoodFriends'", TextView.class);
    target.tvOtherGeneralFriends = Utils.findRequiredViewAsType(source, R.id.tvOtherGeneralFriends, "field 'tvOtherGeneralFriends'", TextView.class);
    target.myLayout = Utils.findRequiredViewAsType(source, R.id.myLayout, "field 'myLayout'", ViewGroup.class);
    target.tvBenfitFromFriends = Utils.findRequiredViewAsType(source, R.id.tvBenfitFromFriends, "field 'tvBenfitFromFriends'", TextView.class);
    target.tvMyGoodFriends = Utils.findRequiredViewAsType(source, R.id.tvMyGoodFriends, "field 'tvMyGoodFriends'", TextView.class);
    target.tvMyGeneralFriends = Utils.findRequiredViewAsType(source, R.id.tvMyGeneralFriends, "field 'tvMyGeneralFriends'", TextView.class);
    target.tvTotalBenefit = Utils.findRequiredViewAsType(source, R.id.tvTotalBenefit, "field 'tvTotalBenefit'", TextView.class);
    target.grdvActEntries = Utils.findRequiredViewAsType(source, R.id.grdvActEntries, "field 'grdvActEntries'", GridView.class);
    // The description string names the method only for the error message thrown when the view is
    // missing.
    view = Utils.findRequiredView(source, R.id.close, "method 'onFinish'");
    closeView = view;
    // Butter Knife's debouncing listener drops rapid repeat clicks, so onFinish is not run twice
    // for one burst of taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFinish();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PlayToEarnPersonInfoView target = this.target;
    // Unbinding works once; a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so any later call fails the check above.
    this.target = null;

    target.tvTitle = null;
    target.sv = null;
    target.ivTop = null;
    target.portrait = null;
    target.ivUserType = null;
    target.tvName = null;
    target.gradeLayout = null;
    target.tvFlavorNum = null;
    target.ivFlavor = null;
    target.otherLayout = null;
    target.tvOtherGoodFriends = null;
    target.tvOtherGeneralFriends = null;
    target.myLayout = null;
    target.tvBenfitFromFriends = null;
    target.tvMyGoodFriends = null;
    target.tvMyGeneralFriends = null;
    target.tvTotalBenefit = null;
    target.grdvActEntries = null;

    // Detaching the listener stops the close view from holding the fragment through the anonymous
    // listener.
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
