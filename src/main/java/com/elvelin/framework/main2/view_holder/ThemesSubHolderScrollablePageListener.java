/*
 * Keeps a ThemesSubHolderScrollable's scrolling flag and dot indicators in step with its
 * ViewPager. It reads and writes the holder's package-private fields directly.
 */
package com.elvelin.framework.main2.view_holder;

import android.support.v4.view.ViewPager;

class ThemesSubHolderScrollablePageListener extends ViewPager.SimpleOnPageChangeListener {
	final ThemesSubHolderScrollable holder;

	ThemesSubHolderScrollablePageListener(ThemesSubHolderScrollable holder) {
		this.holder = holder;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		holder.scrolling = ViewPager.SCROLL_STATE_IDLE != state;
	}

	@Override
	public void onPageSelected(int position) {
		int cnt = holder.dots.getChildCount();
		// When the dots were cleared by hideDots there is nothing to update.
		if (cnt == 0) {
			return;
		}
		// Wraps the page index onto the dots. For example, page 5 with 3 dots marks dot 2.
		position = position % cnt;
		for (int i = 0; i < cnt; i++) {
			holder.dots.getChildAt(i).setEnabled(true);
		}
		holder.dots.getChildAt(position).setEnabled(false);
	}
}
