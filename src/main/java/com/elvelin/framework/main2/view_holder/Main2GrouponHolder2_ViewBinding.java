/*
 * Finds the section views of a Main2GrouponHolder2 in the inflated section: root, title image, the
 * content and layout groups, and the GridView. It stores them on the holder, and unbind nulls them
 * again. Because the holder treats a null root as unbound, a setData call after unbind inflates
 * and binds the section again. Each lookup throws if its id is missing or the view has another
 * class.
 */
package com.elvelin.framework.main2.view_holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class Main2GrouponHolder2_ViewBinding implements Unbinder {
  private Main2GrouponHolder2 target;

  @UiThread
  public Main2GrouponHolder2_ViewBinding(Main2GrouponHolder2 target, View source) {
    this.target = target;

    target.root = Utils.findRequiredView(source, R.id.root, "field 'root'");
    target.titleImage = Utils.findRequiredViewAsType(source, R.id.titleImage, "field 'titleImage'", SimpleDraweeView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", ViewGroup.class);
    target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", ViewGroup.class);
    target.grid = Utils.findRequiredViewAsType(source, R.id.grid, "field 'grid'", GridView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Main2GrouponHolder2 target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing target first makes any later unbind call throw.
    this.target = null;

    target.root = null;
    target.titleImage = null;
    target.content = null;
    target.layout = null;
    target.grid = null;
  }
}
