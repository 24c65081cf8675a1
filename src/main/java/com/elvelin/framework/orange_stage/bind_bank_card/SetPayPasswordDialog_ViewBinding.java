/*
 * ButterKnife binding for SetPayPasswordDialog. The constructor looks up the keypad, the six dot
 * boxes and the prompt in the inflated view, assigns them to the dialog's fields, and wires the
 * close view to onFinish. unbind reverses this by nulling those fields and the click listener, and
 * it may run only once per binding instance.
 */
package com.elvelin.framework.orange_stage.bind_bank_card;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elvelin.framework.myself.bill.repayment.code.NumIputKeyBoard;
import com.selberix.b2bapp.R;

public class SetPayPasswordDialog_ViewBinding implements Unbinder {
    private SetPayPasswordDialog target;

    private View closeView;

    @UiThread
    public SetPayPasswordDialog_ViewBinding(final SetPayPasswordDialog target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent from the layout or the view has
        // another type. The quoted string names the field in that error message.
        target.inputer = Utils.findRequiredViewAsType(source, R.id.inputer, "field 'inputer'", NumIputKeyBoard.class);
        target.tv1 = Utils.findRequiredViewAsType(source, R.id.textView1, "field 'tv1'", TextView.class);
        target.tv2 = Utils.findRequiredViewAsType(source, R.id.textView2, "field 'tv2'", TextView.class);
        target.tv3 = Utils.findRequiredViewAsType(source, R.id.textView3, "field 'tv3'", TextView.class);
        target.tv4 = Utils.findRequiredViewAsType(source, R.id.textView4, "field 'tv4'", TextView.class);
        target.tv5 = Utils.findRequiredViewAsType(source, R.id.textView5, "field 'tv5'", TextView.class);
        target.tv6 = Utils.findRequiredViewAsType(source, R.id.textView6, "field 'tv6'", TextView.class);
        target.prompt = Utils.findRequiredViewAsType(source, R.id.prompt, "field 'prompt'", TextView.class);

        closeView = Utils.findRequiredView(source, R.id.close, "method 'onFinish'");
        // DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap on close
        // calls onFinish only once.
        closeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onFinish();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SetPayPasswordDialog target = this.target;
        // A null target marks a binding that was already unbound, so a second call throws instead
        // of touching cleared fields.
        if(target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;

            target.inputer = null;
            target.tv1 = null;
            target.tv2 = null;
            target.tv3 = null;
            target.tv4 = null;
            target.tv5 = null;
            target.tv6 = null;
            target.prompt = null;

            // Removing the listener drops the close view's reference, through the anonymous class,
            // back to the dialog.
            closeView.setOnClickListener(null);
            closeView = null;

        }
    }
}
