/*
 * Shows the auction goods list, with the activity only adding one fragment into its content frame.
 * The fragment binds its views in onViewCreated and then, in onActivityCreated, gets the view
 * model and observes its LiveData. loading drives the refresh spinner, headerItems locates the
 * options row, allItems feeds the adapter, and landData reveals the rules button. Two scroll
 * listeners fade the top bar in and show a pinned copy of the options row (choices) once the
 * list's own options row reaches the top bar. Filter and level dialogs are opened as child
 * fragments, so they can reach this fragment's view model.
 */
package com.elvelin.framework.goodsbidding.main;

import android.animation.ArgbEvaluator;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.AppearanceAwareFragment;
import com.elvelin.framework.base.FragmentCreator;
import com.elvelin.framework.base.SuperOldActivity;
import com.elvelin.framework.goodsbidding.ui.activity.MyBiddingGoodsListActivity;
import com.elvelin.framework.util.AppUtils2;
import com.elvelin.framework.util.RequestParams;
import com.elvelin.framework.web.WebViewActivity;
import com.umeng.analytics.MobclickAgent;
import com.selberix.b2bapp.R;

import java.util.List;

public class AuctionGoodsMainActivity extends SuperOldActivity {
    /**
     * Implements the adapter's Action, so both the list's options row and the pinned choices row
     * call back into onLevelQuestion and onOpenFilter here.
     */
    public static class AuctionGoodsMainFragment extends AppearanceAwareFragment implements AuctionGoodsMainAdapter.Action{
        @BindView(R.id.topBar)
        View topBar;
        @BindView(R.id.close)
        View close;
        @BindView(R.id.choices)
        View choices;
        @BindView(R.id.swipe_refresh)
        SwipeRefreshLayout swipeRefresh;
        @BindView(R.id.rv)
        RecyclerView rv;
        @BindView(R.id.rules)
        View rules;

        /**
         * The flag is read in onViewCreated to decide whether the close button shows; the hosting
         * activity passes true.
         */
        public static AuctionGoodsMainFragment newInstance(boolean closable) {
            Bundle args = new Bundle();
            args.putBoolean("closable", closable);
            AuctionGoodsMainFragment fragment = new AuctionGoodsMainFragment();
            fragment.setArguments(args);
            return fragment;
        }

        AuctionGoodsMainAdapter adapter;

        @Override
        public void onFragmentApprearChangeed(boolean visiableChange) {
            // Logs the analytics event only when the appearance change is true and the tertiary
            // feature flag is on.
            if (visiableChange && ApiConstants.FeatureFlags.tertiaryEnabled) {
                MobclickAgent.onEvent(getContext(),"liebiaoyexb", RequestParams.buildParams());
            }
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                                 @Nullable Bundle savedInstanceState) {
            return inflater.inflate(R.layout.activity_auction_goods_main, container, false);
        }

        AuctionGoodsMainVM vm;

        @Override
        public void onActivityCreated(@Nullable Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            // A custom factory is needed because the view model takes the Application in its
            // constructor; scoping it to this fragment lets the filter dialog read the same
            // instance through getParentFragment.
            vm = new ViewModelProvider(this, new ViewModelProvider.Factory() {
                @NonNull
                @Override
                public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                    return (T) new AuctionGoodsMainVM(getActivity().getApplication());
                }
            }).get(AuctionGoodsMainVM.class);

            vm.loading.observe(this, new Observer<Boolean>() {
                @Override
                public void onChanged(@Nullable Boolean loading) {
                    // A null loading value counts as not loading.
                    swipeRefresh.setRefreshing(Boolean.TRUE.equals(loading));
                }
            });
            vm.headerItems.observe(this, new Observer<List<AuctionGoodsMainAdapter.Item>>() {
                @Override
                public void onChanged(@Nullable List<AuctionGoodsMainAdapter.Item> items) {
                    // Reset first, so it stays -1 when the new header list is null or has no
                    // options row.
                    mallChoicePosition = -1;
                    if (items == null) return;
                    for (int i = 0; i < items.size(); i++) {
                        // The index is later used as an adapter position in the scroll listener,
                        // so it only matches when allItems begins with the header items in the
                        // same order.
                        if (items.get(i).getType() == AuctionGoodsMainAdapter.Item.TYPE_OPTIONS) {
                            mallChoicePosition = i;
                            return;
                        }
                    }
                }
            });
            vm.allItems.observe(this, new Observer<List<AuctionGoodsMainAdapter.Item>>() {
                @Override
                public void onChanged(@Nullable List<AuctionGoodsMainAdapter.Item> items) {
                    // adapter is created below, after this observer is registered. That works
                    // because LiveData delivers values only once the fragment is started, which is
                    // after onActivityCreated returns.
                    adapter.setData(items);
                }
            });
            vm.landData.observe(this, new Observer<AuctionGoodsMainRes.Data>() {
                @Override
                public void onChanged(@Nullable AuctionGoodsMainRes.Data data) {
                    if (data==null)return;
                    // The rules button becomes visible only after landing data arrives; the first
                    // scroll listener also toggles it by scroll distance.
                    rules.setVisibility(View.VISIBLE);
                }
            });

            adapter = new AuctionGoodsMainAdapter(getContext(), this, vm, this);
            rv.setAdapter(adapter);


            // The pinned options row is a second holder over the choices view, sharing the same
            // view model and Action as the in-list row.
            choicesVH = new OfferPriceOptionsVH(choices, vm, this, this);
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            ButterKnife.bind(this, view);

            // INVISIBLE rather than GONE keeps the button's space in the top bar layout.
            close.setVisibility(getArguments()!=null&&getArguments().getBoolean("closable") ? View.VISIBLE : View.INVISIBLE);

            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    vm.refresh();
                }
            });

            rv.setHasFixedSize(true);
            layoutManager = new LinearLayoutManager(getContext());
            rv.setLayoutManager(layoutManager);

            rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
                // The fade distance equals the top bar's layout height in pixels.
                int totalY = topBar.getLayoutParams().height;
                int scrollY = 0;
                ArgbEvaluator argbEvaluator = new ArgbEvaluator();

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // While item 0 is on screen, the offset is exact, taken from its top. After
                    // item 0 scrolls away, dy deltas are summed instead, and the exact value is
                    // restored when it comes back.
                    int firstItemPosition = layoutManager.findFirstVisibleItemPosition();
                    if (firstItemPosition == 0) {
                        scrollY = -rv.findViewHolderForAdapterPosition(0).itemView.getTop();
                    } else {
                        scrollY += dy;
                    }

                    // Example: top bar height 200, scrollY 50 gives 0.25. scrollY 300 clamps to 1,
                    // and a negative value clamps to 0.
                    float ratio = Math.max(0, Math.min(1, scrollY * 1f / totalY));

                    // fade the top bar from transparent to opaque while scrolling down
                    if (ratio != oldRatio) {
                        // The start colour has zero alpha and the end colour is the same red fully
                        // opaque, so only the alpha changes with the ratio.
                        topBar.setBackgroundColor((int) argbEvaluator.evaluate(ratio, 0xd3110f, 0xffd3110f));
                        oldRatio = ratio;
                    }

                    // Past 1000 px of scroll, the rules button is removed from layout entirely.
                    rules.setVisibility(scrollY < 1000 ? View.VISIBLE : View.GONE);
                }

                // Starts at 0f, so at ratio 0 no colour is set and the top bar keeps its layout
                // background until the list scrolls.
                float oldRatio;
            });

            rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    int firstItemPosition = layoutManager.findFirstVisibleItemPosition();
                    int lastItemPosition = layoutManager.findLastVisibleItemPosition();
                    // show the pinned options once the options row reaches the top bar
                    boolean optionVisible = (!(firstItemPosition < mallChoicePosition) || (lastItemPosition >= mallChoicePosition && rv.findViewHolderForAdapterPosition(mallChoicePosition).itemView.getTop() <= topBar.getLayoutParams().height));
                    choices.setVisibility(optionVisible ? View.VISIBLE : View.INVISIBLE);
                }
            });
        }

        @OnClick(R.id.close)
        void close() {
            getActivity().finish();
        }

        @OnClick(R.id.rules)
        void questionAction() {
            startActivity(new Intent(getContext(), WebViewActivity.class)
                    .putExtra("url", "https://wx.shop.example/privacy/auction_qna.html"));
        }

        @OnClick(R.id.my_auction)
        void goMyAuction() {
            // Stops here when checkLogin returns false.
            if (!AppUtils2.checkLogin(getContext()))
                return;

            startActivity(new Intent(getContext(), MyBiddingGoodsListActivity.class));
        }

        /**
         * Adapter position of the in-list options row; -1 when none is known.
         */
        int mallChoicePosition = -1;

        OfferPriceOptionsVH choicesVH;

        private LinearLayoutManager layoutManager;

        @Override
        public void onLevelQuestion() {
            // Before landing data loads there is no level statement, so the tap is ignored.
            AuctionGoodsMainRes.Data data = vm.landData.getValue();
            if (data == null) return;
            AuctionLevelIntroDialog.newInstance(data.levelStatement).show(getChildFragmentManager(),
                    AuctionLevelIntroDialog.class.getCanonicalName());
        }

        @Override
        public void onOpenFilter() {
            // Shown with the child fragment manager so the dialog's getParentFragment is this
            // fragment, which the dialog casts to reach vm.
            new AuctionGoodsMainFilterDialog().show(getChildFragmentManager(),
                    AuctionGoodsMainFilterDialog.class.getCanonicalName());
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.framelayout_empty);
        // The fragment is created with closable true, so the close button is shown when this
        // activity hosts it.
        addFragmentIfNotExist(new FragmentCreator() {
            @Override
            public Fragment onCreateFragment() {
                return AuctionGoodsMainFragment.newInstance(true);
            }

            @Override
            public String getFragmentTag() {
                return AuctionGoodsMainFragment.class.getSimpleName();
            }
        }, R.id.contentFrame);
    }
}
