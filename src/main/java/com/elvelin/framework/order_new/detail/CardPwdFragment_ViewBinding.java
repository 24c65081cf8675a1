/*
 * Wires the card-password sheet's views to the fragment. The list and the crack view become
 * fields, and clicks on the crack and close views are forwarded to crack() and close() through
 * debouncing listeners. The crack view serves as both a field and a click target, so it is looked
 * up once and then cast. unbind clears fields and listeners and may run only once.
 */
package com.elvelin.framework.order_new.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class CardPwdFragment_ViewBinding implements Unbinder {
    private CardPwdFragment target;

    /**
     * Kept so unbind can detach the listeners; close has no field, only a click handler.
     */
    private View crackView;
    private View closeView;

    @UiThread
    public CardPwdFragment_ViewBinding(final CardPwdFragment target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'mRecyclerView'", RecyclerView.class);
        View view;
        // A single lookup serves both the field and the method, so the field and the listener
        // refer to the same view.
        view = Utils.findRequiredView(source, R.id.crack, "field 'crack' and method 'crack'");
        target.crack = Utils.castView(view, R.id.crack, "field 'crack'", TextView.class);
        crackView = view;
        // The debouncing listener ignores further clicks until the first one has been handled, so
        // quick repeated taps do not send several VIEW intents.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.crack();
            }
        });
        view = Utils.findRequiredView(source, R.id.close, "method 'close'");
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.close();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        CardPwdFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.crack = null;

        // Removing the listeners stops these views from holding the fragment through the anonymous
        // classes.
        crackView.setOnClickListener(null);
        crackView = null;
        closeView.setOnClickListener(null);
        closeView = null;
    }
}
