/*
 * Gathers broadcast action strings and some service addresses and method names under the names
 * older screens use. Several constants are aliases of one value, so a receiver registered under
 * one name also gets broadcasts sent under its alias.
 */
package com.elvelin.framework.common;

import com.elvelin.framework.api.ApiConstants;

/**
 * 广播 Action 与部分旧接口的地址/方法名
 */
public class ActionConstants {

    // region 支付结果，与支付方发出的广播相同
    public static final String ACTION_PAY_SUCCESS = BroadcastActions.successAction;
    /**
     * These are the same strings the payment side broadcasts, so filters built from them catch its
     * results directly.
     */
    public static final String ACTION_PAY_FAIL = BroadcastActions.failAction;
    public static final String ACTION_PAY_CANCEL = BroadcastActions.cancelAction;
    // endregion

    // region 用户信息
    public static final String ACTION_USER_UPDATE = "com.selberix.b2bapp.ACTION_USER_UPDATE";
    /**
     * UPDATE, UPDATED, CHANGED and REFRESH are four distinct strings; a sender and its receiver
     * must use the same one.
     */
    public static final String ACTION_USER_UPDATED = "com.selberix.b2bapp.ACTION_USER_UPDATED";
    public static final String ACTION_USER_CHANGED = "com.selberix.b2bapp.ACTION_USER_CHANGED";
    public static final String ACTION_USER_REFRESH = "com.selberix.b2bapp.ACTION_USER_REFRESH";
    public static final String ACTION_LOGIN_STATE_CHANGED = "com.selberix.b2bapp.ACTION_LOGIN_STATE_CHANGED";
    // endregion

    // region 消息
    public static final String ACTION_MESSAGE_RECEIVED = "com.selberix.b2bapp.ACTION_MESSAGE_RECEIVED";
    public static final String ACTION_MESSAGE_CHANGED = "com.selberix.b2bapp.ACTION_MESSAGE_CHANGED";
    /**
     * Alias of ACTION_MESSAGE_RECEIVED, so chat receivers also get every other received-message
     * broadcast, and the other way round.
     */
    public static final String ACTION_CHAT_MESSAGE_RECEIVED = ACTION_MESSAGE_RECEIVED;
    public static final String ACTION_PUSH_MESSAGE_RECEIVED = "com.selberix.b2bapp.ACTION_PUSH_MESSAGE_RECEIVED";
    // endregion

    // region 首页与其它页面刷新
    public static final String ACTION_MAIN_DATA_CHANGED = "com.selberix.b2bapp.ACTION_MAIN_DATA_CHANGED";
    public static final String ACTION_MAIN_ENTRY_CHANGED = "com.selberix.b2bapp.ACTION_MAIN_ENTRY_CHANGED";
    public static final String ACTION_DISCOVERY_RIGHT = "com.selberix.b2bapp.ACTION_DISCOVERY_RIGHT";
    public static final String ACTION_REFRESH_BILL = "com.selberix.b2bapp.ACTION_REFRESH_BILL";
    /** 金票订单列表刷新，后面拼接列表序号 */
    public static final String ACTION_GOLD_ORDER_REFRESH = "com.selberix.b2bapp.ACTION_GOLD_ORDER_REFRESH";
    // endregion

    // region 接口
    public static final String SERVER_URL = ApiConstants.loginServiceUrl;
    public static final String SELLER_ACTION = ApiConstants.sellerMainMethod;
    /**
     * Same login service address as SERVER_URL; SELLER_SERVICE_METHOD below is the same method
     * name as SELLER_ACTION.
     */
    public static final String SELLER_SERVICE_URL = ApiConstants.loginServiceUrl;
    public static final String SELLER_SERVICE_METHOD = ApiConstants.sellerMainMethod;
    public static final String PAY_ORDER_URL = ApiConstants.orderServiceUrl;
    public static final String PAY_ORDER_ACTION = ApiConstants.payOrderInfoMethod;
    public static final String ALI_TRANSFER_URL = ApiConstants.aliTransferServiceUrl;
    public static final String ALI_TRANSFER_ACTION = ApiConstants.aliTransferMainMethod;
    // endregion
}
