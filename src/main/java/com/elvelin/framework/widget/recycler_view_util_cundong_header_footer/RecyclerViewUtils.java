/*
 * Static helpers that keep at most one header and one footer on a RecyclerView whose adapter is a
 * HeaderAndFooterRecyclerViewAdapter; any other adapter is ignored. The set methods add a view
 * only when none is present, so a second call does not replace the first view. The remove methods
 * take away the first header or footer.
 */
package com.elvelin.framework.widget.recycler_view_util_cundong_header_footer;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 给使用 HeaderAndFooterRecyclerViewAdapter 的 RecyclerView 设置 header / footer。
 */
public class RecyclerViewUtils {

    public static void setFooterView(RecyclerView recyclerView, View view) {
        RecyclerView.Adapter outerAdapter = recyclerView.getAdapter();
        if (!(outerAdapter instanceof HeaderAndFooterRecyclerViewAdapter)) {
            return;
        }
        HeaderAndFooterRecyclerViewAdapter adapter = (HeaderAndFooterRecyclerViewAdapter) outerAdapter;
        // An existing footer is kept and the new view is dropped, even if the two differ.
        if (adapter.getFooterViewsCount() == 0) {
            adapter.addFooterView(view);
        }
    }

    public static void removeFooterView(RecyclerView recyclerView) {
        RecyclerView.Adapter outerAdapter = recyclerView.getAdapter();
        if (outerAdapter instanceof HeaderAndFooterRecyclerViewAdapter) {
            HeaderAndFooterRecyclerViewAdapter adapter = (HeaderAndFooterRecyclerViewAdapter) outerAdapter;
            if (adapter.getFooterViewsCount() > 0) {
                // Removes only the first footer; any others added directly on the adapter stay.
                adapter.removeFooterView(adapter.getFooterView());
            }
        }
    }

    public static void setHeaderView(RecyclerView recyclerView, View view) {
        RecyclerView.Adapter outerAdapter = recyclerView.getAdapter();
        if (!(outerAdapter instanceof HeaderAndFooterRecyclerViewAdapter)) {
            return;
        }
        HeaderAndFooterRecyclerViewAdapter adapter = (HeaderAndFooterRecyclerViewAdapter) outerAdapter;
        // As with footers, a header already present blocks the new one.
        if (adapter.getHeaderViewsCount() == 0) {
            adapter.addHeaderView(view);
        }
    }

    public static void removeHeaderView(RecyclerView recyclerView) {
        RecyclerView.Adapter outerAdapter = recyclerView.getAdapter();
        if (outerAdapter instanceof HeaderAndFooterRecyclerViewAdapter) {
            HeaderAndFooterRecyclerViewAdapter adapter = (HeaderAndFooterRecyclerViewAdapter) outerAdapter;
            if (adapter.getHeaderViewsCount() > 0) {
                adapter.removeHeaderView(adapter.getHeaderView());
            }
        }
    }
}
