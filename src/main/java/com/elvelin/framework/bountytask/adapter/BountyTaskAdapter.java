/*
 * Draws the bounty task list, one RewardTaskEntity per row, with icon, title, remaining count, a
 * reward split out of reward_str, a hotness rating, a type badge, a state image and a horizontal
 * strip of participants. How the title, badge, publisher line and state image look depends on
 * type, t_type, grade, newstate and task_state. Tapping the row opens LaunchItemActivity for the
 * task, and tapping the participant area opens BountyPartUserActivity. Each bind sets every view
 * it branches on, so recycled rows drop what they showed for the earlier task.
 */
package com.elvelin.framework.bountytask.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.elvelin.framework.bountytask.activity.BountyPartUserActivity;
import com.elvelin.framework.bountytask.activity.newtask.entity.RewardTaskEntity;
import com.elvelin.framework.bountytask.launch.activity.LaunchItemActivity;
import com.elvelin.framework.listener.RecyclerViewDisableOnItemTouchListener;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.widget.VerticalImageSpan;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import java.util.ArrayList;

public class BountyTaskAdapter extends BaseAdapter {

	public BountyTaskAdapter(Context context) {
		this.context = context;
		this.list = new ArrayList<>();
	}

	ArrayList<RewardTaskEntity> list;
	
	private Context context;
	
	public ArrayList<RewardTaskEntity> getList() {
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TaskViewHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			holder = new TaskViewHolder();
			convertView = inflater.inflate(
					R.layout.activity_bountytask_list_item, null);
			// The participant strip is set up only when a row is inflated, so the touch listener
			// is added once and does not pile up as rows are recycled.
			holder.usersView = (RecyclerView) convertView.findViewById(R.id.bountytask_users);
			holder.usersView.setHasFixedSize(true);
			holder.usersView.setItemAnimator(new DefaultItemAnimator());
			holder.usersView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));;
			holder.usersView.addOnItemTouchListener(new RecyclerViewDisableOnItemTouchListener());
			
			holder.taskLayout = (LinearLayout) convertView
					.findViewById(R.id.bountytask);
			holder.hotImage = (SimpleDraweeView) convertView
					.findViewById(R.id.hotimg);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.hottitle);
			holder.overplusView = (TextView) convertView
					.findViewById(R.id.overplus_num);
			holder.bountyTaskView = (TextView) convertView
					.findViewById(R.id.hot_bountytask);
			holder.playUserView = (TextView) convertView
					.findViewById(R.id.hot_playuser);
			holder.receiveStateView = (ImageView) convertView
					.findViewById(R.id.hot_receivestate);
			holder.ratingBar = (RatingBar) convertView
					.findViewById(R.id.hot_rat);
			holder.partUserLayout = (LinearLayout) convertView
					.findViewById(R.id.partuser);
			holder.oneView = (TextView) convertView.findViewById(R.id.hot_one);
			holder.threeView = (TextView) convertView
					.findViewById(R.id.hot_three);
			holder.styleView = (TextView) convertView.findViewById(R.id.bountytask_style);

			holder.nickNameLayout = (LinearLayout) convertView
					.findViewById(R.id.nick_name_layout);
			holder.headImage = (SimpleDraweeView) convertView
					.findViewById(R.id.head_imgurl);
			holder.nickNameView = (TextView) convertView
					.findViewById(R.id.nick_name);
			holder.gradeLayout = (LinearLayout) convertView.findViewById(R.id.linear_emploryer_grade);
			holder.gradeBar = (RatingBar) convertView.findViewById(R.id.grage_bar);
			holder.noGradeView = (TextView) convertView.findViewById(R.id.nograde_txt);
			convertView.setTag(holder);
		} else {
			holder = (TaskViewHolder) convertView.getTag();
		}
		final RewardTaskEntity entity = list.get(position);

		holder.playUserView.setText("" + entity.join_count);
		holder.overplusView.setText(context
				.getString(R.string.bountytask_item_left_times)
				+ entity.surplus_number);

		ImageLoader2.loadImage(holder.hotImage,
				entity.icon, 60, 60, true);

		// A limit of -1 keeps trailing empty parts, so "Win<12.5>" still gives a third part "" for
		// str[2]. A string with fewer than two delimiters gives fewer than three parts and fails
		// on the index reads below.
		String[] str = entity.reward_str.split("<|>", -1);
		holder.oneView.setText("" + str[0]);
		holder.threeView.setText("" + str[2]);
		holder.bountyTaskView.setText(AppUtils.formatDecimal("" + str[1], 2));
		// hots is turned into a float through its string form, so 3.5 becomes 3.5f for the rating
		// bar.
		float n = Float.valueOf(entity.hots + "");
		holder.ratingBar.setRating(n);

		// Type 2 wins over t_type. A t_type of "1" shows the multi-take label with p_count, as in
		// ":3" plus the times and person strings. Any other case is INVISIBLE, so the badge keeps
		// its space in the layout.
		if (entity.type == 2) {
			holder.styleView.setVisibility(View.VISIBLE);
			holder.styleView.setBackgroundResource(R.drawable.box_conner_light_red_background);
			holder.styleView.setText(context.getString(R.string.bountytask_new_cuxy));
			holder.styleView.setTextColor(context.getResources().getColor(R.color.white));
		} else if (entity.t_type.equals("1")) {
			holder.styleView.setVisibility(View.VISIBLE);
			holder.styleView.setBackgroundResource(R.drawable.bountytask_round_conner_orange);
			holder.styleView.setTextColor(context.getResources().getColor(R.color.bountytask_more));
			holder.styleView.setText(context.getString(R.string.bountytask_item_multi_task) + ":" + entity.p_count + context.getString(R.string.ci) + "/" + context.getString(R.string.person));
		}  else {
			holder.styleView.setVisibility(View.INVISIBLE);
		} 

		// With no join details the strip adapter gets join_count as its count and flag 1, and
		// otherwise the size of the details and flag 0. A new adapter is built on every bind.
		if(entity.join_detail.size() == 0) {
			UserAdapter adapter = new UserAdapter(context, entity.join_count, entity.join_detail, 1);
			holder.usersView.setAdapter(adapter);
		} else {
			UserAdapter adapter = new UserAdapter(context, entity.join_detail.size(), entity.join_detail, 0);
			holder.usersView.setAdapter(adapter);
		}
		
		
		// Opens the task with stateType "1" and restart "0", where the record list sends "2" and
		// the record state.
		holder.taskLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
			context.startActivity(new Intent(context, LaunchItemActivity.class)
			.putExtra("id", entity.id + "")
			.putExtra("stateType", "1")
			.putExtra("restart", "0"));
			}
		});
		// The task id is passed as a string under the key "HotFragmentEntity".
		holder.partUserLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
					context.startActivity(new Intent(context,
							BountyPartUserActivity.class).putExtra(
							"HotFragmentEntity", entity.id + ""));
			}
		});
		if (entity.type == 2) {
			// The span over characters 0 to 3 draws the first three characters as the ico_gf
			// image, and the space that follows keeps it apart from the title.
			SpannableStringBuilder ssb = new SpannableStringBuilder("yng " + entity.title);

			ssb.setSpan(new VerticalImageSpan(context, R.drawable.ico_gf), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.titleView.setText(ssb);
			holder.titleView.setTextColor(context.getResources().getColor(R.color.orange_red));
			holder.nickNameLayout.setVisibility(View.GONE);
			holder.gradeLayout.setVisibility(View.GONE);
		}else if (entity.type == 1) {
			holder.titleView.setText(entity.title);
			holder.titleView.setTextColor(context.getResources().getColor(R.color.black_custom4));
			holder.nickNameLayout.setVisibility(View.VISIBLE);
			ImageLoader2.loadImage(holder.headImage,
					entity.head_imgurl, 14, 14, true);
			holder.nickNameView.setText(entity.nick_name);

			holder.gradeLayout.setVisibility(View.VISIBLE);
			float m = Float.valueOf(entity.grade + "");
			// A grade of 0 hides the bar and shows the no-grade text, and any other value is shown
			// on the bar.
			if (m != 0) {
				holder.gradeBar.setRating(m);
				holder.gradeBar.setVisibility(View.VISIBLE);
				holder.noGradeView.setVisibility(View.GONE);
			} else if (m == 0) {
				holder.gradeBar.setVisibility(View.GONE);
				holder.noGradeView.setVisibility(View.VISIBLE);
			}
		} else {
			SpannableStringBuilder ssb = new SpannableStringBuilder("yng " + entity.title);

			ssb.setSpan(new VerticalImageSpan(context, R.drawable.ico_gf), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.titleView.setText(ssb);
			holder.titleView.setTextColor(context.getResources().getColor(R.color.black_custom4));
			holder.nickNameLayout.setVisibility(View.GONE);
			holder.gradeLayout.setVisibility(View.GONE);
		}
		// newstate 0 comes first, so a new task with task_state 7 still shows the new-mission
		// image. Only task states 5, 7 and 10 have their own images, and everything else leaves
		// the view INVISIBLE.
		if (entity.newstate == 0) {
			holder.receiveStateView.setImageResource(R.drawable.image_bountymissions_newmissions);
			holder.receiveStateView.setVisibility(View.VISIBLE);
		} else if(entity.task_state == 5) {
			holder.receiveStateView.setImageResource(R.drawable.image_bountymissions_reward);
			holder.receiveStateView.setVisibility(View.VISIBLE);
		} else if(entity.task_state == 7) {
			holder.receiveStateView.setImageResource(R.drawable.image_bountymissions_end);
			holder.receiveStateView.setVisibility(View.VISIBLE);
		} else if(entity.task_state == 10) {
			holder.receiveStateView.setVisibility(View.VISIBLE);
			holder.receiveStateView.setImageResource(R.drawable.pic_end);
		} else {
			holder.receiveStateView.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	/**
	 * Caches every view of a row, found once when the row is inflated.
	 */
	class TaskViewHolder {
		LinearLayout taskLayout;
		LinearLayout gradeLayout;
		LinearLayout partUserLayout;
		SimpleDraweeView hotImage;
		TextView titleView;
		ImageView receiveStateView;
		TextView overplusView;
		RatingBar ratingBar;
		RatingBar gradeBar;
		TextView nickNameView;
		TextView bountyTaskView;
		TextView playUserView;
		SimpleDraweeView headImage;
		LinearLayout nickNameLayout;
		TextView oneView;
		TextView threeView;
		TextView styleView;
		TextView noGradeView;
		RecyclerView usersView;
	}

}
