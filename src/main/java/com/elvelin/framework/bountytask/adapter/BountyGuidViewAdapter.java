/*
 * Shows a grid of images, each loaded from the network URL of an ImgEntity through ImageLoader2
 * into a Fresco view. The backing list is created empty and filled by callers through getList, and
 * recycled views keep their image view in a holder set as the tag.
 */
package com.elvelin.framework.bountytask.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elvelin.framework.bountytask.activity.newtask.entity.ImgEntity;
import com.elvelin.framework.util.ImageLoader2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import java.util.ArrayList;

public class BountyGuidViewAdapter extends BaseAdapter {
	
	public BountyGuidViewAdapter(Context context) {
		this.context = context;
		this.list = new ArrayList<>();
	}

	ArrayList<ImgEntity> list;
	
	Context context;
	
	public ArrayList<ImgEntity> getList(){
		return list;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Inflating with a null root, as below, drops any layout_ attributes on the item layout's
	 * root, which is why the inflate lint warning is suppressed.
	 */
	@SuppressLint( {"InflateParams","NewApi"} )
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GuidViewHolder holder;
		if (convertView == null) {
			holder = new GuidViewHolder();
			convertView = LayoutInflater.from(context)
					.inflate(R.layout.item_published_grida, null);
			holder.imageView = (SimpleDraweeView) convertView
					.findViewById(R.id.item_grida_image);
			convertView.setTag(holder);
		} else {
			holder = (GuidViewHolder) convertView.getTag();
		}
		ImgEntity entity = list.get(position);
		// Only img_url is loaded here, so an entity with just a local imgPath gets no image from
		// this line.
		ImageLoader2.loadImage(holder.imageView, entity.img_url);
		return convertView;
	}
	
	
	
	public boolean selectable;
	public boolean selectAll;
	public String producturl;
	
	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}

	public void setSelectAll(boolean selectAll) {
		this.selectAll = selectAll;
	}


	public class GuidViewHolder {
		SimpleDraweeView imageView;
	}
	
	String type;
	String filePath;
}
