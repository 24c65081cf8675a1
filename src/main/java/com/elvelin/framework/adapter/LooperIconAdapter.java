/*
 * Feeds a looping image carousel from ClassifyImageEntiy entries. Each image is loaded by URL, and
 * taps are reported to the ClickOnImageViewItem callback given at construction. With two or more
 * entries the pager gets a huge page count, and each position wraps onto the list by modulo, so
 * swiping seems endless.
 */
package com.elvelin.framework.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvelin.framework.myshop.entity.ClassifyImageEntiy;
import com.elvelin.framework.util.ImageLoader2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import java.util.List;

public class LooperIconAdapter extends PagerAdapter {

    private Context mContext;
    private ClickOnImageViewItem clickOnImageViewItem;
    private List<ClassifyImageEntiy> mAdvertisementData;

    public LooperIconAdapter(Context context, List<ClassifyImageEntiy> mAdvertisementData, ClickOnImageViewItem clickOnImageViewItem) {
        mContext = context;
        this.mAdvertisementData = mAdvertisementData;
        this.clickOnImageViewItem = clickOnImageViewItem;
    }

    @Override
    public int getCount() {
        // Returns zero for a null or empty list and one for a single entry, so that entry cannot
        // be swiped. Otherwise it returns Integer.MAX_VALUE for the wrapping carousel.
        return mAdvertisementData != null && mAdvertisementData.size() != 0 ? mAdvertisementData.size() == 1 ? 1 : Integer.MAX_VALUE : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // With five entries, position 12 maps to entry 12 % 5 = 2.
        int newPosition = position % mAdvertisementData.size();
        ClassifyImageEntiy mClassifyImageEntiy = mAdvertisementData.get(newPosition);
        SimpleDraweeView mSimpleDraweeView = (SimpleDraweeView) LayoutInflater.from(mContext).inflate(R.layout.simpledraweeview, null);
        container.addView(mSimpleDraweeView);
        ImageLoader2.loadImage(mSimpleDraweeView, mClassifyImageEntiy.getImg_url());// 网络加载图片
        mSimpleDraweeView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The entry is looked up again when tapped, so the callback gets whatever the list
                // holds at that index then.
                clickOnImageViewItem.clickOnImageView(mAdvertisementData.get(position % mAdvertisementData.size()));
            }
        });
        return mSimpleDraweeView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public interface ClickOnImageViewItem {
        void clickOnImageView(ClassifyImageEntiy mClassifyImageEntiy);
    }
}
