/*
 * Backs an expandable list of stores grouped by province. Each ProvinceStoreEntity is a group
 * showing its name, and its store list supplies that group's children. The list starts empty and
 * callers fill it in place through the reference returned by getList. Group and child rows both
 * reuse views through holders kept in their tags.
 */
package com.elvelin.framework.store.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.elvelin.framework.store.response.entity.ProvinceStoreEntity;
import com.elvelin.framework.store.response.entity.StoreEntity;
import com.elvelin.framework.util.ImageLoader2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.List;

public class StoreMainAdapter extends BaseExpandableListAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<ProvinceStoreEntity> list;

	public StoreMainAdapter(Context context) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		// This list object is never replaced in the code shown, so the reference handed out by
		// getList keeps pointing at the adapter's data.
		this.list = new ArrayList<ProvinceStoreEntity>();
	}

	public List<ProvinceStoreEntity> getList() {
		return list;
	}

	@Override
	public int getGroupCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// With no groups the count is 0; otherwise it is the size of that group's store list.
		return list.size()>0 ? list.get(groupPosition).store.size() : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list != null ? list.get(groupPosition) : null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return list.size()>0 ? list.get(groupPosition).store.get(childPosition) : null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are just positions, which shift when the list changes, so hasStableIds reports false
		// to match.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupViewHolder vh = null;
		if (convertView == null) {
			vh = new GroupViewHolder();
			convertView = inflater.inflate(R.layout.activity_store_main_group, null);
			vh.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(vh);
		} else {
			vh = (GroupViewHolder) convertView.getTag();
		}
		ProvinceStoreEntity entity = list.get(groupPosition);
		vh.name.setText(entity.name);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder vh = null;
		if (convertView == null) {
			vh = new ChildViewHolder();
			convertView = inflater.inflate(R.layout.activity_store_main_child, null);
			vh.emptyView = (TextView) convertView.findViewById(R.id.empty);
			vh.logo = (SimpleDraweeView) convertView.findViewById(R.id.store_logo);
			vh.storeName = (TextView) convertView.findViewById(R.id.store_name);
			vh.address = (TextView) convertView.findViewById(R.id.address);
			vh.tel = (TextView) convertView.findViewById(R.id.tel);
			convertView.setTag(vh);
		} else {
			vh = (ChildViewHolder) convertView.getTag();
		}
		// The empty view is hidden for a province's first store and shown for every later one. It
		// therefore appears only between consecutive stores, never above the first.
		vh.emptyView.setVisibility(childPosition==0? View.GONE : View.VISIBLE);
		StoreEntity entity = list.get(groupPosition).store.get(childPosition);
		ImageLoader2.loadImage(vh.logo, entity.store_logo, 77, 58, true);
		vh.storeName.setText(entity.store_name);
		// Address and telephone each start with a localized label; the phone is followed by
		// open_time in parentheses.
		vh.address.setText(context.getString(R.string.address) + entity.address);
		vh.tel.setText(context.getString(R.string.telephone) + entity.tel + " (" + entity.open_time + ")");
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child reports selectable so child click listeners receive taps.
		return true;
	}

	class GroupViewHolder {
		TextView name;
	}

	class ChildViewHolder {
		TextView emptyView;
		SimpleDraweeView logo;
		TextView storeName;
		TextView address;
		TextView tel;
	}

}
