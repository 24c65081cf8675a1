/*
 * Connects the download dialog's progress bar and its percent and size text views to the
 * fragment's fields by id, and clears them again on unbind. Each lookup is required, so a layout
 * that lacks one of these ids, or holds a different view type under it, fails at bind time.
 */
package com.elvelin.framework.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class UpdateDownloadDialogFragment_ViewBinding implements Unbinder {
  private UpdateDownloadDialogFragment target;

  @UiThread
  public UpdateDownloadDialogFragment_ViewBinding(UpdateDownloadDialogFragment target,
      View source) {
    this.target = target;

    target.dialog_update_progressbar = Utils.findRequiredViewAsType(source, R.id.dialog_update_progressbar, "field 'dialog_update_progressbar'", ContentLoadingProgressBar.class);
    target.dialog_update_percent = Utils.findRequiredViewAsType(source, R.id.dialog_update_percent, "field 'dialog_update_percent'", TextView.class);
    target.dialog_update_size = Utils.findRequiredViewAsType(source, R.id.dialog_update_size, "field 'dialog_update_size'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying target to a local and nulling the field first makes a second unbind throw instead of
    // clearing the fields twice.
    UpdateDownloadDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dialog_update_progressbar = null;
    target.dialog_update_percent = null;
    target.dialog_update_size = null;
  }
}
