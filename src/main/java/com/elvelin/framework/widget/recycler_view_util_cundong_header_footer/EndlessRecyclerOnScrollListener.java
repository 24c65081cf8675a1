/*
 * Two callbacks share one field. onScrolled records the last visible adapter position after each
 * scroll, and onScrollStateChanged compares it with the item count once scrolling stops. When the
 * list comes to rest with its last item in view, onLoadNextPage is called; subclasses override
 * that empty hook. Nothing here prevents repeat calls, so stopping at the end again calls the hook
 * again.
 */
package com.elvelin.framework.widget.recycler_view_util_cundong_header_footer;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * 滑到列表底部并停下时回调 onLoadNextPage，用于加载下一页。
 */
public class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    /**
     * Stays 0 until the first onScrolled. It is left unchanged for layout managers that none of
     * the branches below handle.
     */
    private int lastVisibleItemPosition;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            lastVisibleItemPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof LinearLayoutManager) {
            lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggered = (StaggeredGridLayoutManager) layoutManager;
            // Each span reports its own last position and the largest wins: [7, 9] gives 9, and an
            // empty array gives 0.
            int[] positions = staggered.findLastVisibleItemPositions(null);
            int max = positions.length > 0 ? positions[0] : 0;
            for (int value : positions) {
                max = Math.max(max, value);
            }
            lastVisibleItemPosition = max;
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        // Example: with 20 items the recorded position must be at least 19. The visibleItemCount
        // check stops an empty list from firing, since a total of 0 would otherwise be met by any
        // position of -1 or more.
        if (visibleItemCount > 0 && newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItemPosition >= totalItemCount - 1) {
            onLoadNextPage(recyclerView);
        }
    }

    /**
     * Empty hook called on the main thread by onScrollStateChanged; subclasses start the next page
     * load here.
     */
    public void onLoadNextPage(View view) {
    }
}
