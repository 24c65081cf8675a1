/*
 * Loads the filter options for the theme-street side panel and passes them to its view.
 * Construction registers the presenter with the view and captures the session user. getFilterData
 * builds a request from that user's seller id and hands the reply to FilterDataCallback, which
 * calls initFilterData on success or showMsg with the server message otherwise.
 */
package com.elvelin.framework.themestreet;

import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.pickshopping.ui.v2.response.FilterResponse;
import com.elvelin.framework.repository.bean.request.ProductListFilterRequest;
import com.elvelin.framework.repository.source.CompositeDataSource;
import com.elvelin.framework.base.BaseCallback;
import com.elvelin.framework.util.UserSessionHelper;

public class ThemeStreetSidePresenter implements ThemeStreetContract.SidePresenter {
    CompositeDataSource repository;
    ThemeStreetContract.SideView view;
    UserEntity user;

    public ThemeStreetSidePresenter(ThemeStreetContract.SideView view, CompositeDataSource repository) {
        this.view = view;
        this.view.setPresenter(this);
        this.repository = repository;
        // Captured once; every later getFilterData call reuses this user.
        this.user = UserSessionHelper.getUser();
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {

    }

    @Override
    public void getFilterData() {
        ProductListFilterRequest request = new ProductListFilterRequest(user.getSeller_id());
        // Tip id 3 keeps this request distinct from the content presenter's ids 1, 2 and 4.
        repository.getFilterData(request, new FilterDataCallback(view, 3));
    }

    public static class FilterDataCallback extends BaseCallback<FilterResponse, ThemeStreetContract.SideView> {

        public FilterDataCallback(ThemeStreetContract.SideView view, int loadingTipId) {
            super(view, loadingTipId);
        }

        @Override
        public void onSuccess(FilterResponse result) {
            if (result.isSuccess()) {
                getView().initFilterData(result.Data);
            } else {
                getView().showMsg(result.Message);
            }
        }
    }

}
