/*
 * Wraps another adapter and adds one footer row after all of its items, used to ask for the next
 * page. The footer's look follows the state field, which the owner sets through setState as
 * loading starts and ends; setState re-binds just the footer. A load request reaches the listener
 * when scrolling stops with the footer in view (after setAutoLoadMore) or when the footer is
 * tapped. In both cases this happens only while state is STATE_NORMAL, so neither a load in
 * progress nor a finished list asks again.
 */
package com.elvelin.framework.common.adapter;

import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.common.RecyclerViewAdapterWrapper;
import com.selberix.b2bapp.R;

/**
 * 添加 无限加载 的功能
 */
public class LoadMoreAdapter<T extends RecyclerView.Adapter> extends RecyclerViewAdapterWrapper<T> {
    /**
     * May be null; each trigger checks it before calling.
     */
    LoadMoreLIstener loadMoreLIstener;
    /**
     * Below this many wrapped items the footer is blank in the normal and no-more states, so a
     * short list shows no hint.
     */
    int pageSize = 2;

    public static final int STATE_NORMAL = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_NO_MORE_DATA = 2;

    /**
     * Starts at 0, which is STATE_NORMAL.
     */
    int state;

    @Override
    protected int getType() {
        return Integer.MAX_VALUE;
    }

    public LoadMoreAdapter(T adapter, LoadMoreLIstener loadMoreLIstener) {
        super(adapter);
        this.loadMoreLIstener = loadMoreLIstener;
    }

    public LoadMoreAdapter(T adapter, int pageSize, LoadMoreLIstener loadMoreLIstener) {
        super(adapter);
        this.pageSize = pageSize;
        this.loadMoreLIstener = loadMoreLIstener;
    }

    public void setAutoLoadMore(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Runs once per scroll stop rather than on every scroll step. The state must be
                // normal, so a load already in progress is not requested again.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && state == STATE_NORMAL) {
                    int lastVisibleItem = -1;
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager instanceof LinearLayoutManager) {
                        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                        //获取最后一个可见view的位置
                        lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    } else if (layoutManager instanceof GridLayoutManager) {
                        GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                        //获取最后一个可见view的位置
                        lastVisibleItem = gridLayoutManager.findLastVisibleItemPosition();
                    }
                    // With no known layout manager, or with nothing laid out yet, the position
                    // stays -1 and the check is skipped.
                    if (lastVisibleItem < 0) return;
                    // Example: with 10 wrapped items the footer is position 10, so a last visible
                    // position of 10 means the footer is on screen.
                    boolean visitLoadMoreItem = getItemViewType(lastVisibleItem) == getType();
                    //判断是否滚动到底部
                    if (visitLoadMoreItem) {
                        if (loadMoreLIstener != null) {
                            loadMoreLIstener.onLoadMore();
                        }
                    }
                }
            }
        });
    }

    public void setState(int state) {
        this.state = state;
        // The footer's position equals the wrapped item count, for example 10 for 10 items.
        notifyItemChanged(actualAdapter.getItemCount());
    }

    public class LoadMoreViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.progressbar)
        ContentLoadingProgressBar progressbar;
        @BindView(R.id.tv)
        TextView tv;

        public LoadMoreViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            // Tapping the footer also asks for the next page, under the same state guard as the
            // scroll trigger.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (state == STATE_NORMAL) {
                        if (loadMoreLIstener != null) {
                            loadMoreLIstener.onLoadMore();
                        }
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == getType()) {
            return new LoadMoreViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.footerview2, parent, false));
        } else {
            return actualAdapter.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == getType()) {
            LoadMoreViewHolder loadmoreHolder = (LoadMoreViewHolder) holder;
            // Loading shows both the spinner and the text. The other two states hide the spinner
            // and show a hint only for lists of at least pageSize items.
            if (state == STATE_LOADING) {
                //显示加载中
                loadmoreHolder.progressbar.setVisibility(View.VISIBLE);
                loadmoreHolder.tv.setVisibility(View.VISIBLE);
                loadmoreHolder.tv.setText(R.string.loadings);
            } else if (state == STATE_NO_MORE_DATA) {
                if (actualAdapter.getItemCount() < pageSize) {
                    //数据不足一页，不显示提示信息
                    loadmoreHolder.progressbar.setVisibility(View.GONE);
                    loadmoreHolder.tv.setVisibility(View.GONE);
                } else {
                    //显示没有更多数据
                    loadmoreHolder.progressbar.setVisibility(View.GONE);
                    loadmoreHolder.tv.setVisibility(View.VISIBLE);
                    loadmoreHolder.tv.setText(R.string.footerview_nomore);
                }
            } else {
                if (actualAdapter.getItemCount() < pageSize) {
                    //数据不足一页，不显示提示信息
                    loadmoreHolder.progressbar.setVisibility(View.GONE);
                    loadmoreHolder.tv.setVisibility(View.GONE);
                } else {
                    //显示加载更多
                    loadmoreHolder.progressbar.setVisibility(View.GONE);
                    loadmoreHolder.tv.setVisibility(View.VISIBLE);
                    loadmoreHolder.tv.setText(R.string.footerview_more);
                }
            }
        } else {
            actualAdapter.onBindViewHolder(holder, position);
        }
    }


    @Override
    public int getItemCount() {
        // The footer row is always present, even when the wrapped adapter is empty.
        return actualAdapter.getItemCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Unlike the header wrapper, no offset is needed: wrapped rows keep their positions, and
        // every position from the item count on is the footer.
        return position < actualAdapter.getItemCount() ? actualAdapter.getItemViewType(position) : getType();
    }


    public interface LoadMoreLIstener {
        void onLoadMore();
    }
}
