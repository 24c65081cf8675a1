/*
 * Connects a MainStagesHolder to its views. The constructor looks up root, titleImage and lv by id
 * under the source view and writes them into the holder's fields, and unbind writes null back.
 * Each binder can be unbound once; a second unbind throws.
 */
package com.elvelin.framework.main.view_holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class MainStagesHolder_ViewBinding implements Unbinder {
    private MainStagesHolder target;

    @UiThread
    public MainStagesHolder_ViewBinding(MainStagesHolder target, View source) {
        this.target = target;

        // findRequiredView fails with the quoted field description when the id is missing under
        // source.
        target.root = Utils.findRequiredView(source, R.id.root, "field 'root'");
        target.titleImage = Utils.findRequiredViewAsType(source, R.id.titleImage, "field 'titleImage'", SimpleDraweeView.class);
        target.lv = Utils.findRequiredViewAsType(source, R.id.lv, "field 'lv'", ListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MainStagesHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the fields makes any later unbind call hit the exception above.
        this.target = null;

        target.root = null;
        target.titleImage = null;
        target.lv = null;
    }
}
