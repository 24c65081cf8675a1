/*
 * Runs a swiping banner carousel inside a given container. It sizes the banner from an aspect
 * ratio, shows one dot per banner, and moves the pager forward every 5000 ms while the pager is
 * not being dragged or settling. The constructor inflates and binds the layout, applies the fixed
 * ratio, and adds a page listener that keeps the scrolling flag and the disabled dot in step with
 * the pager. setBanners, reached directly or through handleData and clearData, replaces the
 * adapter and sets visibility, dots and auto-scroll from the list size. pause and resume stop and
 * restart the timer.
 */
package com.elvelin.framework.main.view_holder;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.base.WeakHandler;
import com.elvelin.framework.main.BannerItem;
import com.elvelin.framework.main.MainDelegateView;
import com.elvelin.framework.main2.view_holder.IViewHolder;
import com.selberix.b2bapp.R;

import java.util.List;

public class MainBanner1Holder implements IViewHolder {
    public final float ratio;
    public final boolean includeStatusBar;
    @BindView(R.id.root)
    View root;
    @BindView(R.id.pager)
    ViewPager viewPager;
    @BindView(R.id.dots)
    ViewGroup dots;
    ViewGroup parent;

    int statusBarHeight;
    Handler autoScrollHandler;

    MainDelegateView delegate;

    public MainBanner1Holder (ViewGroup container,
                              float ratio, boolean includeStatusBar){
        // Negative ratios become 0, which makes setBanners take the adaptive path, where the
        // adapter reports ratios later.
        this.ratio = Math.max(0f,ratio);
        this.includeStatusBar = includeStatusBar;
        parent = container;
        Resources res = parent.getContext().getResources();
        // statusBarHeight stays 0 when the platform's status_bar_height dimen is missing or
        // includeStatusBar is false; the height is subtracted from the computed banner height.
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0 && includeStatusBar) {
            this.statusBarHeight = res.getDimensionPixelSize(id);
        }
        // Because attachToRoot is true, the returned view is the container itself, and ButterKnife
        // finds the ids inside it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.banner1,parent,
                true);
        ButterKnife.bind(this,view);
        new AspectRatioRunnable(this.ratio).run();
        autoScrollHandler = new AutoScrollHandler(this);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // Any state other than idle counts as scrolling, and scrolling pauses auto-advance
                // in AutoScrollHandler.
                scrolling = state != ViewPager.SCROLL_STATE_IDLE;
            }

            @Override
            public void onPageSelected(int position) {
                int count = dots.getChildCount();
                if (count == 0)return;
                // Pager positions map to dots by modulo, e.g. position 7 with 3 dots selects dot
                // 1; the selected dot is the one that is disabled.
                int actualPosition = position%count;
                for (int i =0 ;i< count;i++){
                    dots.getChildAt(i).setEnabled(true);
                }
                dots.getChildAt(actualPosition).setEnabled(false);
            }
        });

    }

    boolean scrolling;
    public boolean isIdle(){
        return  !scrolling;
    }

    public MainBanner1Holder(ViewGroup container,
                             float ratio, boolean includeStatusBar, MainDelegateView delegateView){
        this(container, ratio, includeStatusBar);
        this.delegate = delegateView;
    }

    public void setBanners(List<BannerItem> banners){
        // A positive ratio gives the adapter a fixed ratio. Otherwise the adapter gets a listener
        // it can call with a ratio, and the banner is resized from that ratio.
        if (ratio > 0f){
            MainVPAdapter mainVPAdapter = new MainVPAdapter(banners, ratio, statusBarHeight,
                    parent, delegate);
            viewPager.setAdapter(mainVPAdapter);
        }else{
            MainVPAdapter mainVPAdapter = new MainVPAdapter(banners, statusBarHeight,
                    parent, delegate, new OnRatioChangedListener() {
                @Override
                public void onRatioChanged(float ratio) {
                    float oldRatio ;
                    // The current ratio is root's width over its height, or 0 while root has not
                    // been laid out.
                    if (root.getWidth() > 0 && root.getHeight() > 0){
                        oldRatio = root.getWidth() * 1.0f / root.getHeight();
                    }else{
                        oldRatio = 0f;
                    }
                    // only grow the banner height, never shrink it
                    if (oldRatio <=0 || ratio < oldRatio){
                        AspectRatioRunnable r = new AspectRatioRunnable(ratio);
                        r.run();
                    }

                }
            });
            viewPager.setAdapter(mainVPAdapter);
        }
        // Dots and auto-scroll need at least two banners; with one banner or none, the dots are
        // hidden and the timer stops.
        if (banners != null && banners.size() > 1){
            showDots(banners.size());
            startAutoScroll();
        }else{
            hideDots();
            stopAutoScroll();
        }

        // A null or empty list hides the whole banner; otherwise the pager goes back to the first
        // page.
        if (banners == null || banners.size() ==0){
            root.setVisibility(View.GONE);
        }else{
            root.setVisibility(View.VISIBLE);
            viewPager.setCurrentItem(0);
        }

    }

    public void startAutoScroll(){
        if (autoScrollHandler!= null){
            // Removing any pending message 0 first keeps at most one tick queued, so repeated
            // calls restart the 5000 ms delay instead of stacking timers.
            autoScrollHandler.removeMessages(0);
            autoScrollHandler.sendEmptyMessageDelayed(0, 5000);
        }
    }

    public void stopAutoScroll(){
        if (autoScrollHandler!= null){
            autoScrollHandler.removeMessages(0);
        }
    }

    /**
     * Passes the pager to WeakHandler and keeps the holder in a plain field. Each tick moves one
     * page forward with animation when the holder is idle.
     */
    static class AutoScrollHandler extends WeakHandler<ViewPager>{
        MainBanner1Holder holder;
        public AutoScrollHandler(MainBanner1Holder holder){
            super(holder.viewPager);
            this.holder = holder;
        }

        @Override
        protected void onHandleMessage(Message msg) {
            if (this.holder.isIdle()){
                this.holder.viewPager.setCurrentItem(this.holder.viewPager.getCurrentItem() + 1, true);
            }
            // The next tick is scheduled even when the pager was busy, so a drag skips just one
            // advance; the loop ends only when message 0 is removed.
            sendEmptyMessageDelayed(0, 5000);
        }
    }

    public void hideDots(){
        dots.removeAllViews();
        dots.setVisibility(View.GONE);
    }
    public void showDots(int count){
        // Old dots are removed first so the count matches the latest list. Callers pass a count
        // above 1, so dot 0 exists and is disabled as the first page's dot.
        dots.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(dots.getContext());
        for (int i=0;i<count;i++){
            ImageView item = (ImageView)inflater.inflate(R.layout.adsense_dot_item,dots,false);
            item.setEnabled(true);
            dots.addView(item);
        }
        dots.getChildAt(0).setEnabled(false);
        dots.setVisibility(View.VISIBLE);
    }

    public void pause() {
        stopAutoScroll();
    }

    public void resume() {

        // Restarts only when the current adapter has more than one page, the same rule setBanners
        // uses.
        if(viewPager != null){
            PagerAdapter adapter = viewPager.getAdapter();
            if(adapter != null && adapter.getCount() > 1) {
                startAutoScroll();
            }
        }

    }

    @Override
    public void handleData(@NonNull Object... args) {
        // Anything other than a List in the first argument clears the banner, and the list's
        // element type is not checked.
        if (args.length > 0 && args[0] instanceof  List){
            setBanners((List<BannerItem>)args[0]);
        }else{
            clearData();
        }
    }

    @Override
    public void clearData() {
        setBanners(null);
    }

    @Override
    public IViewHolder getRealHolder() {
        return this;
    }

    public class AspectRatioRunnable implements Runnable{

        public float ratio;

        public AspectRatioRunnable(float ratio) {
            this.ratio = ratio;
        }
        @Override
        public void run() {
            // A ratio of zero or less leaves the height unchanged.
            if (ratio <=0f)return;

            // retry after layout until the parent has a width
            if (parent.getWidth() > 0) {
                ViewGroup.LayoutParams params = root.getLayoutParams();
                // Example: parent 1080 wide, ratio 2.0 and a 60 px status bar give 1080 / 2 − 60 =
                // 480 px.
                params.height = (int) (parent.getWidth() / ratio) - statusBarHeight;
                root.setLayoutParams(params);
            }else{
                parent.post(this);
            }
        }
    }

    /**
     * Lets the adapter report a banner's width-to-height ratio so that the holder can make the
     * banner taller.
     */
    public interface OnRatioChangedListener{
        void onRatioChanged(float ratio);
    }
}
