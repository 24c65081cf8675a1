/*
 * Feeds a ViewPager with image pages built from a list of F2Entity, one SimpleDraweeView per page.
 * A click on a page leads to navigation chosen by the entity's jump_type. With more than one
 * entity the pager reports a huge count and maps each position back onto the list by remainder, so
 * swiping appears to wrap around. instantiateItem adds each page to the container and destroyItem
 * removes it.
 */
package com.elvelin.framework.group.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvelin.framework.group.entity.F2Entity;
import com.elvelin.framework.http.task.CommonTask;
import com.elvelin.framework.main2.view_holder.ImageResizerOnWidth;
import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.web.WebViewActivity;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import java.util.List;

/**
 * Gallery   适配器
 */
public class GroupSubAdapter extends PagerAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<F2Entity> list;
	public List<F2Entity> getList() {
		return list;
	}

	public GroupSubAdapter(Context context, List<F2Entity> data) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.list = data;
	}

	@Override
	public int getCount() {
		int count = list == null ? 0 : list.size();
		// Two or more entries give Integer.MAX_VALUE so the pager can wrap; zero or one entry
		// gives the true count, so a single image does not scroll.
		return count > 1 ? Integer.MAX_VALUE : count;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0.equals(arg1);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		if (list.size() == 0) return null;
		// Example: with 3 entities, position 7 maps to index 1.
		int index = position % list.size();
		SimpleDraweeView iv = (SimpleDraweeView) inflater.inflate(R.layout.img_corner13, container, false);
		final F2Entity entity = list.get(index);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// jump_type 7 and 10 are the only handled values; any other value does nothing on
				// click.
				if (entity.jump_type == 7) {
					new CommonTask(context).openGroupBuyGoods(true, entity.jump_value);
				} else if (entity.jump_type == 10) {
					context.startActivity(new Intent(context, WebViewActivity.class).putExtra("url", entity.jump_value));
				}
			}
		});
		ImageLoader2.loadImage(iv, entity.img);
		iv.setController(Fresco.newDraweeControllerBuilder().setUri(entity.img).setControllerListener(new ImageResizerOnWidth(iv)).build());
		container.addView(iv, 0);
		return iv;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
