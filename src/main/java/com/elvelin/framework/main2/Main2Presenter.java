/*
 * Presents the home page data and the bargain store check. Each public method builds a request,
 * hands it to the shared CompositeDataSource and receives the answer in a BaseCallback bound to
 * the view and a request code. A successful answer goes to one of the view's init methods; a
 * failed one shows the response's Message. The constructor registers the presenter on the view, so
 * creating it is what wires the two together. getOtherData stamps every seckill item with one
 * receive time before the view sees the data.
 */
package com.elvelin.framework.main2;

import com.elvelin.framework.base.BaseCallback;
import com.elvelin.framework.http.response.Main2PageResponse;
import com.elvelin.framework.main2.view_holder.Main2BargainHolder;
import com.elvelin.framework.repository.bean.request.CheckBarginStoreReq;
import com.elvelin.framework.repository.bean.request.Main2DataReq;
import com.elvelin.framework.repository.bean.response.CheckBarginStoreRes;
import com.elvelin.framework.repository.bean.response.Main2PagePart;
import com.elvelin.framework.repository.bean.response.Main2PageRes2;
import com.elvelin.framework.repository.bean.response.MainPageItem;
import com.elvelin.framework.repository.source.CompositeDataSource;

/**
 * Loads the main page in two parts, top and other data, and checks a bargain item's store before
 * it is opened.
 */
public class Main2Presenter implements Main2Contract.Presenter {

    /**
     * Both fields are set once in the constructor and shared by every request callback below.
     */
    Main2Contract.View view;
    CompositeDataSource dataSource;

    public Main2Presenter(Main2Contract.View view, CompositeDataSource dataSource) {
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
    public void getTopData(String token) {
        // The request code passed to BaseCallback tells this call apart from the other-data and
        // store-check calls.
        dataSource.getMain2Data(Main2DataReq.top(token), new BaseCallback<Main2PageResponse, Main2Contract.View>(view, Main2Contract.View.REQ_CODE_TOP) {
            @Override
            public void onSuccess(Main2PageResponse response) {
                if (response.isSuccess()) {
                    getView().initTopData(response);
                } else {
                    getView().showMsg(response.Message);
                }
            }
        });
    }

    @Override
    public void getOtherData(String token) {
        dataSource.getMain2Data2(Main2DataReq.other(token), new BaseCallback<Main2PageRes2, Main2Contract.View>(view, Main2Contract.View.REQ_CODE_OTHER) {
            @Override
            public void onSuccess(Main2PageRes2 response) {
                if (response.isSuccess()) {
                    // 记录收到数据时的本地时间
                    if (response.Data != null && response.Data.seckill != null && response.Data.seckill.detail != null) {
                        // One timestamp is taken for the whole response, so every seckill item in
                        // it gets the same local_time.
                        long time = System.currentTimeMillis();
                        for (Main2PagePart part : response.Data.seckill.detail) {
                            // A part with no goods_list is skipped without stopping the stamping
                            // of the other parts.
                            if (part.goods_list == null) continue;
                            for (MainPageItem item : part.goods_list) {
                                item.local_time = time;
                            }
                        }
                    }
                    getView().initOtherData(response);
                } else {
                    getView().showMsg(response.Message);
                }
            }
        });
    }

    /**
     * Opens the bargain item when it still has store; otherwise the listener shows the message.
     */
    @Override
    public void checkBarginStore(String token, final MainPageItem info, final Main2BargainHolder.ItemClickListener listener) {
        // The request is keyed by the item's bagin_id, and info and listener are captured for use
        // inside the callback.
        dataSource.checkBarginStore(new CheckBarginStoreReq(token, info.bagin_id), new BaseCallback<CheckBarginStoreRes, Main2Contract.View>(view, 3) {
            @Override
            public void onSuccess(CheckBarginStoreRes response) {
                // Only a BargainListener can receive the result; for any other listener, including
                // null, the answer is dropped.
                if (!(listener instanceof Main2BargainHolder.BargainListener)) {
                    return;
                }
                Main2BargainHolder.BargainListener bargainListener = (Main2BargainHolder.BargainListener) listener;
                // The item opens only when the call succeeded and store is above zero. For
                // example, store 0 on a successful call shows 商品已抢光, while a failed call shows the
                // server's Message.
                if (response.isSuccess() && response.Data != null && response.Data.store > 0) {
                    bargainListener.onStoreChecked(info);
                } else {
                    bargainListener.onMessage(response.isSuccess() ? "商品已抢光" : response.Message);
                }
            }
        });
    }
}
