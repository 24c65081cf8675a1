/*
 * Shows a full-width bottom popup with the formatted redprice amount, a description and one action
 * button. The int type passed in decides both the styling and what the button does. For type 1 the
 * description is left-aligned and the button sends an ACTION_STAGE_SUBMIT broadcast carrying the
 * phone. For any other type it is centred and the button opens MyRedActivity. The close icon, the
 * action button and a release above the content panel all dismiss the popup.
 */
package com.elvelin.framework.bountytask.grade.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvelin.framework.myred.activity.MyRedActivity;
import com.elvelin.framework.util.AppUtils;
import com.selberix.b2bapp.R;

public class StagePopupWindow extends PopupWindow {

	private View mMenuView;
	private ImageView mx_bh_close;
	private TextView srbmit_txt;
	private Context context;
	private TextView stage_desc;
	private TextView stage_redtxt;
	private int type;

	@SuppressLint("InflateParams")
	public StagePopupWindow(final Activity activity,String txt,final String phone,double redprice,final int type){
		super(activity);
		context=activity;
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.submit_stage_popup, null);
		mx_bh_close=(ImageView) mMenuView.findViewById(R.id.mx_bh_close);
		stage_redtxt=(TextView) mMenuView.findViewById(R.id.stage_redtxt);
		stage_redtxt.setText(AppUtils.formatDecimal(redprice+"", 2));
		stage_desc=(TextView) mMenuView.findViewById(R.id.stage_desc);
		stage_desc.setText(txt);
		srbmit_txt=(TextView) mMenuView.findViewById(R.id.srbmit_txt);
		// Only type 1 gets left alignment and the lijifenqi background; every other value,
		// including 0 or 2, falls to the centred qianwangchakan style.
		if(type==1){
			stage_desc.setGravity(Gravity.LEFT);
			srbmit_txt.setBackgroundResource(R.drawable.lijifenqi);
		}else{
			stage_desc.setGravity(Gravity.CENTER);
			srbmit_txt.setBackgroundResource(R.drawable.qianwangchakan);
		}

		mx_bh_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		srbmit_txt.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// setPackage restricts delivery to receivers inside this app, so the phone in
				// "recharge_mobile" stays within the package.
				if(type==1){
					activity.sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_STAGE_SUBMIT").setPackage(activity.getPackageName()).putExtra("recharge_mobile", phone));
				}else{
					activity.startActivity(new Intent(activity, MyRedActivity.class));
				}
				// Runs after either branch, so the popup closes whether it broadcast or navigated.
				dismiss();
			}
		});

		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// Focusable lets the popup take key input such as back while it is shown.
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		// 0xb0000000 is black with alpha 0xb0 (176 of 255), drawn as the window background behind
		// the inflated content.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);
		// Touching above the content area closes the popup
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) {

				// Both the panel's top and event.getY are measured in mMenuView's coordinates, so
				// they compare directly; with the panel top at 400, releasing at y 250 dismisses
				// and releasing at 600 does not.
				int height = mMenuView.findViewById(R.id.mx_bh_parent).getTop();
				int y=(int) event.getY();
				if(event.getAction()==MotionEvent.ACTION_UP){
					if(y<height){
						dismiss();
					}
				}
				// Returning true on ACTION_DOWN is what makes the later ACTION_UP arrive here at
				// all.
				return true;
			}
		});

	}
}
