/*
 * Maps older constant names onto values from ApiConstants, grouped by screen. The …_ACTION,
 * …_SERVICE, …_REGISTER, SHOP_SERVICE_PATH and SELLER_INFO_LOG names copy method-name constants,
 * which the compiler inlines into callers. The …_URL, SHOP_SERVICE_HOST and SERVER names copy
 * addresses built at runtime, so initializing this class first initializes ApiConstants, which
 * reads the server root.
 */
package com.elvelin.framework.api;

/**
 * Older names of service addresses (…_URL, SERVER, …_SERVICE) and method names (…_ACTION, …_URL
 * of the gold-ticket pay) used by some screens. All come from ApiConstants, so they follow the
 * same server root.
 */
public class ApiConfig {

    /** H5 页面根地址 */
    public static String getBaseUrl() {
        // Calls through on every use, but ApiConstants caches the root, so the result never
        // changes within a process.
        return ApiConstants.getWebUrl();
    }

    // region 商品详情
    public static final String MAIN_URL = ApiConstants.goodsWebServiceUrl;
    /**
     * MAIN_URL above is the goods web service address, while ApiConstants.MAIN_URL is the
     * LoginV2Service address. Which one a screen gets depends on the class it names.
     */
    public static final String GOODS_ACTION = ApiConstants.getMainShowGoodsMethod;
    public static final String FAVOR_ACTION = ApiConstants.goodsFavorMainActionMethod;
    /**
     * Same method name as GOODS_ACTION, getMainShowGoods.
     */
    public static final String SHARE_ACTION = ApiConstants.getMainShowGoodsMethod;
    public static final String ORDER_URL = ApiConstants.orderServiceAltUrl;
    public static final String ORDER_ACTION = ApiConstants.shoppingCartInfoMethod;
    public static final String STORE_URL = ApiConstants.yngStoreServiceUrl;
    public static final String STORE_ACTION = ApiConstants.storeMainMethod;
    public static final String COUPON_URL = ApiConstants.couponsServiceUrl;
    public static final String COUPON_ACTION = ApiConstants.couponsMainMethod;
    public static final String INSTALLMENT_URL = ApiConstants.fundSharesServiceUrl;
    // endregion

    // region 我的店铺
    public static final String SHOP_SERVICE_HOST = ApiConstants.goodsWebServiceUrl;
    /**
     * SHOP_SERVICE_HOST and SHOP_SERVICE_PATH repeat MAIN_URL and GOODS_ACTION, so the two regions
     * reach the same address and method.
     */
    public static final String SHOP_SERVICE_PATH = ApiConstants.getMainShowGoodsMethod;
    // endregion

    // region 支付（金票支付页）：…_SERVICE / ALI_TRANSFER_SERVICE 为方法名，…_URL 为服务地址
    public static final String ALI_TRANSFER_SERVICE = ApiConstants.aliTransferMainMethod;
    public static final String ALI_TRANSFER_URL = ApiConstants.aliTransferServiceUrl;
    public static final String GOLD_WIN_PAY_SERVICE = ApiConstants.activityMainMethod;
    public static final String GOLD_WIN_PAY_URL = ApiConstants.activityServiceUrl;
    /**
     * The same coupons service address as COUPON_URL.
     */
    public static final String GOLD_STAMP_URL = ApiConstants.couponsServiceUrl;
    public static final String REWARD_TASK_SERVICE = ApiConstants.couponsMainMethod;
    public static final String REWARD_TASK_URL = ApiConstants.rewardTaskServiceUrl;
    public static final String SELLER_SERVICE = ApiConstants.sellerMainAltMethod;
    /**
     * The login service address. ApiConstants.SELLER_URL, despite the same name, is the seller
     * service address.
     */
    public static final String SELLER_URL = ApiConstants.loginServiceUrl;
    // endregion

    /** 分期常见问题 */
    public static final String STAGE_QUESTION_URL = ApiConstants.getWebUrl() + "/help/stage_question.html";

    // region 注册（旧）：SERVER 为服务地址，其余为方法名
    public static final String SERVER = ApiConstants.loginServiceUrl;
    /**
     * SERVER holds the same login service address as SELLER_URL above.
     */
    public static final String WEIXIN_REGISTER = ApiConstants.sellerWXRegMethod;
    public static final String QQ_REGISTER = ApiConstants.sellerQQRegMethod;
    public static final String SINA_REGISTER = ApiConstants.sellerSinaRegMethod;
    public static final String SELLER_INFO_LOG = ApiConstants.sellerMainMethod;
    // endregion
}
