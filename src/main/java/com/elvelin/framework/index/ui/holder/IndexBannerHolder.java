/*
 * Shows a paged image banner inside a RecyclerView row, with a row of dot indicators and automatic
 * paging. update() installs a fresh IndexBannerVPAdapter for the item's entities, rebuilds the
 * dots and sizes the container. The adapter can then report the smallest width-to-height ratio
 * among its loaded images back through a listener, so the height follows the pictures. A
 * page-change listener keeps the selected dot in step with the page and records whether the pager
 * is idle. That idle flag gates the auto-advance, which the app-wide countdown observed in the
 * constructor drives.
 */
package com.elvelin.framework.index.ui.holder;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;
import android.content.Context;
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
import com.elvelin.framework.index.model.MainPageListItem;
import com.elvelin.framework.util.AppUtils2;
import com.elvelin.framework.util.ImageLoader2;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import java.util.List;

public class IndexBannerHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.container)
    FrameLayout container;

    @BindView(R.id.vp)
    ViewPager vp;

    @BindView(R.id.indicator_layout)
    LinearLayout indicatorLayout;

    /**
     * Auto-advance fires when the countdown value, taken in whole seconds, is a multiple of this
     * number.
     */
    public final int SECONDS_AUTO_SCROLL = 5;

    /**
     * Null until the pager first reports a scroll state. Null and true both allow auto-advance, so
     * an untouched banner still pages, while a drag or settling animation blocks it.
     */
    Boolean viewPagerIdle;

    private boolean canAutoScroll() {
        return viewPagerIdle == null || viewPagerIdle;
    }

    /**
     * padding becomes the row's start and end padding. The countdown observation is bound to
     * lifecycleOwner, so it stops when that owner is destroyed.
     */
    public IndexBannerHolder(View itemView, LifecycleOwner lifecycleOwner, int padding) {
        super(itemView);
        ButterKnife.bind(this, itemView);

        itemView.setPaddingRelative(padding, 0, padding, 0);

        vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                final int childCount = indicatorLayout.getChildCount();
                for (int i = 0; i < childCount; ++i) {
                    setIndicatorSelected(i, false);
                }
                // Every dot is cleared first so at most one stays selected. A position beyond the
                // dot count, as with a single page where no dots exist, selects none.
                if (position >= 0 && position < childCount) {
                    setIndicatorSelected(position, true);
                }
            }

            // Each dot sits at index 0 of its own FrameLayout wrapper, as update() builds it, so
            // the cast and child lookup depend on that structure.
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
                // Dividing by 1000 truncates, so every value from 10000 to 10999 gives 10 and,
                // with a step of 5, advances. A missing or empty adapter or a null value does
                // nothing.
                if (itemCount > 0 && aLong != null && (aLong / 1000) % SECONDS_AUTO_SCROLL == 0) {
                    if (canAutoScroll()) {
                        // Wraps after the last page: with 3 pages and current page 2, (2 + 1) % 3
                        // is 0.
                        vp.setCurrentItem((vp.getCurrentItem() + 1) % itemCount, true);
                    }
                }
            }
        });
    }

    /**
     * Rebuilds the banner for a new item. A null item or list leaves an empty pager, no dots and a
     * collapsed container.
     */
    public void update(MainPageListItem item) {
        // The image-ratio listener is passed only when there is no positive scrollRatio or the
        // title is shown; otherwise the adapter gets null and the fixed scrollRatio alone sets the
        // height. A new adapter also restarts smallest-ratio tracking.
        vp.setAdapter(new IndexBannerVPAdapter(
                item == null ? null : item.items,
                item == null || !(item.scrollRatio > 0) || item.showTitle ? new IndexBannerVPAdapter.OnCurrentSmallestRatioListener() {
                    @Override
                    public void onCurrentSmallestRatio(float ratio) {
                        adjustSize(ratio);
                    }
                } : null
        ));

        indicatorLayout.removeAllViews();
        // Dots are built only for two or more entities, one per page, with the first selected to
        // match page 0.
        if (item != null && item.items != null && item.items.size() > 1) {
            final Context context = indicatorLayout.getContext();
            // 6dp is both the dot's size and the gap before every dot after the first, through the
            // wrapper's left padding and the dot's margins.
            final int size = AppUtils2.dpToPx(context, 6);
            for (int i = 0; i < item.items.size(); ++i) {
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

        // No entities gives height 0. Entities without a positive scrollRatio also give 0 until an
        // image loads and the listener supplies a ratio.
        adjustSize(item != null && item.items != null && item.items.size() > 0 ? item.scrollRatio : 0);
    }

    /**
     * Posted so it runs after pending layout, when the container width is known. A 1080px-wide
     * container with ratio 2.0 gets 540px, and a ratio of 0 or less gives 0. Params are reassigned
     * only when the height changes.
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
         * Starts at Float.MAX_VALUE so the first loaded image always counts. It only decreases for
         * the life of this adapter.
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
            // Each page is a new view added straight to the pager and returned as its own key.
            // That is why isViewFromObject compares by identity and destroyItem only removes it.
            SimpleDraweeView simpleDraweeView = new SimpleDraweeView(container.getContext());
            container.addView(simpleDraweeView);
            final MainPageEntity entity = data.get(position);
            ImageLoader2.load(simpleDraweeView, entity.img_url, new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                    updateSmallestRatio(id, imageInfo, animatable);
                }

                public void updateSmallestRatio(String id, ImageInfo imageInfo, Animatable anim) {
                    // Reports only a new minimum: images of 3.0 then 2.0 notify 3.0 then 2.0, and
                    // a later 2.5 is ignored. The height therefore fits the most tall-proportioned
                    // picture.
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
