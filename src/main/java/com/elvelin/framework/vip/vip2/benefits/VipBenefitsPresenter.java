/*
 * Loads the benefits page for a seller and hands it to the view. The constructor registers itself
 * with the view, so creating it is enough to wire the pair. Each request goes to the data source
 * with a callback tagged with the see-benefits request code; the callback passes a successful
 * response to initData and otherwise shows the response's message.
 */
package com.elvelin.framework.vip.vip2.benefits;

import com.elvelin.framework.base.BaseCallback;
import com.elvelin.framework.repository.bean.request.VipBenefitsDataReq;
import com.elvelin.framework.repository.bean.response.VipBenefitsPageRes;
import com.elvelin.framework.repository.source.CompositeDataSource;

public class VipBenefitsPresenter implements VipBenefitsContract.Presenter {

    VipBenefitsContract.View view;
    CompositeDataSource dataSource;

    public VipBenefitsPresenter(VipBenefitsContract.View view, CompositeDataSource dataSource){
        this.view = view;
        this.view.setPresenter(this);
        this.dataSource = dataSource;
    }

    @Override
    public void subscribe() {}

    @Override
    public void unsubscribe() {}

    @Override
    public void getVipBenefitsData(String sellerId) {
        // Tagged with request code 1, the code that showLoading and stopLoading receive.
        dataSource.getVipBenefitsData(new VipBenefitsDataReq(sellerId),
                new VipBenefitsSubscriber(view, VipBenefitsContract.View.REQ_CODE_VIP_SEE_BENEFITS));

    }

    public static class VipBenefitsSubscriber extends BaseCallback<VipBenefitsPageRes, VipBenefitsContract.View> {

        public VipBenefitsSubscriber(VipBenefitsContract.View view, int reqCode) {
            super(view, reqCode);
        }

        @Override
        public void onSuccess(VipBenefitsPageRes vipBenefitsPageRes) {
            // A delivered response can still report failure; only a successful one reaches
            // initData.
            if(vipBenefitsPageRes.isSuccess()){
                getView().initData(vipBenefitsPageRes);
            }else{
                getView().showMsg(vipBenefitsPageRes.Message);
            }
        }
    }
}
