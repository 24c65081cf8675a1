/*
 * Holds the data behind a seller's personal page as LiveData: an order count fetched by an async
 * HTTP post, a banner list taken from MainPageRepo, and a wallet holder exposed to callers.
 * Construction starts both loads and links the order count to the app-wide refresh event, so an
 * event carrying true reloads the count; onCleared drops that registration. Each load reads the
 * seller id from global data at the moment it runs. Banner results arrive through setValue on the
 * main thread, while order counts arrive through postValue from the HTTP callback.
 */
package com.elvelin.framework.my.model;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elvelin.framework.AppEventHub;
import com.elvelin.framework.activity.response.OrderNumResponse;
import com.elvelin.framework.activity.response.WalletResponse;
import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.http.response.BannersResponse;
import com.elvelin.framework.index.global.LiveRequester;
import com.elvelin.framework.index.repo.MainPageRepo;
import com.elvelin.framework.my.req.OrderNumReq;
import com.elvelin.framework.repository.bean.response.ToolsResponse;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.ToastUtil;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import java.util.List;

public class MyModel extends AndroidViewModel {
    /**
     * A mediator so it can also carry the refresh-event source added in the constructor; that
     * source is only observed, and refresh only triggered, while this LiveData has an active
     * observer.
     */
    private MediatorLiveData<OrderNumResponse> orderNum = new MediatorLiveData<>();
    private MutableLiveData<WalletResponse> wallet = new MutableLiveData<>();
    /**
     * Each loadBanners call adds its request's LiveData as a source here and copies the answer
     * into this list.
     */
    private MediatorLiveData<List<BannersResponse.Banner>> banners = new MediatorLiveData<>();

    public MyModel(@NonNull Application application) {
        super(application);
        // Field initializers, including repo further down, run before this body, so repo is
        // already set when loadBanners uses it.
        this.loadBanners();
        this.loadOrderNum();
        // register(this) keys the subscription to this model so onCleared can remove it; null and
        // false values do nothing.
        this.orderNum.addSource(AppEventHub.refreshEvent.register(this), new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean refreshNeeded) {
                if (refreshNeeded != null && refreshNeeded) {
                    MyModel.this.refresh();
                }
            }
        });
    }

    @Override
    protected void onCleared() {
        // Undoes the constructor's registration so the event hub no longer holds this model once
        // it is cleared.
        AppEventHub.refreshEvent.unregister(this);
        super.onCleared();
    }

    /**
     * 仅刷新订单数
     */
    public void refresh() {
        loadOrderNum();
    }

    /**
     * 刷新数据
     */
    public void reloadAll() {
        // Starts the global user and shop refreshes in addition to this page's own loads; the page
        // loads read the seller id as it stands when they run.
        MaisidiApplication.getGlobalData().refreshUserData();
        this.loadOrderNum();
        MaisidiApplication.getGlobalData().refreshShopData();
        this.loadBanners();
    }

    /**
     * A shared repository built on the shared requester; loadBanners, called from the constructor,
     * depends on this field being initialized first.
     */
    public final MainPageRepo repo = MainPageRepo.getInstance(LiveRequester.getInstance());

    public void loadBanners() {
        // The seller id is read once here, so a later change to it does not re-run this request.
        LiveData<ToolsResponse> live = this.repo.getGuessLike(MaisidiApplication.getGlobalData().getSellerId().getValue());
        // Mediator source callbacks run on the main thread, which is why setValue is used below
        // rather than postValue.
        this.banners.addSource(live, new Observer<ToolsResponse>() {
            @Override
            public void onChanged(@Nullable ToolsResponse toolsResponse) {
                // A null response counts as a failed request: a generic error toast is shown and
                // the current list is left unchanged.
                if (toolsResponse == null) {
                    ToastUtil.showToastRes(R.string.requesterror);
                    return;
                }
                // If the request reached the server but it reported failure, the server's own
                // message is shown instead.
                if (!toolsResponse.isSuccess()) {
                    ToastUtil.showToast(toolsResponse.Message);
                    return;
                }
                // A success with no Data publishes null; otherwise the service list becomes the
                // new value.
                MyModel.this.banners.setValue(toolsResponse.Data == null ? null : toolsResponse.Data.service);
            }
        });
    }

    /**
     * Typed as MutableLiveData, so callers can also write to it directly.
     */
    public MutableLiveData<OrderNumResponse> getOrderNum() {
        return this.orderNum;
    }

    public MutableLiveData<WalletResponse> getWallet() {
        return this.wallet;
    }

    public MediatorLiveData<List<BannersResponse.Banner>> getBanners() {
        return this.banners;
    }

    public void loadOrderNum() {
        // The seller id is captured now, and an OrderNumReq serialized to JSON is posted to the
        // order service endpoint.
        AsyncHttpUtils.postXml(GsonUtils.toJson2(new OrderNumReq(MaisidiApplication.getGlobalData().getSellerId().getValue())), ApiConstants.orderActionMainMethod, ApiConstants.orderServiceUrl, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int i, String str, Throwable th) {
                // The status code and throwable are not examined, so observers get whatever the
                // parse returns; postValue works from any thread, so this does not depend on which
                // thread the HTTP helper calls back on.
                OrderNumResponse response = GsonUtils.fromJson3(str, OrderNumResponse.class);
                MyModel.this.orderNum.postValue(response);
            }
        });
    }

    public static class ViewModelFactory extends ViewModelProvider.NewInstanceFactory {

        @NonNull
        private final Application application;

        public ViewModelFactory(@NonNull Application application) {
            this.application = application;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            // modelClass is ignored: every call builds a MyModel with the stored application, so
            // this factory suits MyModel requests only.
            return (T) new MyModel(application);
        }
    }
}
