/*
 * Fills the logo and the two text fields of RedBagHeaderViewAdapter.HeaderViewHolder from the
 * header's root view, and clears them again. The constructor looks up each field by id and casts
 * it to its view type. unbind nulls the same three fields and throws if the binding was already
 * cleared.
 */
package com.elvelin.framework.red_bag;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class RedBagHeaderViewAdapter$HeaderViewHolder_ViewBinding implements Unbinder {

    private RedBagHeaderViewAdapter.HeaderViewHolder target;

    @UiThread
    public RedBagHeaderViewAdapter$HeaderViewHolder_ViewBinding(RedBagHeaderViewAdapter.HeaderViewHolder target, View source) {
        this.target = target;

        target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", SimpleDraweeView.class);
        target.tv = Utils.findRequiredViewAsType(source, R.id.tv, "field 'tv'", TextView.class);
        target.tv2 = Utils.findRequiredViewAsType(source, R.id.tv2, "field 'tv2'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RedBagHeaderViewAdapter.HeaderViewHolder target = this.target;
        // A repeated unbind fails here because target was nulled the first time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.img = null;
        target.tv = null;
        target.tv2 = null;
    }
}
