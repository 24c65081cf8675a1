/*
 * Connects MallPickedPromptHolder's fields to views in its layout and releases them again. The
 * constructor finds each of the twenty-six views by ID under source, checking the type for the
 * image and text fields, and writes it into the holder's package-private field. unbind nulls the
 * same twenty-six fields. Because every lookup is required, a layout missing any of these IDs
 * fails when the binding is created, not later when update or a countdown tick reaches the view.
 */
package com.elvelin.framework.index.ui.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class MallPickedPromptHolder_ViewBinding implements Unbinder {
  private MallPickedPromptHolder target;

  @UiThread
  public MallPickedPromptHolder_ViewBinding(MallPickedPromptHolder target, View source) {
    this.target = target;

    // A missing ID fails here with the quoted field name, which points to the holder field that
    // lacks its view.
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", SimpleDraweeView.class);
    target.desc = Utils.findRequiredViewAsType(source, R.id.desc, "field 'desc'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
    // Fields looked up without a type check are declared as plain View in the holder.
    target.view = Utils.findRequiredView(source, R.id.view, "field 'view'");
    // info and time take their IDs from the support library's R, matching the holder's
    // annotations, and all other IDs come from the app's R.
    target.info = Utils.findRequiredViewAsType(source, android.support.v4.R.id.info, "field 'info'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, android.support.v4.R.id.time, "field 'time'", TextView.class);
    target.layout = Utils.findRequiredView(source, R.id.layout, "field 'layout'");
    target.layout1 = Utils.findRequiredView(source, R.id.layout1, "field 'layout1'");
    target.img1 = Utils.findRequiredViewAsType(source, R.id.img1, "field 'img1'", SimpleDraweeView.class);
    target.price1 = Utils.findRequiredViewAsType(source, R.id.price1, "field 'price1'", TextView.class);
    target.layout2 = Utils.findRequiredView(source, R.id.layout2, "field 'layout2'");
    target.img2 = Utils.findRequiredViewAsType(source, R.id.img2, "field 'img2'", SimpleDraweeView.class);
    target.price2 = Utils.findRequiredViewAsType(source, R.id.price2, "field 'price2'", TextView.class);
    target.layout3 = Utils.findRequiredView(source, R.id.layout3, "field 'layout3'");
    target.img3 = Utils.findRequiredViewAsType(source, R.id.img3, "field 'img3'", SimpleDraweeView.class);
    target.price3 = Utils.findRequiredViewAsType(source, R.id.price3, "field 'price3'", TextView.class);
    target.layout4 = Utils.findRequiredView(source, R.id.layout4, "field 'layout4'");
    target.img4 = Utils.findRequiredViewAsType(source, R.id.img4, "field 'img4'", SimpleDraweeView.class);
    target.desc4 = Utils.findRequiredViewAsType(source, R.id.desc4, "field 'desc4'", TextView.class);
    target.name4 = Utils.findRequiredViewAsType(source, R.id.name4, "field 'name4'", TextView.class);
    target.layout5 = Utils.findRequiredView(source, R.id.layout5, "field 'layout5'");
    target.img5 = Utils.findRequiredViewAsType(source, R.id.img5, "field 'img5'", SimpleDraweeView.class);
    target.desc5 = Utils.findRequiredViewAsType(source, R.id.desc5, "field 'desc5'", TextView.class);
    target.name5 = Utils.findRequiredViewAsType(source, R.id.name5, "field 'name5'", TextView.class);
    target.container = Utils.findRequiredView(source, R.id.container, "field 'container'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MallPickedPromptHolder target = this.target;
    // A second unbind throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Unbinding must come after the holder's last update and last countdown tick, since both
    // dereference these fields and the observer stays registered until its lifecycle owner is
    // destroyed.
    target.img = null;
    target.desc = null;
    target.name = null;
    target.price = null;
    target.view = null;
    target.info = null;
    target.time = null;
    target.layout = null;
    target.layout1 = null;
    target.img1 = null;
    target.price1 = null;
    target.layout2 = null;
    target.img2 = null;
    target.price2 = null;
    target.layout3 = null;
    target.img3 = null;
    target.price3 = null;
    target.layout4 = null;
    target.img4 = null;
    target.desc4 = null;
    target.name4 = null;
    target.layout5 = null;
    target.img5 = null;
    target.desc5 = null;
    target.name5 = null;
    target.container = null;
  }
}
