/*
 * Builds a full-width order menu from popup_order_menu. Each of the seven entry layouts gets the
 * caller's click listener, so the caller tells entries apart by view id. Each entry whose text
 * equals currentTitle is colored orange_red.
 */
package com.elvelin.framework.myshop.customer.management.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selberix.b2bapp.R;

/**
 * Drop-down menu of the order screens under the title bar. Every entry goes to the caller's
 * listener; the entry whose text equals the current title is shown highlighted.
 */
public class OrderPopupWindow extends PopupWindow {

	/**
	 * ENTRIES and TEXTS are parallel arrays: index i of each belongs to the same menu row, so both
	 * must keep the same length and order.
	 */
	private static final int[] ENTRIES = {R.id.linear_order_all, R.id.linear_shop_order, R.id.linear_orderc,
			R.id.linear_order_group, R.id.linear_order_rebate, R.id.linear_order_hf, R.id.linear_order_cancel};
	private static final int[] TEXTS = {R.id.txt_order_all, R.id.txt_shop_order, R.id.txt_orderc,
			R.id.txt_order_group, R.id.txt_order_rebate, R.id.txt_order_hf, R.id.txt_order_cancel};

	@SuppressLint("InflateParams")
	public OrderPopupWindow(Activity context, View.OnClickListener itemsOnClick, String currentTitle) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View menuView = inflater.inflate(R.layout.popup_order_menu, null);
		for (int i = 0; i < ENTRIES.length; i++) {
			menuView.findViewById(ENTRIES[i]).setOnClickListener(itemsOnClick);
			TextView text = (TextView) menuView.findViewById(TEXTS[i]);
			// Compares with the entry's text exactly as the layout sets it, so a title that
			// differs even in spacing highlights nothing, and a null title highlights nothing.
			if (currentTitle != null && currentTitle.equals(text.getText().toString())) {
				text.setTextColor(context.getResources().getColor(R.color.orange_red));
			}
		}
		this.setContentView(menuView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable, touchable outside and given a background, so a tap outside the menu or the
		// back key closes it.
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		// Opaque white background behind the menu.
		this.setBackgroundDrawable(new ColorDrawable(0xffffffff));
	}
}
