/*
 * Binds QrCodeDialogFragment's view fields and click handlers to a view tree. The constructor
 * finds each required view by id, casts it, stores it on the fragment, and routes clicks on save
 * and share_to_moments to the matching methods. unbind reverses this by clearing the fragment's
 * fields and removing the two listeners. It can run only once.
 */
package com.elvelin.framework.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class QrCodeDialogFragment_ViewBinding implements Unbinder {
  private QrCodeDialogFragment target;

  /**
   * The clickable views are kept here so unbind can remove their listeners later.
   */
  private View saveView;

  private View shareView;

  @UiThread
  public QrCodeDialogFragment_ViewBinding(final QrCodeDialogFragment target, View source) {
    this.target = target;

    // Each lookup requires the view to exist with the stated type. The description string names
    // the field in the error if the lookup fails.
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", RelativeLayout.class);
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", SimpleDraweeView.class);
    target.code = Utils.findRequiredViewAsType(source, R.id.code, "field 'code'", ImageView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.save, "field 'save' and method 'save'");
    target.save = Utils.castView(view, R.id.save, "field 'save'", TextView.class);
    saveView = view;
    // The debouncing listener filters rapid repeated clicks before calling save().
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.save();
      }
    });
    view = Utils.findRequiredView(source, R.id.share_to_moments, "field 'share_to_moments' and method 'share_to_moments'");
    target.share_to_moments = Utils.castView(view, R.id.share_to_moments, "field 'share_to_moments'", TextView.class);
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.share_to_moments();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    QrCodeDialogFragment target = this.target;
    // target is cleared on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.content = null;
    target.img = null;
    target.code = null;
    target.save = null;
    target.share_to_moments = null;

    // Removing the listeners drops the anonymous classes that still refer to the fragment.
    saveView.setOnClickListener(null);
    saveView = null;
    shareView.setOnClickListener(null);
    shareView = null;
  }
}
