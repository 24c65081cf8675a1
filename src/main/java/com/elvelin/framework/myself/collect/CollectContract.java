/*
 * Pairs the view and presenter interfaces of the collection screen. The presenter runs fetch,
 * load-more, remove, pin, add-to-cart and share requests for a USER_ID. The view gets each result
 * through a matching callback, such as onGotCollections with the items and a lastId.
 */
package com.elvelin.framework.myself.collect;

import com.elvelin.framework.base.BasePresenter;
import com.elvelin.framework.base.BaseView;
import com.elvelin.framework.pickshopping.ui.v2.entity.ShareGoodsEntity;

import java.util.List;

public class CollectContract {
    interface View extends BaseView<Presenter> {
        /**
         * Separate codes, one per kind of request, with loading more kept apart from the first
         * load.
         */
        int REQ_CODE_SET_BE_TOP = 1;
        int REQ_CODE_REMOVE = 2;
        int REQ_CODE_GET = 3;
        int REQ_CODE_GET_MORE = 4;
        int REQ_CODE_ADD_CART = 5;
        int REQ_CODE_GET_SHARE_INFO = 6;

        void onGotCollections(List<CollectItem> collectItems, int lastId);

        void onSetCollectionBeTopSuccess(CollectItem collectItemstrings, boolean top);

        void onRemoveCollectionsSuccess(List<CollectItem> collectItemsstrings);

        void onAddCartSuccess();

        void onGotShareInfo(CollectItem collectItem, ShareGoodsEntity shareGoodsEntity);
    }

    interface Presenter extends BasePresenter {
        void getCollections(String USER_ID, int lastId);

        void removeCollections(String USER_ID, List<CollectItem> collectItemsstrings);

        void toggleBeTop(String USER_ID, CollectItem collectItemstring, boolean beTop);

        void addCart(String USER_ID, CollectItem collectItemstring);

        void share(String USER_ID, CollectItem collectItemstring);
    }
}
