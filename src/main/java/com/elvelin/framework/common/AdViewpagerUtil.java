/*
 * Drives an endlessly looping, auto-advancing image carousel on a ViewPager, with a row of dot
 * indicators. setup() builds N+2 image views, where the first repeats the last image and the last
 * repeats the first, hands them to an ImageViewPagerAdapter and starts a delayed task that
 * advances one page per interval. The page-change listener jumps without animation from either
 * duplicate end page to its real twin, tracks the direction of travel and moves the selected dot.
 * A touch pauses auto-scroll until release. setOnLoadImageListener must be called before setup,
 * since images are requested only once, while the views are built.
 */
package com.elvelin.framework.common;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selberix.b2bapp.R;

import java.lang.ref.WeakReference;

public class AdViewpagerUtil {
    /**
     * Pages in ViewPager order: index 0 and the last index duplicate the last and first real
     * images, so 3 URLs give 5 views.
     */
    private ImageView[] imageViews;
    private Context context;
    private ViewPager viewPager;
    private LinearLayout indicatorContainer;
    private ImageView[] indicators;
    /**
     * True while movement is toward higher positions; decides which listener callback performs the
     * jump off a duplicate page.
     */
    private boolean forward = true;
    /**
     * Both start at 1, the first real page; currentPosition is the value AutoScrollTask
     * increments.
     */
    private int lastPosition = 1, currentPosition = 1;
    /**
     * One-based real page used to pick the dot; the dot index is indicatorPosition - 1.
     */
    private int indicatorPosition = 0;
    private int intervalMillis = 3000;
    /**
     * Page total including the two duplicates, set in loadImages; stays 0 when there are no URLs.
     */
    private int pageCount = 0;
    /**
     * Whether autoScrollTask is currently posted; stops it being posted twice or removed when
     * absent.
     */
    private boolean scheduled = false;
    private ImageViewPagerAdapter pagerAdapter;
    private int indicatorSize = 8, indicatorMargin = 4;
    private String[] imageUrls;
    Runnable autoScrollTask;
    private OnAdItemClickListener itemClickListener;
    OnLoadImageLisenter imageLoader;
    private OnAdPageChangeListener pageListener;

    public AdViewpagerUtil(Context context, ViewPager viewPager,
                           LinearLayout indicatorContainer,
                           int indicatorSize,
                           int indicatorMargin,
                           String[] imgUrls){
        // The task holds only a weak reference to this object, so a pending post on the ViewPager
        // does not keep it reachable.
        autoScrollTask = new AutoScrollTask(this);
        this.context = context;
        this.viewPager = viewPager;
        this.indicatorContainer = indicatorContainer;
        this.indicatorSize = indicatorSize;
        this.imageUrls = imgUrls;
    }


    public void setOnItemClickListener(OnAdItemClickListener listener){
        this.itemClickListener = listener;
    }
    /**
     * create image views
     * @param imgUrls urls of images
     */
    private void createImageViews(String[] imgUrls){
        ImageView iv = null;
        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        // The two extra slots hold the wrap-around duplicates.
        imageViews = new ImageView[imgUrls.length + 2];
        for(int i = 0; i< imageViews.length;i++){
            iv = new ImageView(context);
            iv.setLayoutParams(params);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageViews[i] = iv;
        }
        loadImages(imageViews.length, imgUrls);
    }


    private void loadImages( int pageCount,String[] imageUrls){
        // With no URLs nothing is loaded and pageCount keeps its earlier value, 0 on the first
        // setup.
        if(imageUrls.length > 0){
            this.pageCount = pageCount;
            for(int i=0;i<pageCount; i++){
                // Only real pages, i = 0..N-1, get an image and a click handler; image i goes to
                // view i+1 because view 0 is the leading duplicate.
                if(i < (pageCount - 2)){
                    if(imageLoader != null){
                    imageLoader.onLoadImage(context,imageUrls[i],imageViews[i+1]);
                    }
                    // Captured so the handler reports the zero-based real index, e.g. the view
                    // showing the second URL reports position 1.
                    final int position = i;
                    imageViews[i+1].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(itemClickListener != null){
                                itemClickListener.onItemClick(imageViews[position+1],position);
                            }
                        }
                    });
                }
            }
            // The duplicate ends get images but no click handler; with 3 URLs view 0 shows URL 2
            // and view 4 shows URL 0.
            if(imageLoader != null){
                imageLoader.onLoadImage(context,imageUrls[imageUrls.length -1],imageViews[0]);
                imageLoader.onLoadImage(context,imageUrls[0],imageViews[pageCount-1]);
            }

        }
    }

    /**
     * setup viewpager
     */
    public void setup(){
        //create imageviews
        createImageViews(imageUrls);
        //create indicators
        createIndicators(imageUrls.length);
        //create adapter for viewpager
        pagerAdapter = new ImageViewPagerAdapter(imageViews);
        // The offscreen limit equals the view count, so no page is ever destroyed and rebuilt.
        viewPager.setAdapter(pagerAdapter);
        //set offscreenPageCount
        viewPager.setOffscreenPageLimit(imageViews.length);
        //start auto scroll
        startAutoScroll();

        // Touch down or move cancels the pending auto-scroll and release or cancel posts it again,
        // so a full interval restarts after each drag. Returning false leaves the gesture to the
        // ViewPager.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()){
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        // Set to true first so stopAutoScroll does not return early and really
                        // removes the post.
                        scheduled = true;
                        stopAutoScroll();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        // Cleared first so startAutoScroll does not return early and posts again.
                        scheduled = false;
                        startAutoScroll();
                }
                return false;
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // When travelling backward the jump off a duplicate happens here, once the page
                // has almost settled (offset under 0.01): position 0 maps to the real last page
                // pageCount - 2, and pageCount - 1 maps to the real first page 1.
                if (!forward) {
                    if (positionOffset < 0.01) {
                        if (position == 0) {
                            viewPager.setCurrentItem(pageCount - 2, false);
                        } else if (position == (pageCount - 1)) {
                            viewPager.setCurrentItem(1, false);
                        }
                    }

                }
                if(pageListener != null){
                    pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }


            }

            @Override
            public void onPageSelected(int position) {
                // Lets auto-scroll continue from wherever a swipe or jump left the pager.
                currentPosition = position;
                // Direction comes from the previous position; leaving pageCount - 1 counts as
                // forward and leaving 0 as backward, even though the index jumps the other way.
                if ((lastPosition < position) && (lastPosition != 0)) {
                    forward = true;
                }else if(lastPosition == (pageCount-1)){
                    forward = true;
                }
                if ((lastPosition > position) && (lastPosition != (pageCount - 1))) {
                    forward = false;
                }else if(lastPosition == 0){
                    forward = false;
                }


                lastPosition = position;

                if (position == 0) {//当滑到最前面的那张假图时，重置indicator为最后一张
                    indicatorPosition = pageCount - 2;
                } else if (position == (pageCount - 1)) {//当滑到最后的那张假图时，重置indicator为第一张
                    indicatorPosition = 1;
                } else {//滑动到中间的，直接使用position（viewpager中前面还有一张0索引的假图）
                    indicatorPosition = position;
                }
                //更新indicator指示器
                if (indicators != null) {
                    // With 3 URLs (pageCount 5), selecting position 0 gives indicatorPosition 3
                    // and lights dot 2, while position 4 gives 1 and lights dot 0.
                    for (int i = 0; i < indicators.length; i++) {
                        if (i == (indicatorPosition - 1)) {//实际位置比indicator位置多个0
                            indicators[i].setSelected(true);
                        } else {
                            indicators[i].setSelected(false);
                        }
                    }
                }
                if(pageListener != null){
                    pageListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // State 1 is ViewPager's dragging state, so a forward jump off a duplicate waits
                // until the finger is lifted; the jump fires a new onPageSelected that resets
                // lastPosition and currentPosition.
                if ((forward) && (state != 1)) {
                    if (lastPosition == 0) {
                        viewPager.setCurrentItem(pageCount - 2, false);
                    } else if (lastPosition == (pageCount - 1)) {
                        viewPager.setCurrentItem(1, false);
                    }
                }
                if(pageListener != null){
                    pageListener.onPageScrollStateChanged(state);
                }
            }
        });
        // Opens on the first real image, since position 0 is the leading duplicate.
        viewPager.setCurrentItem(1);


    }

    /**
     * 创建指示器并加入到指示器容器中
     * @param count indicator count
     */
    public void createIndicators(int count){
        // Without a container no dots are built and indicators stays null, which onPageSelected
        // checks for.
        if(indicatorContainer == null){
            return;
        }
        indicatorContainer.removeAllViews();
        // Size and margin are in dp and converted with dpToPx; every dot shares the one
        // LayoutParams.
        int size = dpToPx(context,indicatorSize);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size,size);
        int margin = dpToPx(context,indicatorMargin);
        params.setMargins(margin,0,margin,0);

        indicators = new ImageView[count];
        for(int i=0;i<count;i++){
            ImageView  iv = new ImageView(context);
            iv.setLayoutParams(params);
            iv.setImageResource(R.drawable.adsense_dot_bg_2);
            // The first dot starts selected, matching the starting page 1.
            if(i==0){
                iv.setSelected(true);
            }else{
                iv.setSelected(false);
            }
            indicators[i] = iv;
            indicatorContainer.addView(iv);
        }
    }

    private void startAutoScroll(){
        if(scheduled){
            return;
        }
        if(viewPager != null){
            // The first advance comes one interval after starting; later ones are reposted by the
            // task itself.
            viewPager.postDelayed(autoScrollTask,intervalMillis);
            scheduled = true;
        }
    }

    public void stopAutoScroll(){
        if(!scheduled){
            return;
        }
        if(viewPager != null){
            viewPager.removeCallbacks(autoScrollTask);
            scheduled = false;
        }
    }



    public static class AutoScrollTask implements Runnable{

        WeakReference<AdViewpagerUtil> viewPagerRef;

        public AutoScrollTask(AdViewpagerUtil viewPager) {
            viewPagerRef = new WeakReference<AdViewpagerUtil>(viewPager);
        }

        @Override
        public void run() {
            Log.e("viewpager","isrunning");
            AdViewpagerUtil util =  viewPagerRef.get();
            if(util == null){
                return;
            }
            // Reposts itself before advancing, so the loop runs until stopAutoScroll removes it or
            // the pager has no children.
            if(util.viewPager.getChildCount() >0){
                util.viewPager.postDelayed(this,util.intervalMillis);
                util.currentPosition++;
                // The next index wraps modulo pageCount, e.g. 5 with 5 pages becomes 0, and the
                // move is animated.
                util.viewPager.setCurrentItem(util.currentPosition % util.pageCount,true);
            }
        }
    }


    public int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel, e.g. 3 dp at density 1.5 is
        // 4.5 and becomes 5.
        return (int) (dpValue * scale + 0.5f);
    }


    public void setOnLoadImageListener(OnLoadImageLisenter lisenter){
        this.imageLoader = lisenter;
    }
    /**
     * Called once per real page and once per duplicate during setup, with the URL whose image
     * belongs in that view.
     */
    public interface OnLoadImageLisenter{
        void onLoadImage(Context context, String url, ImageView img);
    }

    /**
     * position is the zero-based index into the URL array.
     */
    public interface OnAdItemClickListener{
        void onItemClick(View item, int position);
    }

    /**
     * Receives the ViewPager's raw positions, duplicate end pages included.
     */
    public interface OnAdPageChangeListener{
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
        void onPageSelected(int position);
        void onPageScrollStateChanged(int state);
    }
}
