/*
 * Fetches theme-street pages and single good models for a content view and routes each reply back
 * to that view. The constructor registers itself with the view and snapshots the session user,
 * whose seller id goes into every request. Each request hands the repository a static callback
 * holding the view plus an integer tip id. The callback turns a successful reply into onGotData or
 * onGotGoodModel, and a reply reporting failure into showMsg.
 */
package com.elvelin.framework.themestreet;

import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.repository.bean.request.GetGoodModelRequest;
import com.elvelin.framework.repository.bean.request.ThemeStreetRequest;
import com.elvelin.framework.repository.bean.response.GoodModelResponse;
import com.elvelin.framework.repository.bean.response.ThemeStreetResponse;
import com.elvelin.framework.repository.source.CompositeDataSource;
import com.elvelin.framework.base.BaseCallback;
import com.elvelin.framework.util.UserSessionHelper;
import com.elvelin.framework.util.ErrorUtils;

public class ThemeStreetContentPresenter implements ThemeStreetContract.ContentPresenter {

    ThemeStreetContract.ContentView view;
    UserEntity user;
    CompositeDataSource repository;

    public ThemeStreetContentPresenter(ThemeStreetContract.ContentView view, CompositeDataSource repository) {
        this.view = view;
        this.view.setPresenter(this);
        this.repository = repository;
        // Read once here, so requests made later use this user's seller id even if the session
        // user changes afterwards.
        this.user = UserSessionHelper.getUser();
    }


    @Override
    public void subscribe() {
    }

    @Override
    public void unsubscribe() {

    }

    @Override
    public void getThemeStreetData(String bizTag, int loadMode, int pageIndex, int pageSize, String sortField, String sortOrder, String filterParams) {
        // first page refreshes (1), later pages load more (2)
        int cmd = pageIndex == 1 ? 1 : 2;
        ThemeStreetRequest request = new ThemeStreetRequest(user.getSeller_id(), bizTag, loadMode, pageIndex, pageSize, sortField, sortOrder, filterParams);
        // cmd doubles as the callback's loading tip id, and pageIndex is passed where the callback
        // expects its loading mode. Example: pageIndex 3 gives cmd 2, and so does pageIndex 0,
        // since only exactly 1 yields 1.
        repository.getThemeStreetData(request, new ThemeStreetCallback(view, cmd, pageIndex));
    }

    public static class ThemeStreetCallback extends BaseCallback<ThemeStreetResponse, ThemeStreetContract.ContentView> {
        int cmd;
        int loadMode;

        /**
         * loadingTipId is also kept as cmd, and loadingMode lands in the loadMode field, which
         * onGotData receives as its third argument.
         */
        public ThemeStreetCallback(ThemeStreetContract.ContentView view, int loadingTipId, int loadingMode) {
            super(view, loadingTipId);
            this.cmd = loadingTipId;
            this.loadMode = loadingMode;
        }

        @Override
        public void onSuccess(ThemeStreetResponse result) {
            // A reply that arrived but reports failure shows its Message instead of data.
            if (result.isSuccess()) {
                getView().onGotData(cmd, result.Data, loadMode);
            } else {
                getView().showMsg(result.Message);
            }
        }

        @Override
        public void onError(Throwable e) {
            // Reads the view from viewRef and skips all handling when it has been cleared.
            final ThemeStreetContract.ContentView view = viewRef.get();
            if (view != null) {
                // Parse failures surface their own message; every other error shows the generic
                // network-exception state.
                if (ErrorUtils.isParseError(e)) {
                    view.showMsg(ErrorUtils.getErrorMessage(e));
                } else {
                    view.showNetException();
                }
                // Ends the loading indicator for this request's tip id in either branch.
                view.stopLoading(loadingTipId);
            }
        }
    }

    @Override
    public void getGoodModel(String goodModelId) {
        // Tip id 4 tags this request; the side presenter uses 3, and page loads use 1 or 2.
        repository.getGoodModel(new GetGoodModelRequest(user.getSeller_id(), goodModelId), new GoodModelCallback(view, 4));
    }

    public static class GoodModelCallback extends BaseCallback<GoodModelResponse, ThemeStreetContract.ContentView> {
        public GoodModelCallback(ThemeStreetContract.ContentView view, int loadingTipId) {
            super(view, loadingTipId);
        }

        @Override
        public void onSuccess(GoodModelResponse result) {
            if (result.isSuccess()) {
                getView().onGotGoodModel(result.Data);
            } else {
                getView().showMsg(result.Message);
            }
        }
    }

    @Override
    public UserEntity getUserEntity() {
        return user;
    }
}
