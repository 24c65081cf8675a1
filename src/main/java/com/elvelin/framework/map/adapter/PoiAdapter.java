/*
 * Backs a list view of points of interest, giving each entry a row with an icon, a name and an
 * address. Callers fill the list returned by getList and then refresh the view. The row at
 * position 0 is drawn as the current place, and all later rows are drawn plainly. The address
 * component is only stored for callers and plays no part in drawing.
 */
package com.elvelin.framework.map.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.List;

public class PoiAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<PoiInfo> list;
	private Context context;

	private ReverseGeoCodeResult.AddressComponent addressDetail;

	public ReverseGeoCodeResult.AddressComponent getAddressDetail() {
		return addressDetail;
	}

	public void setAddressDetail(ReverseGeoCodeResult.AddressComponent addressDetail) {
		this.addressDetail = addressDetail;
	}

	/**
	 * Returns the backing list itself, so items a caller adds here appear once the adapter is told
	 * its data changed.
	 */
	public List<PoiInfo> getList() {
		return list;
	}

	public PoiAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		list = new ArrayList<PoiInfo>();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id stays tied to an item only while the list order
		// is unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// Each row is inflated once and its child views are cached in a ViewHolder tag, so
		// recycled rows skip the findViewById lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_item_baidumapgeo, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.addr = (TextView) convertView.findViewById(R.id.addr);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		PoiInfo item = list.get(position);
		// Each styling call sets a value for both cases, so a recycled view that last showed row 0
		// loses its red icon and text when reused for a later row.
		holder.icon.setImageResource(position == 0 ? R.drawable.ico_address_red_1
				: R.drawable.ico_address_grey_1);
		holder.name.setText((position == 0 ? "[当前]" : "") + item.name);
		holder.name
				.setTextColor(position == 0 ? context.getResources().getColor(
						R.color.red) : context.getResources().getColor(
						R.color.black_custom));

		holder.addr.setText(item.address);

		return convertView;
	}

	class ViewHolder {
		ImageView icon;
		TextView name;
		TextView addr;
	}
}
