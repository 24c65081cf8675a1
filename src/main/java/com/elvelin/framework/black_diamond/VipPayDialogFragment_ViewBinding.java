/*
 * Connects VipPayDialogFragment's annotated fields and handlers to the views under a given root.
 * Each required view is looked up, cast and stored on the fragment, clicks go through
 * DebouncingOnClickListener, and the amount field gets a TextWatcher that calls onAmountChanged.
 * The listener views are kept here too, so unbind can detach them and null the fragment's fields;
 * unbind may run only once.
 */
package com.elvelin.framework.black_diamond;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class VipPayDialogFragment_ViewBinding implements Unbinder {
    private VipPayDialogFragment target;

    private View amountView;
    private TextWatcher amountWatcher;
    private View modifyView;
    private View clearView;
    private View resetView;
    private View payView;
    private View closeView;

    /**
     * Uses findRequiredView, so a layout lacking any of these ids fails here instead of leaving a
     * null field for later.
     */
    @UiThread
    public VipPayDialogFragment_ViewBinding(final VipPayDialogFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.amount, "field 'amount' and method 'onAmountChanged'");
        target.amount = Utils.castView(view, R.id.amount, "field 'amount'", EditText.class);
        amountView = view;
        // Only onTextChanged forwards, so onAmountChanged runs on every edit, including the
        // setText calls that updateView makes.
        amountWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence p1, int p2, int p3, int p4) {
                target.onAmountChanged();
            }

            @Override
            public void beforeTextChanged(CharSequence p1, int p2, int p3, int p4) {}

            @Override
            public void afterTextChanged(Editable p1) {}
        };
        ((TextView) view).addTextChangedListener(amountWatcher);
        target.layout = Utils.findRequiredView(source, R.id.layout, "field 'layout'");
        view = Utils.findRequiredView(source, R.id.modify, "field 'modify' and method 'modify'");
        target.modify = Utils.castView(view, R.id.modify, "field 'modify'", TextView.class);
        modifyView = view;
        // The debouncing listener drops a click that comes right after another handled click, so a
        // quick double tap reaches the fragment once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p1) {
                target.modify();
            }
        });
        target.vip_3_should_pay = Utils.findRequiredViewAsType(source, R.id.vip_3_should_pay, "field 'vip_3_should_pay'", TextView.class);
        // clear is stored as a plain View without a cast, matching its field type.
        target.clear = Utils.findRequiredView(source, R.id.clear, "field 'clear' and method 'clear'");
        clearView = target.clear;
        target.clear.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p1) {
                target.clear();
            }
        });
        view = Utils.findRequiredView(source, R.id.reset, "field 'reset' and method 'reset'");
        target.reset = Utils.castView(view, R.id.reset, "field 'reset'", TextView.class);
        resetView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p1) {
                target.reset();
            }
        });
        target.info = Utils.findRequiredViewAsType(source, android.support.v4.R.id.info, "field 'info'", TextView.class);
        target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", ViewGroup.class);
        view = Utils.findRequiredView(source, R.id.pay, "field 'pay' and method 'pay'");
        target.pay = Utils.castView(view, R.id.pay, "field 'pay'", TextView.class);
        payView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p1) {
                target.pay();
            }
        });
        // close has no field; the view is kept only so unbind can remove its listener.
        view = Utils.findRequiredView(source, R.id.close, "method 'close'");
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p1) {
                target.close();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        VipPayDialogFragment target = this.target;
        // target is cleared on the first call, so a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.amount = null;
        target.layout = null;
        target.modify = null;
        target.vip_3_should_pay = null;
        target.clear = null;
        target.reset = null;
        target.info = null;
        target.content = null;
        target.pay = null;

        ((TextView) amountView).removeTextChangedListener(amountWatcher);
        amountWatcher = null;
        amountView = null;
        modifyView.setOnClickListener(null);
        modifyView = null;
        clearView.setOnClickListener(null);
        clearView = null;
        resetView.setOnClickListener(null);
        resetView = null;
        payView.setOnClickListener(null);
        payView = null;
        closeView.setOnClickListener(null);
        closeView = null;
    }
}
