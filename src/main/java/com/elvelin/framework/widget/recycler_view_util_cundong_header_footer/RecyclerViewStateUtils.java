/*
 * Static helpers that drive the LoadingFooter kept as the first footer of a
 * HeaderAndFooterRecyclerViewAdapter. Each method does nothing, or reports Normal, when the
 * RecyclerView's adapter is not that wrapper. The full setter adds the footer on first use,
 * attaches the retry listener for NetWorkError and scrolls to the end. The short setter only
 * changes the state of a footer that already exists. Every cast assumes the first footer is a
 * LoadingFooter.
 */
package com.elvelin.framework.widget.recycler_view_util_cundong_header_footer;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 读写 RecyclerView 底部 LoadingFooter 的状态。
 */
public class RecyclerViewStateUtils {

    /**
     * 设置底部状态；列表项不足一页时不显示 footer。
     *
     * @param errorListener 网络错误时点击 footer 的处理
     */
    public static void setFooterViewState(Activity instance, RecyclerView recyclerView, int pageSize, LoadingFooter.State state, View.OnClickListener errorListener) {
        // A missing or finishing activity is left alone, because it would serve as the context of
        // a new LoadingFooter.
        if (instance == null || instance.isFinishing()) {
            return;
        }
        RecyclerView.Adapter outerAdapter = recyclerView.getAdapter();
        if (!(outerAdapter instanceof HeaderAndFooterRecyclerViewAdapter)) {
            return;
        }
        HeaderAndFooterRecyclerViewAdapter headerAndFooterAdapter = (HeaderAndFooterRecyclerViewAdapter) outerAdapter;
        // 只有一页的时候，就别加什么 FooterView 了
        if (headerAndFooterAdapter.getInnerAdapter().getItemCount() < pageSize) {
            // Example: pageSize 10 with 7 inner items returns here, so a single short page gets no
            // footer. Headers and footers are not counted.
            return;
        }
        LoadingFooter footerView;
        if (headerAndFooterAdapter.getFooterViewsCount() > 0) {
            footerView = (LoadingFooter) headerAndFooterAdapter.getFooterView();
            footerView.setState(state);
            // Other states have already had their listener cleared by setState, so errorListener
            // is used only for NetWorkError. A null listener leaves the footer without a click
            // handler.
            if (state == LoadingFooter.State.NetWorkError) {
                footerView.setOnClickListener(errorListener);
            }
            // The last outer position is the footer, so scrolling there brings the new state into
            // view.
            recyclerView.scrollToPosition(headerAndFooterAdapter.getItemCount() - 1);
        } else {
            footerView = new LoadingFooter(instance);
            footerView.setState(state);
            if (state == LoadingFooter.State.NetWorkError) {
                footerView.setOnClickListener(errorListener);
            }
            // addFooterView refreshes the whole list before the scroll below.
            headerAndFooterAdapter.addFooterView(footerView);
            recyclerView.scrollToPosition(headerAndFooterAdapter.getItemCount() - 1);
        }
    }

    /**
     * Returns Normal both when there is no wrapper or footer and when the footer really is in the
     * Normal state.
     */
    public static LoadingFooter.State getFooterViewState(RecyclerView recyclerView) {
        RecyclerView.Adapter outerAdapter = recyclerView.getAdapter();
        if (outerAdapter instanceof HeaderAndFooterRecyclerViewAdapter) {
            HeaderAndFooterRecyclerViewAdapter adapter = (HeaderAndFooterRecyclerViewAdapter) outerAdapter;
            if (adapter.getFooterViewsCount() > 0) {
                return ((LoadingFooter) adapter.getFooterView()).getState();
            }
        }
        return LoadingFooter.State.Normal;
    }

    /**
     * Changes the state only. There are no activity, page-size or listener checks and no
     * scrolling, and no footer is created when none exists.
     */
    public static void setFooterViewState(RecyclerView recyclerView, LoadingFooter.State state) {
        RecyclerView.Adapter outerAdapter = recyclerView.getAdapter();
        if (outerAdapter instanceof HeaderAndFooterRecyclerViewAdapter) {
            HeaderAndFooterRecyclerViewAdapter adapter = (HeaderAndFooterRecyclerViewAdapter) outerAdapter;
            if (adapter.getFooterViewsCount() > 0) {
                ((LoadingFooter) adapter.getFooterView()).setState(state);
            }
        }
    }
}
