/*
 * Sends the account-deletion requests to the main service and posts each parsed reply to
 * responseData for the screen to observe. The caller makes the three calls in order, and all of
 * them share one LiveData, so each reply replaces the last. Observers tell the steps apart by
 * which call they made. This class never writes status; it only exposes it for the screen.
 */
package com.elvelin.framework.delaccount.model;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.support.annotation.NonNull;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.delaccount.req.ApplyReq;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.repository.bean.request.CheckBeforeDelReq;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.GsonUtils;

/**
 * 注销账号：每次请求的回复都放进 responseData（解析失败时为 null），status 是提交页当前识别的身份证面
 * （-1 面部验证，0 正面，1 反面）。
 */
public class DelAccountModel extends AndroidViewModel {

    private MutableLiveData<BaseResponse> responseData = new MutableLiveData<>();
    private MutableLiveData<Integer> status = new MutableLiveData<>();

    public DelAccountModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<BaseResponse> getResponseData() {
        return responseData;
    }

    public MutableLiveData<Integer> getStatus() {
        return status;
    }

    /**
     * 第一步：注销前校验，只带 seller_id，与新注销流程的删除前校验是同一接口。
     */
    public void logoffOne(ApplyReq req) {
        // Sends only the seller id; every other field of req is dropped.
        request(GsonUtils.toJson(new CheckBeforeDelReq(req.seller_id)), "validate_seller_logout");
    }

    /**
     * 第二步：核对手机号、登录密码与领取人。
     */
    public void logoffTwo(ApplyReq req) {
        // Sends the whole req as JSON.
        request(GsonUtils.toJson(req), "validate_seller_logout_info");
    }

    /**
     * 提交注销申请。
     */
    public void logoff(ApplyReq req) {
        request(GsonUtils.toJson(req), ApiConstants.ACTION_DEL_ACCOUNT_APPLY);
    }

    private void request(String json, String action) {
        AsyncHttpUtils.request(json, action, ApiConstants.MAIN_URL, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int i, String s, Throwable throwable) {
                // Stays null when parsing throws, so observers get null for a broken reply and
                // must check for it before reading.
                BaseResponse res = null;
                try {
                    res = GsonUtils.fromJson(s, BaseResponse.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // setValue may only be called on the main thread, so this relies on the listener
                // being called there; active observers get the value at once.
                responseData.setValue(res);
            }
        });
    }

    /**
     * Ignores modelClass and always builds a DelAccountModel.
     */
    public static class DelAccountModelFactory extends ViewModelProvider.NewInstanceFactory {

        @NonNull
        private final Application application;

        public DelAccountModelFactory(@NonNull Application application) {
            this.application = application;
        }

        /**
         * The cast is unchecked, so asking this factory for any other model class fails with
         * ClassCastException where the result is used.
         */
        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            //noinspection unchecked
            return (T) new DelAccountModel(application);
        }
    }
}
