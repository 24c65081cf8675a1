/*
 * Declares the two presenter–view pairs of the theme street screen. The content pair loads paged
 * product data filtered by state, price range and checked attribute ids, and fetches a good model.
 * The side pair loads filter options and exposes the committed FilterInfo. The interfaces are
 * package-private, so only classes in this package can implement them.
 */
package com.elvelin.framework.themestreet;

import com.elvelin.framework.base.BasePresenter;
import com.elvelin.framework.base.BaseView;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.FilterEntity;
import com.elvelin.framework.repository.bean.response.GoodModelResponse;
import com.elvelin.framework.repository.bean.response.ThemeStreetResponse;

import java.util.List;

public class ThemeStreetContract {
    interface ContentPresenter extends BasePresenter {
        UserEntity getUserEntity();
        void getGoodModel(String goodId);
        void getThemeStreetData(String mState, int page, int pageSize, int type, String filterMinPrice, String filterMaxPrice, String filterCheckBoxIds);
    }

    interface ContentView extends BaseView<ContentPresenter> {
        void onGotData(int page, ThemeStreetResponse.Data data, int pageSize);
        void showNetException();
        void onGotGoodModel(GoodModelResponse.Data data);
        void initData();
        boolean isLoading();
    }

    interface SidePresenter extends BasePresenter {
        void getFilterData();
    }

    interface SideView extends BaseView<SidePresenter> {
        void initFilterData(List<FilterEntity> data);
        ThemeStreetSideView.FilterInfo getFilterInfo();
        void updateFilterView();
        void onFilterTabClick();
    }
}
