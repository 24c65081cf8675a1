/*
 * Supplies rows for a ranking list. Callers fill the list returned by getList, and getView builds
 * or reuses each visible row. A row shows the rank text with a crown background for ranks "1" to
 * "3", an avatar, a nickname, and an amount after a money prefix. The list is created empty in the
 * constructor and never reassigned, so getList returns the same instance that the adapter reads.
 */
package com.elvelin.framework.vip.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.vip.entity.RankEntity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.List;

public class RankAdapter extends BaseAdapter {

    /**
     * Callers change rows only through getList, so those changes appear only after
     * notifyDataSetChanged is called.
     */
    private List<RankEntity> list;
    private LayoutInflater inflater;
    private Context context;

    public RankAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        list = new ArrayList<>();
    }

    public List<RankEntity> getList() {
        return list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RankViewHolder holder;
        // A new row inflates the layout and looks up its four views once; a recycled row gets its
        // holder back from the tag.
        if (convertView == null) {
            holder = new RankViewHolder();
            convertView = inflater.inflate(R.layout.activity_vip_rank_item, null);
            holder.rankView = (TextView) convertView.findViewById(R.id.rank);
            holder.headView = (SimpleDraweeView) convertView.findViewById(R.id.head);
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.amountView = (TextView) convertView.findViewById(R.id.amount);
            convertView.setTag(holder);
        } else {
            holder = (RankViewHolder) convertView.getTag();
        }

        RankEntity item = list.get(position);

        holder.rankView.setText(item.rank);
        // A recycled row keeps its previous background, so the final else sets a transparent one.
        // Without it, a row reused from rank "1" would still show a crown.
        if (!TextUtils.isEmpty(item.rank) && item.rank.equals("1")) {
            holder.rankView.setBackgroundResource(R.drawable.crown_bang01);
        } else if (!TextUtils.isEmpty(item.rank) && item.rank.equals("2")) {
            holder.rankView.setBackgroundResource(R.drawable.crown_bang02);
        } else if (!TextUtils.isEmpty(item.rank) && item.rank.equals("3")) {
            holder.rankView.setBackgroundResource(R.drawable.crown_bang03);
        } else {
            holder.rankView.setBackgroundResource(R.drawable.transparent);
        }
        // The avatar is requested at the fixed 45 by 45 size passed to ImageLoader2.
        ImageLoader2.loadImage(holder.headView, item.head_img, 45, 45, true);
        holder.nameView.setText(item.nick_name);
        // The amount is appended as-is after the money string, so an amount of "12.50" shows as
        // the prefix followed by 12.50.
        holder.amountView.setText(context.getString(R.string.money) + item.amount);

        return convertView;
    }

    class RankViewHolder {
        TextView rankView;
        SimpleDraweeView headView;
        TextView nameView;
        TextView amountView;
    }
}
