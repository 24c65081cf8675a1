/*
 * Android ViewModel that sends coupon requests and exposes the replies as LiveData. loadCoupons
 * and activateCoupon each turn a request object into a string with GsonUtils.toJson2. Each then
 * posts it through a new AsyncHttpUtils to the coupon service URL under the "ECouponMain" tag,
 * parses the reply content with GsonUtils.fromJson3 and posts the result to listResponse or
 * activateResponse. Screens observe those through the getters, and the nested factory builds
 * instances bound to an Application.
 */
package com.elvelin.framework.ecoupon.model;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.support.annotation.NonNull;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.ecoupon.entity.ECouponEntity;
import com.elvelin.framework.ecoupon.req.ECouponActivateReq;
import com.elvelin.framework.ecoupon.req.ECouponReq;
import com.elvelin.framework.ecoupon.response.ECouponListResponse;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.GsonUtils;

import java.util.List;

public class ECouponHomeModel extends AndroidViewModel {

    private MutableLiveData<List<ECouponEntity>> couponList = new MutableLiveData<>();
    /**
     * Filled only from the loadCoupons callback; each parsed reply replaces the previous value.
     */
    private MutableLiveData<ECouponListResponse> listResponse = new MutableLiveData<>();
    private MutableLiveData<BaseResponse> activateResponse = new MutableLiveData<>();

    /**
     * Lets ViewModelProvider build this model, which has no no-argument constructor.
     */
    public static class CouponViewModelFactory extends ViewModelProvider.NewInstanceFactory {

        @NonNull
        private final Application application;

        public CouponViewModelFactory(@NonNull Application application) {
            this.application = application;
        }

        /**
         * modelClass is not consulted: every call returns a new ECouponHomeModel for the stored
         * Application, cast to T.
         */
        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            return (T) new ECouponHomeModel(application);
        }
    }

    /**
     * The getters hand out the MutableLiveData itself, so callers can observe it and also set
     * values on it.
     */
    public MutableLiveData<List<ECouponEntity>> getCouponList() {
        return couponList;
    }

    public MutableLiveData<ECouponListResponse> getListResponse() {
        return listResponse;
    }

    public MutableLiveData<BaseResponse> getActivateResponse() {
        return activateResponse;
    }

    public ECouponHomeModel(@NonNull Application application) {
        super(application);
    }

    public void loadCoupons(ECouponReq req) {
        String xml = GsonUtils.toJson2(req);
        // postValue may be called from a background callback; if several replies arrive before the
        // main thread runs, observers receive only the last one. Only content is read here, and
        // code and error are not passed on.
        new AsyncHttpUtils().postXml(xml, "ECouponMain", ApiConstants.couponsServiceUrl, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int code, String content, Throwable error) {
                ECouponListResponse resp = GsonUtils.fromJson3(content, ECouponListResponse.class);
                listResponse.postValue(resp);
            }
        });
    }

    /**
     * Uses the same URL and tag as loadCoupons; the two requests differ only in their body, where
     * MainAction carries "set_ecoupon_activ" instead of "get_ecoupon".
     */
    public void activateCoupon(ECouponActivateReq req) {
        String xml = GsonUtils.toJson2(req);
        new AsyncHttpUtils().postXml(xml, "ECouponMain", ApiConstants.couponsServiceUrl, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int code, String content, Throwable error) {
                BaseResponse resp = GsonUtils.fromJson3(content, BaseResponse.class);
                activateResponse.postValue(resp);
            }
        });
    }
}
