/*
 * Lists conversations in a RecyclerView, one list_item_conversation row per ConversationEntity,
 * showing an icon and time chosen by entity.type, an unread badge, a title and a description. Type
 * 0 loads a remote image with a rounded default avatar and formats the numeric timeMillis. Types 1
 * to 5 use fixed icons and format the string timestamp, and any other type gets a generic icon and
 * a blank time. Tapping a row clears its unread count, redraws the list, and opens either the chat
 * screen for type 0 or MessageListActivity for the rest. Rows come only from the live list exposed
 * by getList.
 */
package com.selberix.framework.message;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.util.CommonUtils;
import com.elvelin.framework.util.TimeUtil;
import com.elvelin.framework.message.MessageListActivity;
import com.elvelin.framework.message.entity.ConversationEntity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.pickshopping.util.ProductImageLoader;
import com.taobao.openimui.sample.LoginSampleHelper;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.List;

public class ConversationAdapter extends RecyclerView.Adapter<ConversationAdapter.ViewHolder> {

    private LayoutInflater inflater;
    /**
     * Backing list, filled and read by callers through getList.
     */
    private List<ConversationEntity> list;
    private Context context;
    private UserEntity userEntity;

    /**
     * Computed once and shared by the default drawable and the image loader call, so both use the
     * same rounding.
     */
    private float cornerRadius;
    /**
     * Rounded default avatar, passed for all three drawable arguments of ProductImageLoader.load
     * on type 0 rows.
     */
    private RoundedBitmapDrawable defaultDrawable;

    public List<ConversationEntity> getList() {
        return list;
    }

    public ConversationAdapter(Context context, UserEntity userEntity) {
        this.context = context;
        this.userEntity = userEntity;
        this.inflater = LayoutInflater.from(context);
        this.list = new ArrayList<>();
        Resources res = context.getResources();
        Bitmap src = BitmapFactory.decodeResource(res, R.drawable.default_avatar);
        this.defaultDrawable = RoundedBitmapDrawableFactory.create(res, src);
        // The radius shrinks as density grows: density 2.0 gives 20.0, and density 3.0 gives about
        // 13.3.
        this.cornerRadius = 40.0F / CommonUtils.getDensity();
        this.defaultDrawable.setCornerRadius(cornerRadius);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.list_item_conversation, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final ConversationEntity entity = list.get(position);
        switch (entity.type) {
            case 0:
                // The float radius is truncated when passed, so 13.3 becomes 13.
                ProductImageLoader.load(context, "http://adminweb.shop.example/upload/user/7/logo.png", holder.icon, defaultDrawable, defaultDrawable, defaultDrawable, (int) cornerRadius);
                holder.time.setText(TimeUtil.formatShortTime(entity.timeMillis));
                break;
            case 1:
                holder.icon.setImageResource(R.drawable.message_icon_school);
                // A null or empty timestamp blanks the time view instead of being passed to
                // formatTimestamp.
                holder.time.setText(TextUtils.isEmpty(entity.timestamp) ? null : TimeUtil.formatTimestamp(entity.timestamp));
                break;
            case 2:
                holder.icon.setImageResource(R.drawable.message_icon_system);
                holder.time.setText(TextUtils.isEmpty(entity.timestamp) ? null : TimeUtil.formatTimestamp(entity.timestamp));
                break;
            case 3:
                holder.icon.setImageResource(R.drawable.message_icon_newproduct);
                holder.time.setText(TextUtils.isEmpty(entity.timestamp) ? null : TimeUtil.formatTimestamp(entity.timestamp));
                break;
            case 4:
                holder.icon.setImageResource(R.drawable.message_icon_order);
                holder.time.setText(TextUtils.isEmpty(entity.timestamp) ? null : TimeUtil.formatTimestamp(entity.timestamp));
                break;
            case 5:
                holder.icon.setImageResource(R.drawable.message_icon_account);
                holder.time.setText(TextUtils.isEmpty(entity.timestamp) ? null : TimeUtil.formatTimestamp(entity.timestamp));
                break;
            default:
                // The time is cleared explicitly so that a recycled row does not keep the previous
                // conversation's time.
                holder.icon.setImageResource(R.drawable.myself_mess);
                holder.time.setText(null);
                break;
        }
        // The badge is hidden only when unread is exactly 0; any other value, including a negative
        // one, shows it.
        holder.label.setVisibility(entity.unread == 0 ? View.GONE : View.VISIBLE);
        // Counts above 99 are capped in the text: 150 shows "99+" and 42 shows "42".
        holder.label.setText(entity.unread > 99 ? "99+" : String.valueOf(entity.unread));
        holder.title.setText(entity.title);
        int sellerId = 0;
        try {
            // A null or non-numeric chatId makes parseInt throw, and the catch leaves sellerId at
            // 0.
            sellerId = Integer.parseInt(entity.chatId);
        } catch (Exception e) {
            // chatId is not numeric
        }
        // Ids from 1 to 99999 show the platform customer string instead of entity.desc. For
        // example, "12345" gives the platform text, while "100000", "0" or "abc" give desc.
        holder.desc.setText(sellerId > 0 && sellerId < 100000 ? context.getString(R.string.platform_customer_desc) : entity.desc);

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the unread count of the item at the bound position, then redraws every
                // row so its badge disappears.
                list.get(position).unread = 0;
                notifyDataSetChanged();

                // Type 0 opens chat through the LoginSampleHelper singleton; every other type
                // opens MessageListActivity with the user, the title and the type as extras.
                if (entity.type == 0) {
                    LoginSampleHelper.getInstance().chat(ConversationAdapter.this.context);
                } else {
                    Intent intent = new Intent(ConversationAdapter.this.context, MessageListActivity.class);
                    intent.putExtra("UserEntity", ConversationAdapter.this.userEntity);
                    intent.putExtra("title", entity.title);
                    intent.putExtra("type", entity.type);
                    ConversationAdapter.this.context.startActivity(intent);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout layout;
        ImageView icon;
        TextView label;
        TextView title;
        TextView time;
        TextView desc;

        public ViewHolder(View view) {
            super(view);
            // Sets the row's size itself, because onCreateViewHolder inflates without a parent.
            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            layout = (LinearLayout) view.findViewById(R.id.layout);
            icon = (ImageView) view.findViewById(R.id.icon);
            label = (TextView) view.findViewById(R.id.label);
            title = (TextView) view.findViewById(R.id.title);
            time = (TextView) view.findViewById(R.id.time);
            desc = (TextView) view.findViewById(R.id.desc);
        }
    }
}
