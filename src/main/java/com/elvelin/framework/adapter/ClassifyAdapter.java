/*
 * Lists classify entries as a name with a check box. Each entry's checked flag lives in the entity
 * and is mirrored by id in newMap. Checking a box updates the entity, records the id in newMap and
 * redraws the list, which recolours the name. map and newMap are built by addAll, with every id of
 * the added batch set to false.
 */
package com.elvelin.framework.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.elvelin.framework.pickshopping.response.ClassifyResponse;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.List;

public class ClassifyAdapter extends BaseAdapter {

    private List<ClassifyResponse.ClassifyEntity> list;

    /**
     * Both maps are null until addAll has been called once; their keys are entity ids, not
     * positions.
     */
    private SparseBooleanArray map,newMap;

    private LayoutInflater inflater;

    private Context context;

    public SparseBooleanArray getMap() {
        return map;
    }

    public SparseBooleanArray getNewMap() {
        return newMap;
    }

    public List<ClassifyResponse.ClassifyEntity> getList() {
        return list;
    }

    public ClassifyAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.list = new ArrayList<>();
    }

    public void addAll(List<ClassifyResponse.ClassifyEntity> list) {
        this.list.addAll(list);
        // Each call replaces both maps with fresh ones holding only this batch's ids, while list
        // keeps the earlier entries.
        this.map = new SparseBooleanArray();
        this.newMap = new SparseBooleanArray();
        for (int i = 0; i < list.size(); i++) {
            map.put(list.get(i).id, false);
            newMap.put(list.get(i).id, false);
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_item_classify, null);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.check = (CheckBox) convertView.findViewById(R.id.check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ClassifyResponse.ClassifyEntity entity = list.get(position);
        holder.name.setText(entity.name);
        // Checked names use orange_red and the rest use black_custom2.
        holder.name.setTextColor(entity.checked ? context.getResources().getColor(R.color.orange_red) : context.getResources().getColor(R.color.black_custom2));
        // A new listener is attached on each bind, tied to this row's position and entity, and it
        // replaces the one from the row's previous use.
        holder.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                list.get(position).checked = checked;
                newMap.put(entity.id,checked);
                notifyDataSetChanged();
            }
        });

        // Called after the listener is attached, so if a recycled box changes state here, the
        // listener fires with the entity's own value, rewrites the same flag and redraws.
        holder.check.setChecked(entity.checked);
        return convertView;
    }

    public class ViewHolder {
        TextView name;
        public CheckBox check;
    }
}
