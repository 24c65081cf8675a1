/*
 * Connects ConcernYNGPublicDialog to its layout. The constructor finds img plus three clickable
 * views by id and sends their clicks to download, copy and concernWXPublic. unbind removes those
 * listeners and clears every reference, and it may be called only once.
 */
package com.elvelin.framework.order_new.order_confirm_v5;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class ConcernYNGPublicDialog_ViewBinding implements Unbinder {
  private ConcernYNGPublicDialog target;

  private View downloadView;

  private View copyView;

  private View buttonView;

  @UiThread
  public ConcernYNGPublicDialog_ViewBinding(final ConcernYNGPublicDialog target, View source) {
    this.target = target;

    View view;
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", SimpleDraweeView.class);
    // The description string names the target method in the error raised when the view is missing
    // from the layout.
    view = Utils.findRequiredView(source, R.id.download, "method 'download'");
    downloadView = view;
    // DebouncingOnClickListener ignores clicks that arrive before the previous one is re-enabled,
    // so a double tap runs the action only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.download();
      }
    });
    view = Utils.findRequiredView(source, R.id.copy, "method 'copy'");
    copyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.copy();
      }
    });
    view = Utils.findRequiredView(source, R.id.button, "method 'concernWXPublic'");
    buttonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.concernWXPublic();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    ConcernYNGPublicDialog target = this.target;
    // A second unbind call throws here, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img = null;

    // Removing the listeners matters because each anonymous listener holds the dialog. Without
    // this, the views would keep the dialog reachable after unbind.
    downloadView.setOnClickListener(null);
    downloadView = null;
    copyView.setOnClickListener(null);
    copyView = null;
    buttonView.setOnClickListener(null);
    buttonView = null;
  }
}
