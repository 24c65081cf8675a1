/*
 * Binds coupons that cannot be applied to the order into the same row layout used for available
 * ones, but read-only. getView reuses a view holder through the row's tag, hides the checkbox so
 * no row can be picked, and fills amount, threshold, use scope, validity, seller scope and code
 * from each CouponEntity. The list starts empty and is filled by callers through getList().
 */
package com.elvelin.framework.pickshopping.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.pickshopping.entity.CouponEntity;
import com.selberix.b2bapp.R;

import java.util.ArrayList;

public class CouponUnAvailableAdapter extends BaseAdapter {
	ArrayList<CouponEntity> list;
	Context context;
	public int checkPosition;

	public ArrayList<CouponEntity> getList() {
		return list;
	}

	@SuppressLint("UseSparseArrays")
	public CouponUnAvailableAdapter(Context context) {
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
		// Row ids are constant 0, so the list cannot tell coupons apart by id.
		return 0;
	}
	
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
		UnAvailableCouponViewHolder viewHold;
		View popView;
		// A new row is inflated only when no recycled view is given; the holder stored as its tag
		// saves the view lookups on later binds.
		if (convertView == null) {
			viewHold = new UnAvailableCouponViewHolder();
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
			viewHold = (UnAvailableCouponViewHolder) popView.getTag();
		}
		final CouponEntity entity= list.get(position);
		// The checkbox is hidden on each bind, so rows show no selection control.
		viewHold.checkBox.setVisibility(View.GONE);
		viewHold.checkBox.setBackgroundResource(R.drawable.ticket_gray);
		viewHold.useScope.setText("使用范围：" + entity.getCoupon_use_scope());
		String temp = entity.getMeet_amount();
		viewHold.illustrate.setText("¥" + entity.getAmount());
		// Same threshold rule as for available coupons: blank, the text null, 0, 0.0 or 0.00 hide
		// the label; any other value, such as 50, reads 满50使用.
		if (temp.isEmpty() || "".equals(temp) || "null".equals(temp) ||"0".equals(temp) || "0.0".equals(temp) || "0.00".equals(temp)){
			viewHold.meetAmount.setVisibility(View.GONE);
		}else{
			viewHold.meetAmount.setVisibility(View.VISIBLE);
			viewHold.meetAmount.setText("满" + entity.getMeet_amount() + "使用");
		}
		// Validity text joins the start and end values with ~ after the label, using whatever
		// strings the entity holds.
		viewHold.validity.setText("有限期：" + entity.getStartData() + "~" + entity.getEnd_date());
		viewHold.sellerScope.setText(entity.getSeller_scope());
		viewHold.code.setText("编码：" + entity.getCouponId());
		return popView;
	}
	public class UnAvailableCouponViewHolder {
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
