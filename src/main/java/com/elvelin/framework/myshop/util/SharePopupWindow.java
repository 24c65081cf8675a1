/*
 * Builds a share menu popup that slides in from the bottom. It inflates the share layout and
 * routes clicks on every share option, and on the embedded WBShareItemView, to the single listener
 * the caller passes in. The caller tells the options apart by the clicked view's id. The popup
 * fills the width, wraps its content height, takes focus and dims the screen behind it. A touch
 * released above the menu panel dismisses it.
 */
package com.elvelin.framework.myshop.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.elvelin.framework.widget.WBShareItemView;
import com.selberix.b2bapp.R;

/**
 * 分享窗口
 */

public class SharePopupWindow extends PopupWindow {

	private View mMenuView;

	@SuppressLint("InflateParams")
	public SharePopupWindow(Activity context,View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.share_popupwindow, null);

		LinearLayout weixinLayout = (LinearLayout) mMenuView.findViewById(R.id.weixin);
		LinearLayout weixinFriendLayout = (LinearLayout) mMenuView.findViewById(R.id.weixinfriend);
		LinearLayout qqLayout = (LinearLayout) mMenuView.findViewById(R.id.qq);
		LinearLayout qzoneLayout = (LinearLayout) mMenuView.findViewById(R.id.qzoneshare);
		LinearLayout xinlangLayout = (LinearLayout) mMenuView.findViewById(R.id.xinlang);
		LinearLayout dunxinLayout = (LinearLayout) mMenuView.findViewById(R.id.dunxin);
		LinearLayout lianjieLayout = (LinearLayout) mMenuView.findViewById(R.id.lianjie);
		LinearLayout checkerweimaLayout = (LinearLayout) mMenuView.findViewById(R.id.checkerweima);

		WBShareItemView view = (WBShareItemView) mMenuView.findViewById(R.id.share_webpage_view);
		// Fills the share item view with the logo drawable and string resources; the same
		// description string is passed for both of the last two arguments.
		view.initWithRes(R.drawable.logo,R.string.weibosdk_demo_share_webpage_title,R.string.weibosdk_demo_share_webpage_desc,R.string.weibosdk_demo_share_webpage_desc);

		weixinLayout.setOnClickListener(itemsOnClick);
		weixinFriendLayout.setOnClickListener(itemsOnClick);
		qqLayout.setOnClickListener(itemsOnClick);
		qzoneLayout.setOnClickListener(itemsOnClick);
		xinlangLayout.setOnClickListener(itemsOnClick);
		dunxinLayout.setOnClickListener(itemsOnClick);
		lianjieLayout.setOnClickListener(itemsOnClick);
		checkerweimaLayout.setOnClickListener(itemsOnClick);
		view.setOnClickListener(itemsOnClick);

		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.FILL_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		// The alpha byte 0xb0 is 176 of 255, so this black background is about 69% opaque and dims
		// whatever lies behind the menu.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The panel's top is read on every touch and compared with the touch Y inside the
				// inflated root. With the panel top at 600, a release at y 400 dismisses the
				// popup, while a release at y 700 does not.
				int height = mMenuView.findViewById(R.id.share_popupWindow).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Returning true keeps the rest of each gesture coming to this listener; without
				// it, the ACTION_UP checked above would never arrive.
				return true;
			}
		});

	}

}
