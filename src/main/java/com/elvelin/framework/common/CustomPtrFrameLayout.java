/*
 * Pull-to-refresh layout whose constructors all install a CustomPtrHeader, so its animation
 * follows the refresh states.
 */
package com.elvelin.framework.common;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class CustomPtrFrameLayout extends PtrFrameLayout {
    public CustomPtrFrameLayout(Context context) {
        super(context);
        init(context);
    }

    public CustomPtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomPtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * The header is added both as the header view and as a UI handler, which is what delivers the
     * reset and prepare callbacks to it.
     */
    public void init(Context context){
        CustomPtrHeader header = new CustomPtrHeader(context);
        this.setHeaderView(header);
        this.addPtrUIHandler(header);
    }
}
