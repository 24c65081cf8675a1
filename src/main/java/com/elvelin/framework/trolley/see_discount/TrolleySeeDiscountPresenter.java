/*
 * Sends changed cart line quantities for a store to the repository and reports the outcome to the
 * discount view. The constructor registers the presenter on the view. updateCartsNum wraps the
 * store id and the quantities in a request and passes a CartsUpdateCallback that keeps the same
 * list. subscribe and unsubscribe do nothing.
 */
package com.elvelin.framework.trolley.see_discount;

import com.elvelin.framework.base.BaseCallback;
import com.elvelin.framework.http.response.StringResponse;
import com.elvelin.framework.repository.bean.request.UpdateCartsNumRequest;
import com.elvelin.framework.repository.source.CompositeDataSource;
import com.elvelin.framework.trolley.content.bean.CartNum;

import java.util.List;

public class TrolleySeeDiscountPresenter implements TrolleySeeDiscountContract.Presenter {

    TrolleySeeDiscountContract.View view;
    CompositeDataSource cartRepository;

    public TrolleySeeDiscountPresenter(TrolleySeeDiscountContract.View view,CompositeDataSource cartRepository) {
        this.view = view;
        view.setPresenter(this);
        this.cartRepository = cartRepository;
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {

    }

    @Override
    public void updateCartsNum(String storeid, List<CartNum > cartNums) {
        UpdateCartsNumRequest updateCartsNumRequest = new UpdateCartsNumRequest(storeid, cartNums);
        cartRepository.updateCartsNum(updateCartsNumRequest, new CartsUpdateCallback(view,4, cartNums));
    }


    public static class CartsUpdateCallback extends BaseCallback<StringResponse,TrolleySeeDiscountContract.View>{

        public CartsUpdateCallback(TrolleySeeDiscountContract.View view, int what, List<CartNum> cartNums) {
            super(view, what);
            this.cartNums = cartNums;
        }

        List<CartNum> cartNums;

        @Override
        public void onSuccess(StringResponse data) {
            // A response whose isSuccess is false is shown to the user as its Message. Otherwise
            // the view gets back the exact list that was sent, together with the response's Data.
            if(data.isSuccess()){
                getView().onUpdateNumSuccess(cartNums,data.Data);
            }else{
                getView().showMsg(data.Message);
            }
        }
    }
}
