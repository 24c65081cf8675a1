/*
 * Shows one time-filtered set of the seller's transactions, with pull-to-refresh and loading of
 * further pages when scrolled to the end. Tapping a row opens a recharge or order detail screen.
 * onCreate reads the filter index and creates the presenter, which registers itself through
 * setPresenter; onViewCreated then builds the list and requests page 1. pageNo, loadingMore and
 * hasNoMoreData decide when another page is requested and what the footer shows.
 */
package com.elvelin.framework.myself.bill.trans_detail_2;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.base.BaseMvpFragment;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myshop.order.management.ui.OrderManagerDetailActivity;
import com.elvelin.framework.recharge.activity.RechargeOrderDetailActivity;
import com.elvelin.framework.repository.RepositoryProvider;
import com.elvelin.framework.repository.bean.response.BillTransDetailListRes2;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.UserSessionHelper;
import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

public class BillTransDetailListFragment extends BaseMvpFragment implements BillTransDetailContract.View {

    @BindView(R.id.swipeRefreshLayout)
    PtrFrameLayout swipeRefreshLayout;
    @BindView(R.id.lv)
    ListView lv;
    @BindView(R.id.empty)
    View empty;
    @BindView(R.id.img)
    ImageView img;
    @BindView(R.id.tv)
    TextView tv;
    @BindView(R.id.goAround)
    TextView goAround;

    BillTransDetailContract.Presenter mPresenter;
    View footerView;
    BillTransDetailListAdapter adapter;

    /**
     * 0：所有
     * 1：当天
     * 2：本周
     */
    int position = 0;
    /**
     * This is the number of the last page accepted into the adapter, and 0 means none yet. The
     * next request always asks for pageNo + 1.
     */
    int pageNo = 0;
    /**
     * True while a load-more request is running, which blocks a second scroll-triggered load.
     */
    boolean loadingMore;
    /**
     * Set when a page comes back short, and reset only by initData.
     */
    boolean hasNoMoreData;
    public static final int PAGE_SIZE = 15;
    UserEntity userEntity;

    /**
     * The index is stored in the arguments, so it survives the fragment being recreated by the
     * system.
     */
    public static BillTransDetailListFragment newInstance(int position) {
        Bundle args = new Bundle();
        args.putInt("position", position);
        BillTransDetailListFragment fragment = new BillTransDetailListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public BillTransDetailContract.Presenter getPresenter() {
        return mPresenter;
    }

    @Override
    public void setPresenter(BillTransDetailContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        position = getArguments().getInt("position");
        // The presenter's constructor calls setPresenter on this fragment, which fills mPresenter
        // before any request is made.
        new BillTransDetailPresenter(this, RepositoryProvider.createRepository(getContext()));
        userEntity = UserSessionHelper.getUser();
        adapter = new BillTransDetailListAdapter(position);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bill_detail_list, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initData();

    }

    public void initView() {
        initSwipeRefreshLayout();

        img.setImageResource(R.drawable.default_pic_butiemingxi);
        tv.setText("暂无交易明细哦~");
        goAround.setVisibility(View.GONE);

        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent();
                BillTransDetailListRes2.OrderBill item = adapter.getItem(position);
                if (item == null) return;

                // Type 2 rows open the recharge detail screen, and any other type opens the order
                // detail screen. Both put the order number in the intent and write their flags to
                // preferences first.
                if (item.type == 2) {
                    //充值
                    AppPreferences.getInstance().putString("order_or_hf", "2");
                    intent.putExtra("order_no", item.orderno);
                    intent.setClass(getContext(), RechargeOrderDetailActivity.class);
                } else {
                    AppPreferences.getInstance().putString("order_or_hf", "1");
                    AppPreferences.getInstance().putString("ORDER_CARDPWD", "0");
                    intent.putExtra("order_no", item.orderno);
                    intent.setClass(getContext(), OrderManagerDetailActivity.class);
                }
                startActivity(intent);
            }
        });

        footerView = LayoutInflater.from(getContext()).inflate(R.layout.footerview2, null);
        footerViewProgress = footerView.findViewById(R.id.progressbar);
        footerViewTv = (TextView) footerView.findViewById(R.id.tv);
        lv.addFooterView(footerView);
        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            boolean isLastItemVisible;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A new page is requested only when scrolling stops with the last row in view,
                // more data is expected, and no load-more is already running.
                if (scrollState == SCROLL_STATE_IDLE && isLastItemVisible && !hasNoMoreData && !loadingMore) {
                    mPresenter.getBilTransDetaillList(userEntity.getSeller_id(), position, pageNo + 1, PAGE_SIZE);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The count includes the footer. With 15 rows plus the footer, totalItemCount is
                // 16, so firstVisibleItem 10 with 6 visible items reaches the end.
                isLastItemVisible = firstVisibleItem + visibleItemCount >= totalItemCount;
            }
        });
    }

    private void initSwipeRefreshLayout() {
        swipeRefreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                //开始刷新
                initData();
                // refreshComplete runs right after the request is sent, so the pull header closes
                // without waiting for the reply.
                swipeRefreshLayout.refreshComplete();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        ((com.elvelin.framework.common.CustomPtrFrameLayout) swipeRefreshLayout).init(swipeRefreshLayout.getContext());
    }

    public void initData() {
        // Resetting pageNo to 0 lets onGotBillTransDetailList accept the fresh page 1, which then
        // replaces the list.
        pageNo = 0;
        hasNoMoreData = false;
        mPresenter.getBilTransDetaillList(userEntity.getSeller_id(), position, pageNo + 1, PAGE_SIZE);
    }

    @Override
    public void showLoading(int requestCode) {
        // Page 1 shows a progress dialog; later pages show their progress in the footer instead.
        if (requestCode == REQ_CODE_GET_LIST_INIT) {
            showProgressDialog("加载中...");
        } else {
            loadingMore = true;
            updateLoadMoreView();
        }
    }

    @Override
    public void stopLoading(int requestCode) {
        if (requestCode == REQ_CODE_GET_LIST_INIT) {
            dismissProgressDialog();
        } else {
            loadingMore = false;
            updateLoadMoreView();
        }
    }

    private void updateLoadMoreView() {
        // With fewer rows than one page, the footer stays empty whatever the flags say. Otherwise,
        // loading takes priority over no-more-data.
        if (adapter.getCount() < PAGE_SIZE) {
            footerViewProgress.setVisibility(View.GONE);
            footerViewTv.setVisibility(View.GONE);
        } else if (loadingMore) {
            footerViewProgress.setVisibility(View.VISIBLE);
            footerViewTv.setVisibility(View.VISIBLE);
            footerViewTv.setText(R.string.loadings);
        } else if (hasNoMoreData) {
            footerViewProgress.setVisibility(View.GONE);
            footerViewTv.setVisibility(View.VISIBLE);
            footerViewTv.setText(R.string.footerview_nomore);
        } else {
            footerViewProgress.setVisibility(View.GONE);
            footerViewTv.setVisibility(View.VISIBLE);
            footerViewTv.setText(R.string.footerview_more);
        }
    }

    public View footerViewProgress;
    private TextView footerViewTv;

    @Override
    public void onGotBillTransDetailList(List<BillTransDetailListRes2.OrderBill> data, int pageNo) {
        //忽略不晚于当前页码的结果
        if (this.pageNo >= pageNo) {
            return;
        }
        this.pageNo = pageNo;
        if (pageNo == 1) {
            adapter.setData(data);
        } else {
            adapter.addData(data);
        }
        // A null or short page marks the end. With PAGE_SIZE 15, a page of 9 items sets
        // hasNoMoreData, and scrolling then stops requesting more.
        if (data == null || data.size() < PAGE_SIZE) {
            hasNoMoreData = true;
        }
        updateLoadMoreView();
        // The placeholder depends on the adapter's total, so an empty later page does not show it.
        empty.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }
}
