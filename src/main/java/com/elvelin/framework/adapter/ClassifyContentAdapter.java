/*
 * Shows goods entries as a logo and a name per row, reusing row views through a ViewHolder kept in
 * each row's tag. The list comes in by reference through a raw List parameter and is read as
 * ClassifyContentEntity items. A null list gives an empty adapter.
 */
package com.elvelin.framework.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvelin.framework.myshop.entity.ClassifyContentEntity;
import com.elvelin.framework.util.ImageLoader2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import java.util.List;

public class ClassifyContentAdapter extends BaseAdapter {
    private Context mContext;
    private List<ClassifyContentEntity> mContentList;

    public ClassifyContentAdapter(List contentList, Context context) {
        mContext = context;
        mContentList = contentList;
    }

    @Override
    public int getCount() {
        return mContentList != null ? mContentList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // A null list returns null instead of indexing.
        return mContentList != null ? mContentList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.classify_content_adapter, null);
            holder = new ViewHolder();
            // The tag holds the same holder object, so filling its fields afterwards still reaches
            // it.
            convertView.setTag(holder);
            holder.icon = (SimpleDraweeView) convertView.
                    findViewById(R.id.goods_icon_iv);
            holder.name = (TextView) convertView.findViewById(R.id.goods_name_tv);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ClassifyContentEntity entity = mContentList.get(position);
        // Loaded on every bind so a recycled row picks up this entry's logo.
        ImageLoader2.loadImage(holder.icon, entity.getLogo(), 73, 73, true);
        String name = entity.getName();
        holder.name.setText(name);
        return convertView;
    }


    class ViewHolder {
        SimpleDraweeView icon;
        TextView name;
    }
}
