/*
 * Looks up the four views of a MainStagesAdapter row by id and stores them in its ViewHolder,
 * throwing with the field name if one is missing or of the wrong class; unbind clears them and
 * throws if called twice.
 */
package com.elvelin.framework.main.view_holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class MainStagesAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null marks the bindings as released.
   */
  private MainStagesAdapter.ViewHolder target;

  @UiThread
  public MainStagesAdapter$ViewHolder_ViewBinding(MainStagesAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", SimpleDraweeView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
    target.monthPrice = Utils.findRequiredViewAsType(source, R.id.monthPrice, "field 'monthPrice'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainStagesAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.name = null;
    target.price = null;
    target.monthPrice = null;
  }
}
