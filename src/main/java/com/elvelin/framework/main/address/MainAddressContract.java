/*
 * Pairs the address screen's presenter and view. The presenter loads cities for a seller id, and
 * the view receives the province groups in onGotdData. The presenter tags that load with
 * REQ_CODE_GET_CITIE.
 */
package com.elvelin.framework.main.address;

import com.elvelin.framework.base.BasePresenter;
import com.elvelin.framework.base.BaseView;
import com.elvelin.framework.repository.bean.response.GetCitiesRes;

import java.util.List;

public class MainAddressContract {
    interface Presenter extends BasePresenter {
        void getCities(String sellerId);
    }

    public interface View extends BaseView<Presenter> {
        int REQ_CODE_GET_CITIE = 1;

        void onGotdData(List<GetCitiesRes.ProvinceList> response);
    }
}
