/*
 * Connects the five TextView fields of a card-password row holder to views found by id in the row,
 * and clears them again on unbind. The constructor must run before the holder's fields are read.
 * The stored target doubles as a once-only flag, so a second unbind throws.
 */
package com.elvelin.framework.order_new.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class CardPwdAdapter$CardPwdViewHolder_ViewBinding implements Unbinder {
    private CardPwdAdapter.CardPwdViewHolder target;

    @UiThread
    public CardPwdAdapter$CardPwdViewHolder_ViewBinding(CardPwdAdapter.CardPwdViewHolder target, View source) {
        this.target = target;

        // Each lookup throws, naming the field, if the id is absent or the view is not a TextView,
        // so a layout change shows up when the row is bound.
        target.card_index = Utils.findRequiredViewAsType(source, R.id.card_index, "field 'card_index'", TextView.class);
        target.card_no = Utils.findRequiredViewAsType(source, R.id.card_no, "field 'card_no'", TextView.class);
        target.copy_card_no = Utils.findRequiredViewAsType(source, R.id.copy_card_no, "field 'copy_card_no'", TextView.class);
        target.card_pwd = Utils.findRequiredViewAsType(source, R.id.card_pwd, "field 'card_pwd'", TextView.class);
        target.copy_card_pwd = Utils.findRequiredViewAsType(source, R.id.copy_card_pwd, "field 'copy_card_pwd'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CardPwdAdapter.CardPwdViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the fields are nulled, so a repeated unbind hits the check
        // above.
        this.target = null;

        target.card_index = null;
        target.card_no = null;
        target.copy_card_no = null;
        target.card_pwd = null;
        target.copy_card_pwd = null;
    }
}
