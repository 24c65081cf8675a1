/*
 * Loads a seller's province groups and hands them to the view. The constructor registers this
 * presenter with the view. getCities sends a GetCitiesReq through the data source with a
 * CitiesCallback that holds the view and REQ_CODE_GET_CITIE. On success, the callback puts a
 * location group at the front of the list before delivering it; on failure, it shows the response
 * message.
 */
package com.elvelin.framework.main.address;

import com.elvelin.framework.base.BaseCallback;
import com.elvelin.framework.repository.bean.request.GetCitiesReq;
import com.elvelin.framework.repository.bean.response.GetCitiesRes;
import com.elvelin.framework.repository.source.CompositeDataSource;
import com.selberix.b2bapp.CityLocation;
import com.selberix.b2bapp.MaisidiApplication;

import java.util.ArrayList;

public class MainAddressPresenter implements MainAddressContract.Presenter {
    MainAddressContract.View view;
    CompositeDataSource dataSource;

    public MainAddressPresenter(MainAddressContract.View view, CompositeDataSource dataSource) {
        this.view = view;
        view.setPresenter(this);
        this.dataSource = dataSource;
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {

    }

    @Override
    public void getCities(String sellerId) {
        dataSource.getCities(new GetCitiesReq(sellerId), new CitiesCallback(view, MainAddressContract.View.REQ_CODE_GET_CITIE));
    }

    public static class CitiesCallback extends BaseCallback<GetCitiesRes, MainAddressContract.View> {

        public CitiesCallback(MainAddressContract.View view, int requestCode) {
            super(view, requestCode);
        }

        @Override
        public void onSuccess(GetCitiesRes response) {
            // With data, a group holding a single row and marked by the location initials string
            // is built. Its code is "-1" with the city name when the application holds a named
            // location, and "-2" with the retry text otherwise. The fragment's receiver later
            // rewrites this row with the same rule.
            if (response.isSuccess()) {
                if (response.Data != null && response.Data.province != null) {
                    GetCitiesRes.ProvinceList provinceList = new GetCitiesRes.ProvinceList();
                    provinceList.initials = "定位";
                    provinceList.province = new ArrayList<>(1);
                    GetCitiesRes.Province province = new GetCitiesRes.Province();

                    CityLocation cityLocation = MaisidiApplication.getGlobalData().getLocation().getValue();
                    String result = cityLocation == null ? null : cityLocation.name;
                    province.province_code = result == null ? "-2" : "-1";
                    province.province_name = result == null ? "定位失败,点击重试" : result;
                    provinceList.province.add(province);
                    // Inserting at index 0 edits the response's own list, so the location group
                    // becomes the first group the view receives.
                    response.Data.province.add(0, provinceList);
                }
                // If Data is null, the view gets null, which onGotdData treats as an empty list.
                getView().onGotdData(response.Data == null ? null : response.Data.province);
            } else {
                getView().showMsg(response.Message);
            }
        }
    }
}
