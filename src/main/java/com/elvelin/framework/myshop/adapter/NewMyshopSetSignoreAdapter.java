/*
 * An adapter for picking one signboard image. Each SignboardEntity carries its own checked flag,
 * and checkPosition records which entry is currently selected. check moves the flag from the
 * recorded entry to a new one. getView shows the selection button and icon only on checked
 * entries, and updates checkPosition whenever it binds a checked row.
 */
package com.elvelin.framework.myshop.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.elvelin.framework.myshop.entity.SignboardEntity;
import com.elvelin.framework.util.ImageLoader2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import java.util.ArrayList;

public class NewMyshopSetSignoreAdapter extends BaseAdapter{

	Context context;
	ArrayList<SignboardEntity> list;
	/**
	 * Starts at 0, so check needs a non-empty list even before any row has been bound.
	 */
	public int checkPosition;
	
	public NewMyshopSetSignoreAdapter(Context context){
		this.context = context;
		list = new ArrayList<SignboardEntity>();
	}
	
	/**
	 * For example, with checkPosition 2, check(5) clears entry 2, sets entry 5 and records 5.
	 * Checking the current position clears it and sets it again, so it stays checked. Callers need
	 * notifyDataSetChanged afterwards for the views to update.
	 */
	public void check(int position) {
		list.get(checkPosition).checked = false;
		list.get(position).checked = true;
		checkPosition = position;
	}
	
	public ArrayList<SignboardEntity> getList() {
		return list;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0 ;
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	//新-设置招牌
	@SuppressLint({ "ResourceAsColor", "InflateParams", "NewApi" })
	@Override
 	public View getView(final int position, View convertView, ViewGroup parent) {
		
		SignboardItemHolder holder;
		try {
			if(convertView == null){
				holder = new SignboardItemHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.new_myshop_set_signboard_item, null);
				
				holder.image = (SimpleDraweeView)convertView.findViewById(R.id.new_myshop_set_signboard_item_img);			//pic
				holder.selectButton = (ImageButton)convertView.findViewById(R.id.new_myshop_set_signboard_item_select);		//选中按钮
				holder.selectIcon = (ImageView)convertView.findViewById(R.id.new_myshop_set_signboard_item_ll);				//选中图片
				convertView.setTag(holder);
			} else{
				holder = (SignboardItemHolder)convertView.getTag();
			}
			
			SignboardEntity entity = list.get(position);
			// Each signboard image is loaded at 121 by 121.
			ImageLoader2.loadImage(holder.image, entity.getUrl(), 121, 121, true); // 招牌图
			
			//招牌的选中与否
			boolean isChecked = list.get(position).checked;
			if(isChecked){	//选中
				holder.selectButton.setVisibility(View.VISIBLE);
				holder.selectIcon.setVisibility(View.VISIBLE);
				// Binding a checked row syncs checkPosition. If the data arrives with an entry
				// already checked, a later check clears that entry, but only once its row has been
				// bound.
				checkPosition = position;
			}else{
				holder.selectButton.setVisibility(View.GONE);
				holder.selectIcon.setVisibility(View.GONE);
			}
			
		} catch (Exception e) {
			// Errors are printed, and the row is returned as far as it was bound.
			e.printStackTrace();
		}
		
		return convertView;
	}
	
	/**
	 * Public holder for one signboard row: the image, the select button and the selected-state
	 * icon.
	 */
	public class SignboardItemHolder{
		public SimpleDraweeView image;			//招牌的logo图
		public ImageButton selectButton;		//选择按钮
		public ImageView selectIcon; 			//选中的状态图片
	}
}
