/*
 * A CheckBox that adds no behaviour: clicking toggles its checked state, and CompoundButton
 * listeners report each change.
 */
package com.elvelin.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * 开关按钮：点击切换选中状态，通过 CompoundButton.OnCheckedChangeListener 通知。
 */
public class MySelfSwitchButton extends CheckBox {

    public MySelfSwitchButton(Context context) {
        super(context);
    }

    public MySelfSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MySelfSwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
