/*
 * Shows one row per province group in a flat list, with each group's initials in the
 * main_item_address_index layout. setData keeps the caller's list and refreshes the view; a null
 * list shows no rows. Rows are recycled through a ViewHolder stored as each view's tag.
 */
package com.elvelin.framework.main.address;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.repository.bean.response.GetCitiesRes;
import com.selberix.b2bapp.R;

import java.util.List;

public class MainAddressInedxAdapter extends BaseAdapter {
    List<GetCitiesRes.ProvinceList> provinces;

    @Override
    public int getCount() {
        return provinces == null ? 0 : provinces.size();
    }

    @Override
    public GetCitiesRes.ProvinceList getItem(int position) {
        // Reads provinces directly, so it is called only for positions below getCount.
        return provinces.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are simply the row positions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A view is inflated only when there is none to recycle; otherwise its holder comes back
        // from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_item_address_index, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv.setText(getItem(position).initials);
        return convertView;
    }

    public void setData(List<GetCitiesRes.ProvinceList> list) {
        this.provinces = list;
        notifyDataSetChanged();
    }

    public static class ViewHolder {
        @BindView(R.id.tv) public TextView tv;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
