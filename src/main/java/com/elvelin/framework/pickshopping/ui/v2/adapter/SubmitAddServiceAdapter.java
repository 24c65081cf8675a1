/*
 * Inflates item_submit_add_service rows and reuses convertView when the list hands one back. Each
 * row gets the name and price of the AddService at its position. The list is kept by reference, so
 * later changes appear after notifyDataSetChanged.
 */
package com.elvelin.framework.pickshopping.ui.v2.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvelin.framework.pickshopping.ui.v2.entity.GoodsDetailEntity;
import com.selberix.b2bapp.R;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Read-only list of the add-on services chosen for the order: name and price.
 */
public class SubmitAddServiceAdapter extends BaseAdapter {
	List<GoodsDetailEntity.AddService> data;
	/**
	 * "0.00" always prints two decimals and at least one integer digit: 12.5 gives "12.50", and
	 * 0.5 gives "0.50".
	 */
	DecimalFormat df = new DecimalFormat("0.00");

	public SubmitAddServiceAdapter(List<GoodsDetailEntity.AddService> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		// A null list shows as empty.
		return data == null ? 0 : data.size();
	}

	@Override
	public GoodsDetailEntity.AddService getItem(int position) {
		// getCount returns 0 for a null list, so the list view never asks for an item then.
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// attachToRoot is false because the parent list attaches the row itself.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_submit_add_service, parent, false);
		}
		GoodsDetailEntity.AddService addService = getItem(position);
		TextView name = convertView.findViewById(R.id.name);
		TextView price = convertView.findViewById(R.id.price);
		name.setText(addService.name);
		// A free service shows no price.
		price.setText(addService.price > 0 ? "¥" + df.format(addService.price) : "");
		return convertView;
	}
}
