/*
 * Connects a MainThemesHolder to the views of its section layout. The constructor looks up root,
 * titleImage and rv by id under the source view and assigns them, and unbind sets them back to
 * null. Only one unbind is allowed per binder; a second one throws.
 */
package com.elvelin.framework.main.view_holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class MainThemesHolder_ViewBinding implements Unbinder {
    private MainThemesHolder target;

    @UiThread
    public MainThemesHolder_ViewBinding(MainThemesHolder target, View source) {
        this.target = target;

        // Fails with the quoted field description if the layout has no view with this id.
        target.root = Utils.findRequiredView(source, R.id.root, "field 'root'");
        target.titleImage = Utils.findRequiredViewAsType(source, R.id.titleImage, "field 'titleImage'", SimpleDraweeView.class);
        target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MainThemesHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.root = null;
        target.titleImage = null;
        target.rv = null;
    }
}
