/*
 * Shows a square image carousel that advances on its own, with a row of dot indicators under it.
 * The constructor makes the root square once layout has run. render, also reached through setData,
 * re-inflates the layout, rebinds the views, attaches the page listener and re-subscribes to the
 * app-wide time tick, then installs the adapter and one dot per image. The tick observer moves to
 * the next page on tick values that fall on an interval boundary. The page listener clears the
 * autoScroll flag while the pager is not idle, so a drag pauses the advancing.
 */
package com.elvelin.framework.good.detail_v3.viewholder;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.util.AppUtils2;
import com.elvelin.framework.util.ImageLoader2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import java.util.List;

public class BannerVH {
    //轮播间隔 秒
    public final int interval = 5;
    @BindView(R.id.container)
    FrameLayout container;
    @BindView(R.id.vp)
    ViewPager vp;
    @BindView(R.id.indicator_layout)
    LinearLayout indicatorLayout;
    /**
     * Stays null until the first scroll-state change. Null or true both allow auto-advance; false,
     * set while dragging or settling, blocks it.
     */
    Boolean autoScroll;
    FrameLayout root;
    LifecycleOwner lifecycleOwner;

    public BannerVH(FrameLayout root, LifecycleOwner lifecycleOwner) {
        this.root = root;
        this.lifecycleOwner = lifecycleOwner;

        // Posted so the width is read after the root has been measured. Copying the width into the
        // height makes the banner square, e.g. a root 1080 px wide becomes 1080 px tall.
        root.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams params = root.getLayoutParams();
                params.height = root.getWidth();
                root.setLayoutParams(params);
            }
        });

    }


    public void setData(List<String> imgs) {
        render(imgs);
    }

    /**
     * 绑定页面监听
     */
    public void bindPageListener() {
        // Each render inflates a new ViewPager, so the listener is attached again to that fresh
        // pager.
        vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // Only the idle state turns auto-advance back on, so ticks that arrive during a
                // drag or a settle animation are skipped.
                autoScroll = state == ViewPager.SCROLL_STATE_IDLE;
            }

            @Override
            public void onPageSelected(int position) {
                int count = indicatorLayout.getChildCount();
                // For banners with several images, adapter positions run up to Integer.MAX_VALUE,
                // so the position is folded back onto the dot count, e.g. position 7 with 3 dots
                // selects dot 1.
                position = position % count;

                for (int i = 0; i < count; i++) {
                    setIndicatorSelected(i, false);
                }
                if (position >= 0 && position < count) {
                    setIndicatorSelected(position, true);
                }

            }

            // render wraps each dot in its own FrameLayout, so the dot itself is child 0 of the
            // child at index i.
            private void setIndicatorSelected(int i, boolean state) {
                ((FrameLayout) indicatorLayout.getChildAt(i)).getChildAt(0).setSelected(state);
            }
        });
    }

    private boolean canAutoScroll() {
        return autoScroll == null || autoScroll == true;
    }

    /**
     * 按全局计时轮播图片
     */
    private Observer<Long> tickObserver = new Observer<Long>() {
        @Override
        public void onChanged(@Nullable Long aLong) {
            onTick(aLong);
        }

        // A tick advances the pager only when the adapter has pages and the tick is not null. Tick
        // 15000 gives 15 % 5 == 0 and advances; tick 16000 does not. The next item wraps through %
        // count.
        public void onTick(@Nullable Long aLong) {
            if (vp != null) {
                PagerAdapter adapter = vp.getAdapter();
                int count = adapter == null ? 0 : adapter.getCount();

                if (count > 0 && aLong != null) {
                    if ((aLong / 1000L) % interval == 0 && canAutoScroll()) {
                        vp.setCurrentItem((vp.getCurrentItem() + 1) % count, true);
                    }
                }

            }
        }
    };

    public void render(List<String> imgs) {
        // Clearing the root first lets render run again with new images without stacking layouts.
        // ButterKnife then points the fields at the fresh views.
        root.removeAllViews();
        LayoutInflater.from(root.getContext()).inflate(R.layout.ui_good_detail_v3_banner, root, true);
        ButterKnife.bind(this, root);

        bindPageListener();

        // Removing the observer before observing again keeps tickObserver registered only once,
        // however many times render runs.
        MaisidiApplication.getGlobalData().getTimeTick().removeObserver(tickObserver);
        MaisidiApplication.getGlobalData().getTimeTick().observe(lifecycleOwner, tickObserver);

        VPAdapter vpAdapter = new VPAdapter(imgs);
        vp.setAdapter(vpAdapter);

        indicatorLayout.removeAllViews();
        if (imgs != null) {
            Context context = indicatorLayout.getContext();
            int dpWidth = 6;

            int marginInPx = AppUtils2.dpToPx(context, dpWidth);

            for (int i = 0; i < imgs.size(); i++) {
                View indicator = new View(context);
                indicator.setBackgroundResource(R.drawable.banner_indicator2);
                // The first dot starts selected to match the pager, which begins at item 0.
                indicator.setSelected(i == 0);
                ViewGroup.MarginLayoutParams indicatorLayoutParams = new ViewGroup.MarginLayoutParams(marginInPx, marginInPx);
                indicatorLayoutParams.setMarginStart(i == 0 ? 0 : marginInPx);
                indicatorLayoutParams.leftMargin = i == 0 ? 0 : marginInPx;

                FrameLayout decorate = new FrameLayout(context);
                decorate.setPadding(i == 0 ? 0 : marginInPx, 0, 0, 0);
                decorate.addView(indicator, indicatorLayoutParams);

                indicatorLayout.addView(decorate, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

        }
    }

    /**
     * With more than one image it reports Integer.MAX_VALUE pages, so swiping and ticks keep
     * moving forward; instantiateItem maps each position back to an image with modulo. One image
     * gives one page, and a null list gives none.
     */
    private static class VPAdapter extends PagerAdapter {
        private List<String> data;

        public VPAdapter(List<String> data) {
            this.data = data;
        }

        @Override
        public int getCount() {
            return data == null ? 0 : data.size() > 1 ? Integer.MAX_VALUE : data.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            SimpleDraweeView imageView = new SimpleDraweeView(container.getContext());
            // Requests the image at a square size equal to the container width.
            ImageLoader2.loadImage(imageView, data.get(position % data.size()), container.getWidth(), container.getWidth());
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            return view == o;
        }
    }
}
