/*
 * Binds BountyNewEntity records to rows through a view holder kept in each row's tag, so recycled
 * rows skip the findViewById lookups. Callers fill the list that getList returns. It is the
 * adapter's own list, so changes appear only after notifyDataSetChanged. Each row loads the icon
 * from its URL and sets the name, description and reward text. The progress and state text depend
 * on string flags that are compared with "1".
 */
package com.elvelin.framework.bounty.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvelin.framework.bounty.entiy.BountyNewEntity;
import com.elvelin.framework.util.ImageLoader2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the novice tasks: icon, name, description, reward and progress, and what a tap does
 * next: go and do the task, collect the reward of a finished task, or nothing once it is closed.
 */
public class BountyTaskNewAdapter extends BaseAdapter {

	/**
	 * Used only to get the inflater for new rows.
	 */
	private Context context;
	private List<BountyNewEntity> list;

	public BountyTaskNewAdapter(Context context) {
		this.context = context;
		// The list starts empty and is never replaced, so the reference that getList returns stays
		// valid for the adapter's whole life.
		this.list = new ArrayList<BountyNewEntity>();
	}

	public List<BountyNewEntity> getList() {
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
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflating with a null parent drops the root layout's params from the row; the lint
			// warning about this is suppressed.
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_novicetask_item, null);
			holder.icon = (SimpleDraweeView) convertView.findViewById(R.id.novicetask_item_icon);
			holder.name = (TextView) convertView.findViewById(R.id.novicetask_item_name);
			holder.desc = (TextView) convertView.findViewById(R.id.novicetask_item_desc);
			holder.reward = (TextView) convertView.findViewById(R.id.novicetask_item_reward);
			holder.progress = (TextView) convertView.findViewById(R.id.novicetask_item_progress);
			holder.state = (TextView) convertView.findViewById(R.id.novicetask_item_state);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BountyNewEntity entity = list.get(position);
		ImageLoader2.loadImage(holder.icon, entity.imgurl);
		holder.name.setText(entity.name);
		holder.desc.setText(entity.descrip);
		holder.reward.setText(entity.reward_desc);
		// Totals are shown only for tasks that count towards a total, e.g. "2/5".
		if ("1".equals(entity.is_total_task) && !TextUtils.isEmpty(entity.total_count)) {
			holder.progress.setVisibility(View.VISIBLE);
			// Example: is_total_task "1", total_count "5" and an empty finished_count give "0/5".
			// An empty total_count hides the progress instead.
			holder.progress.setText((TextUtils.isEmpty(entity.finished_count) ? "0" : entity.finished_count) + "/" + entity.total_count);
		} else {
			holder.progress.setVisibility(View.GONE);
		}
		// Finished and closed shows the closed text, and finished but open shows the collect text.
		// An unfinished task shows the go text whatever is_closed holds.
		if ("1".equals(entity.is_finished)) {
			holder.state.setText("1".equals(entity.is_closed) ? R.string.bounty_novice_task_closed : R.string.bounty_novice_task_get);
		} else {
			holder.state.setText(R.string.bounty_novice_task_go);
		}
		return convertView;
	}

	class ViewHolder {
		SimpleDraweeView icon;
		TextView name;
		TextView desc;
		TextView reward;
		TextView progress;
		TextView state;
	}
}
