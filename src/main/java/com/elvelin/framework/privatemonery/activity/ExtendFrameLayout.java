package com.elvelin.framework.privatemonery.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * FrameLayout that can be declared in layouts of the red-packet screens; the falling coins are
 * added to it as children.
 */
public class ExtendFrameLayout extends FrameLayout {

	public ExtendFrameLayout(Context context) {
		super(context);
	}

	public ExtendFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ExtendFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
