/*
 * Lists the users who took part in a bounty task, each row showing avatar, nickname, total earned,
 * join date, seller id and, for repeat takers, a take count. The list is created empty and filled
 * by callers through getList, and rows are recycled through a holder kept in the view's tag.
 */
package com.elvelin.framework.bountytask.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvelin.framework.bountytask.entity.BountyPartUserEntity;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.ImageLoader2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import java.util.ArrayList;

public class BountyPartUsetAdapter extends BaseAdapter {

	public BountyPartUsetAdapter(Context context) {
		this.context = context;
		this.list = new ArrayList<>();
	}

	ArrayList<BountyPartUserEntity> list;

	Context context;

	public ArrayList<BountyPartUserEntity> getList() {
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
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PartUserViewHolder holder;
		if (convertView == null) {
			holder = new PartUserViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_bounty_partyuser_item, null);

			holder.imageView = (SimpleDraweeView) convertView
					.findViewById(R.id.partuser_img);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.partuser_name);
			holder.amountView = (TextView) convertView
					.findViewById(R.id.partuser_amount);
			holder.timeView = (TextView) convertView
					.findViewById(R.id.partuser_time);
			holder.allBountyView = (TextView) convertView
					.findViewById(R.id.partuser_allbounty);
			holder.idView = (TextView) convertView
					.findViewById(R.id.partuser_id);

			convertView.setTag(holder);
		} else {
			holder = (PartUserViewHolder) convertView.getTag();
		}
		BountyPartUserEntity entity = list.get(position);
		// Loads the avatar from logo at 55 by 55 through ImageLoader2.
		ImageLoader2.loadImage(holder.imageView, entity.logo, 55, 55, true);
		holder.nameView.setText(entity.nick_name);
		// Amount text is the amount label, then total passed through AppUtils.formatDecimal with 2
		// places, then the yuan string.
		holder.amountView.setText(context
				.getString(R.string.bountytask_part_amount)
				+ AppUtils.formatDecimal(entity.total + "", 2)
				+ context.getString(R.string.bountytask_part_yuan));
		// join_date is appended as it comes, with no date formatting.
		holder.timeView.setText(context
				.getString(R.string.bountytask_part_time) + entity.join_date);
		// The count shows only when join_count is above 1; at 1 or 0 it is hidden, and the else
		// branch also hides it on a recycled row that showed a count before.
		if(entity.join_count > 1){
			holder.allBountyView.setVisibility(View.VISIBLE);;
			holder.allBountyView.setText(context
					.getString(R.string.bountytask_part_use)
					+ entity.join_count);
		}else{
			holder.allBountyView.setVisibility(View.GONE);
		}
		// The seller id is wrapped in parentheses, so 1024 shows as "(1024)".
		holder.idView.setText("(" + entity.seller_id + ")");

		return convertView;
	}

	String filePath;

	class PartUserViewHolder {
		SimpleDraweeView imageView;
		TextView nameView;
		TextView amountView;
		TextView timeView;
		TextView allBountyView;
		TextView idView;
	}

}
