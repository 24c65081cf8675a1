/*
 * Ties the views of one stage row's holder to its widgets by id, and later releases them.
 * Utils.findRequiredView fails when an id is not in the row layout. unbind clears every field once
 * and throws on a second call.
 */
package com.elvelin.framework.pay;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class Happy100StageAdapter$ViewHolder_ViewBinding implements Unbinder {
    private Happy100StageAdapter.ViewHolder holder;

    @UiThread
    public Happy100StageAdapter$ViewHolder_ViewBinding(Happy100StageAdapter.ViewHolder holder, View view) {
        this.holder = holder;
        // content, noInterest and arrow are kept as plain View because the adapter only changes
        // their selection and visibility.
        holder.content = Utils.findRequiredView(view, R.id.content, "field 'content'");
        holder.amtPerTerm = Utils.findRequiredViewAsType(view, R.id.amtPerTerm, "field 'amtPerTerm'", TextView.class);
        holder.amtRate = Utils.findRequiredViewAsType(view, R.id.amtRate, "field 'amtRate'", TextView.class);
        holder.noInterest = Utils.findRequiredView(view, R.id.no_interest, "field 'noInterest'");
        holder.arrow = Utils.findRequiredView(view, R.id.arrow, "field 'arrow'");
    }

    @Override
    @CallSuper
    public void unbind() {
        Happy100StageAdapter.ViewHolder holder = this.holder;
        if (holder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Nulling the stored holder first makes a repeated unbind reach the exception above
            // rather than clear the fields twice.
            this.holder = null;
            holder.content = null;
            holder.amtPerTerm = null;
            holder.amtRate = null;
            holder.noInterest = null;
            holder.arrow = null;
        }
    }
}
