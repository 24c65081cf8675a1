/*
 * Binds MyFriendsEntity rows into recycled activity_myfriends_item views, caching child views in a
 * holder kept as each view's tag. Each bind fills shop and name text, falling back to the mobile
 * number when they are empty. It also fills rank, registration time and avatar, and rebuilds the
 * level icon strip from the leveldis digit string. The downline count view is hidden when the row
 * is created. Callers fill the list returned by getList().
 */
package com.elvelin.framework.myself.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.myself.activity.entiy.MyFriendsEntity;
import com.elvelin.framework.util.ImageLoader2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import java.util.ArrayList;

public class MyFriendsItemAdapter extends BaseAdapter {
    ArrayList<MyFriendsEntity> list;
    Context context;
    String filePath;

    public MyFriendsItemAdapter(Context context) {
        this.context = context;
        this.list = new ArrayList<MyFriendsEntity>();
    }

    /**
     * Returns the live backing list, not a copy; entries added here are what getCount and getView
     * read.
     */
    public ArrayList<MyFriendsEntity> getList() {
        return list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    /**
     * Holds one row's child views so a recycled row needs no new findViewById calls.
     */
    class FriendItemViewHolder {
        SimpleDraweeView avatarView;
        TextView nameView;
        TextView mobileView;
        LinearLayout levelContainer;
        TextView rankView;
        TextView shopView;
        TextView regTimeView;
        TextView downNumsView;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FriendItemViewHolder holder = null;
        if (convertView == null) {
            holder = new FriendItemViewHolder();
            // A null parent means the row root's layout_* attributes are not applied.
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.activity_myfriends_item, null);
            holder.avatarView = (SimpleDraweeView) convertView
                    .findViewById(R.id.friendimg);
            holder.nameView = (TextView) convertView
                    .findViewById(R.id.friendname);
            holder.mobileView = (TextView) convertView
                    .findViewById(R.id.friendpnone);
            holder.levelContainer = (LinearLayout) convertView
                    .findViewById(R.id.frienddengji);
            holder.rankView = (TextView) convertView
                    .findViewById(R.id.friendpm);
            holder.shopView = (TextView) convertView
                    .findViewById(R.id.friendshop);
            holder.regTimeView = (TextView) convertView
                    .findViewById(R.id.friendzc);
            holder.downNumsView = (TextView) convertView
                    .findViewById(R.id.friendper);
            // Hidden only at creation. Recycled views keep the holder and this visibility, so the
            // view stays hidden on every reuse.
            holder.downNumsView.setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (FriendItemViewHolder) convertView.getTag();
        }
        MyFriendsEntity entity = list.get(position);
        // TextUtils.isEmpty covers both null and "", so either one shows the mobile number
        // instead.
        if (TextUtils.isEmpty(entity.getShopName())) {
            holder.shopView.setText(entity.getMobile());
        } else {
            holder.shopView.setText(entity.getShopName());
        }
        if (TextUtils.isEmpty(entity.getSeller_name())) {
            holder.nameView.setText(entity.getMobile());
        } else {
            holder.nameView.setText(entity.getSeller_name());
        }
        holder.mobileView.setText(entity.getMobile());
        holder.rankView.setText(entity.getRank());
        // The text is set from the raw string without parsing, so a non-numeric value does not
        // throw here, though the view is hidden anyway.
        holder.downNumsView.setText(entity.getDownNums());
        holder.regTimeView.setText(entity.getReg_time() + "注册");
        String url = entity.getLogo_url();
        // Loads the avatar at 55 by 55 into the drawee view.
        ImageLoader2.loadImage(holder.avatarView, url, 55, 55,true);

        // Clears icons left from the row's previous bind before adding new ones.
        holder.levelContainer.removeAllViews();
        // Each leveldis character is read as a digit and reduced by 1: 1 star, 2 moon, 3 sun, 4
        // crown, 0 a dash. Other digits add nothing, and a non-digit throws NumberFormatException.
        // For example, "41" yields crown then star.
        for (int i = 0; i < entity.getLeveldis().length(); i++) {
            int b = Integer.parseInt(entity.getLeveldis().substring(i, i + 1)) - 1;
            if (i != -1) {
                if (b == 0) {
                    TextView text = new TextView(context);
                    text.setTextSize(8);
                    text.setBackgroundResource(R.drawable.user_level_star);
                    holder.levelContainer.addView(text);
                } else if (b == 1) {
                    TextView text = new TextView(context);
                    text.setTextSize(8);
                    text.setBackgroundResource(R.drawable.user_level_moon);
                    holder.levelContainer.addView(text);
                } else if (b == 2) {
                    TextView text = new TextView(context);
                    text.setTextSize(8);
                    text.setBackgroundResource(R.drawable.user_level_sun);
                    holder.levelContainer.addView(text);
                } else if (b == 3) {
                    TextView text = new TextView(context);
                    text.setTextSize(8);
                    text.setBackgroundResource(R.drawable.user_level_crown);
                    holder.levelContainer.addView(text);
                } else if (b == -1) {
                    TextView text = new TextView(context);
                    text.setTextSize(12);
                    text.setText("—");
                    holder.levelContainer.addView(text);
                }

            } else {
                TextView text = new TextView(context);
                text.setTextSize(12);
                text.setText("—");
                holder.levelContainer.addView(text);
            }
        }
        // Returns the same view that was passed in when it was recycled, now rebound to this
        // position.
        return convertView;
    }
}
