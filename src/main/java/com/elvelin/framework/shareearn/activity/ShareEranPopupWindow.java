/*
 * Builds a full-width bottom popup from activity_shareeran_popup. The image from imgUrl is loaded
 * into it, and a tap anywhere on the linear panel runs the caller's listener. The constructor does
 * all the setup, so the caller only shows the popup and handles the tap.
 */
package com.elvelin.framework.shareearn.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.elvelin.framework.util.ImageLoader2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

/**
 * Full-width popup that slides in from the bottom and shows the share-to-earn target image. A tap
 * on its panel goes to the caller's listener.
 */
public class ShareEranPopupWindow extends PopupWindow {
	private View mMenuView;

	@SuppressLint("InflateParams")
	public ShareEranPopupWindow(Activity context, View.OnClickListener itemsOnClick, String imgUrl) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.activity_shareeran_popup, null);
		LinearLayout layout = (LinearLayout) mMenuView.findViewById(R.id.shareeran_linear);
		ImageLoader2.loadImage((SimpleDraweeView) mMenuView.findViewById(R.id.shareeran_img), imgUrl);
		layout.setOnClickListener(itemsOnClick);
		this.setContentView(mMenuView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable so the popup takes key events and a back press can dismiss it.
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		// Semi-transparent black behind the content: alpha 0xb0 is 176 of 255, about 69 percent. A
		// background drawable is also what lets outside touches dismiss the popup on older
		// platforms.
		this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
	}
}
