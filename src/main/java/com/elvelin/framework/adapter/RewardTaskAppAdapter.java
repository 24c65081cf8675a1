/*
 * Binds a list of BountyEntity to rows inflated from reward_task_app_item, each showing imgurl,
 * task_name and describe. Callers fill the list returned by getList and then refresh the adapter.
 * getView reuses recycled rows through a ViewHolder kept as the row's tag.
 */
package com.elvelin.framework.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvelin.framework.bounty.entiy.BountyEntity;
import com.elvelin.framework.util.ImageLoader2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the bounty task list: picture, task name and description of each task.
 */
public class RewardTaskAppAdapter extends BaseAdapter {

	private List<BountyEntity> list = new ArrayList<>();
	private LayoutInflater inflater;

	public RewardTaskAppAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Returns the live backing list, not a copy. Changes made through it appear only after
	 * notifyDataSetChanged.
	 */
	public List<BountyEntity> getList() {
		return list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so an id changes when rows are inserted or removed above it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and its views are looked up once. A recycled row gets its holder
		// back from the tag, so all three views are set again below to replace the previous task.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.reward_task_app_item, parent, false);
			holder = new ViewHolder();
			holder.img = (SimpleDraweeView) convertView.findViewById(R.id.img);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.describe = (TextView) convertView.findViewById(R.id.describe);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BountyEntity entity = list.get(position);
		ImageLoader2.loadImage(holder.img, entity.imgurl);
		holder.name.setText(entity.task_name);
		holder.describe.setText(entity.describe);
		return convertView;
	}

	static class ViewHolder {
		SimpleDraweeView img;
		TextView name;
		TextView describe;
	}
}
