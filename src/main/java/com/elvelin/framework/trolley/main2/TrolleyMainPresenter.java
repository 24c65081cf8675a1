/*
 * Resolves the address code for the second cart flow, keyed by the seller id stored in
 * preferences, which reads as 0 when absent. subscribe shows the cart content at once when the
 * seller id is 0 or 10, or when a code is already known. Otherwise it fetches the user's
 * addresses, and LoadAddressWithSellerCallback reports the default city code or falls back to the
 * repository's stored code for that seller. When the view still has no code,
 * checkTrolleyCartsExist fetches the carts, and TrolleyCartsCallback opens the chooser if any
 * exist or the content otherwise.
 */
package com.elvelin.framework.trolley.main2;

import com.elvelin.framework.base.BaseCallback;
import com.elvelin.framework.pickshopping.entity.AddressEntity;
import com.elvelin.framework.pickshopping.response.AddressListResponse;
import com.elvelin.framework.pickshopping.ui.v2.response.TrolleyV2Response;
import com.elvelin.framework.repository.bean.request.GetCartsRequest;
import com.elvelin.framework.repository.bean.request.GetUserAddressReq;
import com.elvelin.framework.repository.source.CompositeDataSource;
import com.elvelin.framework.util.AppPreferences;
import com.selberix.b2bapp.CityLocation;
import com.selberix.b2bapp.MaisidiApplication;

/**
 * 购物车-获取用户地址
 */
public class TrolleyMainPresenter implements TrolleyMainContract.Presenter {

    TrolleyMainContract.View view;
    CompositeDataSource repository;

    public TrolleyMainPresenter(TrolleyMainContract.View view, CompositeDataSource repository) {
        this.view = view;
        this.view.setPresenter(this);
        this.repository = repository;
    }

    @Override
    public void subscribe(String addressCode) {
        int sellerId = AppPreferences.getInstance().getPreferences().getInt("seller_id", 0);
        // These ids skip the address lookup, and no code is given to the view, so its addressCode
        // stays null.
        if (sellerId == 0 || sellerId == 10) {
            view.showTrolleyFragment();
        } else {
            if (addressCode != null) {
                view.showTrolleyFragment();
            } else {
                // The callback carries the repository and seller id so it can read that seller's
                // stored code as a fallback.
                repository.getUserAddress(new GetUserAddressReq(sellerId), new LoadAddressWithSellerCallback(
                        view, repository, TrolleyMainContract.View.REQUEST_CODE_GET_ADDRESS, sellerId
                ));
            }
        }
    }

    @Override
    public void checkTrolleyCartsExist() {
        int sellerId = AppPreferences.getInstance().getPreferences().getInt("seller_id", 0);
        // Without a known location, null is sent as the city name; the second request field is
        // always an empty string.
        CityLocation location = MaisidiApplication.getGlobalData().getLocation().getValue();
        repository.getCarts(
                new GetCartsRequest(
                        String.valueOf(sellerId),
                        "",
                        location != null ? location.name : null), new TrolleyCartsCallback(view, TrolleyMainContract.View.REQUEST_CODE_GET_CARTS
                ));
    }

    @Override
    public void updateDefaultAddressCode(String address) {
        int sellerId = AppPreferences.getInstance().getPreferences().getInt("seller_id", 0);
        // The code is stored under the seller id as text, which is the key that
        // getDefaultAddressCode reads back.
        repository.updateDefaultAddressCode(String.valueOf(sellerId), address);
    }

    /**
     * Unused by this flow; the fragment calls subscribe(String) instead.
     */
    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {

    }

    public static class LoadAddressWithSellerCallback extends BaseCallback<AddressListResponse, TrolleyMainContract.View> {
        CompositeDataSource repository;
        int sellerId;

        public LoadAddressWithSellerCallback(TrolleyMainContract.View view, CompositeDataSource repository, int requestCode, int sellerId) {
            super(view, requestCode);
            this.repository = repository;
            this.sellerId = sellerId;
        }

        @Override
        public void onSuccess(AddressListResponse data) {
            if (data.isSuccess()) {
                String defaultAddressCode = null;
                if (data.Data != null && data.Data.size() > 0) {
                    for (AddressEntity a : data.Data) {
                        // The first entry flagged 1 wins, and its city field, turned into text, is
                        // the code. For example, city 3301 gives "3301".
                        if (a.isDefault == 1) {
                            defaultAddressCode = String.valueOf(a.city);
                            break;
                        }
                    }
                }

                // No default on the server, so the per-seller stored code is used. If that is also
                // null, the view goes on to checkTrolleyCartsExist.
                if (defaultAddressCode == null) {
                    //加载默认地址
                    String address = repository.getDefaultAddressCode(String.valueOf(sellerId));
                    // Passing false stops the view from storing a code that came from storage.
                    getView().onGotAddressCode(address, false);
                } else {
                    getView().onGotAddressCode(defaultAddressCode, true);
                }
            } else {
                // On failure only the message is shown, and no further step runs.
                getView().showMsg(data.Message);
            }

        }


    }


    public static class TrolleyCartsCallback extends BaseCallback<TrolleyV2Response, TrolleyMainContract.View> {
        public TrolleyCartsCallback(TrolleyMainContract.View view, int requestCode) {
            super(view, requestCode);
        }

        @Override
        public void onSuccess(TrolleyV2Response data) {
            if (data.isSuccess()) {
                // A non-empty cart list opens the address chooser; a null or empty list shows the
                // content. For example, two carts lead to the chooser.
                if (data.Data != null && data.Data.size() > 0) {
                    getView().showChooseDefaultAddressFragment();
                } else {
                    getView().showTrolleyFragment();
                }
            } else {
                getView().showMsg(data.Message);
            }
        }
    }

}
