/*
 * Connects the views of the fragment's layout to the matching fields and click methods of the
 * fragment. The constructor looks up each required view in source, stores it on the target, and
 * attaches debounced listeners that forward clicks to the fragment. unbind reverses this once: it
 * clears the fragment's fields and detaches each listener. Calling unbind a second time throws.
 */
package com.elvelin.framework.login2.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class TwoAccountOfWeixinAndPhoneFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, so a null here means the bindings are already cleared. unbind checks
     * this first.
     */
    private TwoAccountOfWeixinAndPhoneFragment target;

    /**
     * The views with listeners are kept here as well as on the fragment, so unbind can still
     * detach them after the fragment's fields are nulled. viewBack has no field on the fragment at
     * all.
     */
    private View viewConfirm;
    private View viewAction1;
    private View viewAction2;
    private View viewCustomsService;
    private View viewBack;

    @UiThread
    public TwoAccountOfWeixinAndPhoneFragment_ViewBinding(final TwoAccountOfWeixinAndPhoneFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is not found under source, and the quoted text names
        // the binding in the error.
        target.progressBar = Utils.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
        target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", SimpleDraweeView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.img2 = Utils.findRequiredViewAsType(source, R.id.img2, "field 'img2'", SimpleDraweeView.class);
        target.name2 = Utils.findRequiredViewAsType(source, R.id.name2, "field 'name2'", TextView.class);
        // A single lookup serves both the field and the click method. castView then checks that
        // the view is a TextView before it is assigned.
        view = Utils.findRequiredView(source, R.id.confirm, "field 'confirm' and method 'linkTwoAccounts'");
        target.confirm = Utils.castView(view, R.id.confirm, "field 'confirm'", TextView.class);
        viewConfirm = view;
        // The debouncing listener drops rapid repeat clicks, so a double tap runs linkTwoAccounts
        // once rather than twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Calls through the captured constructor parameter, not this.target. Clicks after
                // unbind are prevented only because unbind removes the listener.
                target.linkTwoAccounts();
            }
        });
        // The action1 view goes to useWeixinAccount as a plain View, without a cast.
        view = Utils.findRequiredView(source, R.id.action1, "field 'useWeixinAccount' and method 'useWeixinAccount'");
        target.useWeixinAccount = view;
        viewAction1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.useWeixinAccount();
            }
        });
        view = Utils.findRequiredView(source, R.id.action2, "field 'usePhoneAccount' and method 'usePhoneAccount'");
        target.usePhoneAccount = view;
        viewAction2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.usePhoneAccount();
            }
        });
        // The field is named customsService and the method customerService; both are bound from
        // the same view.
        view = Utils.findRequiredView(source, R.id.customsService, "field 'customsService' and method 'customerService'");
        target.customsService = Utils.castView(view, R.id.customsService, "field 'customsService'", TextView.class);
        viewCustomsService = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.customerService();
            }
        });
        // Only a click method is bound here, with no field, so unbind has nothing on the fragment
        // to clear for back.
        view = Utils.findRequiredView(source, R.id.back, "method 'back'");
        viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.back();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        TwoAccountOfWeixinAndPhoneFragment target = this.target;
        // A second unbind fails here, before any field or listener is touched.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.progressBar = null;
        target.img = null;
        target.name = null;
        target.img2 = null;
        target.name2 = null;
        target.confirm = null;
        target.useWeixinAccount = null;
        target.usePhoneAccount = null;
        target.customsService = null;

        // Listeners are removed through the saved views because the fragment's fields were just
        // nulled and back never had one.
        viewConfirm.setOnClickListener(null);
        viewConfirm = null;
        viewAction1.setOnClickListener(null);
        viewAction1 = null;
        viewAction2.setOnClickListener(null);
        viewAction2 = null;
        viewCustomsService.setOnClickListener(null);
        viewCustomsService = null;
        viewBack.setOnClickListener(null);
        viewBack = null;
    }
}
