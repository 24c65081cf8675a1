/*
 * Declares both sides of the mall page. The presenter fetches top, secondary, nearby-shop and
 * single-shop data for a seller and city. The view receives each result together with the city it
 * was requested for, so it can compare that city with its current one and drop answers that arrive
 * late.
 */
package com.elvelin.framework.main.mall;

import com.elvelin.framework.base.BasePresenter;
import com.elvelin.framework.base.BaseView;
import com.elvelin.framework.http.response.MainPageResponse;
import com.elvelin.framework.pickshopping.ui.v2.response.ShopsInSameCityResponse;
import com.elvelin.framework.repository.bean.response.MallPageRes;
import com.elvelin.framework.repository.bean.response.ShopMallResponse;

import java.util.List;

public class MallContract {

    interface Presenter extends BasePresenter {
        void getTopData(String sellerId, String city);

        void getOtherData(String sellerId, String city);

        void getNearbyShops(int searchRadius, String city, double lon, double lat);

        void getShopMallData(String sellerId, ShopsInSameCityResponse.Shop shop, String currentCityName);
    }

    public interface View extends BaseView<Presenter> {

        /**
         * Codes that tell one kind of load from another; code 3 is also the activity request code
         * used when switching city or shop.
         */
        int REQ_CODE_MAIN_TOP = 1;
        int REQ_CODE_MAIN_OTHER = 2;
        int REQUEST_CODE_SWITCH_CITY_OR_SHOP = 3;
        int REQUEST_CODE_GET_NEARBY_SHOP = 4;
        int REQUEST_CODE_GET_SHOP_DATA = 5;

        void initMainTopData(String city, MainPageResponse data);

        void initOtherData(String city, MallPageRes data);

        void initShopData(ShopsInSameCityResponse.Shop shop, String currentCityName);

        void initShopMallData(String city, List<ShopMallResponse.Module> modules);
    }
}
