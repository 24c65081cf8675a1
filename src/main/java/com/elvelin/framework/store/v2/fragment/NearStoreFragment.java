/*
 * Shows a list of nearby stores under three filter headers: area or metro, sort order, and
 * business category or hours. A single NearStoreReq held in the shared NearStoreModel LiveData
 * drives the screen. init() builds it from the current location and the launching intent, the
 * filter popups and the keyword broadcast edit and re-post it, and the request observer sends each
 * posted value through sendNearStoreRequest. Results come back on two other LiveData values: the
 * dictionary response decides which filter headers are visible, and the store-list response fills
 * the adapter, sets stock and may offer to return the data to the launching activity. newInstance
 * must run first, because the static model is read from onViewCreated onward.
 */
package com.elvelin.framework.store.v2.fragment;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.PopupWindowCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.base.SuperFragment;
import com.elvelin.framework.common.BroadcastActions;
import com.elvelin.framework.dialog.ConfirmFragment;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.store.v2.StoreReqFilter;
import com.elvelin.framework.store.v2.adapter.NearStoreAdapter;
import com.elvelin.framework.store.v2.model.CurrentLocModel;
import com.elvelin.framework.store.v2.model.NearStoreModel;
import com.elvelin.framework.store.v2.popup.AreaPopupWindow;
import com.elvelin.framework.store.v2.popup.SortPopupWindow;
import com.elvelin.framework.store.v2.popup.SpecPopupWindow;
import com.elvelin.framework.store.v2.req.DicDataReq;
import com.elvelin.framework.store.v2.req.NearStoreReq;
import com.elvelin.framework.store.v2.response.DicDataResponse;
import com.elvelin.framework.store.v2.response.StoreListResponse;
import com.elvelin.framework.store.v2.response.entity.AreaEntity;
import com.elvelin.framework.store.v2.response.entity.AreaValueEntity;
import com.elvelin.framework.store.v2.response.entity.SpecEntity;
import com.elvelin.framework.store.v2.response.entity.StoreEntity;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.UserSessionHelper;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;
import com.selberix.b2bapp.GlobalData;
import com.selberix.b2bapp.CityLocation;

import java.util.Iterator;

public class NearStoreFragment extends SuperFragment {
    static CurrentLocModel currentLocModel;
    /**
     * Static, so every instance reads whichever model the last newInstance call stored. The
     * request, dictionary and store-list LiveData used throughout the fragment all come from it.
     */
    static NearStoreModel nearStoreModel;

    /**
     * Keeps both models in static fields instead of an arguments bundle, and returns a fragment
     * with no arguments.
     */
    public static NearStoreFragment newInstance(CurrentLocModel currentLocModel, NearStoreModel nearStoreModel) {
        NearStoreFragment.currentLocModel = currentLocModel;
        NearStoreFragment.nearStoreModel = nearStoreModel;
        NearStoreFragment fragment = new NearStoreFragment();
        return fragment;
    }

    @BindView(R.id.scrollview)
    NestedScrollView scrollview;
    @BindView(R.id.headerview)
    LinearLayout headerview;
    @BindView(R.id.headerview3)
    LinearLayout headerview3;
    @BindView(R.id.headerview_parent)
    LinearLayout headerview_parent;
    @BindView(R.id.headerview_layout)
    LinearLayout headerview_layout;
    @BindView(R.id.area_name)
    TextView area_name;
    @BindView(R.id.area_name2)
    TextView area_name2;
    @BindView(R.id.area_name3)
    TextView area_name3;
    @BindView(R.id.area_icon)
    ImageView area_icon;
    @BindView(R.id.area_icon2)
    ImageView area_icon2;
    @BindView(R.id.area_icon3)
    ImageView area_icon3;
    @BindView(R.id.empty_layout)
    LinearLayout empty_layout;
    @BindView(R.id.empty_ico)
    ImageView empty_ico;
    @BindView(R.id.empty_txt)
    TextView empty_txt;
    private NearStoreAdapter adapter;
    @BindView(android.R.id.list)
    RecyclerView mRecyclerView;
    /**
     * Supplies the location LiveData. Each non-null location value posted to it runs init() and
     * starts a new search.
     */
    public GlobalData globalData;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched in onCreate, so it is ready before onActivityCreated registers the location
        // observer.
        globalData = MaisidiApplication.getGlobalData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_store_v2_near_store, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        scrollview.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {

            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The scroll position is read but has no effect
                AppUtils.getScreenDensity();
                v.getScrollY();
            }
        });

        mRecyclerView.setHasFixedSize(true);

        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        LinearLayoutManager linearLayout = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(linearLayout);

        // With nested scrolling off, the list moves together with the enclosing NestedScrollView
        // and its filter headers instead of scrolling on its own.
        mRecyclerView.setNestedScrollingEnabled(false);

        // The adapter keeps its own list, which the store-list observer clears and refills on
        // every response.
        adapter = new NearStoreAdapter(getActivity(), nearStoreModel);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.selberix.b2bapp.ACTION_STORE_V2_KEYWORD");
        filter.addAction("com.selberix.b2bapp.ACTION_STORE_V2_SELECT");
        // Registered with the app broadcast permission and null handler, so onReceive runs on the
        // main thread. The receiver is unregistered in onDestroyView.
        getActivity().registerReceiver(receiver, filter, BroadcastActions.appBroadcastPermission, null);

        nearStoreModel.getDicDataResponse().observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object data) {
                handleDicData((DicDataResponse) data);
            }

            public void handleDicData(@Nullable DicDataResponse data) {
                // 滚动控件到某位置
                scrollview.scrollTo(0, 0);
                // Both headers are hidden before the response is checked, so a failed response
                // leaves them hidden. Each one is shown again only when one of its two lists has
                // entries. For example, an empty Area_Tree and a Metro_Tree with three entries
                // still show headerview.
                headerview.setVisibility(View.GONE);
                headerview3.setVisibility(View.GONE);
                // A response counts as success only when Code equals "0000". Otherwise the server
                // Message is shown if present, else the generic request error string.
                if (data == null || TextUtils.isEmpty(data.Code) || !data.Code.equals("0000")) {
                    if (data != null && !TextUtils.isEmpty(data.Message)) {
                        showToast(data.Message);
                    } else {
                        showToast(R.string.requesterror);
                    }
                    return;
                }
                if ((data.Data.Area_Tree != null && data.Data.Area_Tree.size() > 0) || (data.Data.Metro_Tree != null && data.Data.Metro_Tree.size() > 0)) {
                    headerview.setVisibility(View.VISIBLE);
                }
                if ((data.Data.Business_Category != null && data.Data.Business_Category.size() > 0) || (data.Data.Business_Hours != null && data.Data.Business_Hours.size() > 0)) {
                    headerview3.setVisibility(View.VISIBLE);
                }
            }
        });

        nearStoreModel.getStoreListResponse().observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object data) {
                handleStoreList((StoreListResponse) data);
            }

            public void handleStoreList(@Nullable final StoreListResponse data) {
                // The list, its minimum height and the empty view are reset before the response is
                // checked. Any failure, missing Data or empty store list therefore ends in the
                // empty state.
                mRecyclerView.setMinimumHeight(0);
                adapter.getList().clear();
                adapter.notifyDataSetChanged();
                showEmptyView();
                if (data == null || TextUtils.isEmpty(data.Code) || !data.Code.equals("0000")) {
                    if (data != null && !TextUtils.isEmpty(data.Message)) {
                        showToast(data.Message);
                    } else {
                        showToast(R.string.requesterror);
                    }
                    return;
                }
                if (data.Data == null) {
                    return;
                }
                // The request that produced this response. Its isSwitch flag and filters decide
                // whether the dialogs below may appear.
                final NearStoreReq nearStoreReq = nearStoreModel.getNearStoreReq().getValue();
                if (data.Data.SotreList == null || data.Data.SotreList.size() == 0) {
                    // The dialog appears only when StoreReqFilter does not report the request as
                    // an empty filter and isSwitch is true. isSwitch is set true only by the
                    // keyword broadcast. init and every popup dismissal set it false, so searches
                    // they start never show this dialog.
                    if (!StoreReqFilter.isEmptyFilter(nearStoreReq) && nearStoreReq.isSwitch) {
                        ConfirmFragment confirmFragment = ConfirmFragment.newInstance(getString(R.string.tip), getString(R.string.store_v2_main_near_store_result_dialog_msg), getString(R.string.iknow), getString(R.string.cancel));
                        confirmFragment.setOnConfirmListener(new ConfirmFragment.OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                // Confirming returns the response Data to the caller as the
                                // "storeList" extra with RESULT_OK, then closes through
                                // onBackPressed.
                                Intent intent = new Intent();
                                intent.putExtra("storeList", data.Data);
                                getActivity().setResult(Activity.RESULT_OK, intent);
                                getActivity().onBackPressed();
                            }
                        });
                        confirmFragment.show(getChildFragmentManager(), ConfirmFragment.class.getName());
                    }
                    return;
                }
                // Only reached with at least one store. The empty view is hidden and the list is
                // stretched to the second value of getScreenSize.
                NearStoreFragment.this.hideEmptyView();
                NearStoreFragment.this.setMinimumHeight();

                adapter.getList().addAll(data.Data.SotreList);
                StoreEntity storeEntity = data.Data.SotreList.get(0);
                if (!TextUtils.isEmpty(nearStoreReq.temp_shop_code)) {
                    for (StoreEntity entity : data.Data.SotreList) {
                        if (entity != null && !TextUtils.isEmpty(entity.shop_code) && TextUtils.equals(nearStoreReq.temp_shop_code, entity.shop_code)) {
                            break;
                        }
                    }
                }
                // Stock is -1 when there is no goodsStock entry or the first entry has no
                // productStock. Only goodsStock.get(0) is ever examined.
                if (data.Data.goodsStock == null || data.Data.goodsStock.size() == 0 || data.Data.goodsStock.get(0).productStock == null || data.Data.goodsStock.get(0).productStock.size() == 0) {
                    adapter.setStock(-1);
                } else {
                    // The first product's stock is the default. The loop then stops at the first
                    // product whose Stock is 0 and uses its values instead. With stocks [5, 0, 3],
                    // the adapter gets 0 and state from index 1, and the out-of-stock dialog may
                    // appear. With [5, 3], it keeps 5.
                    adapter.setStock(data.Data.goodsStock.get(0).productStock.get(0).Stock);
                    adapter.setStockState(data.Data.goodsStock.get(0).productStock.get(0).StockState);
                    for (int i = 0; i < data.Data.goodsStock.get(0).productStock.size(); i++) {
                        if (data.Data.goodsStock.get(0).productStock.get(i).Stock == 0) {
                            adapter.setStock(data.Data.goodsStock.get(0).productStock.get(i).Stock);
                            adapter.setStockState(data.Data.goodsStock.get(0).productStock.get(i).StockState);
                            if (!StoreReqFilter.isEmptyFilter(nearStoreReq) && nearStoreReq.isSwitch) {
                                ConfirmFragment confirmFragment = ConfirmFragment.newInstance(getString(R.string.tip), getString(R.string.store_v2_main_near_store_stock_dialog_msg), getString(R.string.iknow), getString(R.string.cancel));
                                confirmFragment.setOnConfirmListener(new ConfirmFragment.OnConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        Intent intent = new Intent();
                                        intent.putExtra("storeList", data.Data);
                                        getActivity().setResult(Activity.RESULT_OK, intent);
                                        getActivity().onBackPressed();
                                    }
                                });
                                confirmFragment.show(getChildFragmentManager(), ConfirmFragment.class.getName());
                            }
                            break;
                        }
                    }
                }
                // A single refresh after both the list and the stock values are set.
                adapter.notifyDataSetChanged();
            }
        });

        // Every setValue on the request, from init, the broadcast and the three popups, passes
        // through here. Each one refreshes the header labels and fires a new store request.
        // Callers mutate the same request object and re-post it.
        nearStoreModel.getNearStoreReq().observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object data) {
                handleNearStoreReq((NearStoreReq) data);
            }

            public void handleNearStoreReq(@Nullable NearStoreReq data) {
                if (data == null) {
                    return;
                }
                setArea_name(data);
                setArea_name2(data);
                NearStoreFragment.nearStoreModel.sendNearStoreRequest(data);
            }
        });

        globalData.getLocation().observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object data) {
                handleLocation((CityLocation) data);
            }

            // Each new non-null location rebuilds the request through init, which resets isSwitch
            // to false and starts a fresh search.
            public void handleLocation(@Nullable CityLocation data) {
                if (data == null) {
                    return;
                }
                init();
            }
        });
    }

    /**
     * Builds or updates the request from the current location and the launching intent. It posts
     * the dictionary request first and the store request second, so the store request observer
     * fires last.
     */
    private void init() {
        final UserEntity user = UserSessionHelper.getUser();
        NearStoreReq request = nearStoreModel.getNearStoreReq().getValue();
        if (request == null) {
            request = new NearStoreReq();
        }
        // An automatic search, so the empty-result and out-of-stock dialogs stay suppressed.
        request.isSwitch = false;
        // Needs a logged-in user, because the result of getUser is dereferenced directly.
        request.seller_id = user.getSeller_id();

        String city_id;
        String city_Name;

        CityLocation cityLocation = globalData.getLocation().getValue();
        city_id = cityLocation != null ? cityLocation.code : "";
        city_Name = cityLocation != null ? cityLocation.name : "";
        // With no location yet, lat and lng become empty strings and city_Name falls back to an
        // empty string.
        request.lat = cityLocation != null ? String.valueOf(cityLocation.latitude) : "";
        request.lng = cityLocation != null ? String.valueOf(cityLocation.longitude) : "";

        // The intent branch runs when any one of the five extras is present. Otherwise only the
        // located city name is applied.
        if (getActivity().getIntent() != null && (getActivity().getIntent().hasExtra("goodsid") || getActivity().getIntent().hasExtra("products_id") || getActivity().getIntent().hasExtra("city_id") || getActivity().getIntent().hasExtra("city_Name") || getActivity().getIntent().hasExtra("shop_code"))) {
            if (getActivity().getIntent().hasExtra("goodsid")) {
                request.goodsid = getActivity().getIntent().getStringExtra("goodsid");
            }
            // A missing or empty goodsid becomes "0", and products_id is handled the same way. An
            // intent with no goodsid extra and an empty existing value sends "0".
            request.goodsid = TextUtils.isEmpty(request.goodsid) ? "0" : request.goodsid;
            if (getActivity().getIntent().hasExtra("products_id")) {
                request.products_id = getActivity().getIntent().getStringExtra("products_id");
            }
            request.products_id = TextUtils.isEmpty(request.products_id) ? "0" : request.products_id;
            if (getActivity().getIntent().hasExtra("city_Name")) {
                request.city_Name = getActivity().getIntent().getStringExtra("city_Name");
            }
            // A city name from the intent wins. Without one, or when it is empty, the located city
            // name is used.
            request.city_Name = !TextUtils.isEmpty(request.city_Name) ? request.city_Name : city_Name;

            if (getActivity().getIntent().hasExtra("shop_code")) {
                // Kept as temp_shop_code on the request, which the store-list observer reads when
                // the response arrives.
                request.temp_shop_code = getActivity().getIntent().getStringExtra("shop_code");
            }
        } else {
            request.city_Name = city_Name;
        }

        // The dictionary request copies seller, city id and city name from the finished request,
        // so it matches the store search posted next.
        DicDataReq dicDataReq = new DicDataReq();
        dicDataReq.seller_id = request.seller_id;
        dicDataReq.area_id = request.city_id;
        dicDataReq.area_name = request.city_Name;
        nearStoreModel.getDicDataReq().setValue(dicDataReq);

        nearStoreModel.getNearStoreReq().setValue(request);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || TextUtils.isEmpty(intent.getAction())) {
                return;
            }
            // A keyword broadcast restarts the search with isSwitch true. Area, metro, category
            // and hours reset to "0", and sorting resets to weight order ("1" weight, "0"
            // distance). Fields such as goodsid and seller_id stay as they were.
            if (TextUtils.equals(intent.getAction(), "com.selberix.b2bapp.ACTION_STORE_V2_KEYWORD")) {
                String city_id = intent.getStringExtra("city_id");
                String city_Name = intent.getStringExtra("city_Name");
                NearStoreReq nearStoreReq = nearStoreModel.getNearStoreReq().getValue();
                if (nearStoreReq == null) {
                    nearStoreReq = new NearStoreReq();
                }
                nearStoreReq.isSwitch = true;
                nearStoreReq.city_Name = city_Name;
                nearStoreReq.trading_Areaid = "0";
                nearStoreReq.isAllTrading_Areaid = "0";
                nearStoreReq.metro_Stationid = "0";
                nearStoreReq.isAllmetro_Stationid = "0";
                nearStoreReq.isweight_sort = "1";
                nearStoreReq.islately_sort = "0";
                nearStoreReq.business_Categoryid = "0";
                nearStoreReq.business_Hoursid = "0";
                // Coordinates are refreshed only when a location is known. Otherwise the request
                // keeps its previous lat and lng.
                CityLocation cityLocation = globalData.getLocation().getValue();
                if (cityLocation != null) {
                    nearStoreReq.lat = "" + cityLocation.latitude;
                    nearStoreReq.lng = "" + cityLocation.longitude;
                }
                DicDataReq dicDataReq = new DicDataReq();
                dicDataReq.seller_id = nearStoreReq.seller_id;
                dicDataReq.area_id = nearStoreReq.city_id;
                dicDataReq.area_name = nearStoreReq.city_Name;
                nearStoreModel.getDicDataReq().setValue(dicDataReq);
                nearStoreModel.getNearStoreReq().setValue(nearStoreReq);
            } else if (TextUtils.equals(intent.getAction(), "com.selberix.b2bapp.ACTION_STORE_V2_SELECT")) {
                // The received intent itself becomes the activity result. The last store-list Data
                // is attached as "storeList" only when it has a goodsStock list, then the activity
                // closes.
                NearStoreReq nearStoreReq = nearStoreModel.getNearStoreReq().getValue();
                StoreListResponse data = nearStoreModel.getStoreListResponse().getValue();
                if (data != null && data.Data != null && data.Data.goodsStock != null) {
                    intent.putExtra("storeList", data.Data);
                }
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().onBackPressed();
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // unregisterReceiver throws when the receiver was never registered, for example if
        // onActivityCreated did not run. The exception is caught so the view can still be
        // destroyed.
        try {
            getActivity().unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroyView();
    }

    /**
     * Sets the icon and text on each call, because handleStoreList shows this view before every
     * response is checked.
     */
    private void showEmptyView() {
        empty_layout.setVisibility(View.VISIBLE);
        empty_ico.setImageResource(R.drawable.default_pic_nearbyshop);
        empty_txt.setText(R.string.store_v2_main_near_store_empty);
    }

    private void hideEmptyView() {
        empty_layout.setVisibility(View.GONE);
    }

    /**
     * The second value of getScreenSize becomes the list's minimum height. handleStoreList resets
     * it to 0 before each response.
     */
    private void setMinimumHeight() {
        int[] size = AppUtils.getScreenSize();
        mRecyclerView.setMinimumHeight(size[1]);
    }

    /**
     * Resets the area label only when neither area nor metro is chosen, meaning each is empty or
     * "0". A chosen area keeps the label set in the area popup's dismiss handler.
     */
    private void setArea_name(NearStoreReq data) {
        if ((TextUtils.isEmpty(data.trading_Areaid) || TextUtils.equals(data.trading_Areaid, "0")) && (TextUtils.isEmpty(data.metro_Stationid) || TextUtils.equals(data.metro_Stationid, "0"))) {
            area_name.setText(R.string.store_v2_main_near_store_filter_area_default);
        }
    }

    /**
     * If both flags were "1", the distance label would win because it is checked second. If
     * neither is "1", the label is left unchanged.
     */
    private void setArea_name2(NearStoreReq data) {
        if (!TextUtils.isEmpty(data.isweight_sort) && TextUtils.equals(data.isweight_sort, "1")) {
            area_name2.setText(R.string.store_v2_main_near_store_filter_sort_default);
        }
        if (!TextUtils.isEmpty(data.islately_sort) && TextUtils.equals(data.islately_sort, "1")) {
            area_name2.setText(R.string.store_v2_main_near_store_filter_sort_distance);
        }
    }

    @OnClick(R.id.headerview)
    public void headerview() {
        scrollToTop();
        DicDataResponse dicDataResponse = nearStoreModel.getDicDataResponse().getValue();
        // Returns without opening anything when there is no dictionary data or both the area and
        // metro trees are empty.
        if (dicDataResponse == null || dicDataResponse.Data == null || ((dicDataResponse.Data.Area_Tree == null || dicDataResponse.Data.Area_Tree.size() == 0) && (dicDataResponse.Data.Metro_Tree == null || dicDataResponse.Data.Metro_Tree.size() == 0))) {
            return;
        }
        area_name.setTextColor(getActivity().getResources().getColor(R.color.blue_custom3));
        area_icon.setImageResource(R.drawable.ico_nearby_address_arrow_pressed);
        // The popup receives the dictionary LiveData, plus the height from getStartHeight.
        AreaPopupWindow popupWindow = new AreaPopupWindow(getActivity(), nearStoreModel.getDicDataResponse(), getStartHeight());
        popupWindow.setOnDismissListener(new AreaPopupWindow.OnDismissListener() {
            @Override
            public void onDismiss(DicDataResponse dicDataResponse) {
                area_name.setTextColor(getActivity().getResources().getColor(R.color.black_custom4));
                area_icon.setImageResource(R.drawable.ico_nearby_address_arrow_normal);
                // A null response or null Data only restores the header's normal styling.
                if (dicDataResponse == null || dicDataResponse.Data == null) {
                    return;
                }
                // Storing the edited response keeps its selected and checked flags, which
                // headerview3's popup and the next area popup start from.
                nearStoreModel.getDicDataResponse().setValue(dicDataResponse);

                NearStoreReq nearStoreReq = nearStoreModel.getNearStoreReq().getValue();
                if (nearStoreReq == null) {
                    return;
                }
                // Area and metro are both reset to "0". Then only one is filled, depending on
                // selectMetro, so the request never carries both.
                nearStoreReq.isSwitch = false;
                nearStoreReq.trading_Areaid = "0";
                nearStoreReq.isAllTrading_Areaid = "0";
                nearStoreReq.metro_Stationid = "0";
                nearStoreReq.isAllmetro_Stationid = "0";

                // Uses the first selected line and its first checked station. When that station
                // IsAll, the label shows the line Key and isAllmetro_Stationid is "1". Otherwise
                // the label shows the station Key with "0".
                if (dicDataResponse.Data.selectMetro && dicDataResponse.Data.Metro_Tree != null && dicDataResponse.Data.Metro_Tree.size() > 0) {
                    for (AreaEntity areaEntity : dicDataResponse.Data.Metro_Tree) {
                        if (areaEntity.selected) {
                            for (AreaValueEntity areaValueEntity : areaEntity.Value) {
                                if (areaValueEntity.checked) {
                                    area_name.setText(areaValueEntity.IsAll ? areaEntity.Key : areaValueEntity.Key);
                                    nearStoreReq.metro_Stationid = areaValueEntity.Value;
                                    nearStoreReq.isAllmetro_Stationid = areaValueEntity.IsAll ? "1" : "0";
                                    break;
                                }
                            }
                            break;
                        }
                    }
                }
                // The same selection rule applied to the area tree when metro mode is off, filling
                // trading_Areaid and its all-flag.
                if (!dicDataResponse.Data.selectMetro && dicDataResponse.Data.Area_Tree != null && dicDataResponse.Data.Area_Tree.size() > 0) {
                    for (AreaEntity areaEntity : dicDataResponse.Data.Area_Tree) {
                        if (areaEntity.selected) {
                            for (AreaValueEntity areaValueEntity : areaEntity.Value) {
                                if (areaValueEntity.checked) {
                                    area_name.setText(areaValueEntity.IsAll ? areaEntity.Key : areaValueEntity.Key);
                                    nearStoreReq.trading_Areaid = areaValueEntity.Value;
                                    nearStoreReq.isAllTrading_Areaid = areaValueEntity.IsAll ? "1" : "0";
                                    break;
                                }
                            }
                            break;
                        }
                    }
                }
                // Re-posting fires the request observer, which sends the new search.
                nearStoreModel.getNearStoreReq().setValue(nearStoreReq);
            }
        });
        PopupWindowCompat.showAsDropDown(popupWindow, headerview_layout, 0, 0, 0);
    }

    @OnClick(R.id.headerview2)
    public void headerview2() {
        scrollToTop();
        area_name2.setTextColor(getActivity().getResources().getColor(R.color.blue_custom3));
        area_icon2.setImageResource(R.drawable.ico_nearby_address_arrow_pressed);
        // The sort popup gets the request LiveData itself, and its dismiss callback returns the
        // two sort flags.
        SortPopupWindow popupWindow = new SortPopupWindow(getActivity(), nearStoreModel.getNearStoreReq(), getStartHeight());
        popupWindow.setOnDismissListener(new SortPopupWindow.OnDismissListener() {
            @Override
            public void onDismiss(String isweight_sort, String islately_sort) {
                area_name2.setTextColor(getActivity().getResources().getColor(R.color.black_custom4));
                area_icon2.setImageResource(R.drawable.ico_nearby_address_arrow_normal);
                // Both flags must be non-empty. Otherwise only the header styling is restored and
                // no search is sent.
                if (TextUtils.isEmpty(isweight_sort) || TextUtils.isEmpty(islately_sort)) {
                    return;
                }
                NearStoreReq nearStoreReq = nearStoreModel.getNearStoreReq().getValue();
                if (nearStoreReq == null) {
                    return;
                }
                nearStoreReq.isSwitch = false;
                nearStoreReq.isweight_sort = isweight_sort;
                nearStoreReq.islately_sort = islately_sort;
                setArea_name2(nearStoreReq);
                nearStoreModel.getNearStoreReq().setValue(nearStoreReq);
            }
        });
        PopupWindowCompat.showAsDropDown(popupWindow, headerview_layout, 0, 0, 0);
    }

    @OnClick(R.id.headerview3)
    public void headerview3() {
        scrollToTop();
        DicDataResponse dicDataResponse = nearStoreModel.getDicDataResponse().getValue();
        // Returns without opening anything when there is no dictionary data or both the hours and
        // category lists are empty.
        if (dicDataResponse == null || dicDataResponse.Data == null || ((dicDataResponse.Data.Business_Hours == null || dicDataResponse.Data.Business_Hours.size() == 0) && (dicDataResponse.Data.Business_Category == null || dicDataResponse.Data.Business_Category.size() == 0))) {
            return;
        }
        area_name3.setTextColor(getActivity().getResources().getColor(R.color.blue_custom3));
        area_icon3.setImageResource(R.drawable.ico_nearby_address_arrow_pressed);
        SpecPopupWindow specPopupWindow = new SpecPopupWindow(getActivity(), nearStoreModel.getDicDataResponse(), getStartHeight());
        specPopupWindow.setOnDismissListener(new SpecPopupWindow.OnDismissListener() {
            @Override
            public void onDismiss(DicDataResponse dicDataResponse) {
                area_name3.setTextColor(getActivity().getResources().getColor(R.color.black_custom4));
                area_icon3.setImageResource(R.drawable.ico_nearby_address_arrow_normal);
                if (dicDataResponse == null || dicDataResponse.Data == null) {
                    return;
                }
                // The edited response is stored before the request is updated, so the two stay in
                // step.
                nearStoreModel.getDicDataResponse().setValue(dicDataResponse);

                NearStoreReq nearStoreReq = nearStoreModel.getNearStoreReq().getValue();
                if (nearStoreReq == null) {
                    return;
                }
                // Category and hours reset to "0". Each then takes the Value of the first selected
                // entry in its list, if any.
                nearStoreReq.isSwitch = false;
                nearStoreReq.business_Categoryid = "0";
                nearStoreReq.business_Hoursid = "0";

                if (dicDataResponse.Data.Business_Category != null && dicDataResponse.Data.Business_Category.size() > 0) {
                    for (SpecEntity specEntity : dicDataResponse.Data.Business_Category) {
                        if (specEntity.selected) {
                            nearStoreReq.business_Categoryid = specEntity.Value;
                            break;
                        }
                    }
                }
                if (dicDataResponse.Data.Business_Hours != null && dicDataResponse.Data.Business_Hours.size() > 0) {
                    for (SpecEntity specEntity : dicDataResponse.Data.Business_Hours) {
                        if (specEntity.selected) {
                            nearStoreReq.business_Hoursid = specEntity.Value;
                            break;
                        }
                    }
                }
                nearStoreModel.getNearStoreReq().setValue(nearStoreReq);
            }
        });
        PopupWindowCompat.showAsDropDown(specPopupWindow, headerview_layout, 0, 0, 0);
    }

    /**
     * Adds 34 density-scaled units to the second value of getScreenSize. At density 3.0 that adds
     * 102 pixels.
     */
    private int getStartHeight() {
        int[] xy = new int[2];
        headerview_layout.getLocationInWindow(xy);
        int[] size=AppUtils.getScreenSize();
        return (int) (size[1] + 34 * AppUtils.getScreenDensity());
    }

    /**
     * Scrolls to 226 density-scaled units only when the view sits above that offset, which is 452
     * pixels at density 2.0. A page already scrolled further down is left where it is.
     */
    private void scrollToTop() {
        int h = (int) (226 * AppUtils.getScreenDensity());
        if (scrollview.getScrollY() < h) {
            scrollview.scrollTo(0, h);
        }
    }

}
