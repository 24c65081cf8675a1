/*
 * Binds a MainEntryVipBenefitsHolder to its inflated section by filling its root, grid, title and
 * image fields from the view tree, and empties those fields on unbind.
 */
package com.elvelin.framework.main.view_holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.GridLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class MainEntryVipBenefitsHolder_ViewBinding implements Unbinder {
  private MainEntryVipBenefitsHolder target;

  @UiThread
  public MainEntryVipBenefitsHolder_ViewBinding(MainEntryVipBenefitsHolder target, View source) {
    this.target = target;

    target.root = Utils.findRequiredView(source, R.id.root, "field 'root'");
    target.grid = Utils.findRequiredViewAsType(source, R.id.grid, "field 'grid'", GridLayout.class);
    // The title is looked up with an id from the support library's R class rather than the app's,
    // matching the holder's annotation.
    target.title = Utils.findRequiredViewAsType(source, android.support.v4.R.id.title, "field 'title'", TextView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", SimpleDraweeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainEntryVipBenefitsHolder target = this.target;
    // Unbinding twice throws, because the first call clears target before nulling the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.grid = null;
    target.title = null;
    target.image = null;
  }
}
