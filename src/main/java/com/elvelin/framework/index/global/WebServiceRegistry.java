/*
 * Gathers every remote web-service call the app makes into constants, each a ReqKey built from a
 * Chinese label, the base server URL, an ".asmx" service file name and an action name. The keys
 * are built once, when the class is first initialized, so callers reuse them instead of assembling
 * endpoints themselves. Many keys share the same service file and action, so within this class
 * only the label and the field itself tell such keys apart. The action name is sometimes a
 * PageNames constant and sometimes a plain string literal.
 */
package com.elvelin.framework.index.global;

import com.elvelin.framework.api.ApiConstants;

/**
 * Every member is a public static final field, so callers reach the keys through the class name
 * and nothing here depends on an instance.
 */
public class WebServiceRegistry {
    /**
     * Each initializer calls ApiConstants.getServerUrl() during class initialization, and these
     * initializers never run again. Every key therefore receives only the value that method
     * returned at that moment. A server switch made later in the run is not passed to any key
     * here.
     */
    public static final ReqKey GetMallTopData = new ReqKey("获取商城顶部数据", ApiConstants.getServerUrl(), "PlayEarn.asmx", PageNames.mainAction);

    /**
     * Shares PlayEarn.asmx with PageNames.mainAction with GetMallTopData and six more keys:
     * GetMemberTopData, StoreStaff, CityStoreCount, FlashSaleLandingPage, MyPageToolbar and
     * RecordStaff. That pair alone cannot identify which of these eight keys a request came from.
     */
    public static final ReqKey GetMallOtherData = new ReqKey("获取商城其它数据", ApiConstants.getServerUrl(), "PlayEarn.asmx", PageNames.mainAction);

    /**
     * LoginService.asmx with PageNames.sellerMain is shared by this key, ConvertLocation and
     * GetAccountMemberData. GetInfoByKey uses the same service file with the literal
     * "GetConfigKey" instead.
     */
    public static final ReqKey GetUserBasicInfo = new ReqKey("获取用户基本信息", ApiConstants.getServerUrl(), "LoginService.asmx", PageNames.sellerMain);

    public static final ReqKey ConvertLocation = new ReqKey("位置信息转换", ApiConstants.getServerUrl(), "LoginService.asmx", PageNames.sellerMain);

    /**
     * The four cart keys share OrderService.asmx with the literal "ShoppingCartInfo". Because
     * literals and PageNames constants are mixed as action names, a search for where an action is
     * used must check both forms.
     */
    public static final ReqKey QueryShoppingCart = new ReqKey("查询用户购物车", ApiConstants.getServerUrl(), "OrderService.asmx", "ShoppingCartInfo");

    public static final ReqKey AddToShoppingCart = new ReqKey("添加商品到购物车", ApiConstants.getServerUrl(), "OrderService.asmx", "ShoppingCartInfo");

    public static final ReqKey UpdateCartQuantity = new ReqKey("更新购物车商品数量", ApiConstants.getServerUrl(), "OrderService.asmx", "ShoppingCartInfo");

    public static final ReqKey RemoveFromCart = new ReqKey("移除购物车商品", ApiConstants.getServerUrl(), "OrderService.asmx", "ShoppingCartInfo");

    /**
     * AddressService.asmx with PageNames.mainAddress is shared by UserAddress, GetShipping,
     * SaveAddress and DeleteAddress.
     */
    public static final ReqKey UserAddress = new ReqKey("用户地址", ApiConstants.getServerUrl(), "AddressService.asmx", PageNames.mainAddress);

    public static final ReqKey GuessYouLike = new ReqKey("猜你喜欢", ApiConstants.getServerUrl(), "MainpageService.asmx", "MainPage");

    public static final ReqKey GetMemberTopData = new ReqKey("获取会员页顶部数据", ApiConstants.getServerUrl(), "PlayEarn.asmx", PageNames.mainAction);

    public static final ReqKey GetAccountMemberData = new ReqKey("获取账户会员数据", ApiConstants.getServerUrl(), "LoginService.asmx", PageNames.sellerMain);

    /**
     * GoodsWebService.asmx with PageNames.mainShowGoodsMethod is the most reused pair: nine keys
     * use it, from GetGoodsInfo through GoodsList. ToggleGoodsFavorite is the only key on this
     * service file with a different action, "GoodsFavorMainAction".
     */
    public static final ReqKey GetGoodsInfo = new ReqKey("获取商品信息", ApiConstants.getServerUrl(), "GoodsWebService.asmx", PageNames.mainShowGoodsMethod);

    public static final ReqKey GetSpecInfo = new ReqKey("获取规格信息", ApiConstants.getServerUrl(), "GoodsWebService.asmx", PageNames.mainShowGoodsMethod);

    public static final ReqKey GiftInfo = new ReqKey("赠品信息", ApiConstants.getServerUrl(), "GoodsWebService.asmx", PageNames.mainShowGoodsMethod);

    /**
     * CouponsService.asmx with PageNames.couponsMain is shared by Coupons, CouponsFromYou,
     * CouponsIncludingMashang and GetCoupons. GetGoldStempPayInfo uses the same service file with
     * "GoldStempMain".
     */
    public static final ReqKey Coupons = new ReqKey("优惠券", ApiConstants.getServerUrl(), "CouponsService.asmx", PageNames.couponsMain);

    public static final ReqKey CouponsFromYou = new ReqKey("由你花优惠券", ApiConstants.getServerUrl(), "CouponsService.asmx", PageNames.couponsMain);

    /**
     * This is the only key on YngStoreServiceLocationPage.asmx. The neighbouring StoreStaff and
     * CityStoreCount keys go to PlayEarn.asmx instead.
     */
    public static final ReqKey CityStores = new ReqKey("城市门店", ApiConstants.getServerUrl(), "YngStoreServiceLocationPage.asmx", PageNames.storeMain);

    public static final ReqKey StoreStaff = new ReqKey("门店店员", ApiConstants.getServerUrl(), "PlayEarn.asmx", PageNames.mainAction);

    public static final ReqKey CityStoreCount = new ReqKey("城市门店数量", ApiConstants.getServerUrl(), "PlayEarn.asmx", PageNames.mainAction);

    /**
     * SubmitOrder is the only order key whose action comes from a PageNames constant,
     * insertOrderInfo. The other OrderService.asmx keys use string literals.
     */
    public static final ReqKey SubmitOrder = new ReqKey("提交订单", ApiConstants.getServerUrl(), "OrderService.asmx", PageNames.insertOrderInfo);

    /**
     * OfPayRechargeService.asmx with "ActionMain" is shared by this key, CardOrderConfig and
     * CardPassword.
     */
    public static final ReqKey SubmitNonGroupCardOrder = new ReqKey("提交非拼团卡密订单", ApiConstants.getServerUrl(), "OfPayRechargeService.asmx", "ActionMain");

    public static final ReqKey GetShipping = new ReqKey("获取邮费", ApiConstants.getServerUrl(), "AddressService.asmx", PageNames.mainAddress);

    /**
     * OrderService.asmx with "OrderActionMain" is shared by nine keys: OrderDiscount,
     * MashangInstallmentTrial, CancelOrder, DeleteOrder, MashangPay, GetMiniProgramPayInfo,
     * PayInfo, DemoGetQrCode and LockOrder.
     */
    public static final ReqKey OrderDiscount = new ReqKey("订单折扣", ApiConstants.getServerUrl(), "OrderService.asmx", "OrderActionMain");

    /**
     * ActivityService.asmx with "ActivityMain" is shared by OrderMaxCoupon, RedPacket, MyCoupons
     * and OrderCoupons. GetEncryptedUserInfo uses the same action name on PlayEarn.asmx, which
     * makes it a different service and action pair.
     */
    public static final ReqKey OrderMaxCoupon = new ReqKey("订单最大优惠券", ApiConstants.getServerUrl(), "ActivityService.asmx", "ActivityMain");

    public static final ReqKey PhoneRegion = new ReqKey("手机归属地", ApiConstants.getServerUrl(), "UyouRechargeService.asmx", "UyouRechargeMain");

    public static final ReqKey CardOrderConfig = new ReqKey("卡密订单配置", ApiConstants.getServerUrl(), "OfPayRechargeService.asmx", "ActionMain");

    /**
     * "GetOrderInfov7" appears only here, as does "CompleteOrderInfo" for ConfirmReceipt and
     * "PayOrderInfo" for GetPayInfo.
     */
    public static final ReqKey OrderInfo = new ReqKey("订单信息", ApiConstants.getServerUrl(), "OrderService.asmx", "GetOrderInfov7");

    public static final ReqKey CancelOrder = new ReqKey("取消订单", ApiConstants.getServerUrl(), "OrderService.asmx", "OrderActionMain");

    public static final ReqKey ConfirmReceipt = new ReqKey("确认收货", ApiConstants.getServerUrl(), "OrderService.asmx", "CompleteOrderInfo");

    public static final ReqKey DeleteOrder = new ReqKey("删除订单", ApiConstants.getServerUrl(), "OrderService.asmx", "OrderActionMain");

    public static final ReqKey PaymentChannel = new ReqKey("收钱台渠道", ApiConstants.getServerUrl(), "AliTransferService.asmx", "AliTransferMain");

    /**
     * YnhV2Service.asmx with "ynhV2OrderInterface" is shared by five keys: TrialInstallment,
     * InstallmentPayOnline, InstallmentPayOffline, GetOfflinePaymentInfo and
     * GetInstallmentPayStatus.
     */
    public static final ReqKey TrialInstallment = new ReqKey("桔子分期试算", ApiConstants.getServerUrl(), "YnhV2Service.asmx", "ynhV2OrderInterface");

    public static final ReqKey InstallmentPayOnline = new ReqKey("桔子分期支付（线上）", ApiConstants.getServerUrl(), "YnhV2Service.asmx", "ynhV2OrderInterface");

    public static final ReqKey CouponsIncludingMashang = new ReqKey("由你花优惠券（包括马上和桔子）", ApiConstants.getServerUrl(), "CouponsService.asmx", PageNames.couponsMain);

    public static final ReqKey MashangInstallmentTrial = new ReqKey("马上金融分期试算", ApiConstants.getServerUrl(), "OrderService.asmx", "OrderActionMain");

    public static final ReqKey GoodsShareInfo = new ReqKey("商品分享信息", ApiConstants.getServerUrl(), "GoodsWebService.asmx", PageNames.mainShowGoodsMethod);

    public static final ReqKey ToggleGoodsFavorite = new ReqKey("更改商品收藏状态", ApiConstants.getServerUrl(), "GoodsWebService.asmx", "GoodsFavorMainAction");

    /**
     * SellerService.asmx serves two keys with different actions: "ynhInterface" here and
     * "getSellerInfo" for Wallet.
     */
    public static final ReqKey MashangVerifyPassword = new ReqKey("马上金融验证支付密码", ApiConstants.getServerUrl(), "SellerService.asmx", "ynhInterface");

    public static final ReqKey MashangPay = new ReqKey("马上金融支付", ApiConstants.getServerUrl(), "OrderService.asmx", "OrderActionMain");

    public static final ReqKey InstallmentPayOffline = new ReqKey("桔子分期支付（线下）", ApiConstants.getServerUrl(), "YnhV2Service.asmx", "ynhV2OrderInterface");

    public static final ReqKey GetPayInfo = new ReqKey("获取支付相关信息", ApiConstants.getServerUrl(), "OrderService.asmx", "PayOrderInfo");

    public static final ReqKey GetMiniProgramPayInfo = new ReqKey("获取小程序支付相关信息", ApiConstants.getServerUrl(), "OrderService.asmx", "OrderActionMain");

    public static final ReqKey GetGoldStempPayInfo = new ReqKey("获取金票支付相关信息", ApiConstants.getServerUrl(), "CouponsService.asmx", "GoldStempMain");

    public static final ReqKey FlashSaleLandingPage = new ReqKey("秒杀落地页", ApiConstants.getServerUrl(), "PlayEarn.asmx", PageNames.mainAction);

    public static final ReqKey PayInfo = new ReqKey("支付信息", ApiConstants.getServerUrl(), "OrderService.asmx", "OrderActionMain");

    public static final ReqKey MyPageToolbar = new ReqKey("我的页面工具栏", ApiConstants.getServerUrl(), "PlayEarn.asmx", PageNames.mainAction);

    public static final ReqKey SaveAddress = new ReqKey("保存地址", ApiConstants.getServerUrl(), "AddressService.asmx", PageNames.mainAddress);

    public static final ReqKey DeleteAddress = new ReqKey("删除地址", ApiConstants.getServerUrl(), "AddressService.asmx", PageNames.mainAddress);

    public static final ReqKey GetInfoByKey = new ReqKey("根据key获取信息", ApiConstants.getServerUrl(), "LoginService.asmx", "GetConfigKey");

    public static final ReqKey GetCoupons = new ReqKey("获取优惠券", ApiConstants.getServerUrl(), "CouponsService.asmx", PageNames.couponsMain);

    public static final ReqKey GetOfflinePaymentInfo = new ReqKey("获取线下付款相关信息", ApiConstants.getServerUrl(), "YnhV2Service.asmx", "ynhV2OrderInterface");

    public static final ReqKey CardPassword = new ReqKey("卡密", ApiConstants.getServerUrl(), "OfPayRechargeService.asmx", "ActionMain");

    public static final ReqKey GetEncryptedUserInfo = new ReqKey("获取加密用户信息", ApiConstants.getServerUrl(), "PlayEarn.asmx", "ActivityMain");

    public static final ReqKey RecordStaff = new ReqKey("记录店员", ApiConstants.getServerUrl(), "PlayEarn.asmx", PageNames.mainAction);

    public static final ReqKey GetInstallmentPayStatus = new ReqKey("获取桔子支付状态", ApiConstants.getServerUrl(), "YnhV2Service.asmx", "ynhV2OrderInterface");

    public static final ReqKey DemoGetQrCode = new ReqKey("演示获取二维码", ApiConstants.getServerUrl(), "OrderService.asmx", "OrderActionMain");

    /**
     * PopUpWindowService.asmx and RealnameAttestService.asmx each appear only once, in this key
     * and the next.
     */
    public static final ReqKey HomePopupWindow = new ReqKey("首页弹框", ApiConstants.getServerUrl(), "PopUpWindowService.asmx", "GetWindowList");

    public static final ReqKey CheckFollowStatus = new ReqKey("有没关注公众号等", ApiConstants.getServerUrl(), "RealnameAttestService.asmx", "GetAttestInfo");

    /**
     * YnhBlackCardService.asmx carries seven keys. Five of them use "OrderInterface" (trial, pay,
     * password check, phone-owner check and index), and the quota and status keys use
     * "UserInterface".
     */
    public static final ReqKey BlackCardTrial = new ReqKey("黑钻分期试算", ApiConstants.getServerUrl(), "YnhBlackCardService.asmx", "OrderInterface");

    public static final ReqKey BlackCardPay = new ReqKey("黑卡支付", ApiConstants.getServerUrl(), "YnhBlackCardService.asmx", "OrderInterface");

    public static final ReqKey BlackCardVerifyPassword = new ReqKey("黑卡校验支付密码", ApiConstants.getServerUrl(), "YnhBlackCardService.asmx", "OrderInterface");

    public static final ReqKey BlackCardPhoneOwnerCheck = new ReqKey("黑卡校验是否手机号拥有者", ApiConstants.getServerUrl(), "YnhBlackCardService.asmx", "OrderInterface");

    public static final ReqKey BlackCardIndex = new ReqKey("黑卡索引页", ApiConstants.getServerUrl(), "YnhBlackCardService.asmx", "OrderInterface");

    public static final ReqKey BlackCardQuota = new ReqKey("黑卡额度", ApiConstants.getServerUrl(), "YnhBlackCardService.asmx", "UserInterface");

    public static final ReqKey BlackCardStatus = new ReqKey("黑卡状态", ApiConstants.getServerUrl(), "YnhBlackCardService.asmx", "UserInterface");

    /**
     * UploadService.asmx with "UploadInterfaceErrorLog" is used by this key only.
     */
    public static final ReqKey UploadServiceError = new ReqKey("上传服务异常", ApiConstants.getServerUrl(), "UploadService.asmx", "UploadInterfaceErrorLog");

    public static final ReqKey Wallet = new ReqKey("钱包", ApiConstants.getServerUrl(), "SellerService.asmx", "getSellerInfo");

    public static final ReqKey RedPacket = new ReqKey("红包", ApiConstants.getServerUrl(), "ActivityService.asmx", "ActivityMain");

    /**
     * Booking, MyBooking and GoodsBookingStatus reuse the goods service pair described at
     * GetGoodsInfo rather than a booking-specific action.
     */
    public static final ReqKey Booking = new ReqKey("预约", ApiConstants.getServerUrl(), "GoodsWebService.asmx", PageNames.mainShowGoodsMethod);

    public static final ReqKey MyBooking = new ReqKey("我的预约", ApiConstants.getServerUrl(), "GoodsWebService.asmx", PageNames.mainShowGoodsMethod);

    public static final ReqKey GoodsBookingStatus = new ReqKey("商品预约购买情况", ApiConstants.getServerUrl(), "GoodsWebService.asmx", PageNames.mainShowGoodsMethod);

    public static final ReqKey GoodsFilter = new ReqKey("商品列表筛选", ApiConstants.getServerUrl(), "GoodsWebService.asmx", PageNames.mainShowGoodsMethod);

    public static final ReqKey GoodsList = new ReqKey("商品列表", ApiConstants.getServerUrl(), "GoodsWebService.asmx", PageNames.mainShowGoodsMethod);

    /**
     * LockOrder is the last of the nine keys on the OrderService.asmx "OrderActionMain" pair.
     */
    public static final ReqKey LockOrder = new ReqKey("锁定订单", ApiConstants.getServerUrl(), "OrderService.asmx", "OrderActionMain");

    public static final ReqKey MyCoupons = new ReqKey("我的优惠券", ApiConstants.getServerUrl(), "ActivityService.asmx", "ActivityMain");

    /**
     * OrderCoupons uses exactly the same service and action as MyCoupons, so only the label
     * differs between them.
     */
    public static final ReqKey OrderCoupons = new ReqKey("订单优惠券", ApiConstants.getServerUrl(), "ActivityService.asmx", "ActivityMain");
}
