/*
 * Turns cart screen actions into repository requests and feeds the results back to the contract
 * view. Each network action builds a request object and hands it to CompositeDataSource with one
 * of the nested callbacks, each created with the view and a message-type code for BaseCallback. On
 * success each callback either forwards the response data to a view method or shows the server
 * message. The cart-list callback also reshapes the vendor groups before display: it wraps gift
 * thresholds, moves deleted products into a trailing synthetic group, pushes out-of-stock products
 * to the end of each group and totals the item quantities. Trolley state is saved and read
 * synchronously through the repository, without a callback.
 */
package com.elvelin.framework.trolley.content;

import android.support.v4.util.ArrayMap;

import com.elvelin.framework.base.BaseCallback;
import com.elvelin.framework.http.response.StringResponse;
import com.elvelin.framework.pickshopping.ui.v2.entity.GoodsEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.PostageInfoEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.ProductCartInfoEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.TrolleyV2Entity;
import com.elvelin.framework.pickshopping.ui.v2.response.TrolleyV2Response;
import com.elvelin.framework.repository.bean.request.DeleteCartRequest;
import com.elvelin.framework.repository.bean.request.GetActivityGiftsRequest;
import com.elvelin.framework.repository.bean.request.GetCartsRequest;
import com.elvelin.framework.repository.bean.request.GetGiftsListRequest;
import com.elvelin.framework.repository.bean.request.GetTrolleyCouponsRequest;
import com.elvelin.framework.repository.bean.request.UpdateCartsNumRequest;
import com.elvelin.framework.repository.bean.response.GetActivityGiftsResponse;
import com.elvelin.framework.repository.bean.response.GetTrolleyCouponsResponse;
import com.elvelin.framework.repository.bean.response.GetTrolleyGiftsResponse;
import com.elvelin.framework.repository.source.CompositeDataSource;
import com.elvelin.framework.trolley.content.bean.CartNum;
import com.elvelin.framework.trolley.content.bean.TrolleyState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TrolleyContentPresenter implements TrolleyContentContract.Presenter{
    TrolleyContentContract.View view;
    CompositeDataSource repository;

    /**
     * Registers itself on the view before the repository field is set, so setPresenter must not
     * trigger presenter methods that reach the repository.
     */
    public TrolleyContentPresenter(TrolleyContentContract.View view, CompositeDataSource repository) {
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
    public void deleteCart(String userId, long id) {
        // Wraps the single id in a one-element list so the same DeleteCartRequest as the batch
        // delete can be used; failures on this path always show the server message.
        List<Long> ids = new ArrayList<>(1);
        ids.add(id);

        repository.deleteCarts(new DeleteCartRequest(userId, ids), new DeleteCartsCallback(view, 2, true));
    }

    @Override
    public void deleteCarts(String userId, List<Long> ids, boolean showErrorMsg) {
        // A success is reported the same way as for a single delete; showErrorMsg only decides
        // whether a failed response reaches the user.
        repository.deleteCarts(new DeleteCartRequest(userId, ids), new DeleteCartsCallback(view, 2, showErrorMsg));
    }

    @Override
    public void getCarts(String userId, String areaCode, boolean editable, String deliver_area_code) {
        // With audited fixed to false, both conditionals yield null, so areaCode and
        // deliver_area_code never reach GetCartsRequest; editable is not sent but kept by the
        // callback and handed back to onGotCarts.
        Boolean audited = false;
        repository.getCarts(new GetCartsRequest(userId, audited != null && audited ? areaCode : null, audited != null && audited ? deliver_area_code : null), new GetCartsCallback(view, 3, editable));
    }

    @Override
    public void updateCartsNum(String userId, List<CartNum> cartNums) {
        // The same cartNums list is kept by the callback so the view gets the quantities it asked
        // for together with the server's Data on success.
        repository.updateCartsNum(new UpdateCartsNumRequest(userId, cartNums), new UpdateCartsNumCallback(view, 4, cartNums));
    }

    @Override
    public void getVenderGifts(String userId, List<String> venderIds, String vender_id, double meetAmount, boolean isChecking) {
        // The message type depends on isChecking (1 when true, 7 otherwise); vender_id, meetAmount
        // and isChecking are not sent in the request but carried by the callback and echoed back
        // to onGotGiftsList.
        repository.getGifts(new GetGiftsListRequest(userId, venderIds), new VenderGiftsCallback(view, isChecking ? 1 : 7, vender_id, meetAmount, isChecking));
    }

    @Override
    public void getCoupons(String userId, List<TrolleyV2Entity> venderInfos) {
        repository.getTrolleyCouponsRequest(new GetTrolleyCouponsRequest(userId, venderInfos), new CouponsCallback(view, 6));
    }

    @Override
    public void saveTrolleyState(String userId, List<TrolleyState> stateList) {
        // Unlike the network actions, this and getTrolleyState go straight to the repository and
        // return synchronously, with no view callback.
        repository.saveTrolleyState(userId, stateList);
    }

    @Override
    public List<TrolleyState> getTrolleyState(String userId) {
        return repository.getTrolleyState(userId);
    }

    @Override
    public void getActivityGifts(String userId) {
        repository.getActivityGiftsRequest(new GetActivityGiftsRequest(userId), new ActivityGiftsCallback(view, 8));
    }

    public static class GetCartsCallback extends BaseCallback<TrolleyV2Response, TrolleyContentContract.View>{

        boolean editable;
        public GetCartsCallback(TrolleyContentContract.View view, int msgType, boolean editable) {
            super(view, msgType);
            this.editable = editable;
        }

        @Override
        public void onSuccess(TrolleyV2Response result) {
            // Order matters: gift amounts are filled before the synthetic invalid-products group
            // is appended, so that group is never processed by fillGiftAmounts; sorting runs after
            // removal so the appended group is sorted too, and counting runs last so it covers
            // every remaining group, including the invalid one.
            if(result.isSuccess()){
                fillGiftAmounts(result.Data);
                removeInvalidProducts(result.Data);
                sortProducts(result.Data);
                getView().onGotCarts(result.Data, countProducts(result.Data), editable);
            }else {
                getView().showMsg(result.Message);
            }
        }

        private void sortProducts(List<TrolleyV2Entity> result){
            if(result != null && result.size() > 0){
                for(TrolleyV2Entity item:result){
                    // Groups with fewer than two products are skipped since there is nothing to
                    // reorder.
                    if(item != null && item.ProductCartInfo != null && item.ProductCartInfo.size() > 1){
                        //将无货商品排在后面
                        final boolean fromPlatform = item.isFromPlatform();
                        // The comparator only separates stock above zero from stock at or below
                        // zero and returns 0 within each class; Collections.sort is stable, so
                        // in-stock products keep their server order and out-of-stock ones follow
                        // in theirs. Example: stocks [A 0, B 5, C -1, D 2] become [B, D, A, C].
                        // fromPlatform is read once per group and picks which stock getStock
                        // reports.
                        Collections.sort(item.ProductCartInfo, new Comparator() {
                            @Override
                            public int compare(Object o1, Object o2) {
                                ProductCartInfoEntity lhs = (ProductCartInfoEntity) o1, rhs = (ProductCartInfoEntity) o2;

                                if(lhs.getStock(fromPlatform) <= 0 && rhs.getStock(fromPlatform) > 0){
                                    return 1;
                                }else if(lhs.getStock(fromPlatform) > 0 && rhs.getStock(fromPlatform) <= 0){
                                    return -1;
                                }else{
                                    return 0;
                                }
                            }
                        });
                    }
                }
            }
        }

        /**
         * Moves every product whose is_del is non-zero out of its vendor group into one shared
         * group with vendor_id "-1", drops vendor groups left empty, and appends the shared group
         * at the end. Example: vendor X [p1 ok, p2 deleted] and vendor Y [p3 deleted] become X
         * [p1] followed by "-1" [p2, p3]. Removal goes through the iterators so the lists can
         * shrink while being walked.
         */
        private void removeInvalidProducts(List<TrolleyV2Entity> result){
            if(result != null && result.size() > 0){
                TrolleyV2Entity invalidProducts = null;
                Iterator<TrolleyV2Entity> iterator = result.iterator();
                while (iterator.hasNext()){
                    TrolleyV2Entity item = iterator.next();
                    if(item != null && item.ProductCartInfo != null && item.ProductCartInfo.size() != 0){
                        Iterator<ProductCartInfoEntity> iterator2 = item.ProductCartInfo.iterator();
                        while (iterator2.hasNext()){
                            ProductCartInfoEntity item2 = iterator2.next();
                            if(item2.is_del != 0){
                                iterator2.remove();
                                // The shared group is created only when the first deleted product
                                // is found, so no empty group is appended when nothing is invalid.
                                if(invalidProducts == null){
                                    invalidProducts = new TrolleyV2Entity();
                                    invalidProducts.ProductCartInfo = new ArrayList<>();
                                    invalidProducts.PostageInfo = new PostageInfoEntity();
                                    invalidProducts.PostageInfo.vendor_id = "-1";
                                    invalidProducts.PostageInfo.vendor_name = "失效商品";
                                }
                                invalidProducts.ProductCartInfo.add(item2);
                            }
                        }

                        // Only groups that had products and lost them all are removed; groups that
                        // arrived null or empty stay in the list.
                        if(item.ProductCartInfo.size() == 0){
                            iterator.remove();
                        }
                    }
                }

                if(invalidProducts != null){
                    result.add(invalidProducts);
                }
            }
        }

        /**
         * Sums the number field of each product rather than counting rows, so two rows with
         * quantities 2 and 3 give 5; null or empty groups add nothing and a null or empty list
         * gives 0.
         */
        private int countProducts(List<TrolleyV2Entity> result){
            int count = 0;
            if(result != null && result.size() > 0){
                for(TrolleyV2Entity vendorInfoBean : result){
                    if(vendorInfoBean == null || vendorInfoBean.ProductCartInfo == null || vendorInfoBean.ProductCartInfo.size() == 0){
                        continue;
                    }

                    for(ProductCartInfoEntity productCartInfoBean: vendorInfoBean.ProductCartInfo){
                        count += productCartInfoBean.number;
                    }
                }
            }
            return count;
        }

        /**
         * Wraps each Double threshold from GiftsAmount in a GiftAmount and stores the list in
         * GiftsAmountLocal, replacing any earlier list; groups with null GiftsAmount are left as
         * they are. Every group must carry a non-null PostageInfo here.
         */
        private void fillGiftAmounts(List<TrolleyV2Entity> result){
            if(result != null && result.size() > 0){
                for(TrolleyV2Entity vendorInfoEntity : result){
                    if(vendorInfoEntity.PostageInfo.GiftsAmount != null){
                        vendorInfoEntity.PostageInfo.GiftsAmountLocal = new ArrayList<>();
                        for(Double item : vendorInfoEntity.PostageInfo.GiftsAmount){
                            vendorInfoEntity.PostageInfo.GiftsAmountLocal.add(new TrolleyV2Entity.GiftAmount(item));
                        }
                    }
                }
            }
        }
    }

    public static class DeleteCartsCallback extends BaseCallback<StringResponse, TrolleyContentContract.View>{
        boolean showErrorMsg;
        public DeleteCartsCallback(TrolleyContentContract.View view, int msgType, boolean showErrorMsg) {
            super(view, msgType);
            this.showErrorMsg = showErrorMsg;
        }

        @Override
        public void onSuccess(StringResponse result) {
            if(result.isSuccess()){
                getView().deleteCartsSuccuess();
            }else {
                // With showErrorMsg cleared, a failed delete makes no view call at all.
                if(showErrorMsg){
                    getView().showMsg(result.Message);
                }
            }
        }
    }

    public static class UpdateCartsNumCallback extends BaseCallback<StringResponse, TrolleyContentContract.View>{

        List<CartNum> cartNums;
        public UpdateCartsNumCallback(TrolleyContentContract.View view, int msgType, List<CartNum> cartNums) {
            super(view, msgType);
            this.cartNums = cartNums;
        }

        @Override
        public void onSuccess(StringResponse result) {
            if(result.isSuccess()){
                getView().onUpdateNumSuccess(cartNums, result.Data);
            }else {
                getView().showMsg(result.Message);
            }
        }
    }

    /**
     * Regroups the gifts of each vendor into a map from meet_amount to the gift goods for that
     * threshold, keyed by vendor_id.
     */
    public static class VenderGiftsCallback extends BaseCallback<GetTrolleyGiftsResponse, TrolleyContentContract.View>{
        String vender_id;
        double meetAmount;
        boolean isChecking;

        public VenderGiftsCallback(TrolleyContentContract.View view, int msgType, String vender_id, double meetAmount, boolean isChecking) {
            super(view, msgType);
            this.vender_id = vender_id;
            this.meetAmount = meetAmount;
            this.isChecking = isChecking;
        }

        @Override
        public void onSuccess(GetTrolleyGiftsResponse result) {
            if(result.isSuccess()){
                // A successful response with null or empty Data makes no view call.
                if(result.Data != null && result.Data.size() != 0){
                    ArrayMap<String, Map<Double, List<GoodsEntity>>> giftsMap = new ArrayMap<>();
                    for(GetTrolleyGiftsResponse.VenderGifts vender_gifts : result.Data){
                        Map<Double, List<GoodsEntity>> temp = null;
                        // A vendor whose goods_list is null or empty still gets an entry, with a
                        // null value rather than an empty map.
                        if(vender_gifts.goods_list != null){
                            if(vender_gifts.goods_list.size() > 0){
                                temp = new ArrayMap<>();

                                for(GoodsEntity g : vender_gifts.goods_list) {
                                    // Thresholds are boxed Doubles compared by equals, so goods
                                    // with the same meet_amount share one list: goods at 100.0,
                                    // 100.0 and 200.0 yield {100.0: [g1, g2], 200.0: [g3]}.
                                    List<GoodsEntity> meetAmountGifts = temp.get(g.meet_amount);
                                    if(meetAmountGifts == null){
                                        meetAmountGifts = new ArrayList<>();
                                        temp.put(g.meet_amount, meetAmountGifts);
                                    }

                                    meetAmountGifts.add(g);
                                }
                            }
                        }

                        // A repeated vendor_id replaces the earlier entry for that vendor.
                        giftsMap.put(vender_gifts.vendor_id, temp);
                    }

                    getView().onGotGiftsList(giftsMap, vender_id, meetAmount, isChecking);
                }
            }else {
                getView().showMsg(result.Message);
            }
        }
    }

    public static class CouponsCallback extends BaseCallback<GetTrolleyCouponsResponse, TrolleyContentContract.View>{

        public CouponsCallback(TrolleyContentContract.View view, int msgType) {
            super(view, msgType);
        }

        @Override
        public void onSuccess(GetTrolleyCouponsResponse result) {
            if(result.isSuccess()){
                getView().onGotCoupons(result.Data);
            }else {
                getView().showMsg(result.Message);
            }
        }
    }

    public static class ActivityGiftsCallback extends BaseCallback<GetActivityGiftsResponse, TrolleyContentContract.View>{

        public ActivityGiftsCallback(TrolleyContentContract.View view, int msgType) {
            super(view, msgType);
        }

        @Override
        public void onSuccess(GetActivityGiftsResponse result) {
            if(result.isSuccess()){
                getView().onGotActivityGifts(result.Data);
            }else {
                getView().showMsg(result.Message);
            }
        }
    }
}
