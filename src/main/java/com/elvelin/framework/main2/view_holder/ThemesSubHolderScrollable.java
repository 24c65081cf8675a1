/*
 * Shows one page section as a banner pager above a horizontal goods list. bindData takes only the
 * first entry of pagePart.detail: that entry becomes the pager's single page and supplies the
 * goods for the list. Dots and auto-scroll are switched by page count, so with one page the dots
 * are hidden and scrolling is stopped. startAutoScroll, stopAutoScroll, pause and resume act only
 * when a Handler has been assigned, and they post or drop message 0.
 */
package com.elvelin.framework.main2.view_holder;

import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;

import com.elvelin.framework.main.MainDelegateView;
import com.elvelin.framework.main.view_holder.MainStagesVPAdapter;
import com.elvelin.framework.pickshopping.util.CommonUtils;
import com.elvelin.framework.repository.bean.response.Main2PagePart2;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.List;

public class ThemesSubHolderScrollable implements UpdatableHolder {
	@BindView(R.id.pagerLayout)
	View pagerLayout;
	@BindView(R.id.pager)
	ViewPager viewPager;
	@BindView(R.id.dots)
	ViewGroup dots;
	@BindView(R.id.rv)
	RecyclerView rv;
    MainDelegateView delegate;
	boolean scrolling;
    Main2PagePart2 pagePart;
	/**
	 * Static, so changing it affects every instance; it is passed to each new banner adapter built
	 * in bindData.
	 */
	public static float aspectRatio = 2.7692308F;
    public int themeStyle;
	Handler handler;

	@Override
	public void setData(Object data) {
		// Any argument that is not a Main2PagePart2 throws ClassCastException here.
		bindData((Main2PagePart2) data);
	}

	public void bindData(Main2PagePart2 pagePart) {
        this.pagePart = pagePart;
		// banner
		List banners = new ArrayList<>(1);
		// An empty detail list throws IndexOutOfBoundsException here. With one entry added, size
		// is 1, so the else branch below hides the dots and stops scrolling.
		banners.add(pagePart.detail.get(0));
		viewPager.setAdapter(new MainStagesVPAdapter(delegate, banners, aspectRatio));
		if (banners.size() > 1) {
			showDots(banners.size());
			startAutoScroll();
		} else {
			hideDots();
			stopAutoScroll();
		}

		if (banners.size() == 0) {
			pagerLayout.setVisibility(View.GONE);
		} else {
			pagerLayout.setVisibility(View.VISIBLE);
			viewPager.setCurrentItem(0);
		}

		// list
        rv.setLayoutManager(new LinearLayoutManager(rv.getContext(), LinearLayoutManager.HORIZONTAL, false));
        // The goods come from the same first detail entry that fills the banner, copied through
        // CommonUtils before being handed to the adapter.
        Main2ThemesAdapter adapter = new Main2ThemesAdapter(delegate, CommonUtils.copyList(pagePart.detail.get(0).goods_detail), null, themeStyle);
        rv.setAdapter(adapter);
	}

	public void startAutoScroll() {
		if (handler != null) {
			// Removing before sending keeps at most one pending message 0, so repeated calls
			// restart the 5000 ms wait instead of stacking ticks.
			handler.removeMessages(0);
			handler.sendEmptyMessageDelayed(0, 5000);
		}
	}

	public void stopAutoScroll() {
		if (handler != null) {
			handler.removeMessages(0);
		}
	}

	public void hideDots() {
		dots.removeAllViews();
		dots.setVisibility(View.GONE);

	}

	public void showDots(int size) {
		dots.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(dots.getContext());
		for (int i = 0; i < size; i++) {
			ImageView dot = (ImageView) inflater.inflate(R.layout.adsense_dot_item, dots, false);
			dot.setEnabled(true);
			dots.addView(dot);
		}
		// The disabled dot marks the current page. With size 0 there is no child 0, so callers
		// pass a positive count; bindData calls this only when size > 1.
		dots.getChildAt(0).setEnabled(false);
		dots.setVisibility(View.VISIBLE);
	}

	public void pause() {
		stopAutoScroll();
	}

	public void resume() {
		if (viewPager != null) {
			PagerAdapter adapter = viewPager.getAdapter();
			// Restarts only for more than one page, the same rule bindData uses.
			if (adapter != null && adapter.getCount() > 1) {
				startAutoScroll();
			}
		}
	}
}
