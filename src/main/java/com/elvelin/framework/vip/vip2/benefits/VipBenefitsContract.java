/*
 * Pairs the benefits presenter, which fetches data by seller id, with the view that receives the
 * parsed page response.
 */
package com.elvelin.framework.vip.vip2.benefits;

import com.elvelin.framework.base.BasePresenter;
import com.elvelin.framework.base.BaseView;
import com.elvelin.framework.repository.bean.response.VipBenefitsPageRes;

public class VipBenefitsContract {
    interface Presenter extends BasePresenter{
        void getVipBenefitsData(String sellerId);
    }

    public interface View extends BaseView<VipBenefitsContract.Presenter>{
        int REQ_CODE_VIP_SEE_BENEFITS = 1;
        /**
         * Equals 2.
         */
        int REQ_CODE_VIP_GET_BENEFITS = REQ_CODE_VIP_SEE_BENEFITS + 1;
        void initData(VipBenefitsPageRes vipBenefitsPageRes);

    }
}
