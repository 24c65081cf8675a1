/*
 * Fills list rows for participation entries with an avatar, nickname, open date, a join-count
 * label, and a status stamp picked from the entry's state. Callers add entries through getList()
 * and then refresh the adapter. Tapping a row's container starts LaunchAuditTaskActivity with the
 * tapped entity as the "LaunchPartMXEntity" extra.
 */
package com.elvelin.framework.bountytask.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.bountytask.entity.LaunchPartMXEntity;
import com.elvelin.framework.bountytask.launch.activity.LaunchAuditTaskActivity;
import com.elvelin.framework.util.ImageLoader2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import java.util.ArrayList;

public class LaunchPartMXAdapter extends BaseAdapter {
    Context context;
    ArrayList<LaunchPartMXEntity> list;
    String filePath;

    public LaunchPartMXAdapter(Context context) {
        this.context = context;
        list = new ArrayList<>();
    }

    public ArrayList<LaunchPartMXEntity> getList() {
        return list;
    }

    @Override
    public int getCount() {
        // Returns 0 for a null list, though the constructor always creates one and nothing shown
        // replaces it.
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

    /**
     * Lint is silenced because rows are inflated with a null parent, so the root's layout
     * attributes from XML are not applied.
     */
    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertview, ViewGroup parent) {
        LaunchPartMXViewHolder holder;
        View view;
        if (convertview == null) {
            holder = new LaunchPartMXViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.bountytask_new_launth_partmx_item, null);
            holder.image = (SimpleDraweeView) view.findViewById(R.id.mximg);
            holder.name = (TextView) view.findViewById(R.id.mx_name);
            holder.time = (TextView) view.findViewById(R.id.mx_time);
            holder.state = (ImageView) view.findViewById(R.id.mx_state);
            holder.count = (TextView) view.findViewById(R.id.mx_num);
            holder.parent = (LinearLayout) view.findViewById(R.id.mx_parent);
            view.setTag(holder);
        } else {
            view = convertview;
            holder = (LaunchPartMXViewHolder) view.getTag();
        }
        // Every view field is rebound for each row, since convertView may still show another
        // entry.
        final LaunchPartMXEntity entity = list.get(position);
        ImageLoader2.loadImage(holder.image, entity.logo_url, 60, 60, true);
        holder.name.setText(entity.nick_name);
        holder.time.setText(context.getString(R.string.bountytask_part_time) + entity.open_date);
        // The label is set for every entry but shown only for more than one join; a join_count of
        // 3 reads as the label text followed by X3.
        holder.count.setVisibility(entity.join_count > 1 ? View.VISIBLE : View.GONE);
        holder.count.setText(context.getString(R.string.bountytask_launch_mx_task) + "X" + entity.join_count);
        // States 5 and 12 map to one pair of stamp drawables, and 2 and 4 to another. Any other
        // state clears the image so a recycled row keeps no stale stamp.
        if(entity.state == 5  || entity.state == 12) {
            holder.state.setImageResource(entity.state == 5 ? R.drawable.pic_yiwancheng : R.drawable.pic_yichang);
        }else if(entity.state ==2 || entity.state ==4){
            holder.state.setImageResource(entity.state ==2 ? R.drawable.pic_daishenhe : R.drawable.pic_bohui);
        }else{
            holder.state.setImageDrawable(null);
        }
        holder.parent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passing the entity as an extra needs LaunchPartMXEntity to be Serializable or
                // Parcelable.
                Intent it =new Intent(context,LaunchAuditTaskActivity.class).putExtra("LaunchPartMXEntity", entity);
                context.startActivity(it);
            }
        });
        return view;
    }

    class LaunchPartMXViewHolder {
        LinearLayout parent;
        SimpleDraweeView image;
        TextView name;
        TextView time;
        ImageView state;
        TextView count;
    }
}
