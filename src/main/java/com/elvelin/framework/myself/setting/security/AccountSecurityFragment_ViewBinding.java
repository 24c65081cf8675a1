/*
 * Connects AccountSecurityFragment's annotated fields and click methods to the views of a given
 * layout, and undoes it in unbind. Each clickable view is kept in a private field so unbind can
 * remove its listener. Every click goes through a DebouncingOnClickListener, which ignores rapid
 * repeat taps before calling the fragment method. Missing views or views of the wrong type make
 * the constructor throw, so layout and fragment ids must match.
 */
package com.elvelin.framework.myself.setting.security;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class AccountSecurityFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind, which uses it to detect a second unbind.
   */
  private AccountSecurityFragment target;

  private View viewWxTab;

  private View viewClose;

  private View viewEmailTab;

  private View viewLoginPswTab;

  private View viewLogoffTab;

  private View viewLogoffTabNotice;

  private View viewAuthTab;

  private View viewPayPswTab;

  private View viewPhoneTab;

  @UiThread
  public AccountSecurityFragment_ViewBinding(final AccountSecurityFragment target, View source) {
    this.target = target;

    // Reused for each clickable view before it is stored in its own field.
    View view;
    // Fails with the quoted description if the id is missing from the layout or the view is not a
    // TextView.
    target.phoneInfo = Utils.findRequiredViewAsType(source, R.id.phoneInfo, "field 'phoneInfo'", TextView.class);
    target.wxInfo = Utils.findRequiredViewAsType(source, R.id.wxInfo, "field 'wxInfo'", TextView.class);
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", SimpleDraweeView.class);
    target.emailInfo = Utils.findRequiredViewAsType(source, R.id.emailInfo, "field 'emailInfo'", TextView.class);
    target.loginPswInfo = Utils.findRequiredViewAsType(source, R.id.loginPswInfo, "field 'loginPswInfo'", TextView.class);
    // payPswTab is both a fragment field and a click target. It is stored in the fragment and in
    // viewPayPswTab, which is used for listener removal.
    view = Utils.findRequiredView(source, R.id.payPswTab, "field 'payPswTab' and method 'payPswTab'");
    target.payPswTab = view;
    viewPayPswTab = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.payPswTab();
      }
    });
    target.payPswInfo = Utils.findRequiredViewAsType(source, R.id.payPswInfo, "field 'payPswInfo'", TextView.class);
    target.authInfo = Utils.findRequiredViewAsType(source, R.id.authInfo, "field 'authInfo'", TextView.class);
    // From here on, the tabs are click targets only, so the fragment gets no field for them.
    view = Utils.findRequiredView(source, R.id.phoneTab, "method 'phoneTab'");
    viewPhoneTab = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.phoneTab();
      }
    });
    view = Utils.findRequiredView(source, R.id.wxTab, "method 'wxTab'");
    viewWxTab = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.wxTab();
      }
    });
    view = Utils.findRequiredView(source, R.id.close, "method 'close'");
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.close();
      }
    });
    view = Utils.findRequiredView(source, R.id.emailTab, "method 'emailTab'");
    viewEmailTab = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.emailTab();
      }
    });
    view = Utils.findRequiredView(source, R.id.authTab, "method 'authTab'");
    viewAuthTab = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.authTab();
      }
    });
    view = Utils.findRequiredView(source, R.id.loginPswTab, "method 'loginPswTab'");
    viewLoginPswTab = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.loginPswTab();
      }
    });
    view = Utils.findRequiredView(source, R.id.logoffTab, "method 'logoffTab'");
    viewLogoffTab = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.logoffTab();
      }
    });
    view = Utils.findRequiredView(source, R.id.logoffTabNotice, "method 'logoffTabNotice'");
    viewLogoffTabNotice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.logoffTabNotice();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountSecurityFragment target = this.target;
    // A second call throws because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fragment's view fields are cleared so it holds no views after its view is torn down.
    target.phoneInfo = null;
    target.wxInfo = null;
    target.img = null;
    target.emailInfo = null;
    target.loginPswInfo = null;
    target.payPswTab = null;
    target.payPswInfo = null;
    target.authInfo = null;

    // Listeners are removed because each anonymous listener captures the fragment. Each stored
    // view is then dropped.
    viewPayPswTab.setOnClickListener(null);
    viewPayPswTab = null;
    viewPhoneTab.setOnClickListener(null);
    viewPhoneTab = null;
    viewWxTab.setOnClickListener(null);
    viewWxTab = null;
    viewClose.setOnClickListener(null);
    viewClose = null;
    viewEmailTab.setOnClickListener(null);
    viewEmailTab = null;
    viewAuthTab.setOnClickListener(null);
    viewAuthTab = null;
    viewLoginPswTab.setOnClickListener(null);
    viewLoginPswTab = null;
    viewLogoffTab.setOnClickListener(null);
    viewLogoffTab = null;
    viewLogoffTabNotice.setOnClickListener(null);
    viewLogoffTabNotice = null;
  }
}
