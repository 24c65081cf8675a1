/*
 * Shows one tab of the user's coupons (usable, expired or used, chosen by an is_use argument) in a
 * RecyclerView inside a NestedScrollView with pull-to-refresh. It posts a GetCouponsReq into a
 * request LiveData on the shared GetCouponsModel and observes the matching result LiveData. Each
 * request carries an action code (0 first load, 1 pull refresh, 2 load more), and the result
 * handler reads that code back to decide whether to replace or append the adapter's data. Paging
 * sends the id of the last shown coupon as the cid cursor, with "0" meaning start.
 */
package com.elvelin.framework.mycoupon.fragment;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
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
import com.elvelin.framework.couponcenter.CouponAdapter;
import com.elvelin.framework.couponcenter.CouponUseHandler;
import com.elvelin.framework.couponcenter.activity.CouponCenterActivity;
import com.elvelin.framework.good.detail_v3.data.NormalCoupon;
import com.elvelin.framework.mycoupon.entiy.MyCouponEntity;
import com.elvelin.framework.mycoupon.model.GetCouponsModel;
import com.elvelin.framework.mycoupon.req.GetCouponsReq;
import com.elvelin.framework.myself.response.MyCouponEntityResponse;
import com.elvelin.framework.util.AppUtils;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class MyCouponV2Fragment extends SuperFragment {

    @BindView(R.id.scrollview)
    NestedScrollView scrollview;
    @BindView(R.id.swipe_refresh_widget)
    PtrFrameLayout mPtrFrame;
    @BindView(android.R.id.list)
    RecyclerView mRecyclerView;

    LinearLayoutManager mLinearLayoutManager;
    @BindView(R.id.more_layout)
    LinearLayout more_layout;
    @BindView(R.id.empty_layout)
    LinearLayout empty_layout;
    @BindView(R.id.empty_ico)
    ImageView empty_ico;
    @BindView(R.id.empty_txt)
    TextView empty_txt;
    /**
     * Static, so every instance uses the model passed to the most recent newInstance call; it is
     * not kept in the arguments Bundle.
     */
    static GetCouponsModel getCouponsModel;
    CouponAdapter adapter;

    public static MyCouponV2Fragment newInstance(GetCouponsModel getCouponsModel, String isUse) {
        MyCouponV2Fragment fragment = new MyCouponV2Fragment();
        MyCouponV2Fragment.getCouponsModel = getCouponsModel;
        Bundle bundle = new Bundle();
        bundle.putString("is_use", isUse);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_coupon_v2, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        Bundle bundle = getArguments();
        // Without arguments the method returns before any listener, adapter or request is set up,
        // so the tab stays blank.
        if (bundle == null) {
            return;
        }
        final String is_use;
        if (bundle.containsKey("is_use")) {
            is_use = bundle.getString("is_use");
        } else {
            // A missing key falls back to "0", which both LiveData lookups treat as the usable
            // tab.
            is_use = "0";
        }
        empty_ico.setImageResource(R.drawable.yng_default_ico_youhuiquan);
        if (TextUtils.equals(is_use, "2")) {
            empty_txt.setText(R.string.coupon_v2_list_empty_txt2);
        } else if (TextUtils.equals(is_use, "1")) {
            empty_txt.setText(R.string.coupon_v2_list_empty_txt1);
        } else {
            empty_txt.setText(R.string.coupon_v2_list_empty_txt);
        }
        // 初始化 ptr 框架
        mPtrFrame.setPtrHandler(new PtrHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Reuses the stored request, so user_id and is_use from the first load stay set;
                // cid "0" restarts paging and action 1 makes the handler replace the list.
                GetCouponsReq entity = getReqLiveData(is_use).getValue();
                entity.cid = "0";
                entity.action = 1;
                getReqLiveData(is_use).setValue(entity);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        ((com.elvelin.framework.common.CustomPtrFrameLayout) mPtrFrame).init(mPtrFrame.getContext());

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setNestedScrollingEnabled(false);
        scrollview.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Fires when the viewport bottom reaches the content bottom, e.g. height 1000 +
                // scrollY 1500 >= child height 2500.
                if (v.getHeight() + scrollY >= v.getChildAt(0).getMeasuredHeight()) {
                    GetCouponsReq entity = getReqLiveData(is_use).getValue();
                    int count = adapter.getItemCount();
                    if (count > 0) {
                        // The last shown coupon's id becomes the paging cursor; an empty list
                        // restarts from "0".
                        entity.cid = adapter.getData().get(count - 1).id;
                    } else {
                        entity.cid = "0";
                    }
                    entity.action = 2;
                    getReqLiveData(is_use).setValue(entity);
                }
            }
        });

        adapter = new CouponAdapter(getContext(), this, true, false, null, new CouponUseHandler(getContext()));
        mRecyclerView.setAdapter(adapter);
        // With the fragment as lifecycle owner, results arrive only while it is started, and the
        // observer is dropped when it is destroyed.
        getResponseLiveData(is_use).observe(this, new Observer<MyCouponEntityResponse>() {
            @Override
            public void onChanged(@Nullable MyCouponEntityResponse response) {
                handleResponse(response);
            }

            public void handleResponse(@Nullable MyCouponEntityResponse response) {
                // The action code comes from the latest request posted for this tab, not from the
                // response.
                GetCouponsReq request = getReqLiveData(is_use).getValue();

                // A null response or null Data leaves list null, and it is passed to setData or
                // addData as is.
                List<NormalCoupon> list = null;
                if (response != null && response.Data != null) {
                    list = new ArrayList<>(response.Data.size());
                    for (MyCouponEntity entity : response.Data) {
                        list.add(new NormalCoupon(entity));
                    }
                }
                // Actions 0 and 1 replace the data, close the refresh header and scroll to top,
                // and only the first load sets the minimum height; action 2 appends.
                if (request.action == 0 || request.action == 1) {
                    if (request.action == 0) {
                        setMinimumHeight();
                    }
                    mPtrFrame.refreshComplete();
                    mRecyclerView.scrollTo(0, 0);
                    adapter.setData(list);
                } else if (request.action == 2) {
                    adapter.addData(list);
                }
                // Uses the adapter's total count, so an empty page appended to existing items
                // keeps the empty view hidden.
                empty_layout.setVisibility(adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
            }
        });
        GetCouponsReq request = getReqLiveData(is_use).getValue();
        if (request == null) {
            request = new GetCouponsReq();
        }
        request.user_id = MaisidiApplication.getGlobalData().getUserId().getValue();
        request.is_use = is_use;
        // The observer is registered above, before this first post, so it handles the first load's
        // result.
        request.action = 0;
        getReqLiveData(is_use).setValue(request);
    }


    /**
     * "1" maps to expired, "2" to used, anything else including null to usable;
     * getResponseLiveData must use the same mapping.
     */
    private MutableLiveData<GetCouponsReq> getReqLiveData(String is_use) {
        if (TextUtils.equals(is_use, "1")) {
            return getCouponsModel.getExpiredRequest();
        }
        if (TextUtils.equals(is_use, "2")) {
            return getCouponsModel.getUsedRequest();
        }
        return getCouponsModel.getUsableRequest();
    }

    private MutableLiveData<MyCouponEntityResponse> getResponseLiveData(String is_use) {
        if (TextUtils.equals(is_use, "1")) {
            return getCouponsModel.getExpiredResult();
        }
        if (TextUtils.equals(is_use, "2")) {
            return getCouponsModel.getUsedResult();
        }
        return getCouponsModel.getUsableResult();
    }


    @OnClick(R.id.more)
    public void more() {
        // Starts from the host activity with request code 1016, so the result goes to the
        // activity's onActivityResult.
        getActivity().startActivityForResult(new Intent(getActivity(), CouponCenterActivity.class).putExtra("tab", 5), 1016);
    }

    /**
     * Minimum height is the screen height below the list's top less 68 dp; e.g. screen 1920, list
     * top 400, density 3 gives 1520 − 204 = 1316 px.
     */
    private void setMinimumHeight() {
        int[] listArray = new int[2];
        mRecyclerView.getLocationInWindow(listArray);
        ///单位是像素
        int[] screenSize = AppUtils.getScreenSize();
        int minimumHeight = screenSize[1] - listArray[1];
        mRecyclerView.setMinimumHeight((int) (minimumHeight - (AppUtils.getScreenDensity() * 68)));
    }
}
