/*
 * Binds a list of winner rows into a list view, one row per entry showing the user name and the
 * prize name. The list starts empty and is filled by callers through getList(). getView recycles
 * rows through a holder in the view tag and rebinds both texts each time. Its layout and binding
 * match the other winner-list adapter in this package.
 */
package com.elvelin.framework.lottery.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvelin.framework.lottery.entry.LotteryListEntry;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.selberix.b2bapp.R;

import java.util.ArrayList;

public class LotteryListViewsAdapter extends BaseAdapter {
	public String producturl;
	String type;
	Context context;
	UserEntity userEntity;
	ArrayList<LotteryListEntry> list;

	String filePath;
	public boolean selectAll;
	public boolean selectable;

	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}

	public void setSelectAll(boolean selectAll) {
		this.selectAll = selectAll;
	}

	public LotteryListViewsAdapter(UserEntity userEntity, Context context) {
		this.userEntity = userEntity;
		this.context = context;
		this.list = new ArrayList<LotteryListEntry>();
	}

	/**
	 * Hands out the live list; callers must call notifyDataSetChanged after changing it.
	 */
	public ArrayList<LotteryListEntry> getList() {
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
		// Id 0 for every position, so item ids carry no identity.
		return 0;
	}

	@SuppressLint({ "InflateParams", "NewApi" })
	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		ListViewsHolder holder;
		// New rows are inflated only when no recycled view is passed in; reused rows supply their
		// holder from the tag.
		if (convertView == null) {
			holder = new ListViewsHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_lottery_listview, null);
			holder.userText = (TextView) convertView
					.findViewById(R.id.luck_p);
			holder.prizeText = (TextView) convertView
					.findViewById(R.id.luck_j);

			convertView.setTag(holder);
		} else {
			holder = (ListViewsHolder) convertView.getTag();
		}
		LotteryListEntry entry = list.get(position);
		// Both fields are rebound on every call, which clears data left from a recycled row.
		holder.userText.setText(entry.uname);
		holder.prizeText.setText(entry.pname);
		
		return convertView;
	}

	public class ListViewsHolder {
		TextView userText;
		TextView prizeText;
	}
}
