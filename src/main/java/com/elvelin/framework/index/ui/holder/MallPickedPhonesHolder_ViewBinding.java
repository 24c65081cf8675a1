/*
 * Connects MallPickedPhonesHolder's fields to views in its row layout and later disconnects them.
 * The constructor looks up each view by ID under source, checking its type where the field needs
 * one, and assigns it directly to the holder's package-private field. unbind nulls the same eleven
 * fields so the holder no longer refers to the views.
 */
package com.elvelin.framework.index.ui.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.R;
import android.support.v7.widget.GridLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

public class MallPickedPhonesHolder_ViewBinding implements Unbinder {
    private MallPickedPhonesHolder target;

    @UiThread
    public MallPickedPhonesHolder_ViewBinding(MallPickedPhonesHolder target, View source) {
        this.target = target;

        // The title's ID comes from the support library R imported above, and every other ID is
        // qualified with the app's R. Each lookup is required, so a layout without one of these
        // IDs fails here, naming the quoted field.
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", SimpleDraweeView.class);
        target.first = Utils.findRequiredView(source, com.selberix.b2bapp.R.id.first, "field 'first'");
        target.img1 = Utils.findRequiredViewAsType(source, com.selberix.b2bapp.R.id.img1, "field 'img1'", SimpleDraweeView.class);
        target.tv1 = Utils.findRequiredViewAsType(source, com.selberix.b2bapp.R.id.tv1, "field 'tv1'", TextView.class);
        target.second = Utils.findRequiredView(source, com.selberix.b2bapp.R.id.second, "field 'second'");
        target.img2 = Utils.findRequiredViewAsType(source, com.selberix.b2bapp.R.id.img2, "field 'img2'", SimpleDraweeView.class);
        target.tv2 = Utils.findRequiredViewAsType(source, com.selberix.b2bapp.R.id.tv2, "field 'tv2'", TextView.class);
        target.third = Utils.findRequiredView(source, com.selberix.b2bapp.R.id.third, "field 'third'");
        target.img3 = Utils.findRequiredViewAsType(source, com.selberix.b2bapp.R.id.img3, "field 'img3'", SimpleDraweeView.class);
        target.tv3 = Utils.findRequiredViewAsType(source, com.selberix.b2bapp.R.id.tv3, "field 'tv3'", TextView.class);
        target.grid = Utils.findRequiredViewAsType(source, com.selberix.b2bapp.R.id.grid, "field 'grid'", GridLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MallPickedPhonesHolder target = this.target;
        // A second unbind throws, because the first call clears target before nulling the fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        // Unbinding must come after the holder's last update, since update dereferences these
        // fields.
        target.title = null;
        target.first = null;
        target.img1 = null;
        target.tv1 = null;
        target.second = null;
        target.img2 = null;
        target.tv2 = null;
        target.third = null;
        target.img3 = null;
        target.tv3 = null;
        target.grid = null;
    }
}
