/*
 * Grid adapter that shows each string in its list as an image cell loaded through ImageLoader2 at
 * 65 by 65. Callers fill the list returned by getList and then call notifyDataSetChanged. The
 * selection flags and other public fields are only stored here.
 */
package com.elvelin.framework.bountytask.grade.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elvelin.framework.util.ImageLoader2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import java.util.ArrayList;

public class AppealGuidViewAdapter extends BaseAdapter {
	Context context;
	ArrayList<String> list;
	public boolean selectAll;
	public boolean selectable;
	String filePath;
	String type;
	public String producturl;

	public void setSelectable(boolean selectable){
		this.selectable=selectable;
	}

	public void setSelectAll(boolean selectAll){
		this.selectAll=selectAll;
	}

	public AppealGuidViewAdapter(Context context )
	{
		this.context = context;
		list=new ArrayList<>();
	}

	/**
	 * Returns the live backing list rather than a copy, so caller changes show after
	 * notifyDataSetChanged.
	 */
	public ArrayList<String> getList()
	{
		return list;
	}

	@Override
	public int getCount() {
		// The list is created in the constructor, so the null branch only matters if it is later
		// replaced with null.
		return list!=null?list.size():0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint({"InflateParams", "NewApi"}) @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// Inflates and caches the image view once per recycled cell; reused cells take the cached
		// holder from the tag.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView=  LayoutInflater.from(context).inflate(R.layout.item_published_grida, null);
			vh.image = (SimpleDraweeView) convertView.findViewById(R.id.item_grida_image);
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder) convertView.getTag();
		}

		String path=list.get(position);
		// Re-binds on every call because a recycled cell still shows the image from its previous
		// position.
		ImageLoader2.loadImage(vh.image,path,65,65,true);

		return convertView;
	}

	public class ViewHolder {
		SimpleDraweeView image;
	}
}
