/*
 * Answers coupon requests with locally built sample data. Each of the three request fields is
 * observed for the model's whole life. Setting any non-null request on one of them makes
 * postCoupons build seven sample coupons and post that single response to all three result fields.
 * Callers observe a result field and then set a request; which request was set does not change
 * what any result receives.
 */
package com.elvelin.framework.mycoupon.model;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elvelin.framework.mycoupon.entiy.MyCouponEntity;
import com.elvelin.framework.mycoupon.req.GetCouponsReq;
import com.elvelin.framework.myself.response.MyCouponEntityResponse;

import java.util.ArrayList;
import java.util.Random;

public class GetCouponsModel extends AndroidViewModel {

    /**
     * Requests and results are paired by name, but all results are written together, so observing
     * one result also fires for a request made on another field.
     */
    private MutableLiveData<GetCouponsReq> usableRequest = new MutableLiveData<>();
    private MutableLiveData<GetCouponsReq> expiredRequest = new MutableLiveData<>();
    private MutableLiveData<GetCouponsReq> usedRequest = new MutableLiveData<>();
    private MutableLiveData<MyCouponEntityResponse> usableResult = new MutableLiveData<>();
    private MutableLiveData<MyCouponEntityResponse> expiredResult = new MutableLiveData<>();
    private MutableLiveData<MyCouponEntityResponse> usedResult = new MutableLiveData<>();

    public GetCouponsModel(@NonNull Application application) {
        super(application);

        // observeForever attaches without a lifecycle owner, so this runs on every change from
        // construction on; a null value produces no response.
        usableRequest.observeForever(new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                onRequest((GetCouponsReq) o);
            }

            public void onRequest(@Nullable GetCouponsReq req) {
                if (req == null) {
                    return;
                }
                postCoupons(req);
            }
        });

        expiredRequest.observeForever(new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                onRequest((GetCouponsReq) o);
            }

            public void onRequest(@Nullable GetCouponsReq req) {
                if (req == null) {
                    return;
                }
                postCoupons(req);
            }
        });

        usedRequest.observeForever(new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                onRequest((GetCouponsReq) o);
            }

            public void onRequest(@Nullable GetCouponsReq req) {
                if (req == null) {
                    return;
                }
                postCoupons(req);
            }
        });
    }

    // Answers every request with the same locally built sample coupons.
    private void postCoupons(GetCouponsReq req) {
        MyCouponEntityResponse response = new MyCouponEntityResponse();
        response.Data = new ArrayList<>();
        response.Data.add(buildCoupon(0));
        response.Data.add(buildCoupon(1));
        response.Data.add(buildCoupon(2));
        response.Data.add(buildCoupon(3));
        response.Data.add(buildCoupon(4));
        response.Data.add(buildCoupon(5));
        response.Data.add(buildCoupon(6));

        // All three fields receive the same response object and list, so a consumer that changes
        // the list changes what the others see; postValue delivers on the main thread after this
        // method returns.
        expiredResult.postValue(response);
        usedResult.postValue(response);
        usableResult.postValue(response);
    }

    /**
     * Only scope differs between the seven coupons (0 to 6); each Id is a fresh random number from
     * 0 to 999, so two coupons in one response can share an Id.
     */
    private MyCouponEntity buildCoupon(int scope) {
        MyCouponEntity entity = new MyCouponEntity();
        entity.meet_amount = "1000";
        entity.amount = "100";
        // Begin date is 180 seconds from now and end date 240 seconds from now.
        entity.begin_date = formatDate(30 * 6);
        entity.end_date = formatDate(30 * 8);
        entity.instructions = "1.使用规则使用规则使用规则使用规则\n2.使用规则使用规则使用规则使用规则使用规则使用规则";
        entity.Id = "" + new Random().nextInt(1000);
        entity.scope = scope;
        entity.goods_scope = "黄埃散漫风萧索，云栈萦纡登剑阁，峨嵋山下少人行，旌旗无光日色薄";
        return entity;
    }

    /**
     * Adds the offset in milliseconds to the current epoch time and wraps it in parentheses; with
     * the clock at 1000000000, an offset of 180 gives "(1000180000)".
     */
    private String formatDate(int seconds) {
        return "(" + (System.currentTimeMillis() + seconds * 1000) + ")";
    }

    public MutableLiveData<GetCouponsReq> getUsableRequest() {
        return usableRequest;
    }

    public MutableLiveData<GetCouponsReq> getExpiredRequest() {
        return expiredRequest;
    }

    public MutableLiveData<GetCouponsReq> getUsedRequest() {
        return usedRequest;
    }

    public MutableLiveData<MyCouponEntityResponse> getUsableResult() {
        return usableResult;
    }

    public MutableLiveData<MyCouponEntityResponse> getExpiredResult() {
        return expiredResult;
    }

    public MutableLiveData<MyCouponEntityResponse> getUsedResult() {
        return usedResult;
    }
}
