/*
 * Groups a view interface and a presenter interface: the presenter takes getbandPhone requests,
 * and the view receives the response data with a phone type and a URL string.
 */
package com.elvelin.framework.main;

import com.elvelin.framework.base.BasePresenter;
import com.elvelin.framework.base.BaseView;
import com.elvelin.framework.repository.bean.response.GetBandPhoneResponse;

public class MainOnClickContract {
    public interface View extends BaseView<Presenter> {
        int REQUEST_CODE_GET_BAND_PHONE = 11;//获取绑定手机号
        int REQUEST_CODE_GET_RECHARGE_ENABLE = 12;//是否可以充值以及商户号等信息的获取

        void onGotBandPhoneData(GetBandPhoneResponse.Data data, String phoneType, String firstUrl);
    }


    /**
     * Declared without public, so only classes in this package can name the Presenter type.
     */
    interface Presenter extends BasePresenter {
        void getbandPhone(String phoneType, String firstActiveUrl, String userId);

    }
}
