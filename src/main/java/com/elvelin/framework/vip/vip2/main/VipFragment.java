/*
 * Builds the VIP centre screen: a pull-to-refresh ListView whose header holds five sections bound
 * to view holders, whose rows are paged comments, and whose footer holds a more button and a
 * no-more area. onCreate creates VipPresenter, which registers itself here. onViewCreated builds
 * the views and then calls initData, which requests the page data and comment page 1 for a
 * logged-in user. Replies arrive through initVipData and updateCommentData, and pageNo gates both
 * loading more and stale replies. A tourist-login broadcast reloads the user and repeats initData.
 */
package com.elvelin.framework.vip.vip2.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.base.BaseMvpFragment;
import com.elvelin.framework.base.WeakHandler;
import com.elvelin.framework.common.BroadcastActions;
import com.elvelin.framework.main.MainDelegateView;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.repository.RepositoryProvider;
import com.elvelin.framework.repository.bean.response.VipCommentRes;
import com.elvelin.framework.repository.bean.response.VipPageRes;
import com.elvelin.framework.util.UserSessionHelper;
import com.elvelin.framework.vip.vip2.main.view_holder.VipBanner1Holder;
import com.elvelin.framework.vip.vip2.main.view_holder.VipBanner2Holder;
import com.elvelin.framework.vip.vip2.main.view_holder.VipBenefitHolder;
import com.elvelin.framework.vip.vip2.main.view_holder.VipCommentHolder;
import com.elvelin.framework.vip.vip2.main.view_holder.VipExpHolder;
import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

/**
 * 会员中心
 */
public class VipFragment extends BaseMvpFragment implements MainDelegateView, VipContract.View {
    @BindView(R.id.swipeRefreshLayout)
    PtrFrameLayout swipeRefreshLayout;
    @BindView(R.id.introduction)
    View introduction;
    @BindView(R.id.lv)
    ListView lv;

    ViewGroup banner1;
    VipBanner1Holder banner1Holder;

    ViewGroup banner2;
    VipBanner2Holder banner2Holder;

    ViewGroup entries;
    VipBenefitHolder benefitHolder;

    ViewGroup stage;
    VipExpHolder stagesHolder;

    ViewGroup comment;
    VipCommentHolder commentHolder;

    View bottom;
    private VipCommentAdapter adapter;

    VipContract.Presenter mPresenter;
    UserEntity userEntity;
    /**
     * Highest comment page applied to the list, with 0 meaning none yet; every request asks for
     * pageNo + 1.
     */
    int pageNo;

    @Override
    public void setPresenter(VipContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public VipContract.Presenter getPresenter() {
        return this.mPresenter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter's constructor calls setPresenter on this fragment, so mPresenter is set
        // without keeping the result.
        new VipPresenter(this, RepositoryProvider.createRepository(getContext()));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vip, container, false);
        ButterKnife.bind(this, view);
        // The user is read here and refreshed only by the tourist-login broadcast; initData and
        // the click handlers use this cached value.
        userEntity = UserSessionHelper.getUser();
        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction(BroadcastActions.touristLoginAction);
        localIntentFilter.addAction("com.selberix.b2bapp.ACTION_MESSAGE_DOT_SHOW");
        localIntentFilter.addAction("com.selberix.b2bapp.ACTION_MESSAGE_DOT_HIDE");
        localIntentFilter.addAction("com.selberix.b2bapp.ACTION_ACTIONBAR_SHOW");
        localIntentFilter.addAction("com.selberix.b2bapp.ACTION_ACTIONBAR_HIDE");
        localIntentFilter.addAction("com.selberix.b2bapp.ACTION_LOCATION");
        // Must stay paired with the unregister in onDestroyView, since unregistering a receiver
        // that is not registered throws.
        getContext().registerReceiver(receiver, localIntentFilter);
        return view;
    }

    @Override
    public void onDestroyView() {
        getContext().unregisterReceiver(receiver);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first because the presenter's replies write into the adapter and
        // holders that it creates.
        initView();
        initData();
    }

    private void initView() {
        initSwipeRefreshLayout();
        // Fills banner1, banner2, entries, stage and comment, which the holders below need, and
        // adds the header and footer before setAdapter, as older ListView versions require.
        initLvHeaderAndFooter();
        adapter = new VipCommentAdapter();
        adapter.setCommentListener(new VipCommentAdapter.CommentListener() {
            @Override
            public void onCommentGoodClick(VipCommentRes.VipComment item) {
                // userEntity is read at tap time, so a user replaced by the login broadcast is
                // picked up.
                mPresenter.setCommentGood(userEntity.getSeller_id(), item);
            }
        });
        lv.setAdapter(adapter);
        banner1Holder = new VipBanner1Holder(banner1);
        banner1Holder.setOnDataChangedListener(new VipBanner1Holder.OnDataChanged() {
            @Override
            public void onDataChanged(int position) {
                // Reads benefitHolder when the callback fires; that field is assigned further down
                // in this method, before initData runs.
                benefitHolder.updateData(position);
            }
        });
        banner2Holder = new VipBanner2Holder(banner2, this);
        benefitHolder = new VipBenefitHolder(entries, this);
        stagesHolder = new VipExpHolder(stage,this);
        commentHolder = new VipCommentHolder(comment,this);
    }

    private void initLvHeaderAndFooter() {
        View header = LayoutInflater.from(getContext()).inflate(R.layout.header_fragment_vip, null);
        banner1 = (ViewGroup) header.findViewById(R.id.banner1);
        banner2 = (ViewGroup) header.findViewById(R.id.banner2);
        entries = (ViewGroup) header.findViewById(R.id.entries);
        stage = (ViewGroup) header.findViewById(R.id.stage);
        comment = (ViewGroup) header.findViewById(R.id.comment);
        lv.addHeaderView(header);

        bottom = LayoutInflater.from(getContext()).inflate(R.layout.footer_fragment_vip, null);
        // initVipData later makes this view visible, and its height marks where the rebound scroll
        // stops.
        bottomNoMore = bottom.findViewById(android.support.v4.R.id.bottom);
        bottomNoMore.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.home_bg));
        more = bottom.findViewById(R.id.more);
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // a tag of true means a page request is still pending
                Object tag = more.getTag();
                // A null or false tag lets a request go out, while true or any non-Boolean tag
                // blocks it; updateCommentData resets it to false once a newer page is applied.
                boolean b = tag != null && (!(tag instanceof Boolean) || ((boolean) tag));
                if (!b) {
                    more.setTag(true);
                    // For example, with pageNo at 2 this asks for page 3.
                    mPresenter.getCommentData(userEntity.getSeller_id(), pageNo + 1);
                }
            }
        });
        lv.addFooterView(bottom);

        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            boolean shouldRebound;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && shouldRebound) {
                    // Posting to the handler defers the scroll until after this callback has
                    // returned.
                    handler.sendEmptyMessage(1);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // rebound once the end of the list is reached and the "no more" part of the footer shows
                boolean b1 = firstVisibleItem + visibleItemCount >= totalItemCount;
                // True when the footer's bottom edge minus bottomNoMore's height lies above the
                // list's bottom edge; for example, a footer bottom at 1200, bottomNoMore 100 high
                // and a list 1150 high give 1100 < 1150.
                boolean b2 = bottom.getTop() + bottom.getHeight() - bottomNoMore.getHeight() < lv.getHeight();

                shouldRebound = b1 && b2;
            }
        });
    }

    /**
     * The cast after setting the handler requires the layout to use CustomPtrFrameLayout; any
     * other class throws ClassCastException.
     */
    private void initSwipeRefreshLayout() {
        swipeRefreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // refreshComplete runs straight after the requests are sent, so the pull indicator
                // closes without waiting for the replies.
                initData();
                swipeRefreshLayout.refreshComplete();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        ((com.elvelin.framework.common.CustomPtrFrameLayout) swipeRefreshLayout).init(swipeRefreshLayout.getContext());
    }

    private void initData() {
        // Does nothing for a user who is not logged in, so the screen stays empty until the
        // tourist-login broadcast arrives.
        if (userEntity.hasLogin()) {
            mPresenter.getVipData(userEntity.getSeller_id());
            // Reset before asking for page 1 so that updateCommentData, which ignores pages not
            // above pageNo, accepts the reply.
            pageNo = 0;
            mPresenter.getCommentData(userEntity.getSeller_id(), pageNo + 1);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // stagesHolder exists only after initView, so these forwards are skipped if the view was
        // never built.
        if (stagesHolder != null)
            stagesHolder.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (stagesHolder != null)
            stagesHolder.onPause();
    }

    @Override
    public void showLoading(int requestCode) {
        // Only request code 11 opens the progress dialog, while stopLoading dismisses it for any
        // code.
        if (requestCode == 11) {
            showProgressDialog("加载中...");
        }
    }

    @Override
    public void stopLoading(int requestCode) {
        dismissProgressDialog();
    }

    public void onFinish() {
        getActivity().finish();
    }

    public static VipFragment newInstance() {
        VipFragment fragment = new VipFragment();
        return fragment;
    }

    @Override
    public void initVipData(final VipPageRes page) {
        if (page.Data.A11 != null && !TextUtils.isEmpty(page.Data.A11.content) && !TextUtils.isEmpty(page.Data.A11.title)) {
            introduction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(getContext()).setTitle(page.Data.A11.title).setMessage(page.Data.A11.content)
                            .setPositiveButton(R.string.iknow, null).show();
                }
            });
            introduction.setVisibility(View.VISIBLE);
        } else {
            introduction.setVisibility(View.GONE);
        }
        banner1Holder.bind(page.Data.A12);
        banner2Holder.bind(page.Data.A13);
        // The level comes from the first A12 entry, or is 0 when A12 is null or empty, and is
        // shared by the benefit and stage holders.
        int current_level = page.Data.A12 != null && page.Data.A12.size() > 0 ? page.Data.A12.get(0).current_level : 0;
        benefitHolder.setData(page.Data.A14, current_level);
        stagesHolder.bind(page.Data.A15, current_level);
        commentHolder.bind(page.Data.A16);
        bottom.findViewById(android.support.v4.R.id.bottom).setVisibility(View.VISIBLE);
    }

    @Override
    public void updateCommentData(List<VipCommentRes.VipComment> data, int page) {
        // Drops replies for pages already applied, for example a late page 2 arriving after pageNo
        // became 2, so rows are not appended twice.
        if (pageNo >= page)
            return;
        pageNo = page;
        // Page 1 replaces the rows, as after a refresh or login, and later pages append to them.
        if (page == 1) {
            adapter.setData(data);
        } else {
            adapter.addData(data);
        }
        // Re-enables the more button; an empty or null page then hides it.
        more.setTag(false);
        if (data == null || data.size() == 0) {
            more.setVisibility(View.GONE);
        } else {
            more.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void updateCommentData(VipCommentRes.VipComment item) {
        // The presenter's callback has already edited the comment in place, so only a redraw is
        // needed.
        adapter.notifyDataSetChanged();
    }

    Handler handler = new ReboundHandler(this);
    public View bottomNoMore;
    public View more;

    private void reboundScrollView() {
        if (lv != null) {
            // Scrolls by the same difference tested in onScroll, which is negative when a rebound
            // applies, over 300 ms; with the numbers above, the list moves back 50 pixels so that
            // point meets the list's bottom edge.
            lv.smoothScrollBy(bottom.getTop() + bottom.getHeight() - bottomNoMore.getHeight() - lv.getHeight(), 300);
        }
    }

    /**
     * Turns message 1 into reboundScrollView on the fragment passed to the constructor, as
     * returned by get().
     */
    public static class ReboundHandler extends WeakHandler<VipFragment> {
        public ReboundHandler(VipFragment vipFragment) {
            super(vipFragment);
        }

        @Override
        protected void onHandleMessage(Message msg) {
            if (msg.what == 1) {
                get().reboundScrollView();
            }
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            // Only the tourist-login action is acted on; the other registered actions are received
            // and ignored.
            if (intent.getAction().equals(BroadcastActions.touristLoginAction)) {
                userEntity = UserSessionHelper.getUser();
                initData();
            }
        }
    };

    @Override
    public UserEntity getUserEntity() {
        return userEntity;
    }
}
