/*
 * Stacks two full-size pages vertically and switches between them by scrolling this view. Child 0
 * sits at the top and child 1 one height below, so scrollY 0 shows the first page and scrollY
 * equal to the height shows the second. One gesture detector decides when to take touches from the
 * children, at the bottom edge of the first page or the top edge of the second. A second detector
 * then drags the pages, and lifting the finger snaps to a page and tells the listener.
 */
package com.elvelin.framework.good.detail_v3;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

public class GoodDetailContainer extends ViewGroup {
    /**
     * Used in onInterceptTouchEvent; it returns true from a scroll only at a page boundary the
     * child cannot scroll past.
     */
    GestureDetector gestureDetector;
    /**
     * Used in onTouchEvent to drag between the pages.
     */
    GestureDetector pageGestureDetector;
    View contentView;
    /**
     * First WebView found in child 1; it is set in a posted runnable, so it is null until that
     * runs.
     */
    View webView;

    public GoodDetailContainer(Context context) {
        super(context);
        init();
    }

    void init(){
        gestureDetector = new GestureDetector(getContext(),new GestureDetector.SimpleOnGestureListener(){
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // On the first page with the content already at its bottom, an upward finger move
                // (positive distanceY) starts the page drag; on the second page with the web view
                // at its top, a downward move does.
                if(getScrollY()==0&&!contentView.canScrollVertically(1)&&distanceY>0){
                    return true;
                }
                if(getScrollY()==getHeight()&&!webView.canScrollVertically(-1)&&distanceY<0){
                    return true;
                }
                return super.onScroll(e1, e2, distanceX, distanceY);
            }
        });
        pageGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener(){
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if(getScrollY()==0 && distanceY < 0)
                    return false;
                if(getScrollY()==getHeight() && distanceY > 0)
                    return false;
                // Clamps the step so scrollY stays within 0 to height: with height 1000 and
                // scrollY 950, a distanceY of 100 becomes 50 and ends exactly on the second page.
                if(distanceY < 0-getScrollY())
                    distanceY = 0-getScrollY();
                else if(distanceY > getHeight()-getScrollY()){
                    distanceY = getHeight()-getScrollY();
                }

                scrollBy(0, (int) distanceY);
                return true;
            }
        });
    }

    /**
     * Depth-first search that returns the first WebView found, or null if there is none.
     */
    private View findWebView(View view) {
        if (view instanceof WebView)
            return view;
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View wv = findWebView(viewGroup.getChildAt(i));
                if (wv != null)
                    return wv;
            }
        }
        return null;
    }

    public GoodDetailContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GoodDetailContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Measure and layout index children 0 and 1 directly, so any other child count fails at
        // inflation.
        if(getChildCount()!=2)
            throw new RuntimeException("should have exactly two children");

        contentView = getChildAt(0);
        post(new Runnable() {
            @Override
            public void run() {
                webView =findWebView(getChildAt(1));
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return gestureDetector.onTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL){
            // Snaps on release by range: below 100 goes to the first page, below half to the
            // second, below height minus 100 to the first, otherwise to the second. With height
            // 1000, scrollY 80 goes to the top, 300 to the second page, 700 to the first and 950
            // to the second.
            if(getScrollY()<100)
                toFirstPage(true);
            else if(getScrollY()<getHeight()/2)
                toFirstPage(false);
            else if(getScrollY()<getHeight()-100)
                toFirstPage(true);
            else
                toFirstPage(false);
        }

        return pageGestureDetector.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Both children get exactly this view's size, so each page fills the viewport.
        getChildAt(0).measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        getChildAt(1).measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        getChildAt(0).layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
        getChildAt(1).layout(0, getMeasuredHeight(), getMeasuredWidth(), getMeasuredHeight()*2);
    }

    interface OnPageListener {
        void onPage(boolean first);
    }

    OnPageListener listener;

    public void setOnPageListener(OnPageListener listener) {
        this.listener = listener;
    }

    /**
     * Jumps to the top when top is true, otherwise to the second page, then reports true to the
     * listener only when at the first page.
     */
    public void toFirstPage(boolean top) {
        scrollTo(0,top ? 0 : getHeight());
        if (listener != null)
            listener.onPage(getScrollY() == 0);
    }
}
