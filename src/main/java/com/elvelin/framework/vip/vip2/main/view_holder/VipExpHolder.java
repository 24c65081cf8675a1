/*
 * Renders the experience section of a VIP page into a container. The first bind inflates and wires
 * the layout, and every bind then fills the title image, two horizontal lists, an info bar built
 * from a goods count, and a looping banner pager with dot indicators. An AutoScrollHandler
 * advances the pager every 5000 ms while the user is not dragging, and startAutoScroll,
 * stopAutoScroll, onPause and onResume keep at most one pending step. Views come from ButterKnife,
 * so the dot methods need bind to have run first.
 */
package com.elvelin.framework.vip.vip2.main.view_holder;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.base.WeakHandler;
import com.elvelin.framework.main.MainDelegateView;
import com.elvelin.framework.repository.bean.response.VipPagePart3;
import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.vip.vip2.experience.VipExpActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class VipExpHolder {
    /**
     * Width-to-height ratio shared by the pager layout and its adapter; a 1080 px wide container
     * gives a pager height of 1080 / 2.7692308 = 390 px.
     */
    public static float aspectRatio = 2.7692308F;
    @BindView(R.id.root)
    View root;
    @BindView(R.id.titleImage)
    SimpleDraweeView titleImage;
    @BindView(R.id.infoTab)
    View infoTab;
    @BindView(android.support.v4.R.id.info)
    TextView info;
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.rv2)
    RecyclerView rv2;
    @BindView(R.id.pagerLayout)
    View pagerLayout;
    @BindView(R.id.pager)
    ViewPager viewPager;
    @BindView(R.id.dots)
    ViewGroup dots;
    VipPagePart3 partData;
    int currentLevel;
    ViewGroup container;
    MainDelegateView delegateView;
    Handler handler;
    /**
     * True while the pager is being dragged or is settling; the auto-scroll handler reads it
     * through canAutoScroll and skips that step.
     */
    boolean scrolling;

    @OnClick(R.id.close)
    public void closeInfoTab() {
        infoTab.setVisibility(View.GONE);
    }

    /**
     * Only stores references; no views exist until the first bind.
     */
    public VipExpHolder(ViewGroup container, MainDelegateView delegateView) {
        this.container = container;
        this.delegateView = delegateView;
    }

    public void bind(VipPagePart3 part, int currentLevel) {
        this.partData = part;
        this.currentLevel = currentLevel;
        // root is null until the first bind, so inflating, attaching to the container and wiring
        // happen once, and later binds reuse the same views.
        if (root == null) {
            ButterKnife.bind(this, LayoutInflater.from(container.getContext())
                    .inflate(R.layout.vip_exp, container, true));
            ViewGroup.LayoutParams lp = pagerLayout.getLayoutParams();
            // Uses the container's current width, so a container that has not been laid out yet
            // (width 0) gives a zero-height pager.
            lp.height = (int) (container.getWidth() / aspectRatio);
            pagerLayout.setLayoutParams(lp);
            // The handler is created only here, so auto-scroll calls made before the first bind do
            // nothing.
            handler = new AutoScrollHandler(this);
            viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int state) {
                    scrolling = state != ViewPager.SCROLL_STATE_IDLE;
                }

                @Override
                public void onPageSelected(int i) {
                    int len = dots.getChildCount();
                    if (len == 0) {
                        return;
                    }
                    // Pager positions run past the banner count because the adapter loops, so the
                    // index wraps onto the dots; for example, position 7 with 3 dots selects dot
                    // 1.
                    i = i % len;
                    for (int j = 0; j < len; j++) {
                        // After all dots are re-enabled, the selected dot is the only disabled
                        // one.
                        dots.getChildAt(j).setEnabled(true);
                    }
                    dots.getChildAt(i).setEnabled(false);
                }
            });
        }
        // A missing part or detail list hides the whole section; the inflated views stay for a
        // later bind.
        if (part == null || part.detail == null) {
            root.setVisibility(View.GONE);
            return;
        }
        root.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(part.title_img)) {
            titleImage.setVisibility(View.GONE);
        } else {
            titleImage.setVisibility(View.VISIBLE);
            // Once the title image loads, it is sized to the screen width with the image's own
            // aspect.
            ImageLoader2.loadImage(titleImage, part.title_img, new ImageSizeListener(titleImage));
            titleImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.getContext().startActivity(new Intent(v.getContext(), VipExpActivity.class));
                }
            });
        }
        rv.setLayoutManager(new LinearLayoutManager(rv.getContext(), LinearLayoutManager.HORIZONTAL, false));
        rv.setAdapter(new VipExpAdapter(delegateView, part.detail));
        rv2.setLayoutManager(new LinearLayoutManager(rv2.getContext(), LinearLayoutManager.HORIZONTAL, false));
        // The second list is given a third of the width inside rv2's padding, for example (1080 -
        // 30 - 30) / 3 = 340, along with the current level.
        rv2.setAdapter(new VipExpAdapter(delegateView, part.detail_vip, (container.getWidth() - rv2.getPaddingLeft() - rv2.getPaddingRight()) / 3, currentLevel));

        int goodsCount = 0;
        // A null or unparseable goods_count leaves the count at 0, which hides the info bar.
        try {
            goodsCount = Integer.parseInt(part.goods_count);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (goodsCount > 0) {
            infoTab.setVisibility(View.VISIBLE);
            SpannableStringBuilder ssb = new SpannableStringBuilder("您有").append(part.goods_count).append("件商品可以申请体验，点击查看");
            // The phrase is located in the built text, so the colour span covers exactly its four
            // characters whatever the length of the number.
            int i = ssb.toString().indexOf("点击查看");
            ssb.setSpan(new ForegroundColorSpan(0xff0091ff), i, i + 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            info.setText(ssb);
            info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.getContext().startActivity(new Intent(v.getContext(), VipExpActivity.class));
                }
            });
        } else {
            infoTab.setVisibility(View.GONE);
        }

        viewPager.setAdapter(new VipExpVPAdapter(delegateView, part.banner, aspectRatio));
        // Only two or more banners get dots and auto-scroll, which matches the adapter looping
        // only in that case.
        if (part.banner != null && part.banner.size() > 1) {
            showDots(part.banner.size());
            startAutoScroll();
        } else {
            hideDots();
            stopAutoScroll();
        }
        if (part.banner == null || part.banner.size() == 0) {
            pagerLayout.setVisibility(View.GONE);
        } else {
            pagerLayout.setVisibility(View.VISIBLE);
            // Each bind restarts the pager at its first page.
            viewPager.setCurrentItem(0);
        }
    }

    public void startAutoScroll() {
        if (handler != null) {
            // Removing before sending keeps at most one pending step, so repeated starts do not
            // speed up scrolling.
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, 5000);
        }
    }

    public void stopAutoScroll() {
        if (handler != null) {
            handler.removeMessages(0);
        }
    }

    public void hideDots() {
        dots.removeAllViews();
        dots.setVisibility(View.GONE);
    }

    public void showDots(int count) {
        dots.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(dots.getContext());
        for (int i = 0; i < count; i++) {
            ImageView view = (ImageView) inflater.inflate(R.layout.adsense_dot_item, dots, false);
            view.setEnabled(true);
            dots.addView(view);
        }
        // Requires a count of at least 1; bind calls this only with 2 or more.
        dots.getChildAt(0).setEnabled(false);
        dots.setVisibility(View.VISIBLE);
    }

    public boolean canAutoScroll() {
        return !scrolling;
    }

    /**
     * Drives auto-scroll with message 0; the pending message is the only scroll state, so removing
     * it ends the loop.
     */
    static class AutoScrollHandler extends WeakHandler<ViewPager> {

        VipExpHolder holder;

        public AutoScrollHandler(VipExpHolder holder) {
            super(holder.viewPager);
            this.holder = holder;
        }

        // Advances the pager unless the user is dragging, then schedules the next step
        @Override
        protected void onHandleMessage(Message msg) {
            if (holder.canAutoScroll()) {
                // With the looping adapter, the index keeps growing instead of returning to 0.
                holder.viewPager.setCurrentItem(holder.viewPager.getCurrentItem() + 1, true);
            }
            sendEmptyMessageDelayed(0, 5000);
        }
    }

    public void onPause() {
        stopAutoScroll();
    }

    public void onResume() {
        if (viewPager != null) {
            PagerAdapter adapter = viewPager.getAdapter();
            // Resumes only when the pager has more than one page, which with the looping adapter
            // means two or more banners.
            if (adapter != null && adapter.getCount() > 1) {
                startAutoScroll();
            }
        }
    }
}
