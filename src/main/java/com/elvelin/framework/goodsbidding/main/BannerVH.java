/*
 * Shows a banner carousel inside a list row. update takes a BannerItem2, installs a fresh pager
 * adapter over its banner list, rebuilds one indicator dot per page and sizes the container from a
 * width-to-height ratio. The page-change listener keeps the dots in step with the pager and
 * records whether the pager is idle. An observer on the application's global countdown reads that
 * idle flag and advances one page every SECONDS_AUTO_SCROLL seconds. Sizing is posted on the
 * container so it reads the laid-out width, and when no positive ratio is given or the item is
 * expanded, the adapter reports the smallest loaded image ratio back to adjustSize.
 */
package com.elvelin.framework.goodsbidding.main;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.base.SuperOldActivity;
import com.elvelin.framework.listener.MallModuleClickListener;
import com.elvelin.framework.main2.view_holder.ImageResizerOnWidth;
import com.elvelin.framework.util.AppUtils2;
import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.util.StringUtils;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import java.util.List;

public class BannerVH extends RecyclerView.ViewHolder {

    /**
     * Auto-scroll period in seconds; the tick observer advances the pager only on ticks whose
     * whole-second count is a multiple of it.
     */
    public final int SECONDS_AUTO_SCROLL = 5;

    @BindView(R.id.container)
    FrameLayout container;

    @BindView(R.id.vp)
    ViewPager vp;

    @BindView(R.id.indicator_layout)
    LinearLayout indicatorLayout;
    @BindView(R.id.img)
    SimpleDraweeView img;

    /**
     * The item most recently passed to update, read by setBg to find the background for a page.
     */
    BannerItem2 banner;


    public BannerVH(View itemView, LifecycleOwner lifecycleOwner) {
        super(itemView);
        ButterKnife.bind(this, itemView);

        vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Dots are wrapped one per FrameLayout as built in update, so the child count
                // equals the number of dots, which is zero for a single banner; every dot is
                // cleared first and only an in-range position is selected.
                int childCount = indicatorLayout.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    setIndicatorSelected(i, false);
                }
                if (position >= 0 && position < childCount) {
                    setIndicatorSelected(position, true);
                }
            }

            // Reaches through the wrapping FrameLayout to the dot itself, whose selected state
            // drives the banner_indicator drawable.
            private void setIndicatorSelected(int i, boolean isSelected) {
                FrameLayout layout = (FrameLayout) indicatorLayout.getChildAt(i);
                View v = layout.getChildAt(0);
                v.setSelected(isSelected);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Any dragging or settling state makes this false, which pauses auto-scroll until
                // the pager comes to rest.
                viewPagerIdle = state == ViewPager.SCROLL_STATE_IDLE;
            }
        });

        // Advance to the next page every SECONDS_AUTO_SCROLL seconds of the global tick
        MaisidiApplication.getGlobalData().getCountdown().observe(lifecycleOwner, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                Long tick = (Long) o;
                // With no adapter or an empty list the pager is left alone, which also keeps the
                // modulo below from dividing by zero.
                int pageCount = vp.getAdapter() == null ? 0 : vp.getAdapter().getCount();
                if (pageCount > 0 && tick != null) {
                    // The tick is divided by 1000 into whole seconds: a tick of 15000 gives 15, a
                    // multiple of 5, so the pager moves, while 16000 does not; with 3 pages, item
                    // 2 wraps back to 0 through the modulo.
                    long second = tick / 1000;
                    if (second % SECONDS_AUTO_SCROLL == 0) {
                        if (canAutoScroll()) {
                            int currItem = vp.getCurrentItem();
                            int nextItem = (currItem + 1) % pageCount;
                            vp.setCurrentItem(nextItem, true);
                        }
                    }
                }
            }
        });
    }

    /**
     * Colours the background image view and loads its picture from the banner at position; when
     * the position is outside the list or there is no banner the URL stays empty, and with a null
     * inner banner it becomes null.
     */
    private void setBg(int position){
        String color = null;
        String imgUrl = "";
        if(banner!=null){
            if(banner.banners!=null && position>=0 && position<banner.banners.size()){
                AuctionGoodsMainRes.Banner innerBanner = banner.banners.get(position);
                imgUrl = null;
                if(innerBanner!=null){
                    if(!StringUtils.isEmpty(innerBanner.bg_color)){
                        color = innerBanner.bg_color;
                    }
                    imgUrl = innerBanner.bg_imgurl;
                }
            }
        }
        // Color.parseColor throws on a null or malformed string; the exception is swallowed, so
        // the background falls back to 0, a fully transparent colour.
        int c = 0;
        try{
            c = Color.parseColor(color);
        }catch (Exception e){}
        img.setBackgroundColor(c);
        ImageLoader2.loadImage(img, imgUrl, new ImageResizerOnWidth(img));
    }

    /**
     * Null means no scroll state has been reported yet, which counts as idle.
     */
    private boolean canAutoScroll() {
        return viewPagerIdle == null || viewPagerIdle;
    }

    Boolean viewPagerIdle;

    /**
     * Replaces the adapter on every call instead of updating it, so the page views and the
     * smallest-ratio tracking start over for the new item. The ratio listener is passed only when
     * there is no positive bannerRatio or the item is expanded; otherwise the fixed ratio applied
     * at the end sizes the container alone.
     */
    public void update(BannerItem2 banner) {
        this.banner = banner;
        vp.setAdapter(new IndexBannerVPAdapter(banner == null ? null : banner.banners,
                (banner == null || !(banner.bannerRatio > 0) || banner.expanded)
                        ? new IndexBannerVPAdapter.OnCurrentSmallestRatioListener() {
                    @Override
                    public void onCurrentSmallestRatio(float ratio) {
                        adjustSize(ratio);
                    }
                }:null));
        // Dots are rebuilt from scratch and only for more than one banner, so a single page shows
        // none.
        indicatorLayout.removeAllViews();
        if (banner != null && banner.banners != null && banner.banners.size() > 1) {
            Context context = indicatorLayout.getContext();
            // Each dot is 6dp square; every dot after the first is pushed along both by its
            // container's left padding and by its own start margin, so consecutive dots sit two
            // dot-widths apart.
            int sizeInPx = AppUtils2.dpToPx(context, 6.0F);
            for (int i = 0; i < banner.banners.size(); i++) {
                View indicator = new View(context);
                indicator.setBackgroundResource(R.drawable.banner_indicator);
                indicator.setSelected(i == 0);
                ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(sizeInPx, sizeInPx);
                lp.setMarginStart(i == 0 ? 0 : sizeInPx);
                lp.leftMargin = i == 0 ? 0 : sizeInPx;
                FrameLayout container = new FrameLayout(context);
                container.setPadding(i == 0 ? 0 : sizeInPx, 0, 0, 0);
                container.addView(indicator, lp);
                indicatorLayout.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
        // When bannerRatio is not positive this collapses the container to zero height until the
        // adapter reports a loaded image ratio.
        adjustSize(banner == null ? 0 : banner.bannerRatio);
        // The bottom margin is derived from bannerRadius with the same width-divided-by-value
        // formula used for the height.
        adjustMarginBottom(banner == null ? 0 : banner.bannerRadius);
    }

    /**
     * Posted so getWidth returns the measured width; a positive value gives a bottom margin of the
     * width divided by it, anything else gives 0. The cast requires the container's layout params
     * to be margin params.
     */
    private void adjustMarginBottom(float ratio) {
        container.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams lp = container.getLayoutParams();
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
                int h;
                if (ratio > 0) {
                    h = (int) (container.getWidth() / ratio);
                } else {
                    h = 0;
                }
                if (mlp.bottomMargin != h) {
                    mlp.bottomMargin = h;
                    container.setLayoutParams(mlp);
                }
            }
        });
    }

    /**
     * Sets the container height to its width divided by ratio once it is laid out: a 1000px-wide
     * container with ratio 2.5 gets 400px, and a non-positive ratio gives 0. Layout params are
     * reapplied only when the height changes, which avoids a layout request on every call.
     */
    private void adjustSize(float ratio) {
        container.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams lp = container.getLayoutParams();
                int h;
                if (ratio > 0) {
                    h = (int) (container.getWidth() / ratio);
                } else {
                    h = 0;
                }
                if (lp.height != h) {
                    lp.height = h;
                    container.setLayoutParams(lp);
                }
            }
        });
    }

    /**
     * Creates one image view per banner and tracks the smallest width-to-height ratio among images
     * loaded so far; starting from Float.MAX_VALUE means the first loaded image always reports.
     */
    private static class IndexBannerVPAdapter extends PagerAdapter {
        private List<AuctionGoodsMainRes.Banner> data;
        private float smallestRatio = Float.MAX_VALUE;
        private OnCurrentSmallestRatioListener listener;

        public IndexBannerVPAdapter(
                List<AuctionGoodsMainRes.Banner> data,
                OnCurrentSmallestRatioListener listener) {
            this.data = data;
            this.listener = listener;
        }

        @Override
        public int getCount() {
            return data == null ? 0 : data.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            // instantiateItem returns the page view itself as its key, so an identity comparison
            // is enough.
            return view == o;
        }

        @Override
        @NonNull
        public Object instantiateItem(@NonNull ViewGroup parent, int position) {
            // The view is added to the pager before being returned, as PagerAdapter requires, and
            // destroyItem removes it again.
            SimpleDraweeView view = new SimpleDraweeView(parent.getContext());
            parent.addView(view);
            final AuctionGoodsMainRes.Banner banner = data.get(position);
            ImageLoader2.loadImage(view, banner.img_url, new BaseControllerListener() {
                @Override
                public void onFinalImageSet(String id, @Nullable Object imageInfo, @Nullable Animatable animatable) {
                    updateSmallestRatio(id, (ImageInfo) imageInfo, animatable);
                }

                public void updateSmallestRatio(String id, ImageInfo imageInfo, Animatable anim) {
                    // A 750x300 image gives 2.5; the listener fires only when a ratio lower than
                    // every earlier one arrives, so the height derived from it fits the tallest
                    // image loaded so far.
                    float ratio = imageInfo.getWidth() * 1f / imageInfo.getHeight();
                    if (smallestRatio > ratio) {
                        smallestRatio = ratio;
                        if (listener != null) {
                            listener.onCurrentSmallestRatio(smallestRatio);
                        }
                    }
                }
            });
            // The pager's context must be a SuperOldActivity, or this cast throws
            // ClassCastException.
            view.setOnClickListener(new MallModuleClickListener(((SuperOldActivity) parent.getContext()), banner));
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup parent, int position, @NonNull Object object) {
            parent.removeView((View) object);
        }

        public interface OnCurrentSmallestRatioListener {
            void onCurrentSmallestRatio(float ratio);
        }
    }
}
