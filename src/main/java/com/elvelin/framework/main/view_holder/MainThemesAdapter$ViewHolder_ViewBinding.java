/*
 * Connects a MainThemesAdapter.ViewHolder to its single image view. The constructor looks up the
 * image by id and checks that it is a SimpleDraweeView, and unbind clears the field again. Calling
 * unbind a second time throws.
 */
package com.elvelin.framework.main.view_holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class MainThemesAdapter$ViewHolder_ViewBinding implements Unbinder {
    private MainThemesAdapter.ViewHolder target;

    @UiThread
    public MainThemesAdapter$ViewHolder_ViewBinding(MainThemesAdapter.ViewHolder target, View source) {
        this.target = target;

        target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", SimpleDraweeView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MainThemesAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first is what makes the second unbind call throw.
        this.target = null;

        target.image = null;
    }
}
