/*
 * Renders the category menu, drawing the row at mCurrentPosition in a highlighted style and every
 * other row in a plain one. Both branches set the text colour, the background and the line colour,
 * so a recycled row never keeps the previous row's style.
 */
package com.elvelin.framework.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvelin.framework.pickshopping.response.CategoryEntity;
import com.selberix.b2bapp.R;

import java.util.List;

public class ClassifyMenuAdapter extends BaseAdapter {
    private List<CategoryEntity> mList;
    private Context mContext;
    /**
     * Starts at 0, so the first row is highlighted until setCurrentPosition is called.
     */
    private int mCurrentPosition = 0;

    public ClassifyMenuAdapter(List list, Context context) {
        mList = list;
        mContext = context;
    }

    /**
     * Only stores the index; the list shows the change after notifyDataSetChanged.
     */
    public void setCurrentPosition(int position){
        mCurrentPosition = position;
    }

    @Override
    public int getCount() {
        return mList!=null?mList.size():0;
    }

    @Override
    public Object getItem(int position) {
        return mList!=null?mList.get(position):null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.classify_menu_item, null);
            holder.menu = (TextView)convertView.findViewById(R.id.tv_menu);
            holder.line = convertView.findViewById(R.id.menu_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        CategoryEntity entity = mList.get(position);
        if (entity != null) {
            holder.menu.setText(entity.getName());
        }
        // The selected row gets a fixed ARGB colour on its text and line over a white background.
        // Other rows paint the line in the same 0xFFF8F8F8 as their background, so it does not
        // show.
        if (position == mCurrentPosition) {
            holder.menu.setTextColor(0xFFFF3C00);
            holder.line.setBackgroundColor(0xFFFF3C00);
            holder.menu.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        } else {
            holder.menu.setTextColor(mContext.getResources().getColor(R.color.black_custom4));
            holder.menu.setBackgroundColor(0xFFF8F8F8);
            holder.line.setBackgroundColor(0xFFF8F8F8);
        }
        return convertView;
    }

    class ViewHolder {
        TextView menu;
        View line;
    }
}
