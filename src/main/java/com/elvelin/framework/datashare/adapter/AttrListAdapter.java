/*
 * Shows a list of attribute images in which one item at a time is marked as selected. The
 * selection is kept in each AttrEntity's check flag, inside the caller's list, which the adapter
 * holds by reference. Tapping an image calls setCheck. setCheck clears every flag, marks the
 * tapped item, tells the registered OnSelectListener and redraws. getView then loads the selected
 * image for that row and the normal image for every other row.
 */
package com.elvelin.framework.datashare.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.elvelin.framework.datashare.response.entity.AttrEntity;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.ImageLoader2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import java.util.List;

public class AttrListAdapter extends BaseAdapter {
	
	private Context context;
	private LayoutInflater inflater;
	private List<AttrEntity> list;

	public List<AttrEntity> getList() {
		return list;
	}

	public AttrListAdapter(Context context,List<AttrEntity> list) {
		this.context =context;
		this.inflater =LayoutInflater.from(context);
		this.list=list;
		
	}
	
	
	/**
	 * Clears every flag before setting one, so only this position stays checked. The position must
	 * lie within the list. The listener is called after the flags are updated and before the
	 * redraw.
	 */
	public void setCheck(int position){
		
		for (int i = 0; i < list.size(); i++) {
			list.get(i).check =false;
		}
		list.get(position).check=true;
		if(onSelectListener !=null){
			onSelectListener.onSelect(position);
		}
		
		this.notifyDataSetChanged();

	}

	@Override
	public int getCount() {
		// A null list counts as empty here.
		return list !=null ? list.size() :0;
}

	@Override
	public Object getItem(int position) {
		return list !=null ? list.get(position) :null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		if(convertView==null){
			holder=new ViewHolder();
			convertView=inflater.inflate(R.layout.activity_datashare_attr_list_item, null);
			holder.image =(SimpleDraweeView)convertView.findViewById(R.id.img);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		AttrEntity data=list.get(position);
		float density= AppUtils.getScreenDensity();
		// Converts 125 dp to pixels: at density 2.0 the image becomes 250 by 250 pixels.
		int w =(int)(density * 125);
		LinearLayout.LayoutParams params =new LinearLayout.LayoutParams(w,w);
		holder.image.setLayoutParams(params);
		// A new listener is attached on every bind, so a recycled view always selects the position
		// it currently shows.
		holder.image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setCheck(position);
				
			}
		});
		// Checked rows load attr_click_img and all other rows load attr_img, both requested at 125
		// by 125.
		if(data.check){
			ImageLoader2.loadImage(holder.image, data.attr_click_img,125,125, true);
		}else{
			ImageLoader2.loadImage(holder.image, data.attr_img,125,125, true);
		}
		return convertView;
	}
	
	class ViewHolder{
		SimpleDraweeView image;
	}
	
	//选择事件
	public interface OnSelectListener{
		public void onSelect(int position);
	}
	
	/**
	 * Stays null until setOnSelectListener is called, and setCheck skips the callback while it is
	 * null.
	 */
	private OnSelectListener onSelectListener;
	
	public void setOnSelectListener(OnSelectListener onSelectListener) {
		this.onSelectListener = onSelectListener;
	}
	
	
}
