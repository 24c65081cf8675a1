/*
 * Shows red-packet records as list rows with a separate row layout. Each row shows id, type, name
 * and a begin-to-end validity range, while the amount column holds a fixed label. That label's
 * background is picked from the record's lock_state. Callers fill the list from getList and notify
 * the adapter to refresh. Rows reuse their inflated views through a holder stored in each view's
 * tag.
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

public class MyRedUnRemovedAdapter extends BaseAdapter {
	Context context;
	String filePath;
    /**
     * Created empty in the constructor; getList returns this same list so callers can fill it in
     * place.
     */
    ArrayList<MyRedEntity> list;

	public MyRedUnRemovedAdapter(Context context) {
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

		UnRemovedViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new UnRemovedViewHolder();
			// A null root means the layout's root layout params are not applied; the lint warning
			// for it is suppressed.
			convertView = LayoutInflater.from(this.context)
					.inflate(R.layout.activity_myred_unuseitem, null);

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
			// The holder stored as the tag at first inflation gives back the row's views without
			// another lookup.
			viewHolder = (UnRemovedViewHolder) convertView.getTag();

		}
        final MyRedEntity aMyRedEntity = this.list.get(position);
        viewHolder.redIdText.setText(aMyRedEntity.Id);
        viewHolder.redFromText.setText(aMyRedEntity.type);
        viewHolder.redStatusText.setText(aMyRedEntity.name);
        // Shows dates only, joined as a range from begin_date to end_date.
        viewHolder.dateText.setText("限："
                + AppUtils.formatTimestampDate(aMyRedEntity.begin_date)
                + "至" + AppUtils.formatTimestampDate(aMyRedEntity.end_date));
		// The amount column shows a fixed label instead of the amount.
		viewHolder.amountText.setText("猜一拆");
		// Locked packets get a grey button
		if (aMyRedEntity.lock_state == 1) {
			viewHolder.amountText.setBackgroundResource(R.drawable.box_round_shi_gray);
		} else {
			// Both branches must set a background, because a recycled row from a locked record
			// would otherwise keep the grey one; any lock_state other than 1 gets the red
			// background.
			viewHolder.amountText.setBackgroundResource(R.drawable.box_conner_red_background);
		}

		return convertView;
	}

	class UnRemovedViewHolder {
		ImageView friendImage;
		TextView redIdText, redFromText, redStatusText, amountText, dateText;
	}
}
