/*
 * Fills a ListView with appeal rows, each showing a formatted creation time, a state name and the
 * appeal text. Rows come from the adapter's own list, which callers fill through getList, and they
 * are reused through a view holder kept in each view's tag.
 */
package com.elvelin.framework.bountytask.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvelin.framework.bountytask.response.AppealResponse;
import com.elvelin.framework.util.AppUtils;
import com.selberix.b2bapp.R;

import java.util.ArrayList;

public class BountyAppealAdapter extends BaseAdapter {
	
	public BountyAppealAdapter(Context context) {
		this.context = context;
		this.list = new ArrayList<>();
	}

	ArrayList<AppealResponse.AppealListEntity> list;
	
	private Context context;
	
	/**
	 * Returns the live list rather than a copy, so items added here show only after
	 * notifyDataSetChanged.
	 */
	public ArrayList<AppealResponse.AppealListEntity> getList(){
		return list;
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
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AppealViewHolder holder;
		// A new view gets its three TextViews looked up once and stored in the tag, and a recycled
		// view reuses them from there.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			holder = new AppealViewHolder();
			convertView = inflater
					.inflate(R.layout.activity_bountytaskappeal_list_item, null);
			holder.dateView = (TextView) convertView
					.findViewById(R.id.date_name);
			holder.appealView = (TextView) convertView
					.findViewById(R.id.appeal_txt);
			holder.stateView = (TextView) convertView
					.findViewById(R.id.state_name);
			convertView.setTag(holder);
		} else {
			holder = (AppealViewHolder) convertView.getTag();
		}
		AppealResponse.AppealListEntity entity = list.get(position);
		// create_time goes through AppUtils.formatTimestampDateTime, while the state name and
		// content are shown as they are.
		holder.dateView.setText(AppUtils.formatTimestampDateTime(entity.create_time));
		holder.stateView.setText(entity.state_name);
		holder.appealView.setText(entity.content);
		return convertView;
	}
	
	class AppealViewHolder {
		TextView dateView;
		TextView stateView;
		TextView appealView;
	}

}
