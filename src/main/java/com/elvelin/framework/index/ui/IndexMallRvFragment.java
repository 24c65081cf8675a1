/*
 * Shows the mall home page as a two-column grid, with a top bar that fades in as the list scrolls
 * and a pull-to-refresh frame that asks the view model to reload. Views are bound in
 * onViewCreated. In onActivityCreated the activity-scoped MallViewModel and the shared GlobalData
 * LiveData are observed, and four of them feed separate sections of IndexMallRvAdapter. The
 * shop-mode value picks which top bar layout is inflated and wires its buttons, while combined
 * observers keep the city text and store name current and may offer a one-time prompt to switch to
 * the store's city. Top bar clicks open search, messages, the store list or the store detail.
 */
package com.elvelin.framework.index.ui;

import android.animation.ArgbEvaluator;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.http.response.MainPageResponse;
import com.elvelin.framework.index.global.LiveRequester;
import com.elvelin.framework.index.model.AdapterItem;
import com.elvelin.framework.index.model.FragmentItem;
import com.elvelin.framework.index.model.GoodsSection;
import com.elvelin.framework.index.repo.MainPageRepo;
import com.elvelin.framework.index.viewmodel.MallViewModel;
import com.elvelin.framework.message.MessageNewActivity;
import com.elvelin.framework.pickshopping.ui.SearchActivity;
import com.elvelin.framework.repository.bean.response.ConvertedLocationResponse;
import com.elvelin.framework.repository.bean.response.MallOtherV7Res;
import com.elvelin.framework.shopping_new.util.LD;
import com.elvelin.framework.store.v2.StoreV2DetailActivity;
import com.elvelin.framework.store.v2.StoreV2MainActivity;
import com.elvelin.framework.store.v2.response.entity.StoreDetailEntity;
import com.elvelin.framework.util.AppUtils2;
import com.elvelin.framework.util.StringUtils;
import com.elvelin.framework.util.TestAccountUtil;
import com.selberix.b2bapp.GlobalData;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public class IndexMallRvFragment extends Fragment{
    @BindView(R.id.customPtrFrameLayout)
    PtrFrameLayout customPtrFrameLayout;
    @BindView(R.id.topBar)
    ViewGroup topBar;
    @BindView(R.id.rv)
    RecyclerView rv;

    /**
     * Looked up again from the top bar each time the shop-mode observer inflates a new bar; name
     * is only assigned in shop mode.
     */
    TextView tvCity;
    TextView name;

    IndexMallRvAdapter adapter;
    public GlobalData globalData;
    /**
     * Assigned in onActivityCreated, so the pull-to-refresh handler relies on that having run
     * before a refresh starts.
     */
    MallViewModel vm;

    /**
     * Number of grid columns; row items span all of them.
     */
    public static final int SPAN_COUNT = 2;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application-wide GlobalData holds the shop mode, location, loading, store and
        // recommendation LiveData observed below.
        this.globalData = MaisidiApplication.getGlobalData();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ui_platform_mall_rv, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before the handlers below touch customPtrFrameLayout, topBar or rv, since it
        // fills those fields from the inflated view.
        ButterKnife.bind(this, view);

        customPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The pull header is closed at once; the reload itself goes through the view
                // model, and its results reach the adapter through the LiveData observers.
                customPtrFrameLayout.refreshComplete();
                vm.refresh();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the content is at its top and cannot scroll
                // further up.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        ((com.elvelin.framework.common.CustomPtrFrameLayout) customPtrFrameLayout).init(customPtrFrameLayout.getContext());

        adapter = new IndexMallRvAdapter(this);
        GridLayoutManager mLayoutManager = new GridLayoutManager(getContext(), SPAN_COUNT);
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                AdapterItem item = adapter.getItem(position);
                // Row items take both columns and any other item takes one, so two non-row items
                // placed one after the other share a line.
                return item.isRow()? SPAN_COUNT : 1;
            }
        });
        rv.setLayoutManager(mLayoutManager);
        rv.setHasFixedSize(true);
        rv.setAdapter(adapter);
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // The fade distance is the top bar's height from its layout params, read once when the
            // listener is created.
            int totalY = topBar.getLayoutParams().height;
            int scrollY;
            float oldRatio;
            ArgbEvaluator argbEvaluator = new ArgbEvaluator();

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Running total of vertical scroll since the listener was added; dy is negative
                // when scrolling back up.
                scrollY += dy;
                // Fade progress clamped to 0..1, e.g. with totalY 150 a scrollY of 75 gives 0.5,
                // and any scrollY of 150 or more stays at 1.
                float ratio = Math.max(0f, Math.min(1f, scrollY * 1f / totalY));
                // The bar is recolored only when the clamped ratio changes, so scrolling far past
                // the bar does not keep setting the same color.
                if (ratio != oldRatio) {
                    // Both ARGB values share one RGB color and differ only in alpha, so the bar
                    // goes from fully transparent at ratio 0 to opaque at ratio 1.
                    int color = (int) argbEvaluator.evaluate(ratio, 0x002978CC, 0xFF2978CC);
                    topBar.setBackgroundColor(color);
                    oldRatio = ratio;
                }
            }
        });
    }

    private boolean selectedTabCorrespondsToThis(@Nullable FragmentItem fragmentItem) {
        // True only for a non-null item whose creator's fragment tag equals this class's fully
        // qualified name.
        return fragmentItem != null && IndexMallRvFragment.class.getName().equals(fragmentItem.creator.getFragmentTag());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Scoped to the activity, so every fragment of that activity asking for MallViewModel gets
        // the same instance and the same data.
        vm = ViewModelProviders.of(getActivity(), new MallViewModel.MallViewModelFactory(getActivity().getApplication(), MainPageRepo.getInstance(LiveRequester.getInstance())))
                .get(MallViewModel.class);
        // Main page data replaces the adapter's top section; like every observer here it is bound
        // to this fragment's lifecycle and removed when the fragment is destroyed.
        vm.getMainPage().observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                applyTopData((MainPageResponse) o);
            }

            public void applyTopData(@Nullable MainPageResponse mainPageResponse) {
                adapter.setTopData(mainPageResponse);
            }
        });
        vm.getOtherData().observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                applyOtherData((MallOtherV7Res) o);
            }

            public void applyOtherData(@Nullable MallOtherV7Res mallOtherV7Res) {
                adapter.setOtherData(mallOtherV7Res);
            }
        });
        // Store detail also drives the store-name and switch-prompt observers further down.
        globalData.getStoreDetail().observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                applyStoreData((StoreDetailEntity) o);
            }

            public void applyStoreData(@Nullable StoreDetailEntity storeDetailEntity) {
                adapter.setStoreData(storeDetailEntity);
            }
        });
        globalData.getRecommendation().observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                applyGuessLikeData((GoodsSection) o);
            }

            public void applyGuessLikeData(@Nullable GoodsSection result) {
                adapter.setGuessLikeData(result);
            }
        });

        //顶部条
        globalData.getShopMode().observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                applyTopBar((Boolean) o);
            }

            public void applyTopBar(@Nullable Boolean shopMode) {
                // There is nothing to build until shop mode has a value.
                if (shopMode == null) {
                    return;
                }
                // The old bar views are dropped, so tvCity and name must be looked up again from
                // the newly inflated layout.
                topBar.removeAllViews();
                getLayoutInflater().inflate(shopMode ? R.layout.mall_top_bar1 : R.layout.mall_top_bar2, topBar, true);

                tvCity = topBar.findViewById(R.id.tvCity);
                tvCity.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        stores();
                    }
                });
                // The name view is only looked up and wired in shop mode, and updateStoreName
                // writes to it only in shop mode as well.
                if (shopMode) {
                    name = topBar.findViewById(R.id.name);
                    name.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            store();
                        }
                    });
                }
                topBar.findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        search();
                    }
                });
                topBar.findViewById(R.id.message).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        message();
                    }
                });
            }
        });
        //城市名
        LD.observeTriple(globalData.getShopMode(), globalData.getConvertedLocation(), globalData.getLoading(), this, new LD.OnChanged3() {
            @Override
            public void onChanged(@Nullable Object o1, @Nullable Object o2, @Nullable Object o3) {
                updateCityText((Boolean) o1, (ConvertedLocationResponse.Data) o2, (Boolean) o3);
            }

            // Waits until shop mode and loading both have values, and shopMode is only checked for
            // null. With data present, a true loading shows shopcity and a false one shows city;
            // with no data, a fixed placeholder is shown.
            public void updateCityText(@Nullable Boolean shopMode, @Nullable ConvertedLocationResponse.Data data, @Nullable Boolean loading) {
                if (shopMode == null || loading == null) {
                    return;
                }
                tvCity.setText(data != null ? (loading ? data.shopcity : data.city) : "未知");
            }
        });
        //商铺名
        LD.observeDouble(globalData.getShopMode(), globalData.getStoreDetail(), this, new LD.OnChanged2() {
            @Override
            public void onChanged(@Nullable Object o1, @Nullable Object o2) {
                updateStoreName((Boolean) o1, (StoreDetailEntity) o2);
            }

            public void updateStoreName(@Nullable Boolean shopMode, @Nullable StoreDetailEntity store) {
                if (shopMode == null) {
                    return;
                }
                // Only the shop-mode bar has a name view, so the text is set only in that mode and
                // only once store detail has arrived.
                if (shopMode && store != null) {
                    name.setText(store.store_name);
                }
            }
        });

        //弹窗提示是否切换到当前门店区域
        LD.observeDouble(globalData.getConvertedLocation(), globalData.getStoreDetail(), this, new LD.OnChanged2() {
            @Override
            public void onChanged(@Nullable Object o1, @Nullable Object o2) {
                showSwitchPrompt((ConvertedLocationResponse.Data) o1, (StoreDetailEntity) o2);
            }

            public void showSwitchPrompt(@Nullable ConvertedLocationResponse.Data locationData, @Nullable StoreDetailEntity store) {
                // Both the location and the store are needed before they can be compared.
                if (store == null || locationData == null) { return; }
                // The prompt is offered only if it has not yet been shown for this location
                // object, a shop city is known and differs from the current city, and the current
                // store is the one the location names by shop_code.
                if (!locationData.showedSwitchPrompt && StringUtils.isNotEmpty(locationData.shopcity) && !StringUtils.equalsNullSafe(locationData.city, locationData.shopcity)
                        && StringUtils.equalsNullSafe(store.shop_code, locationData.shop_code)
                        ) {
                    // The flag is set before the dialog is shown, so later emissions from either
                    // source do not open a second dialog.
                    locationData.showedSwitchPrompt = true;
                    new AlertDialog.Builder(getActivity())
                            .setTitle("提示")
                            .setMessage("您当前位于【" + locationData.city + "】，是否切换到当前门店区域【" + locationData.shopcity + "】，以方便查看更多同城门店")
                            .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Confirming sets the loading flag, and updateCityText shows
                                    // shopcity whenever the observed loading value is true.
                                    globalData.setLoading(true);
                                }
                            })
                            .setNegativeButton(R.string.cancel, null)
                            .show();
                }
            }
        });
    }

    /**
     * 搜索
     */
    public void search() {
        SearchActivity.start(getActivity());
    }

    /**
     * 通知
     */
    public void message() {
        // Test accounts are sent to login instead of the message screen.
        if (TestAccountUtil.isTestUser()) {
            AppUtils2.jumpToLogin(getActivity());
            return;
        }
        startActivity(new Intent(getActivity(), MessageNewActivity.class));
    }

    public void stores() {
        // An empty text opens nothing; any non-empty text, including the placeholder shown when
        // there is no location data, is passed as the city_Name extra.
        String cityName = tvCity.getText().toString();
        if (cityName.length() > 0) {
            startActivity(new Intent(getContext(), StoreV2MainActivity.class).putExtra("city_Name", cityName));
        }
    }

    public void store() {
        // Reads the current store detail value rather than the displayed name; with no store
        // loaded the click does nothing.
        StoreDetailEntity store = globalData.getStoreDetail().getValue();
        if (store != null) {
            startActivity(new Intent(getContext(), StoreV2DetailActivity.class).putExtra("shop_code", store.shop_code));
        }
    }
}
