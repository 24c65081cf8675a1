/*
 * ButterKnife binding for MainBrandsHolder. root is looked up as a plain View, while titleImage
 * and rv are checked against their types; all three are required. unbind clears them once.
 */
package com.elvelin.framework.main.view_holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class MainBrandsHolder_ViewBinding implements Unbinder {
  private MainBrandsHolder holder;

  @UiThread
  public MainBrandsHolder_ViewBinding(MainBrandsHolder holder, View source) {
    this.holder = holder;

    // No type is checked here because the field is declared as a plain View.
    holder.root = Utils.findRequiredView(source, R.id.root, "field 'root'");
    holder.titleImage = Utils.findRequiredViewAsType(source, R.id.titleImage, "field 'titleImage'", SimpleDraweeView.class
        );
    holder.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainBrandsHolder holder = this.holder;
    // A second unbind throws, because the holder reference was already dropped.
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");
    this.holder = null;

    holder.root = null;
    holder.titleImage = null;
    holder.rv = null;
  }
}
