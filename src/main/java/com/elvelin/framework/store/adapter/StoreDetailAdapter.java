/*
 * Pages store images in a pager that can be swiped without end. The count is Integer.MAX_VALUE,
 * and each page position is folded onto the image list with a modulo. Pages are inflated on demand
 * and removed from the container when they are destroyed.
 */
package com.elvelin.framework.store.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvelin.framework.store.response.entity.ImgEntity;
import com.elvelin.framework.util.ImageLoader2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import java.util.List;

public class StoreDetailAdapter extends PagerAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<ImgEntity> list;

	public List<ImgEntity> getList() {
		return list;
	}

	public StoreDetailAdapter(Context context, List<ImgEntity> list) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// With no images, no page is created and null is returned.
		if(list.size()==0) return null;
		// For example, with 3 images, position 7 shows image 7%3 = 1, the second one.
		position = position%list.size();
		SimpleDraweeView draweeView = (SimpleDraweeView) inflater.inflate(R.layout.simpledraweeview, container, false);
		ImageLoader2.loadImage(draweeView, list.get(position).img, 720, 408);
		container.addView(draweeView, 0);
		return draweeView;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// The page key returned by instantiateItem is the view itself, so a page matches only its
		// own view.
		return arg0.equals(arg1);
	}

	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

}
