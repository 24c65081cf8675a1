/*
 * Adapts a list of prize entries for a grid or list view. The constructor creates an empty list,
 * and callers fill it through getList(). getView reuses recycled rows through a holder kept in the
 * view's tag. It shows the image and name for entries with a non-zero type and collapses rows
 * whose type is 0.
 */
package com.elvelin.framework.lottery.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.lottery.entry.LotteryEntry;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.ImageLoader2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import java.util.ArrayList;

public class LotteryGuidViewAdapter extends BaseAdapter {

	public String producturl;
	String type;
	Context context;
	UserEntity userEntity;
	ArrayList<LotteryEntry> list;

	String filePath;
	public boolean selectAll;
	public boolean selectable;

	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}

	public void setSelectAll(boolean selectAll) {
		this.selectAll = selectAll;
	}

	public LotteryGuidViewAdapter(UserEntity userEntity, Context context) {
		this.userEntity = userEntity;
		this.context = context;
		this.list = new ArrayList<LotteryEntry>();
	}

	/**
	 * Returns the live list rather than a copy; rows change only after the caller calls
	 * notifyDataSetChanged.
	 */
	public ArrayList<LotteryEntry> getList() {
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
		// Every position reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@SuppressLint({ "InflateParams", "NewApi" })
	@Override
	public View getView(int position, View convertView,
			final ViewGroup parent) {
		GuidViewHolder holder;
		if (convertView == null) {
			holder = new GuidViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_lottery_guidview, null);
			holder.luckyImage = (SimpleDraweeView) convertView
					.findViewById(R.id.lucky_img);
			holder.luckyText = (TextView) convertView
					.findViewById(R.id.lucky_text);
			holder.luckyLayout = (LinearLayout) convertView
					.findViewById(R.id.lottery_linear);

			convertView.setTag(holder);
		} else {
			// A recycled row already carries its holder, so no findViewById calls repeat on
			// scroll.
			holder = (GuidViewHolder) convertView.getTag();
		}
		LotteryEntry entry = list.get(position);
		// Visibility is set on both branches because rows are recycled: without VISIBLE here, a
		// row hidden for a type-0 entry would stay hidden when reused for a real prize.
		if (entry.type != 0) {
			holder.luckyLayout.setVisibility(View.VISIBLE);
			// The image request asks for 90×90.
			ImageLoader2.loadImage(holder.luckyImage, entry.img, 90, 90, true);
			holder.luckyText.setText(entry.name);
		} else {
			holder.luckyLayout.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Caches the three child views of one row so a recycled row can be rebound without looking
	 * them up again.
	 */
	public class GuidViewHolder {
		SimpleDraweeView luckyImage;
		TextView luckyText;
		LinearLayout luckyLayout;

	}
}
