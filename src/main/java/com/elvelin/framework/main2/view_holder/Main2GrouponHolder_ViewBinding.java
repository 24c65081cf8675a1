/*
 * Finds the section views of a Main2GrouponHolder in the inflated section and stores them on the
 * holder: root, title image, the content and layout groups, and the grid as a support GridLayout.
 * unbind nulls them again. The holder reads the margins of content and layout right after this
 * binding to size its cells. Each lookup throws if its id is missing or the view has another
 * class.
 */
package com.elvelin.framework.main2.view_holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.GridLayout;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class Main2GrouponHolder_ViewBinding implements Unbinder {
  private Main2GrouponHolder target;

  @UiThread
  public Main2GrouponHolder_ViewBinding(Main2GrouponHolder target, View source) {
    this.target = target;

    target.root = Utils.findRequiredView(source, R.id.root, "field 'root'");
    target.titleImage = Utils.findRequiredViewAsType(source, R.id.titleImage, "field 'titleImage'", SimpleDraweeView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", ViewGroup.class);
    target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", ViewGroup.class);
    target.grid = Utils.findRequiredViewAsType(source, R.id.grid, "field 'grid'", GridLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Main2GrouponHolder target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing target first makes any second unbind throw.
    this.target = null;

    target.root = null;
    target.titleImage = null;
    target.content = null;
    target.layout = null;
    target.grid = null;
  }
}
