/*
 * Connects UpdateAccountInfoActivity's view fields and click handlers to views found under the
 * given source view, and undoes both in unbind. Each required lookup throws if its view is
 * missing. The five clickable views are also kept in private fields, so unbind can remove their
 * listeners after the activity's fields are cleared.
 */
package com.elvelin.framework.myself.setting.account_info.update;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.R;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class UpdateAccountInfoActivity_ViewBinding implements Unbinder {
    private UpdateAccountInfoActivity target;
    private View toMultiModeView;
    private View previousView;
    private View nextView;
    private View closeView;
    private View saveAndCloseView;

    @UiThread
    public UpdateAccountInfoActivity_ViewBinding(final UpdateAccountInfoActivity target, View source) {
        this.target = target;

        View view;
        // R here is the imported support library class, so this is the support title id; every app
        // id below is written with its full package.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
        target.headSpace = Utils.findRequiredView(source, com.selberix.b2bapp.R.id.headSpace, "field 'headSpace'");
        target.modeSingleBottom = Utils.findRequiredView(source, com.selberix.b2bapp.R.id.modeSingleBottom, "field 'modeSingleBottom'");
        view = Utils.findRequiredView(source, com.selberix.b2bapp.R.id.toMultiMode, "field 'toMultiMode' and method 'toMultiMode'");
        target.toMultiMode = view;
        toMultiModeView = view;
        // Clicks pass through ButterKnife's DebouncingOnClickListener before reaching the
        // activity's own 1000 ms check in each handler.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickView) {
                target.toMultiMode();
            }
        });
        target.modeMultiBottom = Utils.findRequiredView(source, com.selberix.b2bapp.R.id.modeMultiBottom, "field 'modeMultiBottom'");
        view = Utils.findRequiredView(source, com.selberix.b2bapp.R.id.previous, "field 'previous' and method 'previous'");
        target.previous = view;
        previousView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickView) {
                target.previous();
            }
        });
        view = Utils.findRequiredView(source, com.selberix.b2bapp.R.id.next, "field 'next' and method 'next'");
        // next and saveAndClose are cast to TextView because the activity sets their text and
        // color; the other clickables stay plain View.
        target.next = Utils.castView(view, com.selberix.b2bapp.R.id.next, "field 'next'", TextView.class);
        nextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickView) {
                target.next();
            }
        });
        view = Utils.findRequiredView(source, com.selberix.b2bapp.R.id.close, "field 'close' and method 'close'");
        target.close = view;
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickView) {
                target.close();
            }
        });
        view = Utils.findRequiredView(source, com.selberix.b2bapp.R.id.saveAndClose, "field 'saveAndClose' and method 'saveAndUpdate'");
        target.saveAndClose = Utils.castView(view, com.selberix.b2bapp.R.id.saveAndClose, "field 'saveAndClose'", TextView.class);
        saveAndCloseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickView) {
                target.saveAndUpdate();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        UpdateAccountInfoActivity target = this.target;
        // A second unbind throws because the first one nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.headSpace = null;
        target.modeSingleBottom = null;
        target.toMultiMode = null;
        target.modeMultiBottom = null;
        target.previous = null;
        target.next = null;
        target.close = null;
        target.saveAndClose = null;

        // Listeners are removed through the kept view references, since the activity fields were
        // already cleared above.
        toMultiModeView.setOnClickListener(null);
        toMultiModeView = null;
        previousView.setOnClickListener(null);
        previousView = null;
        nextView.setOnClickListener(null);
        nextView = null;
        closeView.setOnClickListener(null);
        closeView = null;
        saveAndCloseView.setOnClickListener(null);
        saveAndCloseView = null;
    }
}
