/*
 * Fragment showing one page's list with pull-to-refresh and load-more on scroll. Its state
 * argument is fixed at creation and is sent to the presenter as state + 1. A new view or a refresh
 * loads page 1, and reaching the end asks for currentPage + 1. onGotData replaces the rows for
 * page 1 and appends them otherwise, while stopLoading ends every request. The footer state and
 * the refreshing flag together keep one load in flight at a time. setPresenter must be called
 * before the view is created, since updateData reads mPresenter at once.
 */
package com.elvelin.framework.play2earn.flavour;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.base.BaseMvpFragment;
import com.elvelin.framework.repository.bean.response.PlayToEarnFavourDetailListResponse;
import com.elvelin.framework.widget.recycler_view_util_cundong_header_footer.EndlessRecyclerOnScrollListener;
import com.elvelin.framework.widget.recycler_view_util_cundong_header_footer.HeaderAndFooterRecyclerViewAdapter;
import com.elvelin.framework.widget.recycler_view_util_cundong_header_footer.LoadingFooter;
import com.elvelin.framework.widget.recycler_view_util_cundong_header_footer.RecyclerViewStateUtils;
import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public class PlayToEarnFavourDetailView extends BaseMvpFragment implements PlayToEarnFavourDetailContract.View {

    PlayToEarnFavourDetailContract.Presenter mPresenter;
    @BindView(R.id.swipeRefreshLayout)
    PtrFrameLayout swipeRefreshLayout;
    @BindView(R.id.rv)
    RecyclerView rv;
    int state;
    /**
     * Last page number onGotData received; it is 0 until then, and the next-page request is built
     * from it.
     */
    int currentPage;

    private PlayToEarnFavourDetailAdapter adapter;
    private LoadMoreListener mLoadMoreListener = new LoadMoreListener();

    private class LoadMoreListener extends EndlessRecyclerOnScrollListener {
        /**
         * Starts true and is reset to true by each page-1 request; it becomes false once a page
         * comes back short.
         */
        boolean hasMoreData = true;
        public void setHasMoreData(boolean more){
            hasMoreData = more;
        }
        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);
            LoadingFooter.State loadingState = RecyclerViewStateUtils.getFooterViewState(rv);
            // A load-more is ignored while the footer already shows Loading or a pull refresh
            // runs, so page requests never overlap.
            if (loadingState == LoadingFooter.State.Loading || swipeRefreshLayout.isRefreshing()) {
                Log.d("@EndlessList", "the state is Loading, just wait..");
                return;
            }
            if (hasMoreData) {
                // The footer goes to Loading before the request starts, so the check above stops
                // further scroll events until the response.
                RecyclerViewStateUtils.setFooterViewState(getActivity(), rv, PAGE_SIZE, LoadingFooter.State.Loading, null);
                updateData(false);
            } else {
                //the end
                RecyclerViewStateUtils.setFooterViewState(getActivity(), rv, PAGE_SIZE, LoadingFooter.State.TheEnd, null);
            }
        }
    }

    private static final int PAGE_SIZE = 10;

    @Override
    public void setPresenter(PlayToEarnFavourDetailContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public PlayToEarnFavourDetailContract.Presenter getPresenter() {
        return mPresenter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is non-null for fragments made by newInstance; a missing key gives state 0.
        state = getArguments().getInt(PlayToEarnFavourDetailActivity.STATE, 0);
        // Made once per fragment rather than per view, and initView wraps this same adapter each
        // time the view is rebuilt.
        adapter = new PlayToEarnFavourDetailAdapter(state);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_play_to_earn_favour_detail, container, false);
        ButterKnife.bind(this, view);
        initView();
        updateData(true);
        return view;
    }

    private void updateData(boolean isNew) {
        // After page 2 has arrived, a load-more asks for page 3.
        int page = isNew ? 1 : currentPage + 1;
        // State 0 is sent as 1 and state 1 as 2.
        mPresenter.getFavourDetailList(state +1, page);
        if (isNew) {
            mLoadMoreListener.setHasMoreData(true);
        }
    }

    private void initView() {
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rv.setAdapter(new HeaderAndFooterRecyclerViewAdapter(adapter));
        rv.addOnScrollListener(mLoadMoreListener);
        swipeRefreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                LoadingFooter.State loadingState = RecyclerViewStateUtils.getFooterViewState(rv);
                // A refresh during a load-more is refused. refreshComplete has to be called here
                // because no request starts that would end the spinner.
                if (loadingState == LoadingFooter.State.Loading) {
                    swipeRefreshLayout.refreshComplete();
                    showMsg("正在加载更多数据，请稍后再刷新");
                    return;
                }
                updateData(true);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        ((com.elvelin.framework.common.CustomPtrFrameLayout) swipeRefreshLayout).init(swipeRefreshLayout.getContext());
    }

    public void onFinish(){
        getActivity().finish();
    }

    /**
     * The state goes into the arguments, so a restored fragment gets it back in onCreate.
     */
    public static PlayToEarnFavourDetailView newInstance(int state){
        PlayToEarnFavourDetailView fragment = new PlayToEarnFavourDetailView();
        Bundle arg = new Bundle();
        arg.putInt(PlayToEarnFavourDetailActivity.STATE, state);
        fragment.setArguments(arg);
        return fragment;
    }
    @Override
    public void onGotData(PlayToEarnFavourDetailListResponse.Data data, int currentPage) {
        // Stored even when data is null, so the next load-more still moves past this page.
        this.currentPage = currentPage;
        // Page 1 replaces all rows and updates the counts in the tab titles; later pages are
        // appended.
        if (data != null && currentPage == 1) {
            adapter.setData(data.count_list);
            setFavourCount(data.count_from, data.count_to);
        } else if (data != null) {
            adapter.addAll(data.count_list);
        }
        swipeRefreshLayout.refreshComplete();
        // With PAGE_SIZE 10, a page of 7 rows ends loading. A full page of 10 keeps hasMoreData
        // true, so the next scroll to the end asks once more and may get an empty page.
        if (data == null || data.count_list.size() < PAGE_SIZE) {
            mLoadMoreListener.setHasMoreData(false);
        }
        // Puts the footer back to Normal so the next scroll to the end can start a load.
        RecyclerViewStateUtils.setFooterViewState(rv, LoadingFooter.State.Normal);
    }

    /**
     * Ends every request, also a failed one that gave no data: the pull spinner stops and a
     * loading footer goes back to Normal, so the next pull or scroll to the end loads again.
     */
    @Override
    public void stopLoading(int type) {
        swipeRefreshLayout.refreshComplete();
        if (RecyclerViewStateUtils.getFooterViewState(rv) == LoadingFooter.State.Loading) {
            RecyclerViewStateUtils.setFooterViewState(rv, LoadingFooter.State.Normal);
        }
    }

    /**
     * Forwards only when hosted by PlayToEarnFavourDetailActivity; in any other activity the
     * counts are dropped.
     */
    public void setFavourCount(int countFrom, int countTo){
        if (getActivity() instanceof PlayToEarnFavourDetailActivity){
            ((PlayToEarnFavourDetailActivity) getActivity()).setFavourCount(countFrom, countTo);
        }
    }
}
