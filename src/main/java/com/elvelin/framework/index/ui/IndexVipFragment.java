/*
 * Shows the VIP page as a scrolling screen whose content lives in three linear layouts that an
 * IndexVipAdapter fills. The fragment gets its data from three LiveData sources: the
 * activity-scoped VipViewModel's VIP data, the global account list and the global user. Each
 * source is handed to the adapter whenever it changes. A pull-to-refresh gesture asks the view
 * model to reload. Scrolling fades the top bar in. Views are bound in onViewCreated, and the
 * observers are registered in onActivityCreated, which runs after it, so adapter exists before any
 * observer fires.
 */
package com.elvelin.framework.index.ui;

import android.animation.ArgbEvaluator;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class IndexVipFragment extends Fragment {
    public final int spanCount = 2;
    @BindView(R.id.customPtrFrameLayout)
    PtrFrameLayout customPtrFrameLayout;
    @BindView(R.id.topBar)
    View topBar;
    @BindView(android.support.v4.R.id.title)
    TextView title;
    @BindView(R.id.scan)
    ImageView scan;
    @BindView(R.id.scrollView)
    NestedScrollView scrollView;
    @BindView(R.id.layout1)
    LinearLayout layout1;
    @BindView(R.id.layout2)
    LinearLayout layout2;
    @BindView(R.id.layout3)
    LinearLayout layout3;

    IndexVipAdapter adapter;
    /**
     * Assigned in onActivityCreated and read by the refresh handler, so a pull can only reach it
     * once the activity has been created.
     */
    VipViewModel vm;

    public IndexVipFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ui_platform_vip, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        // Pulling down is allowed only when the content is already scrolled to its top, which the
        // library's default check decides.
        customPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The header is dismissed at once rather than when data arrives. Loading and its
                // result are left to the view model and the observers.
                customPtrFrameLayout.refreshComplete();
                vm.refresh();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        ((com.elvelin.framework.common.CustomPtrFrameLayout) customPtrFrameLayout).init(customPtrFrameLayout.getContext());

        // The adapter takes ownership of filling layout1 to layout3, and the observers below feed
        // it data. It must exist before onActivityCreated registers them.
        adapter = new IndexVipAdapter(
                (AppCompatActivity) getActivity(),
                layout1,
                layout2,
                layout3
        );

        // Fades the top bar from transparent to white over the first stretch of scrolling.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            // The fade distance is 100 dp in pixels. For example, if that converts to 200 px,
            // scrolling 50 px gives a ratio of 0.25.
            int totalY = AppUtils2.dpToPx(getContext(), 100.0F);
            // Starts at 0, so at the very top nothing is recolored and the colors come from the
            // layout until the ratio first moves.
            float oldRatio;
            ArgbEvaluator argbEvaluator = new ArgbEvaluator();

            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The ratio is clamped to 0..1, so overscroll below zero and any scroll past the
                // fade distance both settle at the ends. At 0.25 the bar is about a quarter opaque
                // white and the title a quarter of the way from white to black.
                float ratio = Math.max(0, Math.min(1, scrollY * 1F / totalY));

                // Skips repeated recoloring while the ratio stays pinned at 0 or 1.
                if (ratio != oldRatio) {
                    topBar.setBackgroundColor((Integer) argbEvaluator.evaluate(ratio, 0x00FFFFFF, 0xFFFFFFFF));
                    title.setTextColor((Integer) argbEvaluator.evaluate(ratio, 0xFFFFFFFF, 0xFF000000));
                    // The alternate scan icon appears only once the bar is fully white.
                    scan.setImageResource(ratio >= 1 ? R.drawable.saoma1 : R.drawable.saoma);

                    oldRatio = ratio;
                }
            }
        });

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The view model is scoped to the host activity, so other fragments of that activity share
        // the same instance and data.
        vm = ViewModelProviders.of(getActivity()).get(VipViewModel.class);
        // Observers are tied to this fragment's lifecycle. They deliver the current value when
        // started and stop on destroy.
        vm.getVipData().observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object data) {
                handleMainData((VipV7MainRes) data);
            }

            public void handleMainData(@Nullable VipV7MainRes data) {
                adapter.setMainData(data);
            }
        });
        // The global account list goes to the adapter unfiltered. The adapter decides what to show
        // from it.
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
                // The scan button is shown only for a logged-in user. A null user hides it.
                scan.setVisibility(user != null && user.hasLogin() ? View.VISIBLE : View.GONE);
                // The card state is true only when the user, their account and black card
                // availability all hold. Otherwise it is false, including for a null user.
                adapter.setVipCardData(new VipStatusItem(user != null && user.Ynh_Account != null && user.Ynh_Account.isBlackCardAvailable()));
            }
        });
    }

    /**
     * Requires the host to be IndexActivity, because the cast fails for any other activity.
     */
    @OnClick(R.id.scan)
    public void scan() {
        ((IndexActivity) getActivity()).startCapture();
    }
}
