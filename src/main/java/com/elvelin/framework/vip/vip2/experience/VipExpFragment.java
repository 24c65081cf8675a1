/*
 * Shows the VIP experience page as a ListView. Its header holds two banners, three product
 * sections and a comment section, its rows are paged comments, and its footer holds a load-more
 * button and a bottom strip. After the view is created, the list is wired up and initData requests
 * the page data and comment page 1; pull-to-refresh repeats that request. pageNo records the last
 * comment page shown, and the more button's tag blocks a second page request while one is still
 * pending. When a scroll comes to rest with the bottom strip showing, a message to ReboundHandler
 * scrolls the list back.
 */
package com.elvelin.framework.vip.vip2.experience;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.base.BaseMvpFragment;
import com.elvelin.framework.base.WeakHandler;
import com.elvelin.framework.main.MainDelegateView;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.repository.RepositoryProvider;
import com.elvelin.framework.repository.bean.response.VipCommentRes;
import com.elvelin.framework.repository.bean.response.VipExpPageRes;
import com.elvelin.framework.util.UserSessionHelper;
import com.elvelin.framework.vip.vip2.experience.view_holder.VipCommentHolder;
import com.elvelin.framework.vip.vip2.experience.view_holder.VipExpBanner1Holder;
import com.elvelin.framework.vip.vip2.experience.view_holder.VipExpBanner2Holder;
import com.elvelin.framework.vip.vip2.experience.view_holder.VipExpProductsHolder;
import com.elvelin.framework.vip.vip2.order.list.VipOrderListActivity;
import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

public class VipExpFragment extends BaseMvpFragment implements MainDelegateView, VipExpContract.View {

    public static VipExpFragment newInstance() {
        return new VipExpFragment();
    }

    @BindView(R.id.swipeRefreshLayout)
    PtrFrameLayout swipeRefreshLayout;
    @BindView(R.id.options)
    View options;
    @BindView(R.id.lv)
    ListView lv;

    /**
     * Set only through setPresenter; every presenter call in this class assumes the presenter
     * built in onCreate has been set before onViewCreated runs.
     */
    VipExpContract.Presenter mPresenter;

    @Override
    public void setPresenter(VipExpContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public VipExpContract.Presenter getPresenter() {
        return mPresenter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This line does not store the new presenter; mPresenter must be filled through
        // setPresenter before initData runs.
        new VipExpPresenter(this, RepositoryProvider.createRepository(getContext()));

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vip_exp, container, false);
        ButterKnife.bind(this, view);

        // Read here, before onViewCreated, because the listeners and initData need its seller id.
        userEntity = UserSessionHelper.getUser();

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initView must come first, since the adapter and header holders it creates are what
        // initVipData and updateCommentData write into.
        initView();

        initData();
    }

    private VipCommentAdapter adapter;

    private void initView() {
        initSwipeRefreshLayout();

        initLvHeaderAndFooter();

        adapter = new VipCommentAdapter();
        // A like click is forwarded to the presenter together with the current seller id.
        adapter.setCommentListener(new VipCommentAdapter.CommentListener() {
            @Override
            public void onCommentGoodClick(VipCommentRes.VipComment comment) {
                mPresenter.setCommentGood(userEntity.getSeller_id(), comment);
            }
        });
        lv.setAdapter(adapter);

        // The holders wrap the header sections found by initLvHeaderAndFooter, which runs just
        // before, so these ViewGroups are already set.
        banner1Holder = new VipExpBanner1Holder(banner1, this);
        banner2Holder = new VipExpBanner2Holder(banner2, this);

        hitHolder = new VipExpProductsHolder(hit, this);
        newsHolder = new VipExpProductsHolder(news, this);
        specHolder = new VipExpProductsHolder(spec, this);

        commentHolder = new VipCommentHolder(comment, this);
    }

    ViewGroup banner1;
    ViewGroup banner2;
    ViewGroup hit;
    ViewGroup news;
    ViewGroup spec;
    ViewGroup comment;

    View bottom;
    public View bottomNoMore;
    public View more;

    /**
     * Runs before lv.setAdapter in initView, as older ListView releases require for addHeaderView
     * and addFooterView.
     */
    private void initLvHeaderAndFooter() {
        View header = LayoutInflater.from(getContext()).inflate(R.layout.header_fragment_vip_exp, null);
        banner1 = header.findViewById(R.id.banner1);
        banner2 = header.findViewById(R.id.banner2);
        hit = header.findViewById(R.id.hit);
        news = header.findViewById(R.id.news);
        spec = header.findViewById(R.id.spec);
        comment = header.findViewById(R.id.comment);
        lv.addHeaderView(header);

        bottom = LayoutInflater.from(getContext()).inflate(R.layout.footer_fragment_vip, null);
        bottomNoMore = bottom.findViewById(R.id.bottom);
        bottomNoMore.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.home_bg));
        more = bottom.findViewById(R.id.more);
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // the tag marks a page request that is still running
                Object tag = more.getTag();
                // A click is allowed when the tag is null (no request yet) or false (reset by
                // updateCommentData); true means a page request is still running, and the click is
                // ignored.
                boolean canClick = tag == null || (tag instanceof Boolean) && !((Boolean) tag);
                if (canClick) {
                    more.setTag(true);
                    // Asks for the page after the last one shown; with pageNo 2, page 3 is
                    // requested.
                    mPresenter.getCommentData(userEntity.getSeller_id(), pageNo + 1);
                }
            }
        });

        lv.addFooterView(bottom);

        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            boolean shouldRebound;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // State 0 is idle, so the rebound fires only once a scroll has come to rest with
                // the strip showing.
                if (scrollState == 0 && shouldRebound) {
                    handler.sendEmptyMessage(1);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The footer is the last item, so the first test checks that the end of the list
                // is in view. The second holds when the part of the footer above the bottomNoMore
                // strip ends inside the list, which means some of the strip is on screen. With a
                // list height of 1000, a footer at top 900 and height 200, and a strip of 150: 900
                // + 200 - 150 = 950 < 1000, so a rebound follows.
                boolean listViewTargetVisible = firstVisibleItem + visibleItemCount >= totalItemCount;
                boolean bottomShow = bottom.getTop() + bottom.getHeight() - bottomNoMore.getHeight() < lv.getHeight();
                shouldRebound = listViewTargetVisible && bottomShow;
            }
        });
    }

    private void initSwipeRefreshLayout() {
        swipeRefreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh reloads the page data and comments from page 1, then closes the
                // refresh header at once instead of waiting for the replies.
                initData();
                swipeRefreshLayout.refreshComplete();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the content can be pulled down, as
                // PtrDefaultHandler decides.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        ((com.elvelin.framework.common.CustomPtrFrameLayout) swipeRefreshLayout).init(swipeRefreshLayout.getContext());
    }

    private void initData() {
        mPresenter.getVipExpData(userEntity.getSeller_id());

        // Resetting pageNo to 0 lets the page-1 reply pass the check in updateCommentData even
        // after later pages were loaded.
        pageNo = 0;
        mPresenter.getCommentData(userEntity.getSeller_id(), pageNo + 1);
    }

    VipExpBanner1Holder banner1Holder;
    VipExpBanner2Holder banner2Holder;

    VipExpProductsHolder hitHolder;
    VipExpProductsHolder newsHolder;
    VipExpProductsHolder specHolder;

    VipCommentHolder commentHolder;

    UserEntity userEntity;
    int pageNo;

    @Override
    public void initVipData(VipExpPageRes data) {
        // The A12, A13, A14, A16 and A17 fields feed the header sections in that order; data.Data
        // must not be null here.
        banner1Holder.bindData(data.Data.A12);
        banner2Holder.bindData(data.Data.A13);

        hitHolder.bindData(data.Data.A14);
        newsHolder.bindData(data.Data.A16);
        specHolder.bindData(data.Data.A17);

        // Finds the same view held in bottomNoMore and shows it once the page data has arrived.
        bottom.findViewById(R.id.bottom).setVisibility(View.VISIBLE);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The first banner resumes on start and pauses on stop; the null checks cover calls made
        // before initView has built it.
        if (banner1Holder != null) {
            banner1Holder.onResume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (banner1Holder != null) {
            banner1Holder.onPause();
        }
    }

    @Override
    public void showLoading(int requestCode) {
        // A progress dialog opens only for request code 11, but stopLoading dismisses it for every
        // code.
        if (requestCode == 11) {
            showProgressDialog("加载中...");
        }
    }

    @Override
    public void stopLoading(int requestCode) {
        dismissProgressDialog();
    }

    @OnClick(R.id.close)
    public void onFinish() {
        getActivity().finish();
    }

    @Override
    public void updateCommentData(List<VipCommentRes.VipComment> data, int pageNo) {

        // Replies for a page no newer than the last one shown are dropped, so a late or repeated
        // reply cannot add rows twice; with pageNo 2, a page-2 reply returns here and a page-3
        // reply goes on.
        if (this.pageNo >= pageNo) {
            return;
        }
        this.pageNo = pageNo;

        // Page 1 replaces the list, and later pages are appended.
        if (pageNo == 1) {
            adapter.setData(data);
        } else {
            adapter.addData(data);
        }

        if (adapter.getCount() > 0) {
            // bindData(null) is called only when at least one comment is listed.
            commentHolder.bindData(null);
        }

        // Clears the pending flag so the more button accepts its next click.
        more.setTag(false);

        // An empty page hides the more button, and a non-empty page shows it again.
        if (data == null || data.size() == 0) {
            more.setVisibility(View.GONE);
        } else {
            more.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void updateCommentData(VipCommentRes.VipComment comment) {
        // The argument is not read; rows are redrawn from the adapter's current list, so a change
        // shows only if it was made to an object that list holds.
        adapter.notifyDataSetChanged();
    }

    @Override
    public UserEntity getUserEntity() {
        return userEntity;
    }

    /**
     * ReboundHandler turns message 1 into reboundScrollView on the fragment it was given.
     */
    Handler handler = new ReboundHandler(this);

    private void reboundScrollView() {
        if (lv != null) {
            // The distance is the onScroll measure minus the list height, which is negative while
            // the strip shows. The list therefore scrolls up over 300 ms until the strip's top
            // meets the list's bottom edge; with the earlier numbers, 950 - 1000 = -50.
            lv.smoothScrollBy(bottom.getTop() + bottom.getHeight() - bottomNoMore.getHeight() - lv.getHeight(), 300);
        }
    }

    /**
     * Opens the VIP order list.
     */
    @OnClick(R.id.options)
    public void abc() {
        startActivity(new Intent(getContext(), VipOrderListActivity.class));
    }

    public static class ReboundHandler extends WeakHandler<VipExpFragment> {
        public ReboundHandler(VipExpFragment fragment) {
            super(fragment);
        }

        @Override
        protected void onHandleMessage(Message msg) {
            switch (msg.what) {
                // What value 1 is the rebound message sent from onScrollStateChanged.
                case 1:
                    get().reboundScrollView();
                    break;
            }
        }
    }
}
