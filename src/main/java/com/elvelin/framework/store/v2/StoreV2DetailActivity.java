/*
 * Shows one store's details and lets the user choose it as the current store. onCreate binds
 * views, obtains a StoreDetailModel and registers LiveData observers, then posts a StoreDetailReq
 * built from the launching Intent. The request observer starts the detail and seller loads, and
 * the response observers fill the views. The select button either returns the store at once when
 * the request carries a filter, or first asks the model to set the current shop and returns it on
 * success. Returning means broadcasting the store entity and going back. A Handler and
 * CountDownTimer auto-advance the image pager until onDestroy.
 */
package com.elvelin.framework.store.v2;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.good.detail_v3.ShopSellersResponse;
import com.elvelin.framework.map.MapDetailActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.pickshopping.util.CommonUtils;
import com.elvelin.framework.store.adapter.StoreDetailAdapter;
import com.elvelin.framework.store.response.entity.ImgEntity;
import com.elvelin.framework.store.v2.factory.StoreDetailModelFactory;
import com.elvelin.framework.store.v2.adapter.SellerIconAdapter;
import com.elvelin.framework.store.v2.fragment.AskSellerFragment;
import com.elvelin.framework.store.v2.model.StoreDetailModel;
import com.elvelin.framework.store.v2.req.SetCurrentShopReq;
import com.elvelin.framework.store.v2.req.StoreDetailReq;
import com.elvelin.framework.store.v2.response.SetCurrentShopResponse;
import com.elvelin.framework.store.v2.response.StoreDetailResponse;
import com.elvelin.framework.store.v2.response.entity.StoreDetailEntity;
import com.elvelin.framework.store.v2.response.entity.StoreServerEntity;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.UserSessionHelper;
import com.elvelin.framework.util.DistanceUtils;
import com.elvelin.framework.util.DoubleParser;
import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.web.WebViewActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;
import com.selberix.b2bapp.CityLocation;

import java.util.List;

/**
 * 门店详情页
 */
public class StoreV2DetailActivity extends SuperActivity {

    @BindView(R.id.pager)
    ViewPager mViewPager;
    @BindView(R.id.llyt_dots)
    LinearLayout llyt_dots;
    @BindView(R.id.store_name)
    TextView store_name;
    @BindView(R.id.spec_layout)
    LinearLayout spec_layout;
    @BindView(R.id.spec)
    TextView spec;
    @BindView(R.id.seller_layout)
    LinearLayout seller_layout;
    @BindView(android.R.id.list)
    RecyclerView mRecyclerView;
    @BindView(R.id.time)
    TextView time;
    @BindView(R.id.distance)
    TextView distance;
    @BindView(R.id.address)
    TextView address;
    @BindView(R.id.tel)
    TextView tel;
    @BindView(R.id.service_layout)
    LinearLayout service_layout;
    @BindView(R.id.grid_service)
    GridLayout grid_service;
    @BindView(R.id.select)
    TextView select;

    /**
     * Taken from the session in onCreate; its seller id is copied into the detail request, so a
     * session user must exist before this screen opens.
     */
    private UserEntity userEntity;
    /**
     * Replaced on each successful detail response; onPageSelected reads its list size to map pager
     * positions to dots.
     */
    private StoreDetailAdapter adapter;
    private StoreDetailModel storeDetailModel;
    /**
     * Read from the Intent extra of the same name; sent to the server as is_kudong 1 or 0, and
     * when true it keeps the select button disabled.
     */
    boolean is_ku_dong;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_v2_detail);
        ButterKnife.bind(this);
        userEntity = UserSessionHelper.getUserEntity();
        is_ku_dong = getIntent().getBooleanExtra("is_ku_dong", false);

        // The factory supplies the Application; ViewModelProviders keeps one model per activity,
        // so the LiveData it holds outlives configuration changes.
        storeDetailModel = ViewModelProviders.of(this, new StoreDetailModelFactory(getApplication())).get(StoreDetailModel.class);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int arg0) {
                try {
                    if (adapter.getList().size() == 0)
                        return;
                    int curIndex = arg0 % adapter.getList().size();
                    for (int i = 0; i < llyt_dots.getChildCount(); i++) {
                        llyt_dots.getChildAt(i).setEnabled(true);
                    }
                    llyt_dots.getChildAt(curIndex).setEnabled(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE:
                        isOnPageScroll = false;
                        break;
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        isOnPageScroll = true;
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING:
                        isOnPageScroll = true;
                        break;
                }
            }
        });

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Sellers are laid out as one horizontal row, and nested scrolling is turned off so the
        // row does not take part in nested scrolling with its parent.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mRecyclerView.setNestedScrollingEnabled(false);

        // These three calls only register observers; loading starts when getStoreInfo posts the
        // request from the Intent, and LiveData delivers values once the activity is started.
        getStoreInfo();
        getSellerList();
        setCurrentShop();
    }

    private void getStoreInfo() {
        // Renders each detail response. The progress dialog is hidden before binding so it closes
        // even when binding throws, and the catch logs and drops such a failure.
        storeDetailModel.getStoreDetailResponse().observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object response) {
                handleResponse((StoreDetailResponse) response);
            }

            public void handleResponse(@Nullable StoreDetailResponse response) {
                hideProgressDialog();
                try {
                    bindStoreDetail(response);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            private void bindStoreDetail(StoreDetailResponse response) {

                // Only a non-null response with Code "0000" is rendered; any other response shows
                // the server Message if present, or the generic request error.
                if (response != null && !TextUtils.isEmpty(response.Code) && response.Code.equals("0000")) {
                    // 基本信息
                    store_name.setText(response.Data.store_name);
                    // A new adapter per response replaces the pager contents.
                    adapter = new StoreDetailAdapter(StoreV2DetailActivity.this, response.Data.store_img);
                    mViewPager.setAdapter(adapter);

                    // Dots and auto-scroll start only with two or more images; message 0 reaches
                    // the handler after 5000 ms and creates or restarts the carousel timer.
                    if (response.Data.store_img != null && response.Data.store_img.size() > 1) {
                        this.showDots(response.Data.store_img);
                        handler.sendEmptyMessageDelayed(0, 5000);
                    }

                    spec_layout.setVisibility(TextUtils.isEmpty(response.Data.business_Category) ? View.GONE : View.VISIBLE);
                    spec.setText(response.Data.business_Category);
                    time.setText(response.Data.business_Hours);
                    // 计算距离
                    CityLocation location = MaisidiApplication.getGlobalData().getLocation().getValue();
                    final double x = location == null ? 0 : location.latitude;
                    final double y = location == null ? 0 : location.longitude;

                    if (x > 0 && y > 0) {
                        double lat = DoubleParser.parseDoubleSafe(response.Data.Lng);
                        double lon = DoubleParser.parseDoubleSafe(response.Data.Lat);
                        double distanceMeter = DistanceUtils.haversineDistance(y, x, lat, lon);
                        // Under 1000 m the value is shown in metres, otherwise divided by 1000 and
                        // shown in kilometres, both formatted by CommonUtils.formatPrice; e.g. 850
                        // gets an m suffix, while 2350 becomes 2.35 with a km suffix.
                        if (distanceMeter < 1000) {
                            distance.setText(CommonUtils.formatPrice(distanceMeter) + "m");
                        } else {
                            distance.setText(CommonUtils.formatPrice(distanceMeter / 1000.0) + "km");
                        }
                    }
                    address.setText(response.Data.address);
                    tel.setText(response.Data.contact_Number);
                    service_layout.setVisibility(response.Data.store_Server != null && response.Data.store_Server.size() != 0 ? View.VISIBLE : View.GONE);

                    // The service grid is rebuilt from scratch, so a repeated response does not
                    // stack duplicate icons.
                    grid_service.removeAllViews();
                    if (response.Data.store_Server != null && response.Data.store_Server.size() > 0) {
                        for (int i = 0; i < response.Data.store_Server.size(); i++) {
                            final StoreServerEntity serverEntity = response.Data.store_Server.get(i);
                            View view = getLayoutInflater().inflate(R.layout.activity_store_v2_detail_service_item, null);
                            // A tap opens the service URL in WebViewActivity, adding the title
                            // only when present; entries with no url_address ignore taps.
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (TextUtils.isEmpty(serverEntity.url_address))
                                        return;
                                    Intent intent = new Intent(StoreV2DetailActivity.this, WebViewActivity.class);
                                    if (!TextUtils.isEmpty(serverEntity.title))
                                        intent.putExtra("title", serverEntity.title);
                                    intent.putExtra("url", serverEntity.url_address);
                                    startActivity(intent);
                                }
                            });

                            // Each cell is a fifth of the screen width and 87 dp tall; e.g. a 1080
                            // px screen at density 3 gives cells of 216 by 261 px.
                            int width = AppUtils.getScreenSize()[0] / 5;
                            GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
                            lp.width = width;
                            lp.height = (int) (87 * AppUtils.getScreenDensity());
                            lp.setGravity(Gravity.CENTER);
                            ImageLoader2.loadImage((SimpleDraweeView) view.findViewById(R.id.icon), serverEntity.img_url, 48, 48, true);
                            grid_service.addView(view, lp);
                        }
                    }

                    // The button is offered only when the current location's city name equals the
                    // store's city_Name and the screen was not opened with is_ku_dong; otherwise
                    // it is disabled with the store-disabled label.
                    if (location != null && TextUtils.equals(location.name, response.Data.city_Name) && !is_ku_dong) {
                        DetailParams detailParams = storeDetailModel.getDetailParams().getValue();
                        StoreDetailReq req = storeDetailModel.getStoreDetailReq().getValue();
                        // With a temp_shop_code from the Intent, the store counts as current when
                        // that code equals the requested shop code; otherwise the code saved under
                        // the CurrentShop preference is compared with the response's shop_code. A
                        // match disables the button and shows the is-current label.
                        if (!TextUtils.isEmpty(detailParams.temp_shop_code)) {
                            select.setEnabled(!TextUtils.equals(detailParams.temp_shop_code, req.shop_code));
                            select.setText(TextUtils.equals(detailParams.temp_shop_code, req.shop_code) ?
                                    R.string.store_v2_detail_is_current_store : R.string.store_v2_detail_set_current_store);

                        } else {
                            String lastUsed = AppPreferences.getInstance().getPreferences().getString("CurrentShop", "");
                            select.setEnabled(!TextUtils.equals(lastUsed, response.Data.shop_code));
                            select.setText(TextUtils.equals(lastUsed, response.Data.shop_code) ?
                                    R.string.store_v2_detail_is_current_store : R.string.store_v2_detail_set_current_store);

                        }
                        // Runs last so it overrides the labels above: with a non-empty filter and
                        // Stock of 0, the button is disabled with the no-stock label.
                        if (!StoreReqFilter.isEmptyFilter(req) && response.Data.Stock == 0) {
                            select.setEnabled(false);
                            select.setText(R.string.store_v2_detail_store_no_stock);
                        }
                    } else {
                        select.setEnabled(false);
                        select.setText(R.string.store_v2_detail_store_disable);
                    }
                } else {
                    if (response != null && !TextUtils.isEmpty(response.Message))
                        showToast(response.Message);
                    else
                        showToast(R.string.requesterror);
                }
            }

            // Adds one enabled dot per image, then disables the first to mark image 0 as shown;
            // onPageSelected moves the disabled state from then on.
            private void showDots(List<ImgEntity> list) {
                try {
                    llyt_dots.removeAllViews();
                    for (int i = 0; i < list.size(); i++) {
                        ImageView view = (ImageView) getLayoutInflater().inflate(R.layout.adsense_dot_item, null);
                        view.setEnabled(true);
                        llyt_dots.addView(view);
                    }
                    llyt_dots.getChildAt(0).setEnabled(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Each new request value shows the loading dialog and starts both the detail request and
        // the seller load for its shop_code; a null value is ignored.
        storeDetailModel.getStoreDetailReq().observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object response) {
                loadStoreDetail((StoreDetailReq) response);
            }

            public void loadStoreDetail(@Nullable StoreDetailReq req) {
                if (req == null)
                    return;
                showProgressDialog(R.string.loading);
                storeDetailModel.requestStoreDetail(req);
                storeDetailModel.loadSellers(req.shop_code);
            }
        });

        // Absent goodsid, products_id and temp_shop_code extras stay null. Setting the request
        // value is what starts loading, through the request observer above.
        if (getIntent() != null) {
            String shop_code = getIntent().getStringExtra("shop_code");
            String goodsid = getIntent().hasExtra("goodsid") ? getIntent().getStringExtra("goodsid") : null;
            String products_id = getIntent().hasExtra("products_id") ? getIntent().getStringExtra("products_id") : null;

            StoreDetailReq req = new StoreDetailReq();
            req.seller_id = userEntity.getSeller_id();
            req.shop_code = shop_code;
            req.goodsid = goodsid;
            req.products_id = products_id;
            req.is_kudong = is_ku_dong ? 1 : 0;
            storeDetailModel.getStoreDetailReq().setValue(req);

            String temp_shop_code = getIntent().hasExtra("temp_shop_code") ? getIntent().getStringExtra("temp_shop_code") : null;
            DetailParams params = new DetailParams();
            params.temp_shop_code = temp_shop_code;
            // DetailParams carries temp_shop_code to the select-button check in the response
            // handler.
            storeDetailModel.getDetailParams().setValue(params);
        }
    }

    private void getSellerList() {
        storeDetailModel.getSellers().observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object response) {
                updateSellers((List<ShopSellersResponse.Seller>) response);
            }

            public void updateSellers(@Nullable List<ShopSellersResponse.Seller> list) {

                // The seller row is hidden for a null or empty list, but a fresh SellerIconAdapter
                // is still set with that list.
                seller_layout.setVisibility(list != null && list.size() != 0 ? View.VISIBLE : View.GONE);
                SellerIconAdapter sellerAdapter = new SellerIconAdapter(StoreV2DetailActivity.this, list);
                mRecyclerView.setAdapter(sellerAdapter);
            }
        });
    }

    private void setCurrentShop() {
        // Handles the reply to the set-shop call made by select(); only Code "0000" with
        // Data.success true goes on to selectStore, which broadcasts the store and closes the
        // screen.
        storeDetailModel.getSetShopResponse().observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object response) {
                handleResponse((SetCurrentShopResponse) response);
            }

            public void handleResponse(@Nullable SetCurrentShopResponse response) {
                hideProgressDialog();
                try {
                    handleSetShopResponse(response);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            private void handleSetShopResponse(SetCurrentShopResponse response) {
                if (response != null && !TextUtils.isEmpty(response.Code) && response.Code.equals("0000")) {
                    if (response.Data != null && response.Data.success) {
                        selectStore();
                    }
                } else {
                    if (response != null && !TextUtils.isEmpty(response.Message))
                        showToast(response.Message);
                    else
                        showToast(R.string.requesterror);
                }
            }
        });
    }

    /**
     * Created with the activity on the main thread, so its messages and the timer it builds run
     * there. Each message lazily creates a single CountDownTimer with a 5000 ms interval and a
     * length of Long.MAX_VALUE, then cancels and restarts it, so a repeated message resets that
     * timer instead of adding another.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            timer = timer == null ? timer = new CountDownTimer(Long.MAX_VALUE, 5000) {

                @Override
                public void onTick(long arg0) {
                    // Each tick advances the pager by one page with animation unless the user is
                    // dragging or the pager is still settling.
                    if (isOnPageScroll)
                        return;
                    mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
                }

                @Override
                public void onFinish() {

                }
            } : timer;
            timer.cancel();
            timer.start();
        }
    };

    /**
     * Written by the page-change listener and read by each timer tick.
     */
    private boolean isOnPageScroll;
    private CountDownTimer timer;

    @Override
    protected void onDestroy() {
        // Drops any pending start message and cancels the timer, so no tick touches the pager
        // after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }

    @OnClick(R.id.actionbar_back)
    public void actionbar_back() {
        onBackPressed();
    }

    /**
     * Bound to the seller row, the seller list and the ask button. Does nothing until the seller
     * list has at least one entry, then shows AskSellerFragment with that list.
     */
    @OnClick({R.id.seller_layout, android.R.id.list, R.id.ask_seller})
    public void ask_seller() {
        List<ShopSellersResponse.Seller> sellers = storeDetailModel.getSellers().getValue();
        if (sellers == null || sellers.size() == 0) {
            return;
        }
        AskSellerFragment.newInstance(sellers).show(getSupportFragmentManager(), AskSellerFragment.class.getName());
    }

    @OnClick(R.id.tel_layout)
    public void tel_layout() {
        // Dials the number currently shown, trimmed; before a number is bound the text is empty
        // and nothing happens.
        String tel_str = tel.getText().toString().trim();
        if (TextUtils.isEmpty(tel_str))
            return;
        CommonUtils.dialPhone(getApplicationContext(), tel_str);
    }

    @OnClick(R.id.address_layout)
    public void address_layout() {

        // Opens the map only after a detail response with non-empty Lat and Lng. Empty name, phone
        // or address values are passed as empty strings, and coordinates are parsed with
        // DoubleParser.parseDoubleSafe.
        StoreDetailResponse response = storeDetailModel.getStoreDetailResponse().getValue();
        if (response == null || response.Data == null ||
                TextUtils.isEmpty(response.Data.Lat) || TextUtils.isEmpty(response.Data.Lng)) {
            return;
        }

        StoreDetailEntity entity = response.Data;
        if (entity == null)
            return;

        Intent intent = new Intent(this, MapDetailActivity.class)
                .putExtra("name", TextUtils.isEmpty(entity.store_name) ? "" : entity.store_name)
                .putExtra("tel", TextUtils.isEmpty(entity.contact_Number) ? "" : entity.contact_Number)
                .putExtra("address", TextUtils.isEmpty(entity.address) ? "" : entity.address)
                .putExtra("lat", DoubleParser.parseDoubleSafe(entity.Lat))
                .putExtra("lng", DoubleParser.parseDoubleSafe(entity.Lng));
        startActivity(intent);
    }

    @OnClick(R.id.select)
    public void select() {
        // Does nothing until a request exists. The set-shop reply arrives through the observer
        // registered in setCurrentShop, which hides the progress dialog shown here.
        StoreDetailReq req = storeDetailModel.getStoreDetailReq().getValue();
        if (req == null) {
            return;
        }

        if (!StoreReqFilter.isEmptyFilter(req)) {
            // 带筛选条件时直接选中该门店
            selectStore();
            return;
        }

        // 否则调用接口设置当前门店
        showProgressDialog();
        SetCurrentShopReq setReq = new SetCurrentShopReq();
        setReq.seller_id = req.seller_id;
        setReq.shop_code = req.shop_code;

        storeDetailModel.setCurrentShop(setReq);
    }

    private void selectStore() {
        // Needs a bound detail response; the store entity is broadcast with the
        // ACTION_STORE_V2_SELECT action, and the screen is then closed through onBackPressed.
        StoreDetailResponse response = storeDetailModel.getStoreDetailResponse().getValue();
        if (response == null || response.Data == null)
            return;

        sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_STORE_V2_SELECT").putExtra("store",response.Data));
        onBackPressed();
    }
}
