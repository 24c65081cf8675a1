/*
 * Finds the root, title image and GridView of a Main2GrouponHolder3 in the inflated section and
 * stores them on the holder. unbind nulls them again. Each lookup throws if its id is missing or
 * the view has another class.
 */
package com.elvelin.framework.main2.view_holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class Main2GrouponHolder3_ViewBinding implements Unbinder {
  private Main2GrouponHolder3 target;

  @UiThread
  public Main2GrouponHolder3_ViewBinding(Main2GrouponHolder3 target, View source) {
    this.target = target;

    target.root = Utils.findRequiredView(source, R.id.root, "field 'root'");
    target.titleImage = Utils.findRequiredViewAsType(source, R.id.titleImage, "field 'titleImage'", SimpleDraweeView.class);
    target.grid = Utils.findRequiredViewAsType(source, R.id.grid, "field 'grid'", GridView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Main2GrouponHolder3 target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing target before the fields makes a repeated unbind throw.
    this.target = null;

    target.root = null;
    target.titleImage = null;
    target.grid = null;
  }
}
