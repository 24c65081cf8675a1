/*
 * Shows one row per MainPageEntity from the list given to the constructor, using item_vip_benefit:
 * img_url as a 40 by 40 image, title, note, and a fixed 查看 label. The list is kept as passed, so
 * later changes to it appear after notifyDataSetChanged. Rows are recycled through a ViewHolder
 * stored in the view tag.
 */
package com.elvelin.framework.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvelin.framework.http.response.Main2PageResponse;
import com.elvelin.framework.http.response.entity.MainPageEntity;
import com.elvelin.framework.util.ImageLoader2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import java.util.List;

/**
 * Benefit rows of the member card page: icon, title and description of each benefit the member
 * holds.
 */
public class VipBenefitsAdapter extends BaseAdapter {

    private Context context;
    private Main2PageResponse.IVipInfo vipInfo;
    private List<MainPageEntity> benefits;

    public VipBenefitsAdapter(Context context, Main2PageResponse.IVipInfo vipInfo, List<MainPageEntity> benefits) {
        this.context = context;
        this.vipInfo = vipInfo;
        this.benefits = benefits;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list view never asks getItem or getView for a
        // row.
        return benefits == null ? 0 : benefits.size();
    }

    @Override
    public MainPageEntity getItem(int position) {
        return benefits.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Passing the parent with false sizes the row by the parent's layout params without
            // attaching it; the list attaches it itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_vip_benefit, parent, false);
            holder = new ViewHolder();
            holder.image = (SimpleDraweeView) convertView.findViewById(R.id.image);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.stateTv = (TextView) convertView.findViewById(R.id.stateTv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MainPageEntity entity = getItem(position);
        ImageLoader2.loadImage(holder.image, entity.img_url, 40, 40, true);
        holder.name.setText(entity.title);
        holder.content.setText(entity.note);
        // Every row gets the same label; nothing here depends on the entity's state.
        holder.stateTv.setText("查看");
        return convertView;
    }

    static class ViewHolder {
        SimpleDraweeView image;
        TextView name;
        TextView content;
        TextView stateTv;
    }
}
