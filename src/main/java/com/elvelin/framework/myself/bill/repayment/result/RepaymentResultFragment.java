/*
 * Shows the outcome of a repayment in a header above a two-column grid of guess-you-like items.
 * The arguments give the repayment info and a success flag. When payment is not yet confirmed,
 * QueryHandler fires 5 seconds later and asks the presenter for the status. onGotQueryResult then
 * updates the status text or opens a failure dialog. Paging is shared between LoadMoreListener,
 * updateGuessLikeData and onGotGuessLike through guessLikeCurrentPage and the listener's
 * hasMoreData flag. The banner in the header is resumed and paused with onStart and onStop.
 */
package com.elvelin.framework.myself.bill.repayment.result;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.base.BaseMvpFragment;
import com.elvelin.framework.base.WeakHandler;
import com.elvelin.framework.common.GuessLikeAdapter;
import com.elvelin.framework.dialog.ConfirmBlueFragment;
import com.elvelin.framework.dialog.ConfirmFragment;
import com.elvelin.framework.http.response.BannersResponse;
import com.elvelin.framework.http.response.GuessLikeResponse;
import com.elvelin.framework.http.task.CommonTask;
import com.elvelin.framework.main.MainDelegateView;
import com.elvelin.framework.main.view_holder.MainBanner1Holder;
import com.elvelin.framework.main2.view_holder.IViewHolder;
import com.elvelin.framework.main2.view_holder.SafeViewHolder;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myself.bill.repayment.info.RepaymentInfoEntity;
import com.elvelin.framework.repository.RepositoryProvider;
import com.elvelin.framework.repository.bean.response.QueryRepaymentRes;
import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.util.UserSessionHelper;
import com.elvelin.framework.widget.recycler_view_util_cundong_header_footer.EndlessRecyclerOnScrollListener;
import com.elvelin.framework.widget.recycler_view_util_cundong_header_footer.HeaderAndFooterRecyclerViewAdapter;
import com.elvelin.framework.widget.recycler_view_util_cundong_header_footer.HeaderSpanSizeLookup;
import com.elvelin.framework.widget.recycler_view_util_cundong_header_footer.LoadingFooter;
import com.elvelin.framework.widget.recycler_view_util_cundong_header_footer.RecyclerViewStateUtils;
import com.elvelin.framework.widget.recycler_view_util_cundong_header_footer.RecyclerViewUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class RepaymentResultFragment extends BaseMvpFragment implements MainDelegateView, RepaymentResultContract.View {

    /**
     * Only the list is bound by ButterKnife; the views below live in a header inflated separately
     * and are looked up in initView.
     */
    @BindView(R.id.rv)
    RecyclerView rv;

    TextView amount, status, info, bankcard;
    ViewGroup banner1;
    GuessLikeAdapter adapter;
    SimpleDraweeView guessLikeTitle;

    RepaymentInfoEntity repaymentInfoEntity;//还款信息
    boolean success;//是否支付成功
    UserEntity userEntity;

    RepaymentResultContract.Presenter mPresenter;
    IViewHolder<MainBanner1Holder> banner1Holder;
    /**
     * Grouped thousands with exactly two decimals, e.g. 1234.5 shows as 1,234.50.
     */
    DecimalFormat df = new DecimalFormat(",##0.00");

    //查询订单的handler
    Handler handler = new QueryHandler(this);

    public static RepaymentResultFragment newInstance(RepaymentInfoEntity repaymentInfoEntity, boolean success) {
        Bundle args = new Bundle();
        args.putSerializable("data", repaymentInfoEntity);
        // The flag is stored as a serializable Boolean, which getBoolean in onCreate still reads
        // back as the same value.
        args.putSerializable("success", success);
        RepaymentResultFragment fragment = new RepaymentResultFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public RepaymentResultContract.Presenter getPresenter() {
        return mPresenter;
    }

    @Override
    public void setPresenter(RepaymentResultContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is not kept here; mPresenter is only assigned through setPresenter, and
        // both updateGuessLikeData and QueryHandler depend on it.
        new RepaymentResultPresenter(this, RepositoryProvider.createRepository(getContext()));
        // The seller id of this user is sent with every guess-like and repayment query, so a
        // session user is needed from here on.
        userEntity = UserSessionHelper.getUser();
        repaymentInfoEntity = (RepaymentInfoEntity) getArguments().getSerializable("data");
        success = getArguments().getBoolean("success");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bill_repay_result, container, false);
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first, because initData writes into the header TextViews and banner
        // holder it creates.
        initView();
        initData();
    }

    @Override
    public void onDestroyView() {
        // Drops a still-pending delayed query so none is started after the view is gone.
        handler.removeMessages(QueryHandler.WHAT_QUERY_REPAYMENT);
        super.onDestroyView();
    }

    public void initView() {
        adapter = new GuessLikeAdapter();
        rv.setAdapter(new HeaderAndFooterRecyclerViewAdapter(adapter));

        //列表
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        // rv.getAdapter() returns the wrapping adapter set just above, so setAdapter has to come
        // before this lookup is built.
        gridLayoutManager.setSpanSizeLookup(new HeaderSpanSizeLookup((HeaderAndFooterRecyclerViewAdapter) rv.getAdapter(), gridLayoutManager.getSpanCount()));
        rv.setLayoutManager(gridLayoutManager);

        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_bill_repay_result_info, rv, false);

        amount = (TextView) headerView.findViewById(R.id.amount);
        status = (TextView) headerView.findViewById(R.id.status);
        info = (TextView) headerView.findViewById(R.id.info);
        bankcard = (TextView) headerView.findViewById(R.id.bankcard);

        banner1 = (ViewGroup) headerView.findViewById(R.id.banner1);
        // getBannerInfo feeds data through this wrapper, while onStart and onStop reach the inner
        // holder through getRealHolder.
        banner1Holder = new SafeViewHolder<>(new MainBanner1Holder(banner1, 4.1860466f, false, this));

        guessLikeTitle = (SimpleDraweeView) headerView.findViewById(R.id.title);

        //添加列表的头部 还款结果信息
        RecyclerViewUtils.setHeaderView(rv, headerView);

        // Scrolling to the end calls onLoadNextPage, which drives paging of the grid.
        rv.addOnScrollListener(mLoadMoreListener);
    }

    public void initData() {
        //还款信息
        if (repaymentInfoEntity != null) {
            // An amount of 1234.5 is shown as ¥1,234.50.
            amount.setText("¥" + df.format(new BigDecimal(repaymentInfoEntity.amount)));
            info.setText(repaymentInfoEntity.info);
            if (repaymentInfoEntity.checkedBank != null) {
                // Shows the bank name, the word for debit card, and the last four digits returned
                // by getBankPhoneLast4 in full-width brackets.
                bankcard.setText(repaymentInfoEntity.checkedBank.banKname + "储蓄卡（" + repaymentInfoEntity.checkedBank.getBankPhoneLast4() + "）");
            }
            status.setText(success ? "支付成功" : "支付处理中，请稍后");
            if (!success) { //延迟查询还款结果
                // Only this one query is scheduled; a "P" answer later leaves the status pending
                // without queuing another.
                handler.sendEmptyMessageDelayed(QueryHandler.WHAT_QUERY_REPAYMENT, 5000);
            }
        }
        //banner
        getBannerInfo();

        //猜你喜欢
        updateGuessLikeData(true);
    }

    /**
     * Fetches banners through CommonTask and gives banner_1 to the holder, or null when no data
     * came back. The banner and guess-like list load even when there is no repayment info.
     */
    private void getBannerInfo() {
        new CommonTask(getContext()).getBanners(67, new CommonTask.GetBannersCallBack() {
            @Override
            public void onGotBanners(BannersResponse.Data data) {
                banner1Holder.handleData(data == null ? null : data.banner_1);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // banner1Holder is only created in initView, so the check guards a start or stop before
        // the view has been built.
        if (banner1Holder != null)
            banner1Holder.getRealHolder().resume();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (banner1Holder != null)
            banner1Holder.getRealHolder().pause();
    }

    @OnClick(R.id.close)
    public void onFinish() {
        getActivity().finish();
    }

    @Override
    public void showLoading(int reqCode) {
        // The same progress dialog is shown for either request code.
        showProgressDialog(getString(R.string.loading));
    }

    @Override
    public void stopLoading(int reqCode) {
        dismissProgressDialog();
    }

    @Override
    public void onGotQueryResult(QueryRepaymentRes res) {
        // Only the first detail counts: "Y" is success, "P" is still pending, and any other status
        // is a debit failure. A response that fails the checks shows the server's Message instead.
        if (res.isSuccess() && res.Data != null &&
                res.Data.details != null &&
                res.Data.details.size() > 0) {
            QueryRepaymentRes.RepayResult repayResult = res.Data.details.get(0);
            if ("Y".equals(repayResult.status)) {
                status.setText("支付成功");
            } else if ("P".equals(repayResult.status)) {
                status.setText("支付处理中，请稍后");
            } else {
                //实际上就是扣款失败了
                status.setText("支付失败");
                ConfirmBlueFragment confirmBlueFragment =
                        ConfirmBlueFragment.newInstance("扣款失败", "银行卡反馈无法使用。可能是余额不足、已挂失、已冻结、已过期等，详情请联系银行客服。", "重新支付", getString(R.string.cancel));
                confirmBlueFragment.setOnConfirmListener(new ConfirmBlueFragment.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // Confirming the dialog, labelled to pay again, just closes the activity
                        // by way of onFinish.
                        onFinish();
                    }
                });
                confirmBlueFragment.show(getChildFragmentManager(),ConfirmFragment.class.getName());
            }
        } else {
            showMsg(res.Message);
        }
    }

    //========================猜你喜欢===================
    private final int FIRST_PAGE = 1;
    /**
     * A page that returns fewer than this many items ends paging; the same size is passed to the
     * footer state helper.
     */
    private final int PAGE_SIZE = 10;
    /**
     * Created with the fragment, so it already exists when initView registers it and when
     * initData's refresh resets its flag.
     */
    private LoadMoreListener mLoadMoreListener = new LoadMoreListener();
    /**
     * Last page received, not requested; after page 2 arrives, the next scroll asks for page 3.
     */
    int guessLikeCurrentPage = 0;

    /**
     * Requests the next page when the grid is scrolled to its end, or shows the end footer once no
     * more data is expected.
     */
    private class LoadMoreListener extends EndlessRecyclerOnScrollListener {

        /**
         * Set back to true on each refresh, and set to false by onGotGuessLike when a page comes
         * back short or empty.
         */
        boolean hasMoreData = true;//是否还有更多数据

        public void setHasMoreData(boolean hasMoreData) {
            this.hasMoreData = hasMoreData;
        }

        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);
            //获取footerview的状态
            LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(rv);
            // guessLikeCurrentPage only advances when a response arrives, so a second call while
            // loading would request the same page again.
            if (state == LoadingFooter.State.Loading) {
                Log.d("@Cundong", "the state is Loading, just wait..");
                return;
            }

            if (hasMoreData) {
                // loading more
                RecyclerViewStateUtils.setFooterViewState(getActivity(), rv, PAGE_SIZE, LoadingFooter.State.Loading, null);
                updateGuessLikeData(false);
            } else {
                //the end
                RecyclerViewStateUtils.setFooterViewState(getActivity(), rv, PAGE_SIZE, LoadingFooter.State.TheEnd, null);
            }
        }
    }

    /**
     * Returns the session user captured in onCreate to MainDelegateView callers.
     */
    @Override
    public UserEntity getUserEntity() {
        return userEntity;
    }

    //用于猜你喜欢的分页
    private void updateGuessLikeData(boolean isRefresh) {
        // A refresh always asks for page 1; otherwise it asks for one past the last page received,
        // e.g. page 4 after page 3.
        int pagerNum = isRefresh ? FIRST_PAGE : (guessLikeCurrentPage + 1);
        mPresenter.getGuessLike(userEntity.getSeller_id(), pagerNum, PAGE_SIZE);
        // 第一页的时候，要reset 标记
        if (isRefresh) {
            mLoadMoreListener.setHasMoreData(true);
        }
    }

    @Override
    public void onGotGuessLike(GuessLikeResponse response, int page) {
        // Takes the page number from the callback, so paging follows what actually arrived.
        guessLikeCurrentPage = page;
        // The title image comes only from the first page; an empty URL hides it.
        if (page == FIRST_PAGE && response.TITLE != null && response.TITLE.size() > 0) {
            String imgUrl = response.TITLE.get(0).img_url;
            if (TextUtils.isEmpty(imgUrl)) {
                guessLikeTitle.setVisibility(View.GONE);
            } else {
                guessLikeTitle.setVisibility(View.VISIBLE);
                ImageLoader2.loadImage(guessLikeTitle, imgUrl);
            }
        }

        // Page 1 replaces the list and later pages append to it.
        if (page == FIRST_PAGE) {
            adapter.setList(response.DATA);
        } else {
            adapter.addList(response.DATA);
        }
        // With 7 items (fewer than 10) paging stops; a full page of exactly 10 keeps it on, so one
        // more request may return nothing.
        if (response.DATA == null || response.DATA.size() < PAGE_SIZE) {
            mLoadMoreListener.setHasMoreData(false);
        }
        // Resetting the footer to Normal lets the next onLoadNextPage pass its Loading check.
        RecyclerViewStateUtils.setFooterViewState(rv, LoadingFooter.State.Normal);
    }

    /**
     * Reads the fragment through get() and asks its presenter to query with the user's seller id
     * and no pay order number. msg.what is not checked.
     */
    public static class QueryHandler extends WeakHandler<RepaymentResultFragment> {
        public static int WHAT_QUERY_REPAYMENT = 1; //查询还款结果

        public QueryHandler(RepaymentResultFragment repaymentResultFragment) {
            super(repaymentResultFragment);
        }

        @Override
        protected void onHandleMessage(Message msg) {
            get().getPresenter().queryRepayment(get().userEntity.getSeller_id(), null);
        }
    }
}
