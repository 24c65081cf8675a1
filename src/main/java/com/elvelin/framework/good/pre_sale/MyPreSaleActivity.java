/*
 * Screen that lists the user's reservations, with MyPreSaleAdapter wrapped in an empty-state
 * adapter and data from MyPreSaleViewModel. The view model's item list feeds the inner adapter,
 * and its loading flag shows or hides the progress view. Its result events become toasts. A
 * pull-to-refresh gesture asks the view model to load again.
 */
package com.elvelin.framework.good.pre_sale;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.common.mvvm.ViewState;
import com.elvelin.framework.util.ToastUtil;
import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

public class MyPreSaleActivity extends AppCompatActivity {

    @BindView(android.support.v4.R.id.title)
    TextView title;
    @BindView(R.id.progress)
    View progress;
    @BindView(R.id.customPtrFrameLayout)
    PtrFrameLayout customPtrFrameLayout;
    @BindView(R.id.rv)
    RecyclerView rv;
    MyPreSaleEmptyAdapter<MyPreSaleAdapter> adapter;

    MyPreSaleViewModel vm;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refresh_list2);
        ButterKnife.bind(this);
        title.setText("我的预约");
        progress.setVisibility(View.GONE);
        // The handler reads vm, which is assigned further down. This works because a refresh only
        // starts from a user pull after onCreate has returned.
        customPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The pull header closes at once; the progress view, driven by the loading flag,
                // shows the request instead.
                customPtrFrameLayout.refreshComplete();
                vm.loadData();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        ((com.elvelin.framework.common.CustomPtrFrameLayout) customPtrFrameLayout).init(customPtrFrameLayout.getContext());
        // The activity is both lifecycle owner and context: each view holder observes the global
        // time tick against this lifecycle, and the colors are read from this context.
        adapter = new MyPreSaleEmptyAdapter<>(new MyPreSaleAdapter(this, this));
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setHasFixedSize(true);
        rv.setAdapter(adapter);
        // ViewModelProviders keeps the same view model across configuration changes, so the first
        // load in its constructor runs once, not on each rotation.
        vm = ViewModelProviders.of(this).get(MyPreSaleViewModel.class);
        vm.items.observe(this, new Observer<List<MyPreSaleRes.Item>>() {
            @Override
            public void onChanged(@Nullable List<MyPreSaleRes.Item> items) {
                adapter.getActualAdapter().setData(items);
            }
        });
        vm.getLoading().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean loading) {
                progress.setVisibility(loading != null && loading ? View.VISIBLE : View.GONE);
            }
        });
        vm.getResults().observe(this, new Observer<ViewState>() {
            @Override
            public void onChanged(@Nullable ViewState viewState) {
                // Only events with status 2 produce a toast. An Integer payload is shown as a
                // string resource id and a String as literal text; any other payload is ignored.
                if (viewState != null && viewState.status == 2) {
                    if (viewState.data instanceof Integer) {
                        ToastUtil.showToastRes((Integer) viewState.data);
                    } else if (viewState.data instanceof String) {
                        ToastUtil.showToast((String) viewState.data);
                    }
                }
            }
        });
    }

    @OnClick(R.id.close)
    public void close() {
        finish();
    }
}
