/*
 * Creates one SimpleDraweeView per page on demand, loads its URL through ImageLoader and adds it
 * to the pager, then removes it when the pager drops the page. The view itself is the page key,
 * which isViewFromObject compares by identity. The list is kept by reference and handed out by
 * getList.
 */
package com.elvelin.framework.pickshopping.ui.v2.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.elvelin.framework.util.ImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 商品详情顶部图片轮播：页数不设上限，位置按图片数取模，看起来可以一直翻下去。
 */
public class GoodsInfoImgAdapter extends PagerAdapter {

    private Context context;
    private List<String> list;

    public GoodsInfoImgAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    public List<String> getList() {
        return list;
    }

    @Override
    public int getCount() {
        // The real image for a page is picked in instantiateItem, so this count does not depend on
        // the list.
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // No view is created or added when the list is null or empty.
        if (list == null || list.size() == 0) return null;
        // With 3 images, position 7 shows image 7 % 3 = 1.
        position = position % list.size();
        SimpleDraweeView draweeView = new SimpleDraweeView(context);
        draweeView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ImageLoader.load(draweeView, list.get(position));
        container.addView(draweeView);
        return draweeView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
