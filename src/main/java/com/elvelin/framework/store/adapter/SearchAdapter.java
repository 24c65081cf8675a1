/*
 * Lists store search results by binding each StoreEntity to a store row showing its logo, name,
 * address, and phone with opening hours. Rows are recycled, and each row keeps a view holder in
 * its tag so its child views are looked up only once.
 */
package com.elvelin.framework.store.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvelin.framework.store.response.entity.StoreEntity;
import com.elvelin.framework.util.ImageLoader2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import java.util.List;

public class SearchAdapter extends BaseAdapter {
	
	private Context context;
	private LayoutInflater inflater;
	private List<StoreEntity> list;

	public List<StoreEntity> getList() {
		return list;
	}
	
	public SearchAdapter(Context context, List<StoreEntity> list) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list shows as empty.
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
		SearchViewHolder vh = null;
		// A recycled row already carries its holder in its tag, so findViewById runs only for
		// newly inflated rows.
		if(convertView==null){
			vh = new SearchViewHolder();
			convertView = inflater.inflate(R.layout.activity_store_main_child, null);
			vh.logo = (SimpleDraweeView) convertView.findViewById(R.id.store_logo);
			vh.storeName = (TextView) convertView.findViewById(R.id.store_name);
			vh.address = (TextView) convertView.findViewById(R.id.address);
			vh.tel = (TextView) convertView.findViewById(R.id.tel);
			convertView.setTag(vh);
		}else{
			vh = (SearchViewHolder) convertView.getTag();
		}
		StoreEntity entity = list.get(position);
		ImageLoader2.loadImage(vh.logo, entity.store_logo, 77, 58, true);
		vh.storeName.setText(entity.store_name);
		// Address and telephone each start with a localized label string, followed by the entity
		// field.
		vh.address.setText(context.getString(R.string.address) + entity.address);
		// The phone number is followed by open_time in parentheses, all in one text view.
		vh.tel.setText(context.getString(R.string.telephone) + entity.tel + " (" + entity.open_time + ")");
		return convertView;
	}
	
	class SearchViewHolder{
		SimpleDraweeView logo;
		TextView storeName;
		TextView address;
		TextView tel;
	}

}
