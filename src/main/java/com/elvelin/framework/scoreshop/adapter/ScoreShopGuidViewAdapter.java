/*
 * Feeds a ListView-style widget with ScoreShopCouponEntry rows, each showing an image, a title and
 * a point count. getView inflates the row layout only when no recycled view is offered and caches
 * its child views in a GuidItemHolder stored as the view's tag. On reuse it takes the holder back
 * from the tag before binding the entry at that position. Rows are read from the list returned by
 * getList, which is the adapter's own list.
 */
package com.elvelin.framework.scoreshop.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.scoreshop.entry.ScoreShopCouponEntry;
import com.elvelin.framework.util.ImageLoader2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import java.util.ArrayList;

public class ScoreShopGuidViewAdapter extends BaseAdapter {

    Context context;
    UserEntity userEntity;
    public String producturl;
    ArrayList<ScoreShopCouponEntry> list;
    String filePath;
    String type;
    public boolean selectable;
    public boolean selectAll;


    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }


    public void setSelectAll(boolean selectAll) {
        this.selectAll = selectAll;
    }


    public ScoreShopGuidViewAdapter(UserEntity userEntity, Context context) {
        this.userEntity = userEntity;
        this.context = context;
        list = new ArrayList<ScoreShopCouponEntry>();
    }

    public ArrayList<ScoreShopCouponEntry> getList() {
        return list;
    }

    @Override
    public int getCount() {
        // The constructor always creates the list, so an empty list simply gives zero rows.
        return list != null ? list.size() : 0;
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

    @SuppressLint({"InflateParams", "NewApi"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final GuidItemHolder holder;
        if (convertView == null) {
            holder = new GuidItemHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_scoreshop_list_item, null);
            holder.image = (SimpleDraweeView) convertView.findViewById(R.id.img);
            holder.title = (TextView) convertView.findViewById(R.id.name);
            holder.score = (TextView) convertView.findViewById(R.id.score);

            convertView.setTag(holder);
        } else {
            holder = (GuidItemHolder) convertView.getTag();
        }

        ScoreShopCouponEntry item = list.get(position);
        // The coupon image is requested at 180 by 180.
        ImageLoader2.loadImage(holder.image, item.ad_img, 180, 180, true);
        holder.title.setText(item.title);
        // The point value is appended as stored, so point 50 shows as 50积分.
        holder.score.setText(item.point+"积分");

        return convertView;
    }


    /**
     * Stored as the row view's tag; getView casts the tag back, so each convertView must be a view
     * this adapter created.
     */
    public class GuidItemHolder {
        SimpleDraweeView image;
        TextView title;
        TextView score;
    }

}
