/*
 * Extends the parent holder's binding to look up this holder's four extra views by id. unbind
 * clears them and then hands on to the parent's unbind.
 */
package com.elvelin.framework.pay;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class Happy100ViewHolder_ViewBinding extends PayChannelAdapter$ViewHolder_ViewBinding {

    private Happy100ViewHolder holder;

    @UiThread
    public Happy100ViewHolder_ViewBinding(Happy100ViewHolder holder, View view) {
        // The parent binding runs first, so the base fields are set before the subclass fields are
        // looked up.
        super(holder, view);
        this.holder = holder;
        holder.stage_layout = Utils.findRequiredView(view, R.id.stage_layout, "field 'stage_layout'");
        holder.infoLayout = Utils.findRequiredView(view, R.id.infoLayout, "field 'infoLayout'");
        holder.info = Utils.findRequiredViewAsType(view, android.support.v4.R.id.info, "field 'info'", TextView.class);
        holder.stageGrid = Utils.findRequiredViewAsType(view, R.id.stageGrid, "field 'stageGrid'", GridView.class);
    }

    @Override
    public void unbind() {
        Happy100ViewHolder holder = this.holder;
        if (holder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Clearing this.holder first makes a second unbind throw here instead of reaching
            // super.unbind again.
            this.holder = null;
            holder.stage_layout = null;
            holder.infoLayout = null;
            holder.info = null;
            holder.stageGrid = null;
            super.unbind();
        }
    }

}
