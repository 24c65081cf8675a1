/*
 * Attaches a MainEntryHolder2 to its inflated layout by finding four child views by id and storing
 * them in the holder's fields, and detaches it later by nulling those fields.
 */
package com.elvelin.framework.main.view_holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class MainEntryHolder2_ViewBinding implements Unbinder {
  private MainEntryHolder2 target;

  /**
   * Must run on the UI thread. Each lookup throws, naming the field in its message, if the id is
   * missing or the view has a different type.
   */
  @UiThread
  public MainEntryHolder2_ViewBinding(MainEntryHolder2 target, View source) {
    this.target = target;

    target.sv = Utils.findRequiredViewAsType(source, R.id.sv, "field 'sv'", HorizontalScrollView.class);
    target.indicator = Utils.findRequiredView(source, R.id.indicator, "field 'indicator'");
    target.grid = Utils.findRequiredViewAsType(source, R.id.grid, "field 'grid'", LinearLayout.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", SimpleDraweeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainEntryHolder2 target = this.target;
    // A second call finds target already null and throws, so unbind can succeed only once per
    // binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sv = null;
    target.indicator = null;
    target.grid = null;
    target.image = null;
  }
}
