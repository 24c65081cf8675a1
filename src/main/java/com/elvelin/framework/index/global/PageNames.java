package com.elvelin.framework.index.global;

/**
 * Holds page names and one method name as public static strings; they are not final, so any code
 * can reassign them.
 */
public class PageNames {
    public static String mainAction = "MainAction";
    public static String sellerMain = "SellerMain";
    public static String mainAddress = "MainAddress";
    public static String mainShowGoodsMethod = "getMainShowGoods";
    public static String couponsMain = "CouponsMain";
    public static String storeMain = "StoreMain";
    public static String insertOrderInfo = "InsertOrderInfo";
}
