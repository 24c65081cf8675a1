/*
 * Maps the names older screens use to service addresses and method names, mostly by copying
 * ApiConstants values, so many names share one value. The constants are fixed when the class
 * loads, while the two getters read the web root on each call.
 */
package com.elvelin.framework.config;

import com.elvelin.framework.api.ApiConstants;

/**
 * Service addresses and method names as the older screens name them. All come from ApiConstants,
 * so they follow the same server root. Where a name says URL or KEY the callers may pass it as
 * either part; each constant holds what its callers' position needs (method name or address).
 */
public class ApiConfig {

    /** H5 页面根地址 */
    public static String getBaseUrl() {
        // Reads the web root on each call; getWebBaseUrl returns the same value.
        return ApiConstants.getWebUrl();
    }

    public static String getWebBaseUrl() {
        return ApiConstants.getWebUrl();
    }

    /** 页面内链接拼接用的根地址 */
    public static final String QUERY_BASE_URL = ApiConstants.getWebUrl();
    /**
     * Holds the activity service address, not the web root that sits beside it.
     */
    public static final String MAIN_HOST = ApiConstants.activityServiceUrl;

    // region 服务地址
    public static final String BASE_URL = ApiConstants.goodsWebServiceUrl;
    /**
     * GOODS_HOST, GOODS_PATH and BASE_URL above all hold the one goods service address.
     */
    public static final String GOODS_HOST = ApiConstants.goodsWebServiceUrl;
    public static final String GOODS_PATH = ApiConstants.goodsWebServiceUrl;
    public static final String ADDRESS_HOST = ApiConstants.addressServiceUrl;
    public static final String ADDRESS_PATH = ApiConstants.addressServiceUrl;
    public static final String PLAY_EARN_HOST = ApiConstants.playEarnServiceUrl;
    public static final String SERVER_URL = ApiConstants.loginServiceUrl;
    /**
     * KEY, COMMON_KEY and SERVER_URL all hold the login service address; API_KEY below holds the
     * reward task service address.
     */
    public static final String KEY = ApiConstants.loginServiceUrl;
    /** 悬赏任务服务（注册验证码页也以它为地址） */
    public static final String API_KEY = ApiConstants.rewardTaskServiceUrl;
    public static final String COMMON_KEY = ApiConstants.loginServiceUrl;
    /**
     * Holds the address service address, the same value as ADDRESS_HOST.
     */
    public static final String SHARE_URL_KEY = ApiConstants.addressServiceUrl;
    public static final String yngStoreServiceUrl = ApiConstants.yngStoreServiceUrl;
    // endregion

    // region 方法名
    public static final String GOODS_API_PATH = ApiConstants.getMainShowGoodsMethod;
    /**
     * GOODS_SERVICE, GOODS_URL and GOODS_API_PATH hold one method name, even though URL is in the
     * name.
     */
    public static final String GOODS_SERVICE = ApiConstants.getMainShowGoodsMethod;
    public static final String GOODS_URL = ApiConstants.getMainShowGoodsMethod;
    public static final String ADDRESS_SERVICE = ApiConstants.mainAddressMethod;
    public static final String ADDRESS_URL = ApiConstants.mainAddressMethod;
    public static final String ACTIVITY_PATH = ApiConstants.activityMainMethod;
    public static final String PLAY_EARN_PATH = ApiConstants.mainActionMethod;
    public static final String SELLER_ACTION = ApiConstants.sellerMainMethod;
    public static final String storeMainMethod = ApiConstants.storeMainMethod;
    /**
     * Holds the address service method name, the same as ADDRESS_SERVICE.
     */
    public static final String SHARE_URL_ENDPOINT = ApiConstants.mainAddressMethod;
    /** 注册：检查手机号、发送/校验验证码、认证、地区列表、注册 */
    public static final String CHECK_PHONE_URL = ApiConstants.checkMobileMethod;
    public static final String CHECK_MOBILE = ApiConstants.checkMobileMethod;
    public static final String SEND_CODE_URL = ApiConstants.sellerAddCodeMethod;
    public static final String SEND_CODE_ENDPOINT = ApiConstants.sellerAddCodeMethod;
    /**
     * These three are literal method names, not read from ApiConstants, so a server-side rename
     * must be changed here too.
     */
    public static final String VERIFY_CODE_URL = "CheckSellerCode";
    public static final String AUTH_URL = "SellerAuth";
    public static final String REGION_URL = "GetRegionList";
    /**
     * Same literal as REGION_URL.
     */
    public static final String GET_REGION_LIST = "GetRegionList";
    public static final String REGISTER_ENDPOINT = ApiConstants.sellerRegisterMethod;
    /** 悬赏任务参与记录 */
    public static final String API_URL = ApiConstants.couponsMainMethod;
    // endregion

    /** 账单常见问题 */
    public static final String BILL_QUESTION_URL = ApiConstants.getWebUrl() + "/help/bill_question.html";
}
