/*
 * Binds a list of MyFriendsEntity records to rows inflated from the friends item layout and reuses
 * rows through a ViewHolder kept in the view tag. Callers fill the list returned by getList and
 * then notify the adapter, since the adapter keeps no copy of its own.
 */
package com.elvelin.framework.shanghurez.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvelin.framework.myself.activity.entiy.MyFriendsEntity;
import com.elvelin.framework.util.ImageLoader2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import java.util.ArrayList;

/**
 * 我的商户列表：头像、名称、手机号、店铺、注册时间与在线状态（行布局与好友列表相同）
 */
public class MyShangHuInfoAdapter extends BaseAdapter {
	ArrayList<MyFriendsEntity> list;
	Context context;

	public MyShangHuInfoAdapter(Context context) {
		this.context = context;
		this.list = new ArrayList<MyFriendsEntity>();
	}

	/**
	 * Returns the live list, not a copy; changes appear after notifyDataSetChanged.
	 */
	public ArrayList<MyFriendsEntity> getList() {
		return list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable when the list changes.
		return position;
	}

	class ViewHolder {
		SimpleDraweeView avatarView;
		TextView nameView;
		TextView mobileView;
		TextView shopView;
		TextView regTimeView;
		TextView stateView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are inflated and looked up only once; recycled rows read their holder back from the
		// tag instead of calling findViewById six times.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_myfriends_item, parent, false);
			holder.avatarView = (SimpleDraweeView) convertView.findViewById(R.id.friendimg);
			holder.nameView = (TextView) convertView.findViewById(R.id.friendname);
			holder.mobileView = (TextView) convertView.findViewById(R.id.friendpnone);
			holder.shopView = (TextView) convertView.findViewById(R.id.friendshop);
			holder.regTimeView = (TextView) convertView.findViewById(R.id.friendzc);
			holder.stateView = (TextView) convertView.findViewById(R.id.friendtixian);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MyFriendsEntity entity = list.get(position);
		holder.mobileView.setText(entity.getMobile());
		// Name and shop both fall back to the mobile number when they are null or empty, so
		// neither field is left blank while a mobile number exists.
		holder.nameView.setText(!TextUtils.isEmpty(entity.getSeller_name()) ? entity.getSeller_name() : entity.getMobile());
		holder.shopView.setText(!TextUtils.isEmpty(entity.getShopName()) ? entity.getShopName() : entity.getMobile());
		// The registration time gets a fixed suffix appended.
		holder.regTimeView.setText(entity.getReg_time() + "注册");
		holder.stateView.setText(entity.getOnline_offline());
		// Requests the avatar at 55 by 55.
		ImageLoader2.loadImage(holder.avatarView, entity.getLogo_url(), 55, 55, true);
		return convertView;
	}
}
