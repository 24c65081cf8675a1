/*
 * List adapter for GiveSmtRedEntity items. Callers fill the list returned by getList and call
 * notifyDataSetChanged, and getView binds each entity's avatar, mobile number, amount and time
 * into a recycled givesmtred_user_item row.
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

public class GiveSmtRedAdapter extends BaseAdapter {
    Context context;
    ArrayList<GiveSmtRedEntity> list;
    String filePath;

    public GiveSmtRedAdapter(Context context) {
        this.context = context;
        this.list = new ArrayList<>();
    }

    /**
     * Returns the live field, not a copy, so edits by the caller appear only after
     * notifyDataSetChanged.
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
        // Every row reports id 0, so ids cannot tell rows apart and positions must be used
        // instead.
        return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The row is inflated and its four child views are looked up only for a new row. Recycled
        // rows reuse the holder stored in the view's tag, so every field below is rebound on each
        // call.
        if (convertView == null){
            holder=new ViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.givesmtred_user_item,null);
            holder.avatarView=(SimpleDraweeView)convertView.findViewById(R.id.givesmtred_img);
            holder.nameView =(TextView)convertView.findViewById(R.id.givesmtren_name);
            holder.timeView =(TextView)convertView.findViewById(R.id.givesmtren_time);
            holder.amountView =(TextView)convertView.findViewById(R.id.givesmtred_amount);
            convertView.setTag(holder);
        }else {
            holder=(ViewHolder)convertView.getTag();
        }
        GiveSmtRedEntity entity = list.get(position);
        ImageLoader2.loadImage(holder.avatarView,entity.logo, 55, 55, true);
        holder.nameView.setText(entity.mobile);
        // The amount is formatted by AppUtils.formatDecimal with 2 decimal places and followed by
        // the bountytask_part_yuan unit string.
        holder.amountView.setText(AppUtils.formatDecimal(entity.amount, 2)+context.getString(R.string.bountytask_part_yuan));
        holder.timeView.setText(entity.time);
        return convertView;
    }
    class ViewHolder{
        SimpleDraweeView avatarView;
        TextView nameView,timeView,amountView;
    }
}
