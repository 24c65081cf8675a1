/*
 * Builds a share panel as a popup window from a layout. Clicks on all five share items go to the
 * one listener the caller passes in, which must tell them apart by view id. The popup fills the
 * width, wraps its height, takes focus and uses a translucent dark background. It closes when a
 * touch is released above the panel.
 */
package com.elvelin.framework.lottery.share;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.elvelin.framework.widget.WBShareItemView;
import com.selberix.b2bapp.R;

public class PrizeSharePopupWindow extends PopupWindow {

	private View mMenuView;

	@SuppressLint("InflateParams")
	public PrizeSharePopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.prizeshare_popupwindow,
				null);
		LinearLayout weixinFriend = (LinearLayout) mMenuView
				.findViewById(R.id.weixinfriend);
		LinearLayout qzoneshare = (LinearLayout) mMenuView
				.findViewById(R.id.qzoneshare);
		LinearLayout xinlang = (LinearLayout) mMenuView
				.findViewById(R.id.xinlang);
		LinearLayout imagebitmap = (LinearLayout) mMenuView
				.findViewById(R.id.checkerweima);
		
		// The web-page share item is set up from resources for its logo, title and description.
		WBShareItemView vWBShareItem = (WBShareItemView) mMenuView.findViewById(R.id.share_webpage_view);
		vWBShareItem.initWithRes(R.drawable.logo,
				R.string.weibosdk_demo_share_webpage_title, R.string.weibosdk_demo_share_webpage_desc,
				R.string.weibosdk_demo_share_webpage_desc);
		weixinFriend.setOnClickListener(itemsOnClick);
		qzoneshare.setOnClickListener(itemsOnClick);
		xinlang.setOnClickListener(itemsOnClick);
		imagebitmap.setOnClickListener(itemsOnClick);
		vWBShareItem.setOnClickListener(itemsOnClick);

		this.setContentView(mMenuView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Being focusable lets the popup take key events such as back.
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		// ARGB colour: alpha 0xb0 is 176 of 255, about 69% opaque black over the screen behind.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置PrizeSharePopupWindow的背景
		this.setBackgroundDrawable(dw);

		// 点击分享面板上方区域时关闭弹窗
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Top edge of the panel, compared with the touch's y inside mMenuView; with a top
				// of 400, a release at y 250 dismisses the popup and one at 500 does not.
				int height = mMenuView.findViewById(R.id.share_popupWindow)
						.getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Returning true for every event consumes ACTION_DOWN, which is needed for the
				// later ACTION_UP to reach this listener.
				return true;
			}
		});

	}

}
