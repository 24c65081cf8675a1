/*
 * Shows the same kind of city list, but grouped by province_name. The heading view shows the
 * province wherever it changes from the previous row, and an extra icon marks cities whose
 * IsHaveStore flag is set. getPositionForSelection finds the first row of a given province.
 */
package com.elvelin.framework.store.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvelin.framework.store.response.entity.CityEntity;
import com.selberix.b2bapp.R;

import java.util.List;

public class SwitchListV2Adapter extends BaseAdapter {
	
	private Context context;
	private LayoutInflater inflater;
	private List<CityEntity> list;

	public List<CityEntity> getList() {
		return list;
	}
	
	public SwitchListV2Adapter(Context context, List<CityEntity> list) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list!=null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list!=null ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SwitchListV2ViewHolder vh = null;
		if(convertView==null){
			vh = new SwitchListV2ViewHolder();
			convertView = inflater.inflate(R.layout.activity_switch_city_list_item, null);
			vh.initials = (TextView) convertView.findViewById(R.id.initials);
			vh.line = (TextView) convertView.findViewById(R.id.line);
			vh.cityName = (TextView) convertView.findViewById(R.id.city_name);
			vh.haveStore = (ImageView) convertView.findViewById(R.id.IsHaveStore);
			convertView.setTag(vh);
		}else{
			vh = (SwitchListV2ViewHolder) convertView.getTag();
		}
		CityEntity entity = list.get(position);
		// The initials view holds the province name in this adapter.
		vh.initials.setText(entity.province_name);
		vh.cityName.setText(entity.city_name);
		if(position==0){
			vh.initials.setVisibility(View.VISIBLE);
			vh.line.setVisibility(View.GONE);
		}else{
			// The heading shows when the province differs from the previous row's. For example,
			// the provinces P, P, Q give a heading, a line, and a heading.
			String initials = list.get(position-1).province_name;
			if(entity.province_name.equals(initials)){
				vh.initials.setVisibility(View.GONE);
				vh.line.setVisibility(View.VISIBLE);
			}else{
				vh.initials.setVisibility(View.VISIBLE);
				vh.line.setVisibility(View.GONE);
			}
		}
		// INVISIBLE rather than GONE keeps the icon's space in the row whether or not the city has
		// a store.
		vh.haveStore.setVisibility(entity.IsHaveStore ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}
	
	/**
	 * Matches on province_name, not on initials, despite the parameter name. It returns the first
	 * matching index, or -1 when none matches.
	 */
	public int getPositionForSelection(String initials) {
		for (int i = 0; i < list.size(); i++) {
			if (initials.equals(list.get(i).province_name)) {
				return i;
			}
		}
		return -1;
	}
	
	class SwitchListV2ViewHolder{
		TextView initials;
		TextView line;
		TextView cityName;
		ImageView haveStore;
	}

}
