/*
 * Binds ConversationEntity rows to a RecyclerView, choosing the icon and time format by the
 * entity's numeric type and showing an unread badge and a description. Callers fill the list
 * through getList and then call notifyDataSetChanged. Tapping a row clears its unread count. For
 * type 0 it opens the chat through LoginSampleHelper; for other types it starts
 * MessageListActivity with the user, title and type as extras.
 */
package com.elvelin.framework.message.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.message.MessageListActivity;
import com.elvelin.framework.message.entity.ConversationEntity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.DateUtils;
import com.taobao.openimui.sample.LoginSampleHelper;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.List;

public class ConversationAdapter extends RecyclerView.Adapter<ConversationAdapter.ViewHolder> {

	private Context context;
	private UserEntity userEntity;
	private LayoutInflater inflater;
	/**
	 * Filled and replaced by callers through getList; the adapter itself only changes unread
	 * counts in it.
	 */
	private List<ConversationEntity> list;

	private RoundedBitmapDrawable defaultDrawable;
	private float cornerRadius;

	public List<ConversationEntity> getList() {
		return list;
	}

	public ConversationAdapter(Context context, UserEntity userEntity) {
		this.context = context;
		this.userEntity = userEntity;
		this.inflater = LayoutInflater.from(context);
		this.list = new ArrayList<>();

		// Builds a round-cornered copy of the default avatar once per adapter. The radius shrinks
		// as density grows, for example 40 / 2.0 = 20 at a density of 2.
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_avatar);
		defaultDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
		cornerRadius = 40f / AppUtils.getScreenDensity();
		defaultDrawable.setCornerRadius(cornerRadius);
	}

	@Override
	public int getItemCount() {
		return list.size();
	}

	@Override
	public void onBindViewHolder(final ConversationAdapter.ViewHolder holder, final int position) {
		final ConversationEntity entity = list.get(position);
		// Type 0 formats the millisecond field timeMillis. Types 1 to 5 format the string
		// timestamp and leave the time blank when it is empty. Any other type gets the generic
		// icon and no time.
		switch (entity.type) {
			case 0://客服
				holder.icon.setImageResource(R.drawable.message_icon_service);
				holder.time.setText(DateUtils.formatRelativeTime(entity.timeMillis));
				break;
			case 1://校园活动
				holder.icon.setImageResource(R.drawable.message_icon_school);
				holder.time.setText(TextUtils.isEmpty(entity.timestamp) ? null : DateUtils.formatRelativeTimeString(entity.timestamp));
				break;
			case 2:
				holder.icon.setImageResource(R.drawable.message_icon_system);
				holder.time.setText(TextUtils.isEmpty(entity.timestamp) ? null : DateUtils.formatRelativeTimeString(entity.timestamp));
				break;
			case 3://新品上架
				holder.icon.setImageResource(R.drawable.message_icon_newproduct);
				holder.time.setText(TextUtils.isEmpty(entity.timestamp) ? null : DateUtils.formatRelativeTimeString(entity.timestamp));
				break;
			case 4://订单通知
				holder.icon.setImageResource(R.drawable.message_icon_order);
				holder.time.setText(TextUtils.isEmpty(entity.timestamp) ? null : DateUtils.formatRelativeTimeString(entity.timestamp));
				break;
			case 5://账户变更
				holder.icon.setImageResource(R.drawable.message_icon_account);
				holder.time.setText(TextUtils.isEmpty(entity.timestamp) ? null : DateUtils.formatRelativeTimeString(entity.timestamp));
				break;
			default:
				holder.icon.setImageResource(R.drawable.myself_mess);
				holder.time.setText(null);
		}
		// The badge is hidden at zero and its text is capped: 7 shows "7", 150 shows "99+".
		holder.label.setVisibility(entity.unread == 0 ? View.GONE : View.VISIBLE);
		holder.label.setText(entity.unread > 99 ? "99+" : String.valueOf(entity.unread));

		holder.title.setText(entity.title);
		// aid stays 0 when chatId is null or not a number, so the entity's own desc is shown.
		int aid = 0;
		try {
			aid = Integer.parseInt(entity.chatId);
		} catch (Exception e){}
		// chat ids in this range are shown with the platform customer service description
		holder.desc.setText(aid > 0 && aid < 100000 ? context.getString(R.string.platform_customer_desc) : entity.desc);


		holder.layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The unread count is cleared on the list item and every row is rebound, so the
				// badge is gone before the next screen opens.
				list.get(position).unread = 0;
				notifyDataSetChanged();

				if (entity.type == 0) {
					LoginSampleHelper.getInstance().chat(context);
				} else {
					Intent intent = new Intent(context, MessageListActivity.class);
					// FLAG_ACTIVITY_NEW_TASK lets startActivity work when the context is not an
					// Activity.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// These extra keys are the same ones SchoolMessageListActivity.parseIntent
					// reads: UserEntity, title and type.
					intent.putExtra("UserEntity", userEntity);
					intent.putExtra("title", entity.title);
					intent.putExtra("type", entity.type);
					context.startActivity(intent);
				}
			}
		});
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflated with no parent, so the XML root's layout params are not applied. The ViewHolder
		// sets full width and wrapped height itself.
		View rootView = inflater.inflate(R.layout.list_item_conversation, null);
		ViewHolder holder = new ViewHolder(rootView);
		return holder;
	}

	class ViewHolder extends RecyclerView.ViewHolder {
		LinearLayout layout;
		ImageView icon;
		TextView label;
		TextView title;
		TextView time;
		TextView desc;

		public ViewHolder(View itemView) {
			super(itemView);

			itemView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			layout = (LinearLayout) itemView.findViewById(R.id.layout);
			icon = (ImageView) itemView.findViewById(R.id.icon);
			label = (TextView) itemView.findViewById(R.id.label);
			title = (TextView) itemView.findViewById(R.id.title);
			time = (TextView) itemView.findViewById(R.id.time);
			desc = (TextView) itemView.findViewById(R.id.desc);
		}
	}
}
