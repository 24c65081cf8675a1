/*
 * Decides where the cart screen gets its address code. When the stored seller id is 0 or 10, it
 * reads the "defaultAddress" preference and gives it straight to the view. For any other seller it
 * requests the user's address list, and LoadAddressCallback picks the default entry from it. The
 * view receives the result through onGotAddressCode, with a flag that says whether the code came
 * from the server and should be saved.
 */
package com.elvelin.framework.trolley.main1;

import com.elvelin.framework.base.BaseCallback;
import com.elvelin.framework.pickshopping.entity.AddressEntity;
import com.elvelin.framework.pickshopping.response.AddressListResponse;
import com.elvelin.framework.repository.bean.request.GetUserAddressReq;
import com.elvelin.framework.repository.source.CompositeDataSource;
import com.elvelin.framework.util.AppPreferences;

/**
 * 购物车-获取用户地址
 */
public class DefaultAddressPresenter implements TrolleyMainContract.Presenter {

    TrolleyMainContract.View view;
    CompositeDataSource repository;

    public DefaultAddressPresenter(TrolleyMainContract.View view, CompositeDataSource repository) {
        this.view = view;
        // The view gets its presenter reference here, so constructing this object is enough to
        // wire it up before the view calls subscribe.
        this.view.setPresenter(this);
        this.repository = repository;
    }

    @Override
    public void subscribe() {
        // A missing key reads as 0, which takes the preference branch.
        int sellerId = AppPreferences.getInstance().getPreferences().getInt("seller_id", 0);
        if (sellerId == 0 || sellerId == 10) {// 取sp里保存的地址
            String address = AppPreferences.getInstance().getPreferences().getString("defaultAddress", null);
            // The address is null if nothing was ever saved. Passing false stops the view from
            // writing the same preference value back.
            view.onGotAddressCode(address, false);
        } else {
            repository.getUserAddress(new GetUserAddressReq(sellerId), new LoadAddressCallback(view, TrolleyMainContract.View.REQUEST_CODE_GET_ADDRESS));
        }
    }

    @Override
    public void unsubscribe() {

    }

    /**
     * 获取用户默认地址
     */
    public static class LoadAddressCallback extends BaseCallback<AddressListResponse, TrolleyMainContract.View> {
        public LoadAddressCallback(TrolleyMainContract.View view, int requestCode) {
            super(view, requestCode);
        }

        @Override
        public void onSuccess(AddressListResponse data) {
            if (data.isSuccess()) {
                String defaultAddress = null;
                if (data.Data != null && data.Data.size() > 0) {
                    for (AddressEntity a : data.Data) {
                        // The first entry flagged 1 wins, and its city field, turned into text by
                        // String.valueOf, becomes the address code. For example, city 3301 becomes
                        // "3301".
                        if (a.isDefault == 1) {
                            defaultAddress = String.valueOf(a.city);
                            break;
                        }
                    }
                }
                // Reached when the list is null, empty or has no default entry. The saved
                // preference is then used, and it may still be null.
                if (defaultAddress == null) {
                    //加载默认地址
                    String address = AppPreferences.getInstance().getPreferences().getString("defaultAddress", null);
                    getView().onGotAddressCode(address, false);
                } else {
                    getView().onGotAddressCode(defaultAddress, true);
                }
            } else {
                // On a failed response only the server message is shown, and onGotAddressCode is
                // not called.
                getView().showMsg(data.Message);
            }

        }


    }

}
