/*
 * Binds the five widgets of the download dialog to a DownloadViewHolder and releases them again.
 * The constructor looks up each view by id inside source. It fails if a view is missing or has the
 * wrong type, and the field name goes into the error. unbind nulls the same fields and drops the
 * target, so a second call throws.
 */
package com.elvelin.framework.myself.setting.update_new;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class UpdateFragment$DownloadViewHolder_ViewBinding implements Unbinder {
  private UpdateFragment.DownloadViewHolder target;

  @UiThread
  public UpdateFragment$DownloadViewHolder_ViewBinding(UpdateFragment.DownloadViewHolder target,
      View source) {
    this.target = target;

    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ContentLoadingProgressBar.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvInfo = Utils.findRequiredViewAsType(source, R.id.tvInfo, "field 'tvInfo'", TextView.class);
    target.tvProgress = Utils.findRequiredViewAsType(source, R.id.tvProgress, "field 'tvProgress'", TextView.class);
    target.chageStatus = Utils.findRequiredViewAsType(source, R.id.chageStatus, "field 'chageStatus'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UpdateFragment.DownloadViewHolder target = this.target;
    // A null target means unbind has already run, so a double release fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
    target.tvTitle = null;
    target.tvInfo = null;
    target.tvProgress = null;
    target.chageStatus = null;
  }
}
