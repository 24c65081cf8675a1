/*
 * Lists price adjustment options and marks one as selected with a check icon; callers fill
 * getList() and move the selection through check().
 */
package com.elvelin.framework.myshop.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvelin.framework.pickshopping.entity.PriceAdjustmentEntity;
import com.selberix.b2bapp.R;

import java.util.ArrayList;

public class SettingPriceAdjustmentAdapter extends BaseAdapter {
	ArrayList<PriceAdjustmentEntity> list;
	Context context;
	/**
	 * Index of the row last passed to check(); it starts at 0, so the first check() call clears
	 * item 0's flag.
	 */
	public int checkPosition;
	@SuppressLint("UseSparseArrays") public SettingPriceAdjustmentAdapter(Context context){
		this.context = context;
		list = new ArrayList<PriceAdjustmentEntity>();
	}
	
	/**
	 * Needs a non-empty list and a valid index. Example: with checkPosition 0, check(2) clears
	 * item 0, sets item 2, stores 2 and redraws, keeping a single flagged row as long as flags
	 * change only here.
	 */
	public void check(int position){
		list.get(checkPosition).selected = false;
		list.get(position).selected = true;
		checkPosition = position;
		notifyDataSetChanged();
	}
	
	public ArrayList<PriceAdjustmentEntity> getList() {
		return list;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@SuppressLint({ "InflateParams", "NewApi" }) @Override
	public View getView(final int position, View convertView, ViewGroup group) {
		View view = convertView;
		SettingPriceItemHolder holder;
		if(convertView == null){
			holder = new SettingPriceItemHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.setting_price_adjustment_item,null);
			holder.name = (TextView) convertView.findViewById(R.id.setting_price_adjustment_item_name);
			holder.checkIcon = (ImageView) convertView.findViewById(R.id.setting_price_adjustment_item_imageView);
			convertView.setTag(holder);
			view = convertView;
		}else{
			holder = (SettingPriceItemHolder) convertView.getTag();
		}
		PriceAdjustmentEntity item = list.get(position);
		holder.name.setText(item.getAdjustmentName());
		// Unselected rows get GONE explicitly, so a recycled view never keeps an earlier row's
		// icon.
		if(list.get(position).selected){
			holder.checkIcon.setVisibility(View.VISIBLE);
		}else{
			holder.checkIcon.setVisibility(View.GONE);
		}
		
		return view;
	}
	public class SettingPriceItemHolder {
		TextView name;
		ImageView checkIcon;
	}
}
