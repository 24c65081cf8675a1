/*
 * Backs a goods banner pager with MainPageV2GoodsEntity items. Each item's img field is loaded at
 * 720 by 188, and taps go to HomeEntityClickListener. Two or more items repeat without end by
 * wrapping the position over the list. One item gives a single fixed page, and none gives no
 * pages.
 */
package com.elvelin.framework.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvelin.framework.activity.entity.MainPageV2Entity.MainPageV2GoodsEntity;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.listener.HomeEntityClickListener;
import com.elvelin.framework.util.ImageLoader2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import java.util.List;

public class MainSubPagerAdapter extends PagerAdapter {

    private List<MainPageV2GoodsEntity> list;
    private Context context;
    private LayoutInflater inflater;
    private int screenWidth;

    public List<MainPageV2GoodsEntity> getList() {
        return list;
    }

    public MainSubPagerAdapter(Context context, List<MainPageV2GoodsEntity> list, int screenWidth) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.list = list;
        this.screenWidth = screenWidth;
    }

    @Override
    public int getCount() {
        return list != null && list.size() != 0 ? list.size() == 1 ? 1 : Integer.MAX_VALUE : 0;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (list.size() == 0) return null;
        // Position 9 over four items picks item 9 % 4 = 1.
        int newPosition = position % list.size();
        View pv = inflater.inflate(R.layout.simpledraweeview, container, false);
        MainPageV2GoodsEntity entity = list.get(newPosition);
        // The cast requires the context to be a SuperActivity.
        pv.setOnClickListener(new HomeEntityClickListener((SuperActivity) context, entity));
        ImageLoader2.loadImage((SimpleDraweeView) pv, entity.img, 720, 188);
        container.addView(pv, 0);
        return pv;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view.equals(o);
    }

    /**
     * Keeps the image's aspect ratio at full width by scaling the height. A 720-wide, 188-high
     * image on a 1080-pixel screen gives rate 1.5 and height 282. The view must already have
     * layout params, since lp is changed in place.
     */
    private void setAutoLayoutParams(SimpleDraweeView iv, int imgWidth, int imgHeight, int screenWidth) {
        ViewGroup.LayoutParams lp = iv.getLayoutParams();
        float rate = (float) screenWidth / (float) imgWidth;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = (int) (rate * imgHeight);
        iv.setLayoutParams(lp);
    }
}
