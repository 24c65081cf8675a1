/*
 * Shows red-packet records as list rows, one inflated row per record, with id, type, name, the
 * amount to two decimals and the begin-to-end date range. Callers fill the list from getList and
 * then notify the adapter to refresh. Rows reuse their inflated views through a holder stored in
 * each view's tag.
 */
package com.elvelin.framework.myred.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvelin.framework.myred.entiy.MyRedEntity;
import com.elvelin.framework.util.AppUtils;
import com.selberix.b2bapp.R;

import java.util.ArrayList;

public class MyRedExpiredAdapter extends BaseAdapter {

	Context context;
	String filePath;
	/**
	 * Created empty in the constructor; getList hands out this same list, so callers edit it in
	 * place.
	 */
	ArrayList<MyRedEntity> list;

	public MyRedExpiredAdapter(Context context) {
		super();
		this.context = context;
		this.list = new ArrayList<MyRedEntity>();
	}

	public ArrayList<MyRedEntity> getList() {
		return this.list;
	}

	@Override
	public int getCount() {
		// Counts zero rows if the list is null.
		return this.list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row gets id 0, so ids do not tell rows apart.
		return 0;
	}

	@SuppressLint({ "InflateParams", "ResourceAsColor" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final ExpiredViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ExpiredViewHolder();
			// Inflating with a null root means the layout's own root layout params are not
			// applied, and the lint warning for that is suppressed.
			convertView = LayoutInflater.from(this.context).inflate(R.layout.activity_myred_item, null);
			viewHolder.friendImage = (ImageView) convertView.findViewById(R.id.friendimg);
			viewHolder.redIdText = (TextView) convertView.findViewById(R.id.red_id);
			viewHolder.redFromText = (TextView) convertView.findViewById(R.id.redfrom);
			viewHolder.redStatusText = (TextView) convertView.findViewById(R.id.red_static);
			viewHolder.amountText = (TextView) convertView.findViewById(R.id.redamount);
			viewHolder.dateText = (TextView) convertView.findViewById(R.id.reddate);
			convertView.setTag(viewHolder);

		} else {
			// The holder was stored as the tag when this view was first inflated, so the views are
			// not looked up again.
			viewHolder = (ExpiredViewHolder) convertView.getTag();

		}
		final MyRedEntity redEntity = this.list.get(position);
		viewHolder.redIdText.setText(redEntity.Id);
		viewHolder.redFromText.setText(redEntity.type);
		viewHolder.redStatusText.setText(redEntity.name);
		// The amount is shown with two decimals after the currency sign.
		viewHolder.amountText.setText("¥" +AppUtils.formatDecimal(redEntity.amount,2));
		// Shows dates only, not times, joined as a range from begin_date to end_date.
		viewHolder.dateText.setText("限：" +AppUtils.formatTimestampDate(redEntity.begin_date) +"至"+ AppUtils.formatTimestampDate(redEntity.end_date));

		return convertView;
	}

	class ExpiredViewHolder {
		ImageView friendImage;
		TextView redIdText, redFromText, redStatusText, amountText, dateText;

	}
}
