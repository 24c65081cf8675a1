/*
 * Binds ApplyResultActivity's annotated view fields to views found in a source view and routes
 * clicks on three of them to the matching activity methods. Each lookup fails with an exception if
 * the id is missing from the source, so the source must contain all six views. References to the
 * clickable views are kept only so unbind can detach their listeners. unbind clears the activity's
 * fields and the listeners, and it may run only once.
 */
package com.elvelin.framework.auth;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class ApplyResultActivity_ViewBinding implements Unbinder {
    private ApplyResultActivity target;
    private View actionbarBackView;
    private View attentionView;
    private View backHomeView;

    @UiThread public ApplyResultActivity_ViewBinding(final ApplyResultActivity target, View source) {
        this.target = target;
        View __target;
        // This view is both a field and a click target, so it is looked up once, cast for the
        // field and kept for unbind.
        __target = Utils.findRequiredView(source, R.id.actionbar_back, "field 'actionbar_back' and method 'actionbar_back'");
        target.actionbar_back = Utils.castView(__target, R.id.actionbar_back, "field 'actionbar_back'", ImageView.class);
        actionbarBackView = __target;
        // DebouncingOnClickListener suppresses rapid repeated clicks, so a quick double tap calls
        // actionbar_back once rather than twice.
        __target.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.actionbar_back();
            }
        });
        // Views without a click handler are found and cast in one step, and no reference is kept,
        // because unbind has no listener to clear on them.
        target.actionbar_title = Utils.findRequiredViewAsType(source, R.id.actionbar_title, "field 'actionbar_title'", TextView.class);
        __target = Utils.findRequiredView(source, R.id.attention, "field 'attention' and method 'attention'");
        target.attention = Utils.castView(__target, R.id.attention, "field 'attention'", TextView.class);
        attentionView = __target;
        __target.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.attention();
            }
        });
        __target = Utils.findRequiredView(source, R.id.back_home, "field 'back_home' and method 'back_home'");
        target.back_home = Utils.castView(__target, R.id.back_home, "field 'back_home'", TextView.class);
        backHomeView = __target;
        __target.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.back_home();
            }
        });
        target.auth_icon = Utils.findRequiredViewAsType(source, R.id.auth_icon, "field 'auth_icon'", ImageView.class);
        target.auth_status = Utils.findRequiredViewAsType(source, R.id.auth_status, "field 'auth_status'", TextView.class);
    }

    @Override
    @CallSuper public void unbind() {
        ApplyResultActivity target = this.target;
        // A second unbind finds target already null and throws, so callers must unbind exactly
        // once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.actionbar_back = null;
        target.actionbar_title = null;
        target.attention = null;
        target.back_home = null;
        target.auth_icon = null;
        target.auth_status = null;
        // The anonymous listeners capture the activity, so clearing them stops the views from
        // keeping it reachable after unbinding.
        actionbarBackView.setOnClickListener(null);
        actionbarBackView = null;
        attentionView.setOnClickListener(null);
        attentionView = null;
        backHomeView.setOnClickListener(null);
        backHomeView = null;
    }
}
