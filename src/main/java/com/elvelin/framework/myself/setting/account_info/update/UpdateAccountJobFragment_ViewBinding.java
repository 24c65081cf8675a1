/*
 * Connects UpdateAccountJobFragment's layout to its fields and handlers. It looks up tvLoc and
 * tvJob, and sends taps on locTab and jobTab to switchCity and switvhJob through
 * DebouncingOnClickListener.doClick. It keeps the fragment and both tab views so that unbind can
 * clear them, and unbind works only once.
 */
package com.elvelin.framework.myself.setting.account_info.update;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class UpdateAccountJobFragment_ViewBinding implements Unbinder {
  private UpdateAccountJobFragment fragment;

  private View locTab;

  private View jobTab;

  @UiThread
  public UpdateAccountJobFragment_ViewBinding(final UpdateAccountJobFragment fragment,
      View source) {
    this.fragment = fragment;

    // Throws if the id is absent or the view is not a TextView; the quoted text names the field in
    // that error.
    fragment.tvLoc = Utils.findRequiredViewAsType(source, R.id.tvLoc, "field 'tvLoc'", TextView.class);
    fragment.tvJob = Utils.findRequiredViewAsType(source, R.id.tvJob, "field 'tvJob'", TextView.class);
    locTab = Utils.findRequiredView(source, R.id.locTab, "method 'switchCity'");
    locTab.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.switchCity();
      }
    });
    jobTab = Utils.findRequiredView(source, R.id.jobTab, "method 'switvhJob'");
    jobTab.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.switvhJob();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UpdateAccountJobFragment fragment = this.fragment;
    // A null fragment means unbind already ran, so a second call throws IllegalStateException.
    if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
    this.fragment = null;

    fragment.tvLoc = null;
    fragment.tvJob = null;

    locTab.setOnClickListener(null);
    locTab = null;
    jobTab.setOnClickListener(null);
    jobTab = null;
  }
}
