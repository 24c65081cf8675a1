/*
 * Connects SettingFragment's fields and click handlers to views in the inflated layout, and clears
 * them again on unbind. Eight views are assigned to fields, and twelve required views get a
 * debouncing listener that calls the matching fragment method; bankTab and switchTab are both a
 * field and a click target. The option view is looked up without being required and is wired only
 * if present. Each wired view is also kept in a private field so unbind can detach its listener.
 */
package com.elvelin.framework.myself.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import butterknife.Unbinder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class SettingFragment_ViewBinding implements Unbinder {
  private SettingFragment target;

  /**
   * Held only so unbind can remove the listener; the fragment's own bankTab field is cleared
   * separately.
   */
  private View viewBankTab;

  private View viewSwitchTab;

  private View viewPortraitTab;

  private View viewLoginOut;

  private View viewClearTab;

  private View viewPushTab;

  private View viewConcern;

  private View viewSecurityTab;

  private View viewSuggestionTab;

  private View viewVersionTab;

  private View viewAboutUsTab;

  private View viewPrivacyProtocal;

  /**
   * Stays null when the layout lacks R.id.option, and unbind checks for that before using it.
   */
  private View viewOption;

  /**
   * A required id missing from source makes the lookup throw, with the field or method named in
   * the message; findRequiredViewAsType also checks the view's type.
   */
  @UiThread
  public SettingFragment_ViewBinding(final SettingFragment target, View source) {
    this.target = target;

    View view;
    target.ivPortrait = Utils.findRequiredViewAsType(source, R.id.ivPortrait, "field 'ivPortrait'", SimpleDraweeView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.id = Utils.findRequiredViewAsType(source, R.id.id, "field 'id'", TextView.class);
    view = Utils.findRequiredView(source, R.id.bankTab, "field 'bankTab' and method 'bankTab'");
    target.bankTab = view;
    viewBankTab = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.bankTab();
      }
    });
    target.tvClearInfo = Utils.findRequiredViewAsType(source, R.id.clearInfo, "field 'tvClearInfo'", TextView.class);
    target.authImg = Utils.findRequiredViewAsType(source, R.id.authImg, "field 'authImg'", ImageView.class);
    target.versionInfo = Utils.findRequiredViewAsType(source, R.id.versionInfo, "field 'versionInfo'", TextView.class);
    // switchTab is looked up once as a plain View for the listener and then cast to RelativeLayout
    // for the field, so a layout that uses another type for this id fails here.
    view = Utils.findRequiredView(source, R.id.switchTab, "field 'switchTab' and method 'onSwitchTabClick'");
    target.switchTab = Utils.castView(view, R.id.switchTab, "field 'switchTab'", RelativeLayout.class);
    viewSwitchTab = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSwitchTabClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.portraitTab, "method 'portraitTab'");
    viewPortraitTab = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.portraitTab();
      }
    });
    view = Utils.findRequiredView(source, R.id.loginOut, "method 'loginOut'");
    viewLoginOut = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.loginOut();
      }
    });
    view = Utils.findRequiredView(source, R.id.clearTab, "method 'clear'");
    viewClearTab = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clear();
      }
    });
    view = Utils.findRequiredView(source, R.id.pushTab, "method 'onPushTabClick'");
    viewPushTab = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPushTabClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.concern, "method 'concernPublic'");
    viewConcern = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.concernPublic();
      }
    });
    view = Utils.findRequiredView(source, R.id.securityTab, "method 'securityTab'");
    viewSecurityTab = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.securityTab();
      }
    });
    view = Utils.findRequiredView(source, R.id.suggestionTab, "method 'onSuggestionTabClick'");
    viewSuggestionTab = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSuggestionTabClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.versionTab, "method 'onVersionTabClick'");
    viewVersionTab = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onVersionTabClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.aboutUsTab, "method 'aboutUsTab'");
    viewAboutUsTab = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.aboutUsTab();
      }
    });
    view = Utils.findRequiredView(source, R.id.privacyProtocal, "method 'privacyProtocal'");
    viewPrivacyProtocal = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.privacyProtocal();
      }
    });
    // Uses findViewById instead of a required lookup because option() is optional; a missing view
    // leaves viewOption null with no listener set.
    view = source.findViewById(R.id.option);
    if (view != null) {
      viewOption = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.option();
        }
      });
    }
  }

  /**
   * Copies target into a local before nulling the field so the fragment's fields can still be
   * cleared; a second call throws because target is already null.
   */
  @Override
  @CallSuper
  public void unbind() {
    SettingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivPortrait = null;
    target.name = null;
    target.id = null;
    target.bankTab = null;
    target.tvClearInfo = null;
    target.authImg = null;
    target.versionInfo = null;
    target.switchTab = null;

    // Detaching each listener drops the view's reference to the fragment that the anonymous
    // listener holds.
    viewBankTab.setOnClickListener(null);
    viewBankTab = null;
    viewSwitchTab.setOnClickListener(null);
    viewSwitchTab = null;
    viewPortraitTab.setOnClickListener(null);
    viewPortraitTab = null;
    viewLoginOut.setOnClickListener(null);
    viewLoginOut = null;
    viewClearTab.setOnClickListener(null);
    viewClearTab = null;
    viewPushTab.setOnClickListener(null);
    viewPushTab = null;
    viewConcern.setOnClickListener(null);
    viewConcern = null;
    viewSecurityTab.setOnClickListener(null);
    viewSecurityTab = null;
    viewSuggestionTab.setOnClickListener(null);
    viewSuggestionTab = null;
    viewVersionTab.setOnClickListener(null);
    viewVersionTab = null;
    viewAboutUsTab.setOnClickListener(null);
    viewAboutUsTab = null;
    viewPrivacyProtocal.setOnClickListener(null);
    viewPrivacyProtocal = null;
    // This null check matches the conditional wiring in the constructor.
    if (viewOption != null) {
      viewOption.setOnClickListener(null);
      viewOption = null;
    }
  }
}
