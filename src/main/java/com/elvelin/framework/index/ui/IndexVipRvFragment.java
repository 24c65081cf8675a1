/*
 * Shows the VIP page as a single RecyclerView backed by IndexVipRvAdapter. Its data comes from the
 * activity-scoped VipViewModel's VIP data, the global account list and the global user. Each
 * source's changes go to the matching adapter setter. The adapter then orders the list as card,
 * main content, accounts. Pull-to-refresh asks the view model to reload, and scrolling fades the
 * top bar in. Views, the adapter and listeners are set up in onViewCreated, before
 * onActivityCreated registers the observers that use them.
 */
package com.elvelin.framework.index.ui;

import android.animation.ArgbEvaluator;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.http.response.VipV7MainRes;
import com.elvelin.framework.index.model.VipStatusItem;
import com.elvelin.framework.index.viewmodel.VipViewModel;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.repository.bean.response.AccountYNHRes;
import com.elvelin.framework.util.AppUtils2;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

public class IndexVipRvFragment extends Fragment {
    @BindView(R.id.customPtrFrameLayout)
    PtrFrameLayout customPtrFrameLayout;
    @BindView(R.id.topBar)
    View topBar;
    @BindView(android.support.v4.R.id.title)
    TextView title;
    @BindView(R.id.scan)
    ImageView scan;
    @BindView(R.id.rv)
    RecyclerView rv;

    IndexVipRvAdapter adapter;
    VipViewModel vm;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ui_platform_vip_rv, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        customPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The header is closed immediately. Reloading and showing the result are left to
                // the view model and the observers. vm is only set in onActivityCreated.
                customPtrFrameLayout.refreshComplete();
                vm.refresh();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        ((com.elvelin.framework.common.CustomPtrFrameLayout) customPtrFrameLayout).init(customPtrFrameLayout.getContext());

        // Created here so that it exists before any observer in onActivityCreated pushes data into
        // it.
        adapter = new IndexVipRvAdapter(
                (AppCompatActivity) getActivity()
        );
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        // Declares that content changes do not alter the RecyclerView's own size.
        rv.setHasFixedSize(true);
        rv.setAdapter(adapter);
        // Tracks the scrolled distance and fades the top bar from transparent to white over the first stretch.
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // RecyclerView reports only deltas, so the offset is kept by summing dy from every
            // onScrolled call.
            int scrollY;
            int totalY = AppUtils2.dpToPx(getContext(), 100.0F);
            float oldRatio;
            ArgbEvaluator argbEvaluator = new ArgbEvaluator();

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                scrollY += dy;
                // The ratio is clamped to 0..1 over 100 dp. For example, if that is 300 px and the
                // running sum is 150, the ratio is 0.5: the bar is half-opaque white and the title
                // midway between white and black.
                float ratio = Math.max(0, Math.min(1, scrollY * 1F / totalY));

                if (ratio != oldRatio) {
                    topBar.setBackgroundColor((Integer) argbEvaluator.evaluate(ratio, 0x00FFFFFF, 0xFFFFFFFF));
                    title.setTextColor((Integer) argbEvaluator.evaluate(ratio, 0xFFFFFFFF, 0xFF000000));
                    scan.setImageResource(ratio >= 1 ? R.drawable.saoma1 : R.drawable.saoma);

                    oldRatio = ratio;
                }
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The view model is scoped to the activity, so its data is shared with other fragments of
        // the same activity.
        vm = ViewModelProviders.of(getActivity()).get(VipViewModel.class);
        vm.getVipData().observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object data) {
                handleMainData((VipV7MainRes) data);
            }

            public void handleMainData(@Nullable VipV7MainRes data) {
                adapter.setMainData(data);
            }
        });
        MaisidiApplication.getGlobalData().getYnhList().observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object data) {
                handleAccountYNH((ArrayList<AccountYNHRes.YNH>) data);
            }

            public void handleAccountYNH(@Nullable ArrayList<AccountYNHRes.YNH> data) {
                adapter.setAccountYNHData(data);
            }
        });
        MaisidiApplication.getGlobalData().getUser().observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object data) {
                handleUser((UserEntity) data);
            }

            public void handleUser(@Nullable UserEntity user) {
                // Hidden when there is no user or the user is not logged in.
                scan.setVisibility(user != null && user.hasLogin() ? View.VISIBLE : View.GONE);
                adapter.setVipCardData(new VipStatusItem(user != null && user.Ynh_Account != null && user.Ynh_Account.isBlackCardAvailable()));
            }
        });
    }

    /**
     * Casts the host to IndexActivity. This fails if the fragment is placed in another activity.
     */
    @OnClick(R.id.scan)
    public void scan() {
        ((IndexActivity) getActivity()).startCapture();
    }
}
