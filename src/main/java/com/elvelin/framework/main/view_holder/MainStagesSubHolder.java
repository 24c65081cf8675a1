/*
 * Drives one stage row, made of a banner ViewPager sized to a fixed aspect ratio, a row of
 * page-indicator dots, and a horizontal RecyclerView of the stage's items. The constructor binds
 * views, sizes the pager and wires a page listener that tracks user scrolling and moves the active
 * dot. bindStage then fills the pager and the list from a MainPagePart3. Auto-scroll is a
 * self-repeating message with code 0 on AutoScrollHandler that advances one page every five
 * seconds while the user is not dragging. startAutoScroll, stopAutoScroll, pause and resume add or
 * remove that message.
 */
package com.elvelin.framework.main.view_holder;

import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.base.WeakHandler;
import com.elvelin.framework.main.MainDelegateView;
import com.elvelin.framework.repository.bean.response.MainPageItem;
import com.elvelin.framework.repository.bean.response.MainPagePart3;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.List;

public class MainStagesSubHolder {
    @BindView(R.id.pagerLayout)
    View pagerLayout;
    @BindView(R.id.pager)
    ViewPager viewPager;
    @BindView(R.id.dots)
    ViewGroup dots;
    @BindView(R.id.rv)
    RecyclerView rv;

    /**
     * Banner width divided by height; it is shared by every row and passed on to
     * MainStagesVPAdapter.
     */
    public static float aspectRatio = 2.7692308F;
    MainDelegateView delegateView;

    static class AutoScrollHandler extends WeakHandler<ViewPager> {
        MainStagesSubHolder holder;

        public AutoScrollHandler(MainStagesSubHolder holder) {
            super(holder.viewPager);
            this.holder = holder;
        }

        @Override
        protected void onHandleMessage(Message msg) {
            // Skips the page step while a drag or settle is in progress but still reschedules, so
            // scrolling continues on the next tick.
            if (holder.isIdle())
                holder.viewPager.setCurrentItem(holder.viewPager.getCurrentItem() + 1, true);

            // Re-posting from the handler is what makes the scroll repeat; only removeMessages(0)
            // ends the loop.
            sendEmptyMessageDelayed(0, 5000);
        }
    }

    Handler autoScrollHandler;

    /**
     * True while the pager's scroll state is anything other than idle, as set by the page-change
     * listener.
     */
    boolean userScrolling;
    MainPagePart3 stage;

    public void bindStage(MainPagePart3 stage) {
        this.stage = stage;

        // The pager list is built from the stage's single banner field, so it holds one entry per
        // bind.
        List<MainPageItem> banners = new ArrayList<>(1);
        banners.add(this.stage.banner);

        // A new adapter on each bind replaces whatever pages a reused row showed before.
        MainStagesVPAdapter vpAdapter = new MainStagesVPAdapter(delegateView, banners, aspectRatio);
        viewPager.setAdapter(vpAdapter);

        // Dots and auto-scroll are used only when there is more than one banner. Otherwise, any
        // dots and any pending scroll message left from a previous stage are cleared.
        if (banners.size() > 1) {
            showDots(banners.size());
            startAutoScroll();
        } else {
            hideDots();
            stopAutoScroll();
        }

        if (0 == banners.size())
            pagerLayout.setVisibility(View.GONE);
        else {
            pagerLayout.setVisibility(View.VISIBLE);
            // Resets to the first page, since a recycled row may have been left on another page.
            viewPager.setCurrentItem(0);
        }

        rv.setLayoutManager(new LinearLayoutManager(rv.getContext(), LinearLayoutManager.HORIZONTAL, false));
        rv.setAdapter(new MainStagesAdapter(delegateView, this.stage.detail));
    }

    public MainStagesSubHolder(View convertView, final MainDelegateView delegateView, int viewWidth) {
        ButterKnife.bind(this, convertView);

        this.delegateView = delegateView;

        ViewGroup.LayoutParams lp = pagerLayout.getLayoutParams();
        // For example, a width of 1080 gives a height of about 390 pixels.
        lp.height = (int) (viewWidth / aspectRatio);
        pagerLayout.setLayoutParams(lp);

        autoScrollHandler = new AutoScrollHandler(this);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                userScrolling = state != ViewPager.SCROLL_STATE_IDLE;
            }

            @Override
            public void onPageSelected(int position) {
                int dotLength = dots.getChildCount();
                if (0 == dotLength)
                    return;

                // The pager can report positions far beyond the dot count; with 3 dots, position 7
                // marks dot 1.
                int realPosition = position % dotLength;
                for (int j = 0; j < dotLength; j++)
                    dots.getChildAt(j).setEnabled(true);
                // The disabled dot marks the current page, and all other dots are re-enabled
                // first.
                dots.getChildAt(realPosition).setEnabled(false);
            }
        });
    }

    public void startAutoScroll() {
        if (null == autoScrollHandler)
            return;

        // Removing first keeps at most one pending tick, so repeated starts do not speed up the
        // scroll.
        autoScrollHandler.removeMessages(0);
        autoScrollHandler.sendEmptyMessageDelayed(0, 5000);
    }

    public void stopAutoScroll() {
        if (null == autoScrollHandler)
            return;

        autoScrollHandler.removeMessages(0);
    }

    public void hideDots() {
        dots.removeAllViews();
        dots.setVisibility(View.GONE);
    }

    public void showDots(int length) {
        dots.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(dots.getContext());
        for (int i = 0; i < length; i++) {
            ImageView dot = (ImageView) inflater.inflate(R.layout.adsense_dot_item, dots, false);
            dot.setEnabled(true);
            dots.addView(dot);
        }

        // Starts with the first dot as current; bindStage calls this only when there is more than
        // one banner, so at least one dot exists.
        dots.getChildAt(0).setEnabled(false);
        dots.setVisibility(View.VISIBLE);
    }

    public boolean isIdle() {
        return !userScrolling;
    }

    public void pause() {
        stopAutoScroll();
    }

    public void resume() {
        if (null == viewPager)
            return;

        PagerAdapter adapter = viewPager.getAdapter();
        // Restarts only when the adapter pages endlessly, that is, when it reports more than one
        // page.
        if (null != adapter && 1 < adapter.getCount())
            startAutoScroll();
    }
}
