/*
 * Passes the collection screen's requests to a CompositeDataSource and routes each reply back to
 * the view. Each operation builds a request object and a callback that keeps what the view needs
 * later, such as the page number or the affected items. On a successful response the callback
 * calls the matching view method; otherwise it shows the response's Message. Every callback also
 * hands BaseCallback the view and a numeric tag.
 */
package com.elvelin.framework.myself.collect;

import com.elvelin.framework.base.BaseCallback;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.pickshopping.ui.v2.response.ShareGoodsResponse;
import com.elvelin.framework.repository.bean.request.AddCartReq;
import com.elvelin.framework.repository.bean.request.CollectionReq;
import com.elvelin.framework.repository.bean.request.GetShareInfoReq;
import com.elvelin.framework.repository.bean.response.GetCollectionResponse;
import com.elvelin.framework.repository.source.CompositeDataSource;

import java.util.ArrayList;
import java.util.List;

public class CollectPresenter implements CollectContract.Presenter {
    CollectContract.View view;
    CompositeDataSource repository;

    /**
     * Registers itself on the view in the constructor, so the caller need not keep the returned
     * object.
     */
    public CollectPresenter(CollectContract.View view, CompositeDataSource repository) {
        this.view = view;
        this.view.setPresenter(this);
        this.repository = repository;
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {

    }

    @Override
    public void getCollections(String userId, int pageNo) {
        // Page 1 gets tag 3 and any later page gets tag 4, the two values the fragment's
        // showLoading and stopLoading handle on their own. The callback keeps the page, so the
        // reply is applied as a replacement or an append.
        repository.getCollection(new CollectionReq(userId, pageNo), new GetCollectionsCallback(view, pageNo == 1 ? 3 : 4, pageNo));
    }

    @Override
    public void removeCollections(String userId, List<CollectItem> removedItems) {
        // Only ids go to the server. The callback keeps the original items so the view can remove
        // those same objects.
        List<Long> removedIds = new ArrayList<>(removedItems.size());
        for (CollectItem item : removedItems) {
            removedIds.add(item.id);
        }

        repository.setCollection(new CollectionReq(userId, removedIds), new RemoveCollectionsCallback(view, 2, removedItems));
    }

    @Override
    public void toggleBeTop(String userId, CollectItem item, boolean top) {
        // The operation name alone decides pin or unpin. The item's pinned field is left for the
        // view to change after success.
        String operation = top ? "set_goodsfavor_pinned" : "set_goodsfavor_pinned_cancel";
        repository.setCollection(new CollectionReq(userId, item.id, operation), new SetTopCallback(view, 1, item, top));
    }

    @Override
    public void addCart(String userId, CollectItem item) {
        // The cart request uses goods_id, rid and vendor_id, not the collection entry's own id.
        repository.addCart(new AddCartReq(userId, item.goods_id, item.rid, item.vendor_id), new AddCartCallback(view, 5));
    }

    @Override
    public void share(String userId, CollectItem item) {
        // Only the goods id is sent; the item travels in the callback so the share dialog can use
        // its image.
        repository.getShareInfo(new GetShareInfoReq(userId, item.goods_id), new ShareInfoCallback(view, 6, item));
    }

    public static class GetCollectionsCallback extends BaseCallback<GetCollectionResponse, CollectContract.View> {
        int page;

        public GetCollectionsCallback(CollectContract.View view, int tag, int page) {
            super(view, tag);
            this.page = page;
        }

        @Override
        public void onSuccess(GetCollectionResponse response) {
            // response.Data is passed on as is, so a null list reaches onGotCollections, which
            // then treats that page as the last.
            if (response.isSuccess()) {
                getView().onGotCollections(response.Data, page);
            } else {
                getView().showMsg(response.Message);
            }
        }
    }

    public static class SetTopCallback extends BaseCallback<BaseResponse, CollectContract.View> {

        CollectItem item;
        boolean top;

        public SetTopCallback(CollectContract.View view, int tag, CollectItem item, boolean top) {
            super(view, tag);
            this.item = item;
            this.top = top;
        }

        @Override
        public void onSuccess(BaseResponse response) {
            if (response.isSuccess()) {
                getView().onSetCollectionBeTopSuccess(item, top);
            } else {
                getView().showMsg(response.Message);
            }
        }
    }

    public static class RemoveCollectionsCallback extends BaseCallback<BaseResponse, CollectContract.View> {
        List<CollectItem> items;

        public RemoveCollectionsCallback(CollectContract.View view, int tag, List<CollectItem> items) {
            super(view, tag);
            this.items = items;
        }

        @Override
        public void onSuccess(BaseResponse response) {
            // The view removes rows only after the server reports success; on failure the rows
            // stay and the message is shown.
            if (response.isSuccess()) {
                getView().onRemoveCollectionsSuccess(items);
            } else {
                getView().showMsg(response.Message);
            }
        }
    }

    public static class AddCartCallback extends BaseCallback<BaseResponse, CollectContract.View> {

        public AddCartCallback(CollectContract.View view, int tag) {
            super(view, tag);
        }

        @Override
        public void onSuccess(BaseResponse response) {
            if (response.isSuccess()) {
                getView().onAddCartSuccess();
            } else {
                getView().showMsg(response.Message);
            }
        }
    }

    public static class ShareInfoCallback extends BaseCallback<ShareGoodsResponse, CollectContract.View> {
        CollectItem item;
        public ShareInfoCallback(CollectContract.View view, int tag, CollectItem item) {
            super(view, tag);
            this.item = item;
        }

        @Override
        public void onSuccess(ShareGoodsResponse response) {
            if (response.isSuccess()) {
                getView().onGotShareInfo(item, response.Data);
            } else {
                getView().showMsg(response.Message);
            }
        }
    }
}
