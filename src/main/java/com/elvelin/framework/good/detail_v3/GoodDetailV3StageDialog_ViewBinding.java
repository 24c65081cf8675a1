/*
 * Binds GoodDetailV3StageDialog's views and click handlers. The constructor looks up each required
 * view in source and checks the three tabs are TextViews. It routes debounced clicks on the tabs
 * and on the close view to the dialog's tab1, tab2, tab3 and close methods. The four clickable
 * views are kept in fields so that unbind can remove their listeners after clearing the dialog's
 * view fields. A missing or wrongly typed view makes the lookup throw during binding.
 */
package com.elvelin.framework.good.detail_v3;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class GoodDetailV3StageDialog_ViewBinding implements Unbinder {
    private GoodDetailV3StageDialog target;

    private View viewClose;
    private View viewTab1;
    private View viewTab2;
    private View viewTab3;

    @UiThread
    public GoodDetailV3StageDialog_ViewBinding(final GoodDetailV3StageDialog target, View source) {
        this.target = target;

        View view;
        target.layout = Utils.findRequiredView(source, R.id.layout, "field 'layout'");
        // Each tab view is looked up once and used both as the field, after castView checks that
        // it is a TextView, and as the click target. So the field and the listener refer to the
        // same view.
        view = Utils.findRequiredView(source, R.id.tab1, "field 'tab1' and method 'tab1'");
        target.tab1 = Utils.castView(view, R.id.tab1, "field 'tab1'", TextView.class);
        viewTab1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.tab1();
            }
        });
        target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.tab2, "field 'tab2' and method 'tab2'");
        target.tab2 = Utils.castView(view, R.id.tab2, "field 'tab2'", TextView.class);
        viewTab2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.tab2();
            }
        });
        target.img2 = Utils.findRequiredViewAsType(source, R.id.img2, "field 'img2'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.tab3, "field 'tab3' and method 'tab3'");
        target.tab3 = Utils.castView(view, R.id.tab3, "field 'tab3'", TextView.class);
        viewTab3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.tab3();
            }
        });
        target.info = Utils.findRequiredViewAsType(source, android.support.v4.R.id.info, "field 'info'", TextView.class);
        target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.close, "method 'close'");
        viewClose = view;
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
        GoodDetailV3StageDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes a second unbind fail on the check above instead of clearing
        // the fields again.
        this.target = null;

        target.layout = null;
        target.tab1 = null;
        target.img = null;
        target.tab2 = null;
        target.img2 = null;
        target.tab3 = null;
        target.info = null;
        target.rv = null;

        // Listeners are removed through the kept views, because the dialog's own fields were
        // already set to null above.
        viewTab1.setOnClickListener(null);
        viewTab1 = null;
        viewTab2.setOnClickListener(null);
        viewTab2 = null;
        viewTab3.setOnClickListener(null);
        viewTab3 = null;
        viewClose.setOnClickListener(null);
        viewClose = null;
    }
}
