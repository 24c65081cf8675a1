/*
 * Shows red-packet records as list rows using the same row layout and fields as the expired list.
 * The one difference is that the date column shows open_date with date and time instead of a
 * validity range. Callers fill the list from getList and notify the adapter to refresh. Rows reuse
 * their inflated views through a holder kept in each view's tag.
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

public class MyRedRemovedAdapter extends BaseAdapter {
	Context context;
	String filePath;
    /**
     * Created empty in the constructor; getList returns this same list for callers to fill in
     * place.
     */
    ArrayList<MyRedEntity> list;

	public MyRedRemovedAdapter(Context context) {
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
		// Every row gets id 0, so ids do not distinguish rows.
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {

		RemovedViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new RemovedViewHolder();
			// A null root leaves the layout's root layout params unapplied; the matching lint
			// warning is suppressed.
			convertView = LayoutInflater.from(this.context)
					.inflate(R.layout.activity_myred_item, null);

			viewHolder.friendImage = (ImageView) convertView
					.findViewById(R.id.friendimg);
			viewHolder.redIdText = (TextView) convertView
					.findViewById(R.id.red_id);
			viewHolder.redFromText = (TextView) convertView
					.findViewById(R.id.redfrom);
			viewHolder.redStatusText = (TextView) convertView
					.findViewById(R.id.red_static);
			viewHolder.amountText = (TextView) convertView
					.findViewById(R.id.redamount);
			viewHolder.dateText = (TextView) convertView
					.findViewById(R.id.reddate);
			convertView.setTag(viewHolder);

		} else {
			// The holder was set as the tag on first inflation, which spares the repeated view
			// lookups.
			viewHolder = (RemovedViewHolder) convertView.getTag();

		}
        final MyRedEntity aMyRedEntity = this.list.get(position);
        viewHolder.redIdText.setText(aMyRedEntity.Id);
        viewHolder.redFromText.setText(aMyRedEntity.type);
        viewHolder.redStatusText.setText(aMyRedEntity.name);
        // The amount is shown with two decimals after the currency sign.
        viewHolder.amountText.setText("¥"
                + AppUtils.formatDecimal(aMyRedEntity.amount, 2));
        // A single opening timestamp with date and time takes the place of the begin-to-end range.
        viewHolder.dateText.setText(AppUtils
                .formatTimestampDateTime(aMyRedEntity.open_date));

		return convertView;
	}

	class RemovedViewHolder {
		ImageView friendImage;
		TextView redIdText, redFromText, redStatusText, amountText, dateText;
	}
}
