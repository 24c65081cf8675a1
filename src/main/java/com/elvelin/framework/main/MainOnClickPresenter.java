/*
 * Runs the phone-binding check for the item click listener. getbandPhone sends the seller id and
 * page id to the data source, and BandPhoneCallback routes the reply back to the view. The
 * constructor registers itself with the view through setPresenter, so creating it wires both
 * sides.
 */
package com.elvelin.framework.main;

import com.elvelin.framework.base.BaseCallback;
import com.elvelin.framework.repository.bean.request.GetBandPhoneRequest;
import com.elvelin.framework.repository.bean.response.GetBandPhoneResponse;
import com.elvelin.framework.repository.source.CompositeDataSource;

public class MainOnClickPresenter implements MainOnClickContract.Presenter {

    MainOnClickContract.View view;
    CompositeDataSource dataSource;

    public MainOnClickPresenter(MainOnClickContract.View view, CompositeDataSource dataSource) {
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
    public void getbandPhone(String seller_id, String pageId, String url) {
        // The page id and URL are carried in the callback so the view can resume the same
        // navigation when the reply arrives. The value 11 is passed as the callback's sub id.
        dataSource.getBandPhone(new GetBandPhoneRequest(seller_id, pageId), new BandPhoneCallback(view, 11, pageId, url));
    }

    public static class BandPhoneCallback extends BaseCallback<GetBandPhoneResponse, MainOnClickContract.View> {
        String pageId;//页面id
        String url;//h5页面的url

        public BandPhoneCallback(MainOnClickContract.View view, int subId, String pageId, String url) {
            super(view, subId);
            this.pageId = pageId;
            this.url = url;
        }

        @Override
        public void onSuccess(GetBandPhoneResponse getBandPhoneResponse) {
            // Only a successful response reaches onGotBandPhoneData. A failed response shows its
            // server message instead.
            if (getBandPhoneResponse.isSuccess()) {
                getView().onGotBandPhoneData(getBandPhoneResponse.Data, pageId, url);
            } else {
                getView().showMsg(getBandPhoneResponse.Message);
            }
        }
    }
}
