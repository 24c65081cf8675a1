/*
 * Builds the banner on the first bind and then reuses the same view, pager and handler. Binding an
 * empty part hides the banner and cancels the timer. Binding items installs a new adapter and
 * restarts the timer through onResume. The handler advances one page per message and posts the
 * next, so the cycle runs until stopAutoScroll removes the pending message.
 */
package com.elvelin.framework.vip.vip2.experience.view_holder;

import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvelin.framework.base.WeakHandler;
import com.elvelin.framework.main.MainDelegateView;
import com.elvelin.framework.repository.bean.response.MainPagePart2;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.vip.vip2.main.view_holder.VipExpVPAdapter;
import com.selberix.b2bapp.R;

/**
 * Top banner of the experience store: a looping pager of the part's items that turns every 5
 * seconds while the page is shown (onResume/onPause). A part without items hides it.
 */
public class VipExpBanner1Holder {
    /**
     * Pager height is the first value from AppUtils.getScreenSize() divided by this ratio, cast to
     * int, so 1080 gives about 390; the adapter receives the same ratio.
     */
    public static float aspectRatio = 2.7692308F;

    ViewGroup parent;
    MainDelegateView delegateView;
    View root;
    ViewPager viewPager;
    AutoScrollHandler handler;

    public VipExpBanner1Holder(ViewGroup parent, MainDelegateView delegateView) {
        this.parent = parent;
        this.delegateView = delegateView;
    }

    public void bindData(MainPagePart2 part) {
        if (root == null) {
            root = LayoutInflater.from(parent.getContext()).inflate(R.layout.vip_exp_banner1, parent, false);
            parent.addView(root);
            viewPager = (ViewPager) root.findViewById(R.id.pager);
            ViewGroup.LayoutParams lp = viewPager.getLayoutParams();
            lp.height = (int) (AppUtils.getScreenSize()[0] / aspectRatio);
            viewPager.setLayoutParams(lp);
            handler = new AutoScrollHandler(this);
        }
        if (part == null || part.detail == null || part.detail.size() == 0) {
            root.setVisibility(View.GONE);
            stopAutoScroll();
            return;
        }
        root.setVisibility(View.VISIBLE);
        viewPager.setAdapter(new VipExpVPAdapter(delegateView, part.detail, aspectRatio));
        onResume();
    }

    public void startAutoScroll() {
        if (handler != null) {
            // Removing first keeps at most one pending tick, so repeated starts do not speed up
            // the scroll.
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, 5000);
        }
    }

    public void stopAutoScroll() {
        if (handler != null) {
            handler.removeMessages(0);
        }
    }

    public void onResume() {
        // A single page never scrolls; only adapters with more than one item start the timer.
        if (viewPager != null && viewPager.getAdapter() != null && viewPager.getAdapter().getCount() > 1) {
            startAutoScroll();
        }
    }

    public void onPause() {
        stopAutoScroll();
    }

    static class AutoScrollHandler extends WeakHandler<VipExpBanner1Holder> {

        public AutoScrollHandler(VipExpBanner1Holder holder) {
            super(holder);
        }

        @Override
        protected void onHandleMessage(Message msg) {
            ViewPager pager = get().viewPager;
            // Each tick moves forward one page with animation and schedules the next tick after
            // another 5 seconds.
            pager.setCurrentItem(pager.getCurrentItem() + 1, true);
            sendEmptyMessageDelayed(0, 5000);
        }
    }
}
