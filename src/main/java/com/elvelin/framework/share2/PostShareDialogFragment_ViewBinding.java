/*
 * Connects PostShareDialogFragment to its layout. The constructor looks up the progress, img,
 * layout and container views and the four buttons, and fails with a message naming the field or
 * method if any id is missing. It routes the buttons to weixin, friends, download and close.
 * unbind undoes all of this.
 */
package com.elvelin.framework.share2;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class PostShareDialogFragment_ViewBinding implements Unbinder {
  private PostShareDialogFragment target;

  /**
   * Each button view is kept so that unbind can detach its listener.
   */
  private View weixinView;

  private View friendsView;

  private View downloadView;

  private View cancelView;

  @UiThread
  public PostShareDialogFragment_ViewBinding(final PostShareDialogFragment target, View source) {
    this.target = target;

    View view;
    target.progress = Utils.findRequiredView(source, R.id.progress, "field 'progress'");
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", SimpleDraweeView.class);
    target.layout = Utils.findRequiredView(source, R.id.layout, "field 'layout'");
    target.container = Utils.findRequiredView(source, R.id.container, "field 'container'");
    view = Utils.findRequiredView(source, R.id.weixin, "method 'weixin'");
    weixinView = view;
    // Each button uses ButterKnife's DebouncingOnClickListener, which drops a click that arrives
    // too soon after another, and then calls the matching method on the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.weixin();
      }
    });
    view = Utils.findRequiredView(source, R.id.friends, "method 'friends'");
    friendsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.friends();
      }
    });
    view = Utils.findRequiredView(source, R.id.download, "method 'download'");
    downloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.download();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel, "method 'close'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.close();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PostShareDialogFragment target = this.target;
    // target is nulled on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progress = null;
    target.img = null;
    target.layout = null;
    target.container = null;

    // Clearing the listeners drops their references to the fragment, and the views are released
    // too.
    weixinView.setOnClickListener(null);
    weixinView = null;
    friendsView.setOnClickListener(null);
    friendsView = null;
    downloadView.setOnClickListener(null);
    downloadView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
