/*
 * Lists a user's bounty task records, each row showing icon, title, reward, submit date, an
 * optional multi-take count and state images for the flow and the button. Tapping a row opens
 * LaunchItemActivity with the record's id, a fixed state type and its state. Every bind resets the
 * views a recycled row may carry from another record, and then sets them from the current entity.
 */
package com.elvelin.framework.bountytask.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.bountytask.entity.BountyPartUserRecordEntity;
import com.elvelin.framework.bountytask.launch.activity.LaunchItemActivity;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.ImageLoader2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import java.util.ArrayList;

public class BountyPartUserRecordAdapter extends BaseAdapter {

	final Handler handler = new Handler();

	public BountyPartUserRecordAdapter(Context context) {
		this.context = context;
		this.list = new ArrayList<>();
	}

	ArrayList<BountyPartUserRecordEntity> list;

	Context context;

	public ArrayList<BountyPartUserRecordEntity> getList() {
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
		RecordViewHolder holder;
		if (convertView == null) {
			holder = new RecordViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_bountytask_record, null);

			holder.imageView = (SimpleDraweeView) convertView
					.findViewById(R.id.record_img);
			holder.flowView = (ImageView) convertView
					.findViewById(R.id.record_liucheng);
			holder.dateView = (TextView) convertView
					.findViewById(R.id.record_date);
			holder.useView = (TextView) convertView.findViewById(R.id.record_use);
			holder.redBakView = (TextView) convertView
					.findViewById(R.id.record_redbak);
			holder.moreView = (TextView) convertView
					.findViewById(R.id.record_more);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.record_name);
			holder.lastDateView = (TextView) convertView
					.findViewById(R.id.record_lastdate);
			holder.butView = (ImageView) convertView.findViewById(R.id.record_but);
			holder.butBigLayout = (LinearLayout) convertView
					.findViewById(R.id.record_but_big);
			holder.parentLayout = (LinearLayout) convertView
					.findViewById(R.id.bounty_record_parent);

			convertView.setTag(holder);
		} else {
			holder = (RecordViewHolder) convertView.getTag();
		}
		final BountyPartUserRecordEntity entity = list.get(position);
		// Loads the icon at 60 by 60 through ImageLoader2, with the same flag the other adapters
		// pass.
		ImageLoader2.loadImage(holder.imageView, entity.icon, 60, 60, true);
		holder.nameView.setText(entity.title);
		// The reward colour is reset on each bind because state 5 below switches it, and a
		// recycled row would otherwise keep that colour.
		holder.redBakView.setTextColor(ContextCompat.getColor(context, R.color.bountytask_reward_task));
		// For reward_type 3 the amount is appended raw, e.g. name plus "12.5"; any other type
		// passes the amount through AppUtils.formatDecimal with 2 places and adds the yuan string.
		if (entity.reward_type == 3) {
			holder.redBakView.setText(entity.reward_name + entity.amount);
		} else {
			holder.redBakView.setText(entity.reward_name + AppUtils.formatDecimal(entity.amount + "", 2) + context.getString(R.string.bountytask_part_yuan));
		}
		holder.dateView.setText(AppUtils.formatTimestampDateTime(entity.submit_date));

		// When t_type is 0 both the more and the count views are hidden; otherwise the count reads
		// the multi-take label, "X" and join_count, so a join_count of 3 ends in "X3".
		if (entity.t_type == 0) {
			holder.moreView.setVisibility(View.GONE);
			holder.useView.setVisibility(View.GONE);
		} else {
			holder.moreView.setVisibility(View.VISIBLE);
			holder.useView.setText(context.getString(R.string.bountytask_launch_mx_task) + "X" + entity.join_count);
			holder.useView.setVisibility(View.VISIBLE);
		}
		// Only states 2, 4, 5 and 7 have flow and button images; other states clear them, so a
		// recycled row does not keep those of the task drawn into it before.
		if (entity.state == 2) {
			holder.flowView.setImageResource(R.drawable.image_bountymissions_shz);
			holder.butView.setImageResource(R.drawable.pic_shenhezhong);
		} else if (entity.state == 4) {
			holder.butView.setImageResource(R.drawable.pic_bohui);
			holder.flowView.setImageResource(R.drawable.image_bountymissions_wtg);
		} else if (entity.state == 5) {
			holder.butView.setImageResource(R.drawable.pic_yiwancheng);
			holder.flowView.setImageResource(R.drawable.image_bountymissions_rwwc);
			holder.redBakView.setTextColor(context.getResources().getColor(R.color.bountytask_more));
		} else if (entity.state == 7) {
			holder.butView.setImageResource(R.drawable.pic_jiesu);
			holder.flowView.setImageResource(R.drawable.image_bountymissions_rwjs);
            holder.butView.setEnabled(false);
		} else {
			holder.flowView.setImageDrawable(null);
			holder.butView.setImageDrawable(null);
		}
		// The listener is set again on each bind so that it captures the entity now shown, not the
		// one a recycled row had before.
		holder.parentLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A record in state 5 opens by its own id, and any other state opens by t_id. For
				// state 5 with id 42 the extras are id "42", stateType "2" and restart "5".
				int id = 0;
				if (entity.state == 7) {
					id = entity.t_id;
				} else if (entity.state == 5) {
                    id = entity.id;
				} else {
					id = entity.t_id;
				}
				context.startActivity(new Intent(context, LaunchItemActivity.class).putExtra("id", id + "")
				.putExtra("stateType","2")
                .putExtra("restart",entity.state+""));
			}
		});

		return convertView;
	}

	Runnable runnable;

	String filePath;

	double time;

	/**
	 * Holds the views found once at inflation so later binds can skip findViewById.
	 */
	class RecordViewHolder {
		SimpleDraweeView imageView;
		ImageView flowView;
		TextView nameView;
		TextView useView;
		ImageView butView;
		TextView redBakView;
		TextView moreView;
		TextView dateView;
		TextView lastDateView;
		LinearLayout butBigLayout;
		LinearLayout parentLayout;
	}

}
