/*
 * Models a list of shops together with per-goods stock, either filled field by field through the
 * no-argument constructors or converted from a StoreListResponse. The converting constructors
 * cascade. The response builds Data, Data turns each store into a Shop and each goods-stock entry
 * into a GoodStock, and GoodStock turns each product stock into a ProductStock. A null source list
 * stays null instead of becoming empty, and numeric store fields such as distance, weight, sort
 * and coordinates are stored as strings.
 */
package com.elvelin.framework.pickshopping.ui.v2.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.store.v2.response.StoreListResponse;
import com.elvelin.framework.store.v2.response.entity.GoodsStockEntity;
import com.elvelin.framework.store.v2.response.entity.ProductStockEntity;
import com.elvelin.framework.store.v2.response.entity.StoreEntity;
import com.elvelin.framework.store.v2.response.entity.StoreListEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 同城店铺响应
 */
public class ShopsInSameCityResponse extends BaseResponse {

    public Data Data;

    /**
     * Leaves Data null; the fields are set afterwards.
     */
    public ShopsInSameCityResponse() {

    }

    /**
     * Only Data is converted, and only when the source has one; otherwise Data stays null. The
     * argument itself must be non-null or this throws NullPointerException.
     */
    public ShopsInSameCityResponse(StoreListResponse storeListResponse) {
        if (storeListResponse.Data != null) {
            Data = new Data(storeListResponse.Data);
        }
    }


    public static class GoodStock implements Serializable {
        /**
         * 产品Id
         */
        public long goodsid;

        public List<ProductStock> productStock;

        public GoodStock() {

        }

        /**
         * Copies the id and converts each product stock entry in order. A null source list gives a
         * null list, and an empty one gives an empty list.
         */
        public GoodStock(GoodsStockEntity goodsStockEntity) {
            this.goodsid = goodsStockEntity.goodsid;

            // Presized to the source size, so the adds below never need to grow it.
            this.productStock = goodsStockEntity.productStock == null ? null : new ArrayList<ProductStock>(goodsStockEntity.productStock.size());
            if (goodsStockEntity.productStock != null) {
                for (ProductStockEntity productStockEntity : goodsStockEntity.productStock) {
                    this.productStock.add(new ProductStock(productStockEntity));
                }
            }

        }
    }

    public static class ProductStock implements Serializable {
        /**
         * 产品id
         */
        public long Id;
        /**
         * 库存
         */
        public int Stock;
        /**
         * 库存状态
         */
        public String StockState;

        public ProductStock(long id, int stock, String stockState) {
            Id = id;
            Stock = stock;
            StockState = stockState;
        }

        public ProductStock() {

        }

        /**
         * Field-by-field copy; the argument must be non-null.
         */
        public ProductStock(ProductStockEntity productStockEntity) {
            this.Id = productStockEntity.Id;
            this.Stock = productStockEntity.Stock;
            this.StockState = productStockEntity.StockState;
        }
    }

    public static class Data implements Serializable {

        public List<Shop> SotreList;

        public List<GoodStock> goodsStock;

        public Data() {

        }

        /**
         * Each list is null exactly when its source list is null. Otherwise it gets one converted
         * element per source element, in the same order, including when the source is empty.
         */
        public Data(StoreListEntity storeListEntity) {
            // Both lists are allocated before either loop runs, so the null checks below match the
            // allocations.
            this.SotreList = storeListEntity.SotreList == null ? null : new ArrayList<Shop>(storeListEntity.SotreList.size());
            this.goodsStock = storeListEntity.goodsStock == null ? null : new ArrayList<GoodStock>(storeListEntity.goodsStock.size());
            if (storeListEntity.SotreList != null) {
                for (StoreEntity storeEntity : storeListEntity.SotreList) {
                    this.SotreList.add(new Shop(storeEntity));
                }
            }
            if (storeListEntity.goodsStock != null) {
                for (GoodsStockEntity goodsStockEntity : storeListEntity.goodsStock) {
                    this.goodsStock.add(new GoodStock(goodsStockEntity));
                }
            }
        }
    }

    /**
     * One store entry with location, contact, hours and stock. Most values are strings, including
     * the numeric ones copied from StoreEntity.
     */
    public static class Shop implements Serializable {

        /**
         * 是否为当前门店
         */
        public int IsCurrentShop;
        /**
         * 门店编号
         */
        public String shop_code;
        /**
         * 店主姓名
         */
        public String ShopkeeperName;
        /**
         * 城市id
         */
        public String cityid;
        /**
         * 城市名字
         */
        public String cityName;
        /**
         * 地址
         */
        public String Address;
        /**
         * 店铺类型
         */
        public String shop_type;
        /**
         * 距离
         */
        public String Distance;
        /**
         * 排序
         */
        public String Sort;

        /**
         * 联系电话
         */
        public String PrinctpalPhone;

        public String Shop_img;

        public String BusinessHours;

        public String BusinessCategory;

        public String Weight;

        public String shopkeeperid;

        public String Lat;  // 纬度

        public String Lng;  // 经度

        /**
         * 库存状态
         */
        public String StockState;

        /**
         * 库存数量 *
         */
        public int Stock;

        public boolean IsBusinessHours;

        public boolean IsKuDong;

        public String pickup; // 1 支持自提

        public boolean supportTakeGoodsBySelf() { // 是否支持自提
            // True only for pickup exactly "1"; null or any other text means no self pickup.
            return "1".equals(pickup);
        }

        public Shop() {

        }

        /**
         * Converts a StoreEntity. pickup is not assigned here, so supportTakeGoodsBySelf returns
         * false for every Shop built this way. Distance, Weight, Sort, Lat and Lng go through
         * String.valueOf.
         */
        public Shop(StoreEntity storeEntity) {
            this.Distance = String.valueOf(storeEntity.Distance);
            this.ShopkeeperName = storeEntity.ShopkeeperName;
            this.Shop_img = storeEntity.Shop_img;
            this.PrinctpalPhone = storeEntity.PrinctpalPhone;
            this.BusinessHours = storeEntity.BusinessHours;
            this.BusinessCategory = storeEntity.BusinessCategory;
            this.Address = storeEntity.Address;
            this.Weight = String.valueOf(storeEntity.Weight);
            this.shop_code = storeEntity.shop_code;
            this.Sort = String.valueOf(storeEntity.Sort);
            this.Lat = String.valueOf(storeEntity.Lat);
            this.Lng = String.valueOf(storeEntity.Lng);
            this.shopkeeperid = storeEntity.shopkeeperid;
            this.IsCurrentShop = storeEntity.IsCurrentShop;
            this.Stock = storeEntity.Stock;
            this.StockState = storeEntity.StockState;
            this.IsBusinessHours = storeEntity.IsBusinessHours;
            this.IsKuDong = storeEntity.IsKuDong;
            this.cityid = storeEntity.cityid;
            this.cityName = storeEntity.cityName;
        }
    }
}
