/*
 * Binds the coupons a shopper can apply to an order into list rows, each with a checkbox, and
 * routes ticks so that ticking one box unchecks the entry recorded in checkPosition. Each row's
 * look follows the CouponEntity's checked flag: getView paints a green ticket for checked and blue
 * otherwise, then fills amount, threshold, use scope, validity, seller scope and code. Callers
 * fill the list through getList() and read the choice back from the entities' checked flags or
 * checkPosition.
 */
package com.elvelin.framework.pickshopping.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.pickshopping.entity.CouponEntity;
import com.selberix.b2bapp.R;

import java.util.ArrayList;

public class CouponAvailableAdapter extends BaseAdapter {
	ArrayList<CouponEntity> list;
	Context context;
	/**
	 * Index of the most recently ticked row; it starts at 0 and is not reset when a box is
	 * unticked, so it can point at an unchecked entry.
	 */
	public int checkPosition;

	public ArrayList<CouponEntity> getList() {
		return list;
	}

	@SuppressLint("UseSparseArrays")
	public CouponAvailableAdapter(Context context) {
		this.context = context;
		this.list = new ArrayList<CouponEntity>();
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so row ids cannot tell coupons apart.
		return 0;
	}
	
	/**
	 * Only a tick does work: with checkPosition 0, ticking row 2 sets entry 0 unchecked, records 2
	 * and redraws so row 0's box and background update; an untick returns at once.
	 */
	private void checkPosition(boolean isChecked,int position){
		if (!isChecked)return;
		if (position != checkPosition){
			list.get(checkPosition).checked = false;
		}
		checkPosition = position;
		notifyDataSetChanged();
	}

	@SuppressLint({ "InflateParams", "NewApi" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		AvailableCouponViewHolder viewHold;
		View popView;
		if (convertView == null) {
			viewHold = new AvailableCouponViewHolder();
			popView = LayoutInflater.from(context).inflate(R.layout.new_submit_oreder_coupon_item, null);
			viewHold.checkBox = (CheckBox)popView.findViewById(R.id.new_submit_oreder_coupon_item_checkBox);
			viewHold.layout = (LinearLayout)popView.findViewById(R.id.new_submit_oreder_coupon_item_ll);
			viewHold.meetAmount = (TextView)popView.findViewById(R.id.new_submit_oreder_coupon_item_coupon_meet_amount);
			viewHold.sellerScope = (TextView)popView.findViewById(R.id.new_submit_oreder_coupon_item_coupon_seller_scope);
			viewHold.code = (TextView)popView.findViewById(R.id.new_submit_oreder_coupon_item_coupon_code);
			viewHold.illustrate = (TextView)popView.findViewById(R.id.new_submit_oreder_coupon_item_coupon_illustrate);
			viewHold.useScope = (TextView)popView.findViewById(R.id.new_submit_oreder_coupon_item_coupon_use_scope);
			viewHold.validity = (TextView)popView.findViewById(R.id.new_submit_oreder_coupon_item_coupon_use_scope_validity);
			popView.setTag(viewHold);
		} else {
			popView = convertView;
			viewHold = (AvailableCouponViewHolder) popView.getTag();
		}
		final CouponEntity entity= list.get(position);
		final AvailableCouponViewHolder finalViewHold = viewHold;
		// A new listener is attached on each bind so a recycled checkbox acts on the current
		// position rather than the row it was first built for.
		viewHold.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				list.get(position).checked = isChecked;
				checkPosition(isChecked, position);
				if (isChecked){
					finalViewHold.layout.setBackgroundResource(R.drawable.ticket_green);
				}else{
					finalViewHold.layout.setBackgroundResource(R.drawable.ticket_blue);
				}
			}
		});
		if (list.get(position).checked){
			viewHold.layout.setBackgroundResource(R.drawable.ticket_green);
		}else{
			viewHold.layout.setBackgroundResource(R.drawable.ticket_blue);
		}
		// This runs after the listener is set, so if the recycled box's state differs the listener
		// fires and writes the same value back, which for a checked entry also runs checkPosition.
		viewHold.checkBox.setChecked(list.get(position).checked);
		viewHold.useScope.setText("使用范围：" + entity.getCoupon_use_scope());
		String temp = entity.getMeet_amount();
		viewHold.illustrate.setText("¥" + entity.getAmount());
		// The threshold label is hidden for an empty string, the literal text null, or zero
		// written as 0, 0.0 or 0.00; a value such as 100 shows as 满100使用.
		if (temp.isEmpty() || "".equals(temp) || "null".equals(temp) ||"0".equals(temp) || "0.0".equals(temp) || "0.00".equals(temp)){
			viewHold.meetAmount.setVisibility(View.GONE);
		}else{
			viewHold.meetAmount.setVisibility(View.VISIBLE);
			viewHold.meetAmount.setText("满" + entity.getMeet_amount() + "使用");
		}
		viewHold.validity.setText("有限期：" + entity.getStartData() + "~" + entity.getEnd_date());
		viewHold.sellerScope.setText(entity.getSeller_scope());
		viewHold.code.setText("编码：" + entity.getCouponId());
		return popView;
	}
	public class AvailableCouponViewHolder {
		public CheckBox checkBox;
		public LinearLayout layout;
		TextView meetAmount;
		TextView sellerScope;
		TextView code;
		TextView illustrate;
		TextView useScope;
		TextView validity;
	}
}
