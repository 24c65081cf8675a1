/*
 * ButterKnife binding for a brand row. The constructor looks up the three required views in the
 * row layout, checking their types, and assigns them to the ViewHolder's fields; unbind sets those
 * fields back to null.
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

public class MainBrandsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MainBrandsAdapter.ViewHolder holder;

  @UiThread
  public MainBrandsAdapter$ViewHolder_ViewBinding(MainBrandsAdapter.ViewHolder holder,
      View source) {
    this.holder = holder;

    // Each lookup is a required one, so a row layout that lacks one of these ids fails here at
    // bind time rather than later at setText.
    holder.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", SimpleDraweeView.class
        );
    holder.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    holder.detail = Utils.findRequiredViewAsType(source, R.id.detail, "field 'detail'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainBrandsAdapter.ViewHolder holder = this.holder;
    // Unbinding twice throws, because the first call drops the holder reference.
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");
    this.holder = null;

    holder.image = null;
    holder.name = null;
    holder.detail = null;
  }
}
