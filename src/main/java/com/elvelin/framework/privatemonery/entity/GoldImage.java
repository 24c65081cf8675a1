/*
 * A view that shows a drawable resource as its background and is placed at given margins inside a
 * FrameLayout with a random square size.
 */
package com.elvelin.framework.privatemonery.entity;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.RandomUtil;

public class GoldImage extends TextView {

	public GoldImage(Context context, int resourceId) {
		super(context);
		setBackgroundResource(resourceId);
	}

	public void setLocation(int width, int leftMargin, int topMargin) {
		// random size between 50 and 60, scaled by screen density
		int size=(int)(RandomUtil.randomInt(50,
				60)*AppUtils.getScreenDensity());
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				size,
				size);
		// LEFT gravity with these margins puts the top-left corner at (leftMargin, topMargin).
		lp.gravity = Gravity.LEFT;
		lp.leftMargin = leftMargin;
		lp.topMargin = topMargin;
		// Left hidden; whoever places it must make it visible.
		setVisibility(View.INVISIBLE);
		super.setLayoutParams(lp);
	}

}
