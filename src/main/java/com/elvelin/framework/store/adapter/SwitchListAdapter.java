/*
 * Renders the flat city list built by the city switch screen. A letter heading appears at the
 * start of each run of equal initials, and a divider line appears between cities inside a run.
 * getPositionForSelection maps a side bar letter to the first row with those initials.
 */
package com.elvelin.framework.store.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvelin.framework.store.response.entity.CityEntity;
import com.selberix.b2bapp.R;

import java.util.List;

public class SwitchListAdapter extends BaseAdapter {
	
	private Context context;
	private LayoutInflater inflater;
	private List<CityEntity> list;

	public List<CityEntity> getList() {
		return list;
	}
	
	public SwitchListAdapter(Context context, List<CityEntity> list) {
		super();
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
		SwitchListViewHolder vh = null;
		if(convertView==null){
			vh = new SwitchListViewHolder();
			convertView = inflater.inflate(R.layout.activity_switch_city_list_item, null);
			vh.initials = (TextView) convertView.findViewById(R.id.initials);
			vh.line = (TextView) convertView.findViewById(R.id.line);
			vh.cityName = (TextView) convertView.findViewById(R.id.city_name);
			convertView.setTag(vh);
		}else{
			vh = (SwitchListViewHolder) convertView.getTag();
		}
		CityEntity entity = list.get(position);
		vh.initials.setText(entity.initials);
		vh.cityName.setText(entity.city_name);
		// A row shows the heading when it is first, or when its initials differ from the previous
		// row's; otherwise it shows the line. For example, the initials A, A, B give a heading at
		// row 0, a line at row 1, and a heading at row 2.
		if(position==0){
			vh.initials.setVisibility(View.VISIBLE);
			vh.line.setVisibility(View.GONE);
		}else{
			String initials = list.get(position-1).initials;
			if(entity.initials.equals(initials)){
				vh.initials.setVisibility(View.GONE);
				vh.line.setVisibility(View.VISIBLE);
			}else{
				vh.initials.setVisibility(View.VISIBLE);
				vh.line.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
	
	/**
	 * Scans the list in order and returns the first index whose initials equal the letter, or -1
	 * when none match. The caller adds one for the list header.
	 */
	public int getPositionForSelection(String initials) {
		for (int i = 0; i < list.size(); i++) {
			if (initials.equals(list.get(i).initials)) {
				return i;
			}
		}
		return -1;
	}
	
	class SwitchListViewHolder{
		TextView initials;
		TextView line;
		TextView cityName;
	}

}
