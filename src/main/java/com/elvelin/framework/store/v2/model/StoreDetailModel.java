/*
 * Drives a store detail screen. It fetches store detail and sets the current shop through the XML
 * store service, posting each reply to its own LiveData. It also loads the shop's sellers through
 * ApiRepository. Each loadSellers call reads one reply through a self-removing observer: a null or
 * failed reply shows a toast, and only a successful one updates the seller list. detailParams and
 * storeDetailReq are plain holders for the screen; nothing in this class reacts to them.
 */
package com.elvelin.framework.store.v2.model;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.good.detail_v3.ShopSellersResponse;
import com.elvelin.framework.index.global.LiveRequester;
import com.elvelin.framework.store.v2.DetailParams;
import com.elvelin.framework.store.v2.req.SetCurrentShopReq;
import com.elvelin.framework.store.v2.req.StoreDetailReq;
import com.elvelin.framework.store.v2.response.SetCurrentShopResponse;
import com.elvelin.framework.store.v2.response.StoreDetailResponse;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.framework.util.UserSessionHelper;
import com.elvelin.framework.util.GsonUtils;
import com.selberix.b2bapp.ApiRepository;
import com.selberix.b2bapp.R;

import java.util.List;

public class StoreDetailModel extends AndroidViewModel {
    private MutableLiveData<DetailParams> detailParams = new MutableLiveData<>();

    private MutableLiveData<StoreDetailReq> storeDetailReq = new MutableLiveData<>();

    private MutableLiveData<StoreDetailResponse> storeDetailResponse = new MutableLiveData<>();

    private MutableLiveData<SetCurrentShopResponse> setShopResponse = new MutableLiveData<>();

    /**
     * No sources are ever added to this mediator; it is filled directly with setValue from the
     * one-shot observer in loadSellers.
     */
    private final MediatorLiveData<List<ShopSellersResponse.Seller>> sellers = new MediatorLiveData<>();

    ApiRepository repository;

    public StoreDetailModel(@NonNull Application application) {
        super(application);
        // The repository instance is fetched once per model, using the shared LiveRequester.
        repository = ApiRepository.getInstance(application, LiveRequester.getInstance());
    }

    /**
     * Called directly by the screen. storeDetailReq is not observed, so setting it alone fetches
     * nothing.
     */
    public void requestStoreDetail(StoreDetailReq req) {
        String xml = GsonUtils.toJson2(req);
        AsyncHttpUtils.postXml(xml, ApiConstants.storeMainMethod, ApiConstants.storeServiceUrl, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int code, String json, Throwable throwable) {
                StoreDetailResponse response = GsonUtils.fromJson3(json, StoreDetailResponse.class);
                storeDetailResponse.postValue(response);
            }
        });
    }

    public void loadSellers(String shopId) {
        // The seller id comes from the current session user, so a user must be signed in before
        // this is called.
        final LiveData<ShopSellersResponse> sellersLiveData = repository.getShopSellers(UserSessionHelper.getUser().getSeller_id(), shopId);
        sellersLiveData.observeForever(new Observer<ShopSellersResponse>() {
            @Override
            public void onChanged(@Nullable ShopSellersResponse response) {
                handleSellers(response);
            }

            public void handleSellers(@Nullable ShopSellersResponse response) {
                // The observer removes itself on the first value it receives. Each loadSellers
                // call therefore handles exactly one reply, and later emissions from the same
                // LiveData are ignored.
                sellersLiveData.removeObserver(this);
                // A null reply shows the generic request-error string, and a failed one shows the
                // server's Message. In both cases sellers keeps its previous value.
                if (response == null) {
                    ToastUtil.showToastRes(R.string.requesterror);
                    return;
                }
                if (!response.isSuccess()) {
                    ToastUtil.showToast(response.Message);
                    return;
                }
                // setValue is valid here because LiveData always calls observers on the main
                // thread.
                sellers.setValue(response.Data);
            }
        });
    }

    public void setCurrentShop(SetCurrentShopReq req) {
        String xml = GsonUtils.toJson2(req);
        AsyncHttpUtils.postXml(xml, ApiConstants.storeMainMethod, ApiConstants.storeServiceUrl, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int code, String json, Throwable throwable) {
                // The reply is posted whatever the code or throwable, so the screen decides what
                // counts as success.
                SetCurrentShopResponse response = GsonUtils.fromJson3(json, SetCurrentShopResponse.class);
                setShopResponse.postValue(response);
            }
        });
    }

    public MutableLiveData<DetailParams> getDetailParams() {
        return detailParams;
    }

    public MutableLiveData<StoreDetailReq> getStoreDetailReq() {
        return storeDetailReq;
    }

    public MutableLiveData<StoreDetailResponse> getStoreDetailResponse() {
        return storeDetailResponse;
    }

    public MutableLiveData<SetCurrentShopResponse> getSetShopResponse() {
        return setShopResponse;
    }

    public MediatorLiveData<List<ShopSellersResponse.Seller>> getSellers() {
        return sellers;
    }
}
