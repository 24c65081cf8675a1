/*
 * Drop-down panel that lists coupon catalogs as radio buttons in a flow layout and reports the
 * chosen one through OnShowPopupListener. Each button's id is its index plus one, matching the
 * 1-based COUPON_PAGEID preference that decides which button is drawn highlighted, and a check
 * reports the id minus one back as a 0-based position.
 */
package com.elvelin.framework.couponcenter.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.IdRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.elvelin.framework.couponcenter.entity.CouponCenterEntity;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.widget.FlowRadioGroup;
import com.selberix.b2bapp.R;

import java.util.List;

public class CouponCenterPopWindow extends PopupWindow {
	private View mMenuView;
	private FlowRadioGroup flowRadioGroup;
	private OnShowPopupListener onShowPopupListener;

	@SuppressLint("InflateParams")
	public CouponCenterPopWindow(final Activity context , List<CouponCenterEntity> entities, int height) {
		super(context);
		mMenuView = LayoutInflater.from(context).inflate(R.layout.activity_couponcenter_radio, null);
		this.setContentView(mMenuView);
		this.setWidth(ActionBar.LayoutParams.MATCH_PARENT);
		this.setHeight(height);
		this.setBackgroundDrawable(new BitmapDrawable());
		flowRadioGroup = (FlowRadioGroup) mMenuView.findViewById(R.id.flowRadioGroup);
		AppPreferences appPreferences = AppPreferences.getInstance();
		// The saved page id is 1-based, as written by the activity whenever a tab or popup entry
		// is chosen.
		int pageId = Integer.parseInt(appPreferences.getPreferences().getString("COUPON_PAGEID",""));

		if(entities!=null&&entities.size()!=0){
			for(int i=0;i<entities.size();i++){
				RadioButton radioButton = (RadioButton) LayoutInflater.from(context).inflate(
						R.layout.activity_couponcenter_radiobut, null);
				// Each button is 100 dp wide with 10 dp margins on all sides, scaled by screen
				// density; at density 3.0 that is 300 px wide with 30 px margins.
				RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams((int)(100 * AppUtils.getScreenDensity()), ViewGroup.LayoutParams.WRAP_CONTENT);
				lp.setMargins((int)(10 * AppUtils.getScreenDensity()), (int)(10 * AppUtils.getScreenDensity()), (int)(10 * AppUtils.getScreenDensity()), (int)(10 * AppUtils.getScreenDensity()));
				// Ids start at 1, so index i maps to id i+1, and the button whose id equals pageId
				// gets the red outline and text.
				radioButton.setId(i+1);
				radioButton.setTextSize(14);
				radioButton.setText(entities.get(i).name.toString());
				if(i+1 == pageId){
					radioButton.setBackgroundResource(R.drawable.ico_box_red_empty);
					radioButton.setTextColor(ContextCompat.getColor(context,R.color.red));
				}else{
					radioButton.setTextColor(ContextCompat.getColor(context,R.color.gray_custom));
				}
				flowRadioGroup.addView(radioButton, lp);
			}

		}
		flowRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
				// With no listener set, a check is ignored; otherwise id 3 is reported as position
				// 2.
				if(onShowPopupListener != null){
					onShowPopupListener.onShow(checkedId-1);
				}
			}
		});
		this.setContentView(mMenuView);
		// Left non-focusable, so the window does not take input focus from the activity.
		this.setFocusable(false);
		// The background set last is a translucent dark fill, replacing the bitmap background set
		// earlier.
		this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
	}

	public void setOnShowPopupListener(OnShowPopupListener onShowPopupListener) {
		this.onShowPopupListener = onShowPopupListener;
	}

	/**
	 * Receives the 0-based position of the chosen catalog.
	 */
	public interface OnShowPopupListener{
		void onShow(int postion);
	}

}
