/*
 * Connects the layout's views to ShareDialogFragment. The constructor looks up extra, cancel,
 * weixin and friends in the inflated view, stores extra on the fragment, and attaches debounced
 * click listeners that call the fragment method of the same name. unbind reverses this by
 * detaching each listener and clearing each reference.
 */
package com.elvelin.framework.share2;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class ShareDialogFragment_ViewBinding implements Unbinder {
  private ShareDialogFragment target;

  private View viewCancel;

  private View viewWeixin;

  private View viewExtra;

  private View viewFriends;

  @UiThread
  public ShareDialogFragment_ViewBinding(final ShareDialogFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the layout; the string names the field and
    // method for that error message.
    target.extra = view = Utils.findRequiredView(source, R.id.extra, "field 'extra' and method 'extra'");
    viewExtra = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.extra();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel, "method 'cancel'");
    viewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.weixin, "method 'weixin'");
    viewWeixin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.weixin();
      }
    });
    view = Utils.findRequiredView(source, R.id.friends, "method 'friends'");
    viewFriends = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.friends();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ShareDialogFragment target = this.target;
    // Clearing target first makes a second unbind fail fast instead of touching views that are
    // already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.extra = null;

    viewExtra.setOnClickListener(null);
    viewExtra = null;
    viewCancel.setOnClickListener(null);
    viewCancel = null;
    viewWeixin.setOnClickListener(null);
    viewWeixin = null;
    viewFriends.setOnClickListener(null);
    viewFriends = null;
  }
}
