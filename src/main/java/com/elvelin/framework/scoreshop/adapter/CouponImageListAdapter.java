/*
 * Adapter that shows one image per CouponImageEntity, loading img_url through ImageLoader2 into a
 * SimpleDraweeView. Callers add entries to the list returned by getList and then notify the
 * adapter. A view holder keeps the image view of each recycled row.
 */
package com.elvelin.framework.scoreshop.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elvelin.framework.scoreshop.entry.CouponImageEntity;
import com.elvelin.framework.util.ImageLoader2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import java.util.ArrayList;

public class CouponImageListAdapter extends BaseAdapter {

    Context context;
    ArrayList<CouponImageEntity> list;

    public CouponImageListAdapter(Context context) {
        super();
        this.context = context;
        list = new ArrayList<CouponImageEntity>();
    }

    /**
     * Returns the live backing list, not a copy; after changing it the caller must call
     * notifyDataSetChanged.
     */
    public ArrayList<CouponImageEntity> getList() {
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
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CouponImageViewHolder holder;
        // A row is inflated only when there is no recycled view; otherwise its holder is read back
        // from the tag.
        if (convertView == null) {
            holder = new CouponImageViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adsenseimg_item, null);
            holder.image = (SimpleDraweeView) convertView.findViewById(R.id.adsenseimg_img);
            convertView.setTag(holder);
        } else {
            holder = (CouponImageViewHolder) convertView.getTag();
        }
        CouponImageEntity entity = list.get(position);
        ImageLoader2.loadImage(holder.image, entity.img_url);
        return convertView;
    }

    class CouponImageViewHolder {
        SimpleDraweeView image;
    }
}
