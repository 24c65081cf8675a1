/*
 * Connects MapDetailActivity's annotated fields and click handlers to the views of a given layout.
 * The constructor resolves each required view, fails if one is missing, and routes debounced
 * clicks to the activity's methods. It keeps the three clickable views so that unbind can detach
 * their listeners. unbind clears every reference and works once; a second call throws.
 */
package com.elvelin.framework.map;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class MapDetailActivity_ViewBinding implements Unbinder {
  private MapDetailActivity target;

  /**
   * Kept only so unbind can remove the back button's listener; the next two fields do the same for
   * dial and navigate.
   */
  private View view2131296324;

  private View view2131298493;

  private View view2131298499;

  @UiThread
  public MapDetailActivity_ViewBinding(MapDetailActivity target, View source) {
    this.target = target;

    View view;
    // The description string is used in the error raised when the id is absent or the view is not
    // a TextView.
    target.store_name = Utils.findRequiredViewAsType(source, R.id.store_name, "field 'store_name'", TextView.class);
    target.store_tel = Utils.findRequiredViewAsType(source, R.id.store_tel, "field 'store_tel'", TextView.class);
    target.store_address = Utils.findRequiredViewAsType(source, R.id.store_address, "field 'store_address'", TextView.class);
    view = Utils.findRequiredView(source, R.id.actionbar_back, "method 'actionbar_back'");
    view2131296324 = view;
    // The debouncing listener ignores further clicks until the current one has been handled, so a
    // fast double tap calls actionbar_back once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.actionbar_back();
      }
    });
    view = Utils.findRequiredView(source, R.id.option_dial, "method 'option_dial'");
    view2131298493 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.option_dial();
      }
    });
    view = Utils.findRequiredView(source, R.id.option_navi, "method 'option_navi'");
    view2131298499 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.option_navi();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MapDetailActivity target = this.target;
    // Nulling target before anything else is what makes a repeated unbind throw instead of
    // clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.store_name = null;
    target.store_tel = null;
    target.store_address = null;

    // Removing each listener drops the anonymous class's reference to the activity held by the
    // view.
    view2131296324.setOnClickListener(null);
    view2131296324 = null;
    view2131298493.setOnClickListener(null);
    view2131298493 = null;
    view2131298499.setOnClickListener(null);
    view2131298499 = null;
  }
}
