/*
 * Extends the base share dialog binding by filling the progress and container fields of
 * AuctionShareDialog, and clears them before delegating unbind to the parent binding.
 */
package com.elvelin.framework.goodsbidding.detail;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.elvelin.framework.share2.ShareDialogFragment_ViewBinding;
import com.selberix.b2bapp.R;

public class AuctionShareDialog_ViewBinding extends ShareDialogFragment_ViewBinding {
  private AuctionShareDialog target;

  @UiThread
  public AuctionShareDialog_ViewBinding(AuctionShareDialog target, View source) {
    // The parent binding runs first, so the inherited share dialog views are bound before these
    // two fields.
    super(target, source);

    this.target = target;

    target.progress = Utils.findRequiredView(source, R.id.progress, "field 'progress'");
    target.container = Utils.findRequiredView(source, R.id.container, "field 'container'");
  }

  @Override
  public void unbind() {
    AuctionShareDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progress = null;
    target.container = null;

    // The parent unbind runs last, after this class's fields are cleared; a repeated call throws
    // above before reaching it.
    super.unbind();
  }
}
