/*
 * Draws a paged image banner over a coloured backdrop in a RecyclerView row. Besides paging, dots
 * and countdown-driven auto-advance, each entity can supply a background colour string and a
 * background image shown behind the pager. update() stores the MainPageGridItem, installs a fresh
 * adapter, paints the backdrop from entity 0 and rebuilds the dots. On later page changes setBg
 * repaints from the selected entity, unless entity 0 has its own background image, in which case
 * that backdrop stays for every page. The adapter's smallest image ratio or the item's scrollRatio
 * feeds adjustSize, which sets the container height from its width.
 */
package com.elvelin.framework.index.ui.holder;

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
import com.elvelin.framework.http.response.entity.MainPageEntity;
import com.elvelin.framework.index.model.MainPageGridItem;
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

public class IndexColorBannerHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.container)
    FrameLayout container;

    @BindView(R.id.vp)
    ViewPager vp;

    @BindView(R.id.indicator_layout)
    LinearLayout indicatorLayout;

    @BindView(R.id.color)
    View color;

    @BindView(R.id.not_fill_color)
    View not_fill_color;

    @BindView(R.id.img)
    SimpleDraweeView img;

    /**
     * Auto-advance fires when the countdown value in whole seconds is a multiple of this number.
     */
    public final int SECONDS_AUTO_SCROLL = 5;

    /**
     * Null until the first scroll state report. Null or true allows auto-advance; dragging or
     * settling blocks it.
     */
    Boolean viewPagerIdle;

    /**
     * The item last given to update(). setBg reads per-page colours and images from it, so
     * update() assigns it before painting.
     */
    MainPageGridItem banner;

    private boolean canAutoScroll() {
        return viewPagerIdle == null || viewPagerIdle;
    }

    /**
     * Recomputed in update(): true when entity 0 has a non-empty img_bg. It then freezes the
     * backdrop to entity 0 on every page.
     */
    boolean onlyUseFirstPicBackImg;

    public IndexColorBannerHolder(View itemView, LifecycleOwner lifecycleOwner) {
        super(itemView);
        ButterKnife.bind(this, itemView);

        vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                final int childCount = indicatorLayout.getChildCount();
                for (int i = 0; i < childCount; ++i) {
                    setIndicatorSelected(i, false);
                }
                // Only positions that have a dot are handled, so a single-page banner never
                // repaints here.
                if (position >= 0 && position < childCount) {
                    setIndicatorSelected(position, true);
                    // Repaints the backdrop for the new page only when entity 0 supplies no
                    // background image.
                    if (!onlyUseFirstPicBackImg){
                        setBg(position);
                    }

                }
            }

            // Each dot is child 0 of its own FrameLayout wrapper, matching how update() builds
            // them.
            private void setIndicatorSelected(int i, boolean selected) {
                ((FrameLayout) indicatorLayout.getChildAt(i)).getChildAt(0).setSelected(selected);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                viewPagerIdle = state == ViewPager.SCROLL_STATE_IDLE;
            }
        });

        MaisidiApplication.getGlobalData().getCountdown().observe(lifecycleOwner, new Observer<Long>() {
            @Override
            public void onChanged(@Nullable Long aLong) {
                onTimeTick(aLong);
            }

            public void onTimeTick(@Nullable Long aLong) {
                final PagerAdapter adapter = vp.getAdapter();
                final int itemCount = adapter == null ? 0 : adapter.getCount();
                // A value of 25000 gives 25, and 25 % 5 is 0, so the pager steps to the next page.
                // An absent or empty adapter or a null value does nothing.
                if (itemCount > 0 && aLong != null && (aLong / 1000) % SECONDS_AUTO_SCROLL == 0) {
                    if (canAutoScroll()) {
                        // Wraps to page 0 after the last: with 4 pages at page 3, (3 + 1) % 4 is
                        // 0.
                        vp.setCurrentItem((vp.getCurrentItem() + 1) % itemCount, true);
                    }
                }
            }
        });

        // After layout, sets the not_fill_color strip to 7.2% of the row width. For example, a
        // 1000px row gives 72px, and fractions are truncated.
        not_fill_color.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams layoutParams = not_fill_color.getLayoutParams();
                layoutParams.height = (int) (itemView.getWidth() * 0.072);
                not_fill_color.setLayoutParams(layoutParams);
            }
        });
    }

    public void update(MainPageGridItem banner) {
        this.banner = banner;
        // The ratio listener is attached only without a positive scrollRatio or when the title
        // shows; otherwise the fixed scrollRatio alone sizes the container.
        vp.setAdapter(new IndexBannerVPAdapter(
                banner == null ? null : banner.items,
                banner == null || !(banner.scrollRatio > 0) || banner.showTitle ? new IndexBannerVPAdapter.OnCurrentSmallestRatioListener() {
                    @Override
                    public void onCurrentSmallestRatio(float ratio) {
                        adjustSize(ratio);
                    }
                } : null
        ));

        indicatorLayout.removeAllViews();
        // setBg(0) runs before onlyUseFirstPicBackImg is recomputed, so entity 0's backdrop is
        // always shown first. With an empty list, position 0 is out of range and the colour clears
        // to transparent.
        if (banner != null && banner.items != null) {
            //default
            setBg(0);

            onlyUseFirstPicBackImg = banner.items.size() > 0 && StringUtils.isNotEmpty(banner.items.get(0).img_bg);

            // Dots exist only for two or more entities: 6dp each, with a 6dp gap before every dot
            // after the first, and the first selected.
            if (banner.items.size() > 1) {
                final Context context = indicatorLayout.getContext();
                final int size = AppUtils2.dpToPx(context, 6);
                for (int i = 0; i < banner.items.size(); ++i) {
                    View dot = new View(context);
                    dot.setBackgroundResource(R.drawable.banner_indicator);
                    dot.setSelected(i == 0);
                    ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(size, size);
                    layoutParams.setMarginStart(i == 0 ? 0 : size);
                    layoutParams.leftMargin = i == 0 ? 0 : size;
                    FrameLayout frameLayout = new FrameLayout(context);
                    frameLayout.setPadding(i == 0 ? 0 : size, 0, 0, 0);
                    frameLayout.addView(dot, layoutParams);
                    indicatorLayout.addView(frameLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            }
        }

        // Unlike the plain banner, this passes scrollRatio even for an empty list. A non-positive
        // value still gives height 0 until an image ratio arrives.
        adjustSize(banner != null ? banner.scrollRatio : 0);
    }

    /**
     * Paints one page's backdrop: the entity's bgclor becomes the color view's background and its
     * img_bg loads into img. An out-of-range position or a missing banner gives no colour and an
     * empty url.
     */
    private void setBg(int position) {
        final String bgColor;
        final String bgImgUrl;
        if (banner == null || banner.items == null || position < 0 || position >= banner.items.size()) {
            bgColor = null;
            bgImgUrl = "";
        } else {
            final MainPageEntity mainPageEntity = banner.items.get(position);
            // An empty bgclor counts as no colour, and a null entity gives a null image url.
            bgColor = mainPageEntity == null || StringUtils.isEmpty(mainPageEntity.bgclor) ? null : mainPageEntity.bgclor;
            bgImgUrl = mainPageEntity == null ? null : mainPageEntity.img_bg;
        }
        int color;
        // Any exception from parsing, including for a null or malformed string, falls back to
        // transparent, so a bad colour only clears the backdrop.
        try {
            color = Color.parseColor(bgColor);
        } catch (Exception e) {
            color = Color.TRANSPARENT;
        }
        this.color.setBackgroundColor(color);

        ImageLoader2.load(img, bgImgUrl, new ImageResizerOnWidth(img));
    }

    /**
     * Posted so the container width is measured. The height is width divided by ratio, for example
     * 1080 / 2.0 = 540, or 0 for a non-positive ratio. It is reassigned only on change.
     */
    private void adjustSize(float ratio) {
        container.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
                int height = ratio > 0 ? (int) (container.getWidth() / ratio) : 0;
                if (layoutParams.height != height) {
                    layoutParams.height = height;
                    container.setLayoutParams(layoutParams);
                }
            }
        });
    }

    private static class IndexBannerVPAdapter extends PagerAdapter {
        private List<MainPageEntity> data;
        private OnCurrentSmallestRatioListener listener;
        /**
         * Starts at Float.MAX_VALUE so the first loaded image always reports. A new adapter from
         * update() resets it.
         */
        private float smallestRatio = Float.MAX_VALUE;

        public IndexBannerVPAdapter(List<MainPageEntity> data, OnCurrentSmallestRatioListener listener) {
            this.data = data;
            this.listener = listener;
        }

        @Override
        public int getCount() {
            return data == null ? 0 : data.size();
        }

        @Override
        @NonNull
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Each page is a fresh view added to the pager and used as its own key, hence the
            // identity check and the plain removal below.
            SimpleDraweeView simpleDraweeView = new SimpleDraweeView(container.getContext());
            container.addView(simpleDraweeView);
            final MainPageEntity entity = data.get(position);
            ImageLoader2.load(simpleDraweeView, entity.img_url, new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                    updateSmallestRatio(id, imageInfo, animatable);
                }

                public void updateSmallestRatio(String id, ImageInfo imageInfo, Animatable anim) {
                    // Only a new minimum is reported: 3.0 then 2.0 both notify, and a later 2.5
                    // does not, so the height grows to fit the tallest-proportioned image.
                    float ratio = 1f * imageInfo.getWidth() / imageInfo.getHeight();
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
            simpleDraweeView.setOnClickListener(entity.getOnClickListener(((SuperOldActivity) container.getContext()), null));
            return simpleDraweeView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        public interface OnCurrentSmallestRatioListener {
            void onCurrentSmallestRatio(float ratio);
        }
    }
}
