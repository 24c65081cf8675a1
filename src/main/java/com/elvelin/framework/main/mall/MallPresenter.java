/*
 * Presenter for the mall screen. Each request method builds a request object and hands it to the
 * shared CompositeDataSource together with a callback that carries the view, a request code and
 * the region code. When the reply arrives, the callback forwards the result to one of the view's
 * init methods and passes the region code back with it. The constructor registers itself with the
 * view before storing the repository. subscribe and unsubscribe are empty, so the lifecycle
 * neither starts nor cancels requests here. The callback for the second part of the page also
 * prunes and marks the response before the view sees it.
 */
package com.elvelin.framework.main.mall;

import com.elvelin.framework.base.BaseCallback;
import com.elvelin.framework.http.response.MainPageResponse;
import com.elvelin.framework.pickshopping.ui.v2.response.ShopsInSameCityResponse;
import com.elvelin.framework.repository.bean.request.GetShopMallDataReq;
import com.elvelin.framework.repository.bean.request.GetShopsInSameCityReq;
import com.elvelin.framework.repository.bean.request.MallDataReq;
import com.elvelin.framework.repository.bean.response.Main2PagePart;
import com.elvelin.framework.repository.bean.response.Main2PagePart2;
import com.elvelin.framework.repository.bean.response.Main2PagePart4;
import com.elvelin.framework.repository.bean.response.MainPageItem;
import com.elvelin.framework.repository.bean.response.MallPageRes;
import com.elvelin.framework.repository.bean.response.ShopMallResponse;
import com.elvelin.framework.repository.source.CompositeDataSource;

import java.util.Iterator;

public class MallPresenter implements MallContract.Presenter{
    CompositeDataSource repository;
    MallContract.View view;
    /**
     * The view receives this presenter through setPresenter, and the same view object is handed to
     * every callback created later.
     */
    public MallPresenter(MallContract.View view , CompositeDataSource compositeDataSource){
        this.view  = view;
        this.view.setPresenter(this);
        this.repository = compositeDataSource;
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {

    }

    @Override
    public void getTopData(String city_code, String region_code) {
        // Request codes are 1 for the top part, 2 for the rest of the page, 4 for nearby shops and
        // 5 for a shop's mall data; they go to BaseCallback unchanged.
        this.repository.getMallData(MallDataReq.top(city_code , region_code) , new MainPageCallback(view , 1 , region_code));
    }

    @Override
    public void getOtherData(String city_code, String region_code) {
        this.repository.getMallData2(MallDataReq.other(city_code , region_code) , new MallPageCallback(view , 2 , region_code));
    }

    @Override
    public void getNearbyShops(int city_code, String region_code , double longitude ,double latitude) {
        // city_code becomes a string by concatenation, e.g. 310100 becomes "310100", and the third
        // request argument is always null here.
        this.repository.getShopsInSameCity(new GetShopsInSameCityReq(city_code+"",region_code,null,longitude,latitude), new ShopsInSameCityCallback(view, 4, region_code));
    }

    @Override
    public void getShopMallData(String city_code, ShopsInSameCityResponse.Shop shop, String region_code) {
        // shop must be non-null, since its shop_code is read while the request is built.
        this.repository.getShopMallData(new GetShopMallDataReq(city_code,shop.shop_code), new ShopMallCallback(view, 5, region_code));
    }

    /**
     * On success, passes the top-page response to initMainTopData with the region captured when
     * the request was made; otherwise shows the server's Message.
     */
    public static class  MainPageCallback extends BaseCallback<MainPageResponse , MallContract.View>{
        String regionCode;
        public MainPageCallback(MallContract.View view, int requestCode , String region_code) {
            super(view, requestCode);
            this.regionCode = region_code;
        }

        @Override
        public void onSuccess(MainPageResponse mallPageRes) {
            if (mallPageRes.isSuccess()){
                getView().initMainTopData(regionCode,mallPageRes);
            }else{
                getView().showMsg(mallPageRes.Message);
            }
        }
    }

    /**
     * Cleans the second-page response in place before handing it to initOtherData: empty seckill
     * parts and empty special blocks are removed, and the display flags are set on what remains.
     */
    public static class  MallPageCallback extends BaseCallback<MallPageRes , MallContract.View>{
        String regionCode;
        public MallPageCallback(MallContract.View view, int requestCode , String region_code) {
            super(view, requestCode);
            this.regionCode = region_code;
        }

        @Override
        public void onSuccess(MallPageRes mallPageRes) {
            if (mallPageRes.isSuccess()){
                // drop empty seckill parts and stamp the local receive time on each item
                if (mallPageRes.Data != null && mallPageRes.Data.seckill != null && mallPageRes.Data.seckill.detail != null){
                    // One timestamp is taken when the reply is processed, so every seckill item in
                    // the reply gets the same local_time.
                    long current = System.currentTimeMillis();
                    Iterator<Main2PagePart> iterator = mallPageRes.Data.seckill.detail.iterator();
                    while(iterator.hasNext()){
                        Main2PagePart part = iterator.next();
                        // A part whose goods list is null or empty is removed through the
                        // iterator, which avoids a ConcurrentModificationException while looping.
                        if (part.goods_list == null || part.goods_list.size() == 0){
                            iterator.remove();
                        }else{
                            Iterator<MainPageItem> inner = part.goods_list.iterator();
                            while(inner.hasNext()){
                                MainPageItem item = inner.next();
                                item.local_time = current;
                            }
                        }
                    }
                }
                // drop empty specials, mark the last one and hide dividers between styled neighbours
                if (mallPageRes.Data != null && mallPageRes.Data.special != null){
                    Iterator<Main2PagePart4> iterator = mallPageRes.Data.special.iterator();
                    while(iterator.hasNext()){
                        Main2PagePart4 part4 = iterator.next();
                        if (part4.special != null){
                            Iterator<Main2PagePart2> part2Iterator = part4.special.iterator();
                            while(part2Iterator.hasNext()){
                                Main2PagePart2 part2 = part2Iterator.next();
                                // Sub-sections with no detail rows are pruned first, so isLast and
                                // noDividor below are computed only over the entries that are
                                // kept.
                                if (part2.detail == null || part2.detail.size() == 0){
                                    part2Iterator.remove();
                                }
                            }
                            if (part4.special.size() > 0){
                                Main2PagePart2 previous = null;
                                for (int i =0 ; i < part4.special.size() ;i++){
                                    Main2PagePart2 current2 = part4.special.get(i);
                                    // Example: three kept entries with style_type 0, 2 and 3 give
                                    // isLast only to index 2, and noDividor only to index 2,
                                    // because both it and index 1 have style_type above 0.
                                    if ( i == part4.special.size() -1){
                                        current2.isLast = true;
                                    }
                                    if (current2.style_type > 0){
                                        if (previous != null && previous.style_type > 0){
                                            current2.noDividor = true;
                                        }
                                    }
                                    // previous advances on every entry, so each entry is compared
                                    // only with its direct neighbour above it.
                                    previous = current2;
                                }
                            }
                        }
                        // A block whose list was null, or ended up empty after pruning, is dropped
                        // as well.
                        if (part4.special == null || part4.special.size() == 0){
                            iterator.remove();
                        }
                    }
                }
                getView().initOtherData(regionCode,mallPageRes);
            }else{
                getView().showMsg(mallPageRes.Message);
            }
        }
    }

    public static class ShopsInSameCityCallback extends BaseCallback<ShopsInSameCityResponse,MallContract.View> {
        String regionCode;
        public ShopsInSameCityCallback(MallContract.View view, int requestCode, String regionCode) {
            super(view, requestCode);
            this.regionCode = regionCode;
        }

        @Override
        public void onSuccess(ShopsInSameCityResponse response) {
            // The shop flagged IsCurrentShop == 1 wins; if no shop is flagged, the first shop in
            // the list is used.
            if(response.isSuccess()&&response.Data!=null&&response.Data.SotreList!=null&&response.Data.SotreList.size()>0) {
                ShopsInSameCityResponse.Shop current = null;
                for(ShopsInSameCityResponse.Shop shop : response.Data.SotreList){
                    if (shop.IsCurrentShop ==1){
                        current = shop;
                        break;
                    }
                }
                if (current == null){
                    current = response.Data.SotreList.get(0);
                }
                getView().initShopData(current,regionCode);
            }else{
                // A failed reply, missing data or an empty list all reach the view as a null shop,
                // so initShopData has to handle null.
                getView().initShopData(null, regionCode);
            }
        }
    }

    public static class ShopMallCallback extends BaseCallback<ShopMallResponse,MallContract.View> {
        String regionCode;
        public ShopMallCallback(MallContract.View view, int requestCode, String regionCode) {
            super(view, requestCode);
            this.regionCode = regionCode;
        }

        @Override
        public void onSuccess(ShopMallResponse response) {
            // Unlike the other callbacks, a failed or empty reply is dropped here: the view gets
            // neither data nor a message.
            if(response!=null && response.isSuccess()&&response.Data!=null) {
                getView().initShopMallData(regionCode,response.Data.module);
            }
        }
    }
}
