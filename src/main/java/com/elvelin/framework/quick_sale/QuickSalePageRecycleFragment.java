/*
 * Shows one day's quick-sale list inside a pull-to-refresh RecyclerView, and schedules or cancels
 * a local alarm when the user toggles a sale notice. onCreate reads the page index, creates the
 * page presenter (which hands itself back through setPresenter) and builds the adapter whose
 * listener runs the alarm logic. onCreateView binds the views and wires up the list. A pull asks
 * the parent pager fragment to reload, and that parent later pushes the day's results in through
 * setData. When scrolling stops on the last item, reboundScrollView nudges the list back.
 */
package com.elvelin.framework.quick_sale;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.base.BaseMvpFragment;
import com.elvelin.framework.main.MainDelegateView;
import com.elvelin.framework.repository.RepositoryProvider;
import com.elvelin.framework.repository.bean.response.QuickSaleItem;
import com.elvelin.framework.repository.bean.response.QuickSaleRes;
import com.elvelin.framework.util.ToastUtil;
import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public class QuickSalePageRecycleFragment extends BaseMvpFragment implements QuickSalePageContract.View {

    QuickSalePageContract.Presenter mPresenter;

    @Override
    public QuickSalePageContract.Presenter getPresenter() {
        return mPresenter;
    }

    @Override
    public void setPresenter(QuickSalePageContract.Presenter presenter) {
        mPresenter = presenter;
    }

    int position;

    public static QuickSalePageRecycleFragment newInstance(int position) {

        Bundle args = new Bundle();
        args.putInt("position", position);
        QuickSalePageRecycleFragment fragment = new QuickSalePageRecycleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The page index defaults to 0 when the argument is absent; the parent pager creates page
        // 0 for today and page 1 for tomorrow.
        position = getArguments().getInt("position", 0);
        // Constructing the presenter assigns mPresenter through setPresenter, so this must run
        // before the adapter listener below can fire.
        new QuickSalePagePresenter(this,
                RepositoryProvider.createRepository(getContext()));

        // The parent fragment is cast to MainDelegateView; QuickSaleVpFragment, which creates
        // these pages, implements that interface.
        adapter = new QuickSaleAndBannerAdapter(getContext(), (MainDelegateView) getParentFragment(),
                new QuickSaleAndBannerAdapter.QuickSaleLisenter() {
            @Override
            public void onSetQuickSaleNotice(QuickSaleItem quickSaleItem, boolean state, long alerTime) {
                // The repository's int result decides the alarm below: a value above zero
                // schedules it, and zero or less cancels it.
                int minutes = mPresenter.setQuickSaleNoticeState(quickSaleItem, state);

                // The alert time goes into the Intent's data URI, so each distinct alerTime gives
                // a distinct PendingIntent even though the request code is always 1; items with
                // the same alert time share one alarm.
                Intent i = new Intent("com.selberix.b2bapp.ACTION_QUICK_SALE_SET_NOTICE", Uri.parse("quickSale://" + alerTime));
                i.putExtra("data", minutes);
                // FLAG_UPDATE_CURRENT replaces the minutes extra on an existing matching
                // PendingIntent, and cancel needs an equal Intent to find the alarm set earlier.
                PendingIntent pIntent = PendingIntent.getBroadcast(getContext().getApplicationContext(), 1, i, PendingIntent.FLAG_UPDATE_CURRENT);
                if (minutes > 0) {
                    ((AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, alerTime, pIntent);
                } else {
                    ((AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE)).cancel(pIntent);
                }

                // The toast follows the requested state, not the repository result: enabling shows
                // the inflated quick-sale layout, and disabling shows the cancellation text.
                if (state) {
                    ToastUtil.showInflatedToast(R.layout.toast_quick_sale);
                } else {
                    ToastUtil.showToast("已取消提醒");
                }
            }
        });

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_fragment_quick_sale_rec, container, false);
        ButterKnife.bind(this, view);
        initView();
        return view;
    }

    @BindView(R.id.swipeRefreshLayout)
    PtrFrameLayout swipeRefreshLayout;
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.empty)
    View empty;

    private QuickSaleAndBannerAdapter adapter;

    private void initView() {


        swipeRefreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh reloads both days through the parent pager; under any other parent the
                // pull only closes the header.
                Fragment parentFragment = getParentFragment();
                if (parentFragment instanceof QuickSaleVpFragment) {
                    ((QuickSaleVpFragment) parentFragment).initData();
                }

                // The header closes at once rather than when data arrives; fresh results reach
                // this page later through setData.
                swipeRefreshLayout.refreshComplete();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pulling is allowed only when the content is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

        });
        ((com.elvelin.framework.common.CustomPtrFrameLayout) swipeRefreshLayout).init(swipeRefreshLayout.getContext());
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rv.setAdapter(adapter);

        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Only the idle state is checked, so the rebound runs once when a drag or fling
                // ends rather than on every scroll frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) rv.getLayoutManager();
                    // With an empty adapter the right side is -1, which also matches a layout
                    // manager that reports no visible item; reboundScrollView then does nothing
                    // because the list has no children.
                    if (layoutManager.findLastVisibleItemPosition() == adapter.getItemCount() - 1) {
                        reboundScrollView();
                    }
                }
            }
        });

    }

    private void reboundScrollView() {
        if (rv != null && rv.getHeight() > 0 && rv.getChildCount() > 0) {
            // Scrolls back by the gap between the list's bottom and the last child's top: a height
            // of 1000 and a last top of 700 give smoothScrollBy(0, -300), which moves the content
            // down until that child's top reaches the bottom edge.
            rv.smoothScrollBy(0, -(rv.getHeight() - rv.getChildAt(rv.getChildCount() - 1).getTop()));
        }
    }

    public void onFinish() {
        getActivity().finish();
    }

    public int getPosition() {
        return position;
    }

    public void setData(QuickSaleRes.Day data) {
        adapter.setData(data.banner, data.goods);
        // The empty placeholder shows only when the adapter reports zero items after the banner
        // and goods are applied.
        empty.setVisibility(adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
    }
}
