/*
 * Full-width popup that shows a stored multiple_txt text inside the profit_linear panel and passes
 * clicks on that panel to the caller's listener. It is focusable and has a translucent backdrop,
 * and an ACTION_UP touch above the panel's top edge dismisses it.
 */
package com.elvelin.framework.shareearn.activity;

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
import android.widget.TextView;

import com.elvelin.framework.util.AppPreferences;
import com.selberix.b2bapp.R;

public class ProfitPopupWindow extends PopupWindow {
	private View mMenuView;
	private LinearLayout popupWindow;
	private TextView txt_multiple;

	@SuppressLint("InflateParams")
	public ProfitPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.activity_profit_popup, null);
		popupWindow = (LinearLayout) mMenuView.findViewById(R.id.profit_linear);
		txt_multiple = (TextView) mMenuView.findViewById(R.id.txt_multiple);
		// The text comes only from shared preferences and is read once when the popup is built, so
		// a later change appears only in a new instance.
		String multiple_txt = AppPreferences.getInstance().getPreferences().getString("multiple_txt","");
		txt_multiple.setText(multiple_txt);
		// 设置按钮监听
		popupWindow.setOnClickListener(itemsOnClick);
		// 设置ProfitPopupWindow的View
		this.setContentView(mMenuView);
		// 设置ProfitPopupWindow弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置ProfitPopupWindow弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置ProfitPopupWindow弹出窗体可获取焦点
		this.setFocusable(true);
		// 设置ProfitPopupWindow弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置ProfitPopupWindow弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) {
				// The panel's top is read again on each touch, so the dismiss boundary follows the
				// laid-out panel; both values are in the content view's coordinates.
				int height = mMenuView.findViewById(R.id.profit_linear).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Returning true consumes every touch on the content view, including touches that
				// do not dismiss the popup.
				return true;
			}
		});

	}

}
