/*
 * Binds the three view fields of RepaymentCodeFragment2 and its close button from the inflated
 * layout, and unbind undoes both. Each lookup throws if the id is missing or the view has the
 * wrong type, so a broken layout fails at bind time.
 */
package com.elvelin.framework.myself.bill.repayment.code;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class RepaymentCodeFragment2_ViewBinding implements Unbinder {
    private RepaymentCodeFragment2 target;

    private View closeView;

    @UiThread
    public RepaymentCodeFragment2_ViewBinding(final RepaymentCodeFragment2 fragment, View source) {
        this.target = fragment;

        fragment.inputer = Utils.findRequiredViewAsType(source, R.id.inputer, "field 'inputer'", NumIputKeyBoard.class);
        fragment.info = Utils.findRequiredViewAsType(source, R.id.info, "field 'info'", TextView.class);
        fragment.codeLayout = Utils.findRequiredViewAsType(source, R.id.codeLayout, "field 'codeLayout'", ViewGroup.class);
        // The close view is kept only so unbind can remove its listener.
        View view = Utils.findRequiredView(source, R.id.close, "method 'onFinish'");
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onFinish();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copies the target before clearing the field so the fragment's view fields can still be
        // nulled. A second unbind throws.
        RepaymentCodeFragment2 target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.inputer = null;
        target.info = null;
        target.codeLayout = null;

        closeView.setOnClickListener(null);
        closeView = null;
    }

}
