/*
 * Gives header and footer positions the span count passed in and every other position one span.
 * The wrapper adapter decides which positions are headers or footers.
 */
package com.elvelin.framework.widget.recycler_view_util_cundong_header_footer;

import android.support.v7.widget.GridLayoutManager;

/**
 * 让 header 与 footer 在 GridLayoutManager 中占满一整行。
 */
public class HeaderSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    private final HeaderAndFooterRecyclerViewAdapter adapter;
    private final int mSpanSize;

    public HeaderSpanSizeLookup(HeaderAndFooterRecyclerViewAdapter adapter, int spanSize) {
        this.adapter = adapter;
        this.mSpanSize = spanSize;
    }

    @Override
    public int getSpanSize(int position) {
        // With spanSize 3 a header or footer fills a whole row, while items sit three to a row.
        boolean isHeaderOrFooter = adapter.isHeader(position) || adapter.isFooter(position);
        return isHeaderOrFooter ? mSpanSize : 1;
    }
}
