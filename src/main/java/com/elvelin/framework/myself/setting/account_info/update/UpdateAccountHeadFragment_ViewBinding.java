/*
 * Wires the head fragment's contentlayout field to the R.id.contentlayout view under the given
 * source view, and clears it in unbind. The lookup throws if that view is absent, and a second
 * unbind throws because target is nulled by the first.
 */
package com.elvelin.framework.myself.setting.account_info.update;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class UpdateAccountHeadFragment_ViewBinding implements Unbinder {
    private UpdateAccountHeadFragment target;

    @UiThread
    public UpdateAccountHeadFragment_ViewBinding(UpdateAccountHeadFragment target, View source) {
        this.target = target;

        target.contentlayout = Utils.findRequiredViewAsType(source, R.id.contentlayout, "field 'contentlayout'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        UpdateAccountHeadFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.contentlayout = null;
    }
}
