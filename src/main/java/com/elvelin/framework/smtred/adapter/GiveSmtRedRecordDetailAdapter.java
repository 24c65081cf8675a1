/*
 * Binds GiveSmtRedEntity items into givesmtred_user_item rows the same way GiveSmtRedAdapter does,
 * with one extra view: a badge that getView shows or hides for each row according to the entity's
 * is_new flag. Callers fill the list from getList and call notifyDataSetChanged.
 */
package com.elvelin.framework.smtred.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvelin.framework.smtred.entity.GiveSmtRedEntity;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.ImageLoader2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import java.util.ArrayList;

public class GiveSmtRedRecordDetailAdapter extends BaseAdapter {
    Context context;
    ArrayList<GiveSmtRedEntity> list;
    String filePath;

    public GiveSmtRedRecordDetailAdapter(Context context) {
        this.context = context;
        this.list = new ArrayList<>();
    }

    /**
     * Returns the live field, not a copy; callers mutate it directly and then notify.
     */
    public ArrayList<GiveSmtRedEntity> getList() {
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
        // Every row reports id 0, so only positions identify items.
        return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // New rows inflate the layout and cache all five child views, including the badge, in the
        // tag; recycled rows take them from the tag.
        if (convertView == null){
            holder=new ViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.givesmtred_user_item,null);
            holder.avatarView=(SimpleDraweeView)convertView.findViewById(R.id.givesmtred_img);
            holder.nameView =(TextView)convertView.findViewById(R.id.givesmtren_name);
            holder.timeView =(TextView)convertView.findViewById(R.id.givesmtren_time);
            holder.amountView =(TextView)convertView.findViewById(R.id.givesmtred_amount);
            holder.newBadge = (TextView)convertView.findViewById(R.id.givesmtren_new);
            convertView.setTag(holder);
        }else {
            holder=(ViewHolder)convertView.getTag();
        }
        GiveSmtRedEntity entity = list.get(position);
        ImageLoader2.loadImage(holder.avatarView,entity.logo, 55, 55, true);
        holder.nameView.setText(entity.mobile);
        // The amount is formatted with 2 decimal places by AppUtils.formatDecimal and followed by
        // the yuan unit string.
        holder.amountView.setText(AppUtils.formatDecimal(entity.amount, 2)+context.getString(R.string.bountytask_part_yuan));
        holder.timeView.setText(entity.time);

        // 是否是最新一条
        if(entity.is_new.equals("0")) {
            // An is_new of "0" shows the badge and any other value hides it. Setting visibility in
            // both branches keeps a recycled row from carrying the previous item's badge.
            holder.newBadge.setVisibility(View.VISIBLE);
        } else {
            holder.newBadge.setVisibility(View.GONE);
        }

        return convertView;
    }
    class ViewHolder{
        SimpleDraweeView avatarView;
        TextView nameView,timeView,amountView;
        TextView newBadge;  // 最新标签
    }
}
