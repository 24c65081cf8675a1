/*
 * Wraps an inner adapter and presents header views, then its items, then footer views as one run
 * of positions. Each position gets a view type from one of three ranges: headers from
 * Integer.MIN_VALUE, footers from Integer.MIN_VALUE / 2, and inner types shifted up by
 * Integer.MAX_VALUE / 2. onCreateViewHolder maps the type back to its source. Inner change notices
 * are forwarded with the header count added, and an inner adapter must be set before the
 * RecyclerView asks for counts.
 */
package com.elvelin.framework.widget.recycler_view_util_cundong_header_footer;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 包装一个 RecyclerView.Adapter，在其前后加上 header 与 footer 视图。
 */
public class HeaderAndFooterRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Header i gets MIN_VALUE + i and footer i gets MIN_VALUE / 2 + i, keeping the two ranges
     * about a billion values apart.
     */
    private static final int TYPE_HEADER_VIEW = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER_VIEW = Integer.MIN_VALUE / 2;

    private RecyclerView.Adapter<RecyclerView.ViewHolder> mInnerAdapter;

    private final List<View> mHeaderViews = new ArrayList<>();
    private final List<View> mFooterViews = new ArrayList<>();

    /**
     * setAdapter registers this observer on the new inner adapter and removes it from the old one.
     * Each range callback adds the header count, so with two headers inner item 0 is outer
     * position 2.
     */
    private final RecyclerView.AdapterDataObserver mDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            notifyItemRangeChanged(positionStart + getHeaderViewsCount(), itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyItemRangeInserted(positionStart + getHeaderViewsCount(), itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemoved(positionStart + getHeaderViewsCount(), itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            int headerViewsCount = getHeaderViewsCount();
            notifyItemMoved(fromPosition + headerViewsCount, toPosition + headerViewsCount);
        }
    };

    /**
     * Leaves the inner adapter null, so setAdapter must be called before this adapter is attached.
     */
    public HeaderAndFooterRecyclerViewAdapter() {
    }

    @SuppressWarnings("unchecked")
    public HeaderAndFooterRecyclerViewAdapter(RecyclerView.Adapter innerAdapter) {
        setAdapter(innerAdapter);
    }

    /**
     * Announces removal of the old inner items, stops observing the old adapter, then announces
     * the new items after the headers. A null argument throws NullPointerException.
     */
    @SuppressWarnings("unchecked")
    public void setAdapter(RecyclerView.Adapter adapter) {
        if (mInnerAdapter != null) {
            notifyItemRangeRemoved(getHeaderViewsCount(), mInnerAdapter.getItemCount());
            mInnerAdapter.unregisterAdapterDataObserver(mDataObserver);
        }
        this.mInnerAdapter = adapter;
        mInnerAdapter.registerAdapterDataObserver(mDataObserver);
        notifyItemRangeInserted(getHeaderViewsCount(), mInnerAdapter.getItemCount());
    }

    public RecyclerView.Adapter getInnerAdapter() {
        return mInnerAdapter;
    }

    public void addHeaderView(View header) {
        // Null is rejected here, because a null view would otherwise fail only later, when it is
        // wrapped in a ViewHolder.
        if (header == null) {
            throw new RuntimeException("header is null");
        }
        mHeaderViews.add(header);
        notifyDataSetChanged();
    }

    public void addFooterView(View footer) {
        if (footer == null) {
            throw new RuntimeException("footer is null");
        }
        mFooterViews.add(footer);
        notifyDataSetChanged();
    }

    public View getFooterView() {
        // Returns the first footer only; the helper classes in this package treat it as the single
        // footer.
        return getFooterViewsCount() > 0 ? mFooterViews.get(0) : null;
    }

    public View getHeaderView() {
        return getHeaderViewsCount() > 0 ? mHeaderViews.get(0) : null;
    }

    public void removeHeaderView(View view) {
        // Removes by identity. A view that is not in the list changes nothing, but the whole list
        // is still refreshed.
        mHeaderViews.remove(view);
        notifyDataSetChanged();
    }

    public void removeFooterView(View view) {
        mFooterViews.remove(view);
        notifyDataSetChanged();
    }

    public int getHeaderViewsCount() {
        return mHeaderViews.size();
    }

    public int getFooterViewsCount() {
        return mFooterViews.size();
    }

    public boolean isHeader(int position) {
        return getHeaderViewsCount() > 0 && position < getHeaderViewsCount();
    }

    public boolean isFooter(int position) {
        int lastPosition = getItemCount() - 1;
        // Counts from the end: 6 items with one footer give lastPosition 5, and only position 5 is
        // greater than 4.
        return getFooterViewsCount() > 0 && position > lastPosition - getFooterViewsCount();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int headerViewsCountCount = getHeaderViewsCount();
        // Header types run from MIN_VALUE to MIN_VALUE + count - 1, so any type below MIN_VALUE +
        // count is a header, and its offset from MIN_VALUE is its list index.
        if (viewType < TYPE_HEADER_VIEW + headerViewsCountCount) {
            return new ViewHolder(mHeaderViews.get(viewType - TYPE_HEADER_VIEW));
        } else if (viewType >= TYPE_FOOTER_VIEW && viewType < Integer.MAX_VALUE / 2) {
            // Types from MIN_VALUE / 2 up to below MAX_VALUE / 2 are footers; the offset from
            // MIN_VALUE / 2 is the index.
            return new ViewHolder(mFooterViews.get(viewType - TYPE_FOOTER_VIEW));
        } else {
            // Inner types were shifted up by MAX_VALUE / 2, so subtracting it gives back the inner
            // adapter's own type.
            return mInnerAdapter.onCreateViewHolder(parent, viewType - Integer.MAX_VALUE / 2);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int headerViewsCountCount = getHeaderViewsCount();
        // Only inner positions are bound, with the header offset removed. Header and footer views
        // are shown as given.
        if (position >= headerViewsCountCount && position < headerViewsCountCount + mInnerAdapter.getItemCount()) {
            mInnerAdapter.onBindViewHolder(holder, position - headerViewsCountCount);
        } else {
            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
            // In a staggered grid, headers and footers are made to span every column.
            if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(true);
            }
        }
    }

    @Override
    public int getItemCount() {
        return getHeaderViewsCount() + getFooterViewsCount() + mInnerAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        int innerCount = mInnerAdapter.getItemCount();
        int headerViewsCountCount = getHeaderViewsCount();
        if (position < headerViewsCountCount) {
            // Example with 2 headers, 3 inner items and 1 footer. Positions 0 and 1 give MIN_VALUE
            // and MIN_VALUE + 1. Positions 2 to 4 give the inner type plus MAX_VALUE / 2. Position
            // 5 gives MIN_VALUE / 2 + (5 - 2 - 3), which is MIN_VALUE / 2.
            return TYPE_HEADER_VIEW + position;
        } else if (headerViewsCountCount <= position && position < headerViewsCountCount + innerCount) {
            int innerItemViewType = mInnerAdapter.getItemViewType(position - headerViewsCountCount);
            // A type this large is refused, because shifting it by MAX_VALUE / 2 could pass the
            // int range or collide with the other ranges.
            if (innerItemViewType >= Integer.MAX_VALUE / 2) {
                throw new IllegalArgumentException("your adapter's return value of getViewTypeCount() must < Integer.MAX_VALUE / 2");
            }
            return innerItemViewType + Integer.MAX_VALUE / 2;
        } else {
            return TYPE_FOOTER_VIEW + position - headerViewsCountCount - innerCount;
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
