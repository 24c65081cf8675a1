/*
 * Holds the service addresses, H5 page addresses and method names that screens send requests with.
 * Service addresses are root plus "/" plus a service path, and H5 pages are root plus a page path.
 * Both are static fields computed during class initialization, which reads the root through
 * getServerUrl, so first touching any non-constant field reads the preference and the asset at
 * that moment. Method names, request codes and Defaults are compile-time constants copied into the
 * classes that use them, so changing one means rebuilding those classes. Many fields are second
 * names for the same string.
 */
package com.elvelin.framework.api;

import android.content.Context;

import com.elvelin.framework.util.AppPreferences;
import com.selberix.b2bapp.MaisidiApplication;

import java.io.InputStream;
import java.util.Properties;

/**
 * 接口地址与方法名
 * <p>
 * Every service address is built from one server root. The root comes from the config.properties
 * asset, under the key of the platform chosen in the interface switch (pref interface_platform:
 * 0 test, 1 beta, 2 release). It is read once per process, so a switch takes effect after a
 * restart.
 */
public class ApiConstants {

    /**
     * A compile-time constant, so it is already set when readServerUrl runs in the middle of class
     * initialization.
     */
    private static final String CONFIG_ASSET = "config.properties";
    /**
     * Indexed by the interface_platform preference: 0 picks test_server_url, 1 beta_server_url, 2
     * release_server_url. An array is not a compile-time constant, so it is assigned in textual
     * order during initialization. It must stay above the services region, where readServerUrl
     * first runs; otherwise it would still be null.
     */
    private static final String[] PLATFORM_KEYS = {"test_server_url", "beta_server_url", "release_server_url"};

    /**
     * Cached root, null until the first getServerUrl call. It has no initializer. Field
     * initializers run top to bottom, so an initializer written below the fields that call
     * getServerUrl would reset the cached root and force a second read.
     */
    private static String serverUrl;

    /**
     * 服务器根地址，不带结尾的 "/"
     */
    public static synchronized String getServerUrl() {
        // The lazy read runs under the class lock, so concurrent first callers read the asset
        // once. Once set, the value is returned unchanged even if the preference changes later.
        if (serverUrl == null) {
            serverUrl = readServerUrl();
        }
        return serverUrl;
    }

    /**
     * H5 页面根地址，与接口同一个根地址
     */
    public static String getWebUrl() {
        // Returns the same cached root as getServerUrl, so within one process page addresses and
        // service addresses always share one server.
        return getServerUrl();
    }

    private static String readServerUrl() {
        // A default of 2 means release when nothing has been saved, as in the interface switch.
        int platform = AppPreferences.getInstance().getPreferences().getInt("interface_platform", 2);
        // Any saved value outside 0..2 falls back to release; for example 3 or -1 becomes 2. This
        // keeps the PLATFORM_KEYS index below valid.
        if (platform < 0 || platform >= PLATFORM_KEYS.length) {
            platform = 2;
        }
        // Keeps whatever was loaded before a failure, or nothing if the asset could not be opened,
        // because the exception below is only printed.
        Properties properties = new Properties();
        Context context = MaisidiApplication.getInstance();
        InputStream in = null;
        try {
            in = context.getAssets().open(CONFIG_ASSET);
            properties.load(in);
        } catch (Exception e) {
            // A missing or broken asset leaves only this stack trace. The method goes on and
            // returns the fallback root.
            e.printStackTrace();
        } finally {
            // Closes the stream on every path, including a failed load. A failure while closing is
            // ignored because the properties are already read or already lost.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
        // Looks up the chosen platform's key. If that key is absent it falls back to server_url,
        // then to an empty string. For example, platform 1 with no beta_server_url entry uses
        // server_url.
        String url = properties.getProperty(PLATFORM_KEYS[platform], properties.getProperty("server_url", ""));
        // Properties.load drops leading whitespace from a value but keeps trailing whitespace,
        // which this trim removes.
        url = url.trim();
        // Removes every trailing slash, so "root//" becomes "root". Service and page paths supply
        // exactly one slash themselves.
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }

    /**
     * Joins a service path onto the root with one slash. For example, root "r" and
     * "LoginService.asmx" give "r/LoginService.asmx".
     */
    private static String service(String path) {
        return getServerUrl() + "/" + path;
    }

    /**
     * 统计开关
     */
    public static class FeatureFlags {
        /** 友盟初始化 */
        public static boolean primaryEnabled = false;
        /** 页面统计 */
        public static boolean secondaryEnabled = false;
        /** 竞拍等业务事件统计 */
        public static boolean tertiaryEnabled = false;
        /** 事件统计 */
        public static boolean analyticsEnabled = false;
    }

    /**
     * Compile-time constants, so other classes get the value copied in at build time.
     * SubscribeConfig copies it once more into a field that can change.
     */
    public static class Defaults {
        /** 微信一次性订阅消息的 scene */
        public static final int SUBSCRIBE_MESSAGE_SCENE_VALUE = 1000;
    }

    /**
     * scene is a plain static field, not final. It starts at 1000 and can be reassigned at runtime
     * for the whole process.
     */
    public static class SubscribeConfig {
        /** 订阅公众号消息时上报的 scene */
        public static int scene = Defaults.SUBSCRIBE_MESSAGE_SCENE_VALUE;
    }

    /** 微信一次性订阅消息模板 id */
    public static final String tokenKey = "YOUR_SUBSCRIBE_TEMPLATE_ID";

    // region request codes
    public static final int defaultTypeOne = 1;
    public static final int defaultStateTwo = 2;
    /**
     * 100 and 101 differ, so a result handler can tell the two address requests apart.
     */
    public static final int ADDRESS_REQUEST_CODE = 100;
    public static final int addressListRequestCode = 101;
    // endregion

    // region services
    public static final String SERVER_URL = getServerUrl();
    /**
     * serviceUrl holds the same address as activityServiceUrl. The Alt and Alt2 names, and the v2
     * and blackCard pairs, likewise repeat another field's address. Each is built by runtime
     * concatenation, so equal addresses are distinct String objects and must be compared with
     * equals.
     */
    public static final String serviceUrl = service("ActivityService.asmx");
    public static final String loginServiceUrl = service("LoginService.asmx");
    public static final String loginServiceAltUrl = service("LoginService.asmx");
    public static final String sellerServiceUrl = service("SellerService.asmx");
    public static final String goodsWebServiceUrl = service("GoodsWebService.asmx");
    public static final String goodsWebServiceAlt2Url = service("GoodsWebService.asmx");
    public static final String orderServiceUrl = service("OrderService.asmx");
    public static final String orderServiceAltUrl = service("OrderService.asmx");
    public static final String addressServiceUrl = service("AddressService.asmx");
    public static final String addressServiceAltUrl = service("AddressService.asmx");
    public static final String activityServiceUrl = service("ActivityService.asmx");
    public static final String activityServiceAltUrl = service("ActivityService.asmx");
    public static final String couponsServiceUrl = service("CouponsService.asmx");
    public static final String playEarnServiceUrl = service("PlayEarn.asmx");
    public static final String rewardTaskServiceUrl = service("RewardTaskService.asmx");
    public static final String auctionGoodsServiceUrl = service("AuctionGoodsService.asmx");
    public static final String grouponServiceUrl = service("GrouponService.asmx");
    public static final String storeServiceUrl = service("StoreService.asmx");
    public static final String yngStoreServiceUrl = service("YngStoreService.asmx");
    public static final String yngStoreLocationServiceUrl = service("YngStoreServiceLocationPage.asmx");
    public static final String aliTransferServiceUrl = service("AliTransferService.asmx");
    public static final String uyouRechargeServiceUrl = service("UyouRechargeService.asmx");
    public static final String rechargeServiceUrl = service("RechargeService.asmx");
    public static final String ofPayRechargeServiceUrl = service("OfPayRechargeService.asmx");
    public static final String realnameAttestServiceUrl = service("RealnameAttestService.asmx");
    public static final String v2ServiceUrl = service("YnhV2Service.asmx");
    public static final String ynhV2ServiceUrl = service("YnhV2Service.asmx");
    public static final String blackCardServiceUrl = service("YnhBlackCardService.asmx");
    public static final String ynhBlackCardServiceUrl = service("YnhBlackCardService.asmx");
    public static final String uploadServiceUrl = service("UploadService.asmx");
    public static final String uploadServiceAltUrl = service("UploadService.asmx");
    public static final String uploadServiceAlt2Url = service("UploadService.asmx");
    public static final String annualMeetingServiceUrl = service("AnnualMeetingService.asmx");
    public static final String fundSharesServiceUrl = service("FundSharesService.asmx");
    public static final String redCompetitionServiceUrl = service("RedCompetitionService.asmx");
    public static final String mainpageServiceUrl = service("MainpageService.asmx");
    public static final String mainServiceUrl = service("MainService.asmx");
    public static final String luckyDrawServiceUrl = service("LuckyDrawService.asmx");
    public static final String icatMessageServiceUrl = service("IcatMessageService.asmx");
    public static final String squareMainServiceUrl = service("SquareMainService.asmx");
    public static final String popUpWindowServiceUrl = service("PopUpWindowService.asmx");
    public static final String shopActivityServiceUrl = service("ShopActivityService.asmx");
    public static final String dataShareActivityServiceUrl = service("DataShareActivityService.asmx");
    public static final String virtualServiceUrl = service("VirtualService.asmx");
    public static final String experienceServiceUrl = service("ExperienceService.asmx");
    public static final String bountyServiceUrl = service("BountyService.asmx");
    public static final String aerServiceUrl = service("AerService.asmx");
    public static final String wxFollowUrlServiceUrl = service("WxFollowService.asmx");
    // endregion

    // region methods
    public static final String getMainShowGoodsMethod = "getMainShowGoods";
    /**
     * The Alt method names repeat their base names exactly, as do actionMethodName (ActionMain),
     * yngStoreMainMethod (StoreMain) and v2UserInterfaceName. Being constants, they are inlined
     * and cannot differ at runtime.
     */
    public static final String getMainShowGoodsAltMethod = "getMainShowGoods";
    public static final String goodsFavorMainActionMethod = "GoodsFavorMainAction";
    public static final String goodsBargainMainActionMethod = "GoodsBargainMainAction";
    public static final String getRebateConfigMethod = "GetRebateConfig";
    public static final String sellerMainMethod = "SellerMain";
    public static final String sellerMainAltMethod = "SellerMain";
    public static final String getSellerInfoMethod = "getSellerInfo";
    public static final String ynhInterfaceName = "ynhInterface";
    public static final String sellerInterfaceName = "SellerInterface";
    public static final String v2UserInterfaceName = "ynhV2UserInterface";
    public static final String ynhV2UserInterfaceName = "ynhV2UserInterface";
    public static final String userInterfaceName = "UserInterface";
    public static final String orderActionMainMethod = "OrderActionMain";
    public static final String shoppingCartInfoMethod = "ShoppingCartInfo";
    public static final String getOrderInfoMethod = "GetOrderInfov7";
    public static final String completeOrderInfoMethod = "CompleteOrderInfo";
    public static final String insertOrderInfoMethod = "InsertOrderInfo";
    public static final String payOrderInfoMethod = "PayOrderInfo";
    public static final String getUserInfoMethod = "GetUserInfo";
    public static final String mainAddressMethod = "MainAddress";
    public static final String mainAddressAltMethod = "MainAddress";
    public static final String activityMainMethod = "ActivityMain";
    public static final String activityMainAltMethod = "ActivityMain";
    public static final String couponsMainMethod = "CouponsMain";
    public static final String mainActionMethod = "MainAction";
    public static final String actionMainMethod = "ActionMain";
    public static final String actionMethodName = "ActionMain";
    public static final String storeMainMethod = "StoreMain";
    public static final String yngStoreMainMethod = "StoreMain";
    public static final String aliTransferMainMethod = "AliTransferMain";
    public static final String uyouRechargeMainMethod = "UyouRechargeMain";
    public static final String rechargeMainMethod = "RechargeMain";
    public static final String annualMeetingMainMethod = "AnnualMeetingMain";
    public static final String luckyDrawMainMethod = "LuckyDrawMain";
    public static final String shareMainMethod = "ShareMain";
    public static final String virtualMainMethod = "VirtualMain";
    public static final String bountyMainInfoMethod = "BountyMainInfo";
    public static final String getAttestInfoMethod = "GetAttestInfo";
    public static final String getConfigKeyMethod = "GetConfigKey";
    public static final String getWindowListMethod = "GetWindowList";
    public static final String updateWindowStateMethod = "UpdateWindowState";
    public static final String getShopInfoMethod = "GetShopInfo";
    public static final String getBasicInfoMethod = "GetBasicInfo";
    public static final String wxFollowUrlMainMethod = "WxFollow";
    public static final String subscribeYngdjMethod = "SubscribeYngdj";
    public static final String checkPublicNoAuthExistYngdjMethod = "CheckPublicNoAuthExistYngdj";
    public static final String uploadSellerFileMethod = "UploadSellerFile";
    public static final String uploadSellerFileAltMethod = "UploadSellerFile";
    public static final String uploadSellerImgMethod = "UploadSellerImg";
    public static final String uploadExtensionFileMethod = "UploadExtensionFile";
    public static final String uploadAppErrorMethod = "UploadAppErrorLog";
    public static final String getCheckCodeMethod = "GetCheckCode";
    // login service
    public static final String getLoginInformationMethod = "GetLoginInformation";
    public static final String getSellerPwStateMethod = "GetSellerPwState";
    public static final String sellerLoginVHeaderMethod = "SellerLoginVHeader";
    public static final String sellerWXLoginVHeaderMethod = "SellerWXLoginVHeader";
    public static final String sellerQQLoginVHeaderMethod = "SellerQQLoginVHeader";
    public static final String sellerSinaLoginVHeaderMethod = "SellerSinaLoginVHeader";
    public static final String sellerRegisterMethod = "SellerRegister";
    public static final String sellerWXRegMethod = "SellerWXReg";
    public static final String sellerQQRegMethod = "SellerQQReg";
    public static final String sellerSinaRegMethod = "SellerSinaReg";
    public static final String sellerAddCodeMethod = "SellerAddCode";
    public static final String isMobileExistMethod = "IsMobileExist";
    public static final String checkMobileMethod = "CheckMobile";
    public static final String checkMobileRegMethod = "CheckMobileReg";
    public static final String bindMobileForUserMethod = "BindMobileForUser";
    public static final String bindAuthRegMethod = "BindAuthReg";
    public static final String checkAuthByMobileMethod = "CheckAuthByMobile";
    public static final String checkSellerMbCodeMethod = "CheckSellerMbCode";
    public static final String getSellerChgOldMbCodeMethod = "GetSellerChgOldMbCode";
    public static final String setSellerPwdByCodeMethod = "SetSellerPwdByCode";
    public static final String getShopsAuthCodeMethod = "GetShopsAuthCode";
    // endregion

    // region login2 (登录注册 2.0)
    public static final String MAIN_URL = service("LoginV2Service.asmx");
    /**
     * PROFILE_URL is the older login service address. MAIN_URL above is the LoginV2Service
     * address, while ApiConfig declares its own MAIN_URL with the goods service address.
     */
    public static final String PROFILE_URL = loginServiceUrl;
    public static final String ACTION_LOGIN = "Login";
    public static final String ACTION_LOGIN_BY_CODE = "LoginByCode";
    public static final String ACTION_SEND_LOGIN_CODE = "SendLoginCode";
    public static final String ACTION_SEND_CODE = "SendCode";
    public static final String ACTION_SEND_BIND_PHONE_CODE = "SendBindPhoneCode";
    public static final String ACTION_CHECK_PHONE_REGISTER = "CheckPhoneRegister";
    public static final String ACTION_REGISTER = "Register";
    public static final String ACTION_REGISTER_WITH_WEIXIN = "RegisterWithWeixin";
    public static final String ACTION_WEIXIN_LOGIN = "WeixinLogin";
    public static final String ACTION_WEIXIN_ACCOUNT_STATE = "WeixinAccountState";
    public static final String ACTION_QQ_LOGIN = "QQLogin";
    public static final String ACTION_BIND_PHONE = "BindPhone";
    public static final String ACTION_BIND_PHONE_AND_WEIXIN = "BindPhoneAndWeixin";
    public static final String ACTION_ACCOUNT_BIND_WEIXIN = "AccountBindWeixin";
    public static final String ACTION_TRANSFER_WEIXIN = "TransferWeixin";
    public static final String ACTION_MODIFY_PASSWORD = "ModifyPassword";
    public static final String ACTION_MODIFY_PASSWORD_BY_PHONE = "ModifyPasswordByPhone";
    /**
     * Not a separate method: it reuses SellerMain, the same string as sellerMainMethod, so a
     * nickname change is sent under that method name.
     */
    public static final String ACTION_MODIFY_NICKNAME = sellerMainMethod;
    public static final String ACTION_DEL_ACCOUNT_INFO = "DelAccountInfo";
    public static final String ACTION_DEL_ACCOUNT_APPLY = "DelAccountApply";
    // endregion

    // region older names of the same services
    public static final String SELLER_URL = sellerServiceUrl;
    public static final String ACTION_TRADE_PASSWORD_VERIFY = ynhInterfaceName;
    public static final String ORDER_URL = orderServiceUrl;
    public static final String ACTION_ORDER_DETAIL = getOrderInfoMethod;
    public static final String ACTION_INSTALLMENT_PAYMENT = "InstallMentMain";
    public static final String SELLER_ACTION_URL = sellerServiceUrl;
    /**
     * SELLER_ACTION_NAME and SELLER_ACTION_PATH hold the same string, ynhInterface.
     */
    public static final String SELLER_ACTION_NAME = ynhInterfaceName;
    public static final String SELLER_ACTION_PATH = ynhInterfaceName;
    public static final String SELLER_SERVICE_URL = sellerServiceUrl;
    public static final String SELLER_SERVICE_NAME = getMainShowGoodsMethod;
    public static final String ORDER_SERVICE = orderServiceUrl;
    public static final String ORDER_QUERY_METHOD = orderActionMainMethod;
    public static final String ORDER_SUBMIT_METHOD = insertOrderInfoMethod;
    public static final String ADDRESS_SERVICE = addressServiceUrl;
    public static final String ADDRESS_METHOD = mainAddressMethod;
    public static final String ACTIVITY_SERVICE = activityServiceUrl;
    public static final String ACTIVITY_METHOD = activityMainMethod;
    public static final String GET_BIND_CODE = "GetBindCode";
    public static final String BIND_MOBILE = "BindMobile";
    // endregion

    // region H5 pages
    public static final String policyUrl = getWebUrl() + "/agreement/policy.html";
    /**
     * Page paths start with a slash because the root has had its trailing slashes removed; for
     * example, root "r" gives "r/agreement/service.html". Like the service addresses, these are
     * fixed at class initialization.
     */
    public static final String serviceAgreementUrl = getWebUrl() + "/agreement/service.html";
    public static final String useAgreementUrl = getWebUrl() + "/agreement/use.html";
    public static final String tradeAgreementUrl = getWebUrl() + "/agreement/trade.html";
    public static final String deliveryAgreementUrl = getWebUrl() + "/agreement/delivery.html";
    public static final String commitmentAgreementUrl = getWebUrl() + "/agreement/commitment.html";
    public static final String afterSaleAgreementUrl = getWebUrl() + "/agreement/after_sale.html";
    public static final String helpAddProductUrl = getWebUrl() + "/help/add_product.html";
    public static final String helpManageProductUrl = getWebUrl() + "/help/manage_product.html";
    public static final String helpBeautifyShopUrl = getWebUrl() + "/help/beautify_shop.html";
    public static final String helpPromoteShopUrl = getWebUrl() + "/help/promote_shop.html";
    public static final String helpManageOrderUrl = getWebUrl() + "/help/manage_order.html";
    public static final String helpWithdrawDepositUrl = getWebUrl() + "/help/withdraw_deposit.html";
    public static final String helpAnswerUrl = getWebUrl() + "/help/answer.html";
    public static final String shangjinFaqUrl = getWebUrl() + "/help/bounty_faq.html";
    public static final String redShuomUrl = getWebUrl() + "/help/red_explain.html";
    public static final String crossBorderDutyIntroUrl = getWebUrl() + "/help/cross_border_duty.html";
    public static final String introSxjhPageUrl = getWebUrl() + "/intro/sxjh.html";
    public static final String introHkfxPageUrl = getWebUrl() + "/intro/hkfx.html";
    // endregion
}
