/*
 * Shows one tab of VIP orders in a pull-to-refresh list that loads PAGE_SIZE rows per page.
 * onCreate builds the presenter, which registers itself through setPresenter, reads the tab
 * position and seller id from the arguments, and wires row actions to other screens or to
 * presenter calls. initData resets paging and asks for page 1, and scrolling to the end while idle
 * asks for the next page. The presenter calls back into updateList, which drops pages not newer
 * than pageNo, replaces or appends rows, and marks the end when a short page arrives. The footer
 * text follows loadingMore and hasNoMoreData.
 */
package com.elvelin.framework.vip.vip2.order.list;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.base.BaseMvpFragment;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.repository.RepositoryProvider;
import com.elvelin.framework.repository.bean.response.VipOrderEntity;
import com.elvelin.framework.vip.vip2.evaluate.VipEvaluateActivity;
import com.elvelin.framework.vip.vip2.order.detail.VipOrderDetailActivity;
import com.elvelin.framework.vip.vip2.sendback.VipExpSendBackActivity;
import com.elvelin.framework.web.WebViewActivity;
import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

public class VipOrderListFragment extends BaseMvpFragment implements VipOrderListContract.View {

    /**
     * Rows per page. A returned page smaller than this ends paging, and a list shorter than this
     * hides the footer.
     */
    public static final int PAGE_SIZE = 10;
    @BindView(R.id.swipeRefreshLayout)
    PtrFrameLayout swipeRefreshLayout;
    @BindView(R.id.lv)
    ListView lv;

    /**
     * Last page applied to the adapter; 0 means none yet, so every request asks for pageNo + 1.
     */
    int pageNo = 0;
    public VipOrderListAdpater adapter;
    View footerView;
    public View footerViewProgress;
    private TextView footerViewTv;
    VipOrderListContract.Presenter mPresenter;

    int position;
    String sellerId;
    /**
     * True between showLoading and stopLoading for any code other than INIT; it blocks a second
     * load-more request.
     */
    boolean loadingMore;
    /**
     * Set once a null or short page arrives and cleared only by initData.
     */
    boolean hasNoMoreData;


    @Override
    public void setPresenter(VipOrderListContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public VipOrderListContract.Presenter getPresenter() {
        return mPresenter;
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // The presenter's constructor calls setPresenter on this fragment, so mPresenter is filled
        // here without an assignment; this must happen before initData runs in onViewCreated.
        new VipOrderListPresenter(this, RepositoryProvider.createRepository(getContext()));
        // Needs the arguments that newInstance sets; without them getArguments() returns null and
        // these lines throw.
        position = getArguments().getInt("position");
        sellerId = getArguments().getString("sellerId");
        adapter = new VipOrderListAdpater(getContext(), new VipOrderListAdpater.OrderListListener() {
            @Override
            public void sendBack(final VipOrderEntity entity) {
                // Started from the host activity, so the activity's onActivityResult receives
                // these request codes, not this fragment's.
                getActivity().startActivityForResult(new Intent(getActivity(),
                        VipExpSendBackActivity.class).putExtra("data", entity), VipOrderListContract.View.REQ_CODE_VIP_SEND_BACK);
            }

            @Override
            public void goDetail(VipOrderEntity item) {
                // Only the order number is passed to the detail screen, while the other actions
                // pass the whole entity.
                getActivity().startActivityForResult(new Intent(getActivity(),
                        VipOrderDetailActivity.class).putExtra("data", item.order_no), VipOrderListContract.View.REQ_CODE_ORDER_DETAIL);
            }

            @Override
            public void onSubmitComment(VipOrderEntity entity) {
                getActivity().startActivityForResult(new Intent(getActivity(),
                        VipEvaluateActivity.class).putExtra("data", entity), VipOrderListContract.View.REQ_CODE_VIP_SUBMIT_COMMENT);
            }

            @Override
            public void onCancleOrder(final VipOrderEntity entity) {
                // Cancels only after the user confirms; on success the presenter calls
                // onCancleSuccess, which reloads from page 1.
                new AlertDialog.Builder(getContext()).setTitle(R.string.order_cancel_toast)
                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancel and logistic requests use the host's user seller id, not
                                // the sellerId argument used for the list.
                                UserEntity user = getUserEntity();
                                if (user != null) {
                                    mPresenter.cancelOrder(user.getSeller_id(), entity);
                                }
                            }
                        }).setNegativeButton(R.string.cancel, null).show();
            }

            @Override
            public void onGetOrderLogistic(VipOrderEntity entity) {
                UserEntity user = getUserEntity();
                if (user != null) {
                    mPresenter.getOrderLogistic(user.getSeller_id(), entity);
                }
            }

            @Override
            public UserEntity getUserEntity() {
                // Returns null unless the host activity implements UserEntityOwner, in which case
                // the cancel and logistic handlers above do nothing.
                return getActivity() instanceof UserEntityOwner ? ((UserEntityOwner) getActivity()).getUserEntity() : null;
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_vip_order_list, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
        swipeRefreshLayout.setPtrHandler(new PtrHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Refresh restarts at page 1. refreshComplete runs right away, so the pull header
                // closes before the data arrives.
                initData();
                swipeRefreshLayout.refreshComplete();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        ((com.elvelin.framework.common.CustomPtrFrameLayout) swipeRefreshLayout).init(swipeRefreshLayout.getContext());
        lv.setAdapter(adapter);

        footerView = LayoutInflater.from(getContext()).inflate(R.layout.footerview2, null);
        footerViewProgress = footerView.findViewById(R.id.progressbar);
        footerViewTv = ((TextView) footerView.findViewById(R.id.tv));
        // The footer counts in totalItemCount, so the end-of-list check below is true once the
        // footer is on screen.
        lv.addFooterView(footerView);
        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads the next page only when scrolling stops with the end of the list visible,
                // and not while a load runs or after the last page.
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (isLastItemVisible) {
                        if (!hasNoMoreData && !loadingMore) {
                            mPresenter.getVipOrderList(sellerId, position, pageNo + 1, PAGE_SIZE);
                        }
                    }
                }
            }

            boolean isLastItemVisible;

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: first 5, visible 6, total 11 (ten rows plus the footer) gives 11 >= 11,
                // so the end is visible.
                isLastItemVisible = (firstVisibleItem + visibleItemCount >= totalItemCount);
            }

        });
    }

    private void initData() {
        // Setting pageNo back to 0 lets updateList accept page 1 again; otherwise a refreshed page
        // 1 would fail the 1 > pageNo check and be dropped.
        pageNo = 0;
        hasNoMoreData = false;
        mPresenter.getVipOrderList(sellerId, position, pageNo + 1, PAGE_SIZE);
    }

    @Override
    public void showLoading(int type) {
        // Only an INIT load shows a blocking dialog; any other code marks loadingMore and shows
        // progress in the footer.
        if (type == REQ_CODE_VIP_ORDER_INIT) {
            showProgressDialog("加载中...");
        } else {
            loadingMore = true;
            updateLoadMoreView();
        }
    }

    @Override
    public void stopLoading(int type) {
        if (type == REQ_CODE_VIP_ORDER_INIT) {
            dismissProgressDialog();
        } else {
            loadingMore = false;
            updateLoadMoreView();
        }
    }

    private void updateLoadMoreView() {
        // Fewer than PAGE_SIZE rows means only one short page, so the footer is hidden. Example: 7
        // rows hides it; 10 rows, not loading and not finished, shows the "more" text. The loading
        // branch comes before the no-more branch.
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

    /**
     * Closes the whole host activity, not only this fragment.
     */
    public void onFinish() {
        getActivity().finish();
    }


    /**
     * Stores the two keys that onCreate reads back; both are sent with every list request.
     */
    public static VipOrderListFragment newInstance(int position, String sellerId) {
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putString("sellerId", sellerId);
        VipOrderListFragment fragment = new VipOrderListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void updateList(List<VipOrderEntity> data, int pageNo) {
        // Drops any reply whose page is not newer than the one shown, such as a second reply for
        // the same page. Example: pageNo is 2 and page 2 arrives again; 2 >= 2, so it is ignored.
        if (this.pageNo >= pageNo) {
            return;
        }
        this.pageNo = pageNo;
        // Page 1 replaces the rows, so a refresh clears old orders; later pages append.
        if (pageNo == 1) {
            adapter.setData(data);
        } else {
            adapter.addData(data);
        }
        // A null or short page marks the end. A full page of exactly PAGE_SIZE keeps paging open,
        // so the next request may come back empty.
        if (data == null || data.size() < PAGE_SIZE) {
            hasNoMoreData = true;
        }
        updateLoadMoreView();
    }

    @Override
    public void onCancleSuccess(VipOrderEntity entity) {
        // Reloads from page 1 rather than removing the one row.
        refresh();
    }

    @Override
    public void onGotLogisticUrl(String url) {
        // Opens the URL that LogisticUrlCallback built from the template in a web view.
        startActivity(new Intent(getContext(), WebViewActivity.class).putExtra("url", url));
    }

    public void refresh() {
        initData();
    }

    /**
     * The host activity implements this to supply the user whose seller id goes with cancel and
     * logistic requests.
     */
    public interface UserEntityOwner {
        UserEntity getUserEntity();
    }
}
