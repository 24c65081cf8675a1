/*
 * Connects the fragment's fields and click handlers to views in an inflated layout. The
 * constructor looks up six views by id and stores them in the fragment's fields. It then attaches
 * debouncing click listeners to confirm, close and call, which invoke confirm, onFinish and call.
 * The three clickable views are kept so that unbind can detach their listeners. unbind clears
 * every reference and may run only once.
 */
package com.elvelin.framework.vip.vip2.sendback;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class VipExpSendBackFragment_ViewBinding implements Unbinder {
  private VipExpSendBackFragment target;

  private View viewConfirm;

  private View viewClose;

  private View viewCall;

  @UiThread
  public VipExpSendBackFragment_ViewBinding(final VipExpSendBackFragment target, View source) {
    this.target = target;

    View view;
    target.receiver = Utils.findRequiredViewAsType(source, R.id.receiver, "field 'receiver'", TextView.class);
    target.contact = Utils.findRequiredViewAsType(source, R.id.contact, "field 'contact'", TextView.class);
    target.addr = Utils.findRequiredViewAsType(source, R.id.addr, "field 'addr'", TextView.class);
    target.prompt = Utils.findRequiredViewAsType(source, R.id.prompt, "field 'prompt'", TextView.class);
    target.expressNo = Utils.findRequiredViewAsType(source, R.id.expressNo, "field 'expressNo'", EditText.class);
    target.remark = Utils.findRequiredViewAsType(source, R.id.remark, "field 'remark'", EditText.class);
    view = Utils.findRequiredView(source, R.id.confirm, "method 'confirm'");
    viewConfirm = view;
    // DebouncingOnClickListener ignores a click that comes right after another handled one, so a
    // quick double tap on confirm calls confirm only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.confirm();
      }
    });
    view = Utils.findRequiredView(source, R.id.close, "method 'onFinish'");
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFinish();
      }
    });
    view = Utils.findRequiredView(source, R.id.call, "method 'call'");
    viewCall = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.call();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VipExpSendBackFragment target = this.target;
    // target is cleared by the first unbind, so a second call throws instead of nulling fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.receiver = null;
    target.contact = null;
    target.addr = null;
    target.prompt = null;
    target.expressNo = null;
    target.remark = null;

    // The listeners are removed so the views no longer point back at the fragment through these
    // anonymous classes.
    viewConfirm.setOnClickListener(null);
    viewConfirm = null;
    viewClose.setOnClickListener(null);
    viewClose = null;
    viewCall.setOnClickListener(null);
    viewCall = null;
  }
}
