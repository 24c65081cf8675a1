/*
 * Binds ShareEntiy items to rows inflated from share_task_item, showing each item's icon and
 * title. The list is filled through getmList, and recycled rows are reused via a ViewHolder kept
 * in the view tag.
 */
package com.elvelin.framework.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvelin.framework.bounty.entiy.ShareEntiy;
import com.elvelin.framework.util.ImageLoader2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the share task list: icon and title of each task.
 */
public class ShareTaskAdapter extends BaseAdapter {

	private List<ShareEntiy> mList = new ArrayList<>();
	private LayoutInflater inflater;

	public ShareTaskAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Returns the backing list itself, so callers add items to it directly and then call
	 * notifyDataSetChanged.
	 */
	public List<ShareEntiy> getmList() {
		return mList;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.share_task_item, parent, false);
			holder = new ViewHolder();
			holder.icon = (SimpleDraweeView) convertView.findViewById(R.id.icon);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both views are set on every call, so a recycled row never keeps the previous item's icon
		// or title.
		ShareEntiy entiy = mList.get(position);
		ImageLoader2.loadImage(holder.icon, entiy.getIcon());
		holder.title.setText(entiy.getTitle());
		return convertView;
	}

	static class ViewHolder {
		SimpleDraweeView icon;
		TextView title;
	}
}
