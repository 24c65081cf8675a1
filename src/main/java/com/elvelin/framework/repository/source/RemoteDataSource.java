/*
 * Serves as the network-backed data source. Most overrides turn a request object into a POST to a
 * service URL and method name taken from ApiConstants, then return the result through an ICallback
 * or a LiveData. Callback-style methods build an ObjectRequestTask, or a StringRequestTask for raw
 * text. These serialize the body, post it through AsyncHttpUtils and parse the reply with the
 * shared Gson into the given response class. LiveData-style methods build a JsonLiveDataLoader, or
 * a UrlLiveDataLoader for a GET, and wrap its result in a MediatorLiveData that unwraps or filters
 * the parsed reply. All helpers are inner classes that read the outer gson field, and callers
 * reach the class through the lazily created singleton.
 */
package com.elvelin.framework.repository.source;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.auth.req.CheckVopenOtherProtocalStatusReq;
import com.elvelin.framework.auth.req.GetVopenOtherProtocalReq;
import com.elvelin.framework.auth.req.VopenAcctApplyStatusReq;
import com.elvelin.framework.auth.req.VopenAcctSetupReq;
import com.elvelin.framework.auth.req.VopenContractProtocolReq;
import com.elvelin.framework.auth.response.BankListResponse;
import com.elvelin.framework.auth.response.ContentResponse;
import com.elvelin.framework.auth.response.OtherProtocalResponse;
import com.elvelin.framework.auth.response.OtherProtocalStatusResponse;
import com.elvelin.framework.auth.response.StatusResponse;
import com.elvelin.framework.auth.response.UserInfoResponse;
import com.elvelin.framework.base.ICallback;
import com.elvelin.framework.couponcenter.entity.CouponCenterDetailEntity;
import com.elvelin.framework.couponcenter.response.CouponCenterDetailResponse;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.http.response.GuessLikeResponse;
import com.elvelin.framework.http.response.Main2PageResponse;
import com.elvelin.framework.http.response.MainPageResponse;
import com.elvelin.framework.http.response.StringResponse;
import com.elvelin.framework.http.response.UpdateResponse;
import com.elvelin.framework.myself.response.AuthResponse;
import com.elvelin.framework.myself.response.YNHCouponsResponse;
import com.elvelin.framework.order_new.order_confirm_v5.OrderConfirmV5ViewModel;
import com.elvelin.framework.pickshopping.entity.AddressEntity;
import com.elvelin.framework.pickshopping.entity.ProductInfoEntity;
import com.elvelin.framework.pickshopping.response.AddressListResponse;
import com.elvelin.framework.pickshopping.ui.v2.entity.CartEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.GoodsDetailEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.GoodsEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.OrderAccountEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.ShareGoodsEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.SpecInfoEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.SubmitEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.TrolleyV2Entity;
import com.elvelin.framework.pickshopping.ui.v2.entity.VendorFreightEntity;
import com.elvelin.framework.pickshopping.ui.v2.response.CartResponse;
import com.elvelin.framework.pickshopping.ui.v2.response.CouponResponse;
import com.elvelin.framework.pickshopping.ui.v2.response.FilterResponse;
import com.elvelin.framework.pickshopping.ui.v2.response.GoodsInfoResponse;
import com.elvelin.framework.pickshopping.ui.v2.response.OrderAccountResponse;
import com.elvelin.framework.pickshopping.ui.v2.response.ShareGoodsResponse;
import com.elvelin.framework.pickshopping.ui.v2.response.ShopsInSameCityResponse;
import com.elvelin.framework.pickshopping.ui.v2.response.SpecInfoResponse;
import com.elvelin.framework.pickshopping.ui.v2.response.SubmitV2Response;
import com.elvelin.framework.pickshopping.ui.v2.response.TrolleyV2Response;
import com.elvelin.framework.pickshopping.ui.v2.response.VendorFreightResponse;
import com.elvelin.framework.repository.ResponseHelper;
import com.elvelin.framework.repository.bean.request.AddCartReq;
import com.elvelin.framework.repository.bean.request.AddToCartReq;
import com.elvelin.framework.repository.bean.request.AdviceRequest;
import com.elvelin.framework.repository.bean.request.CheckBarginStoreReq;
import com.elvelin.framework.repository.bean.request.CheckGiftReq;
import com.elvelin.framework.repository.bean.request.CheckUpdateRequest;
import com.elvelin.framework.repository.bean.request.CheckValidationCodeReq;
import com.elvelin.framework.repository.bean.request.CollectionReq;
import com.elvelin.framework.repository.bean.request.DeleteCartRequest;
import com.elvelin.framework.repository.bean.request.GetAccountInfoRequest;
import com.elvelin.framework.repository.bean.request.GetActivityGiftsRequest;
import com.elvelin.framework.repository.bean.request.GetAuthRequest;
import com.elvelin.framework.repository.bean.request.GetBandPhoneRequest;
import com.elvelin.framework.repository.bean.request.GetBankCardsListReq;
import com.elvelin.framework.repository.bean.request.GetBilTransDetailListReq;
import com.elvelin.framework.repository.bean.request.GetBilTransDetailListReq2;
import com.elvelin.framework.repository.bean.request.GetBillDetailReq;
import com.elvelin.framework.repository.bean.request.GetBillListReq;
import com.elvelin.framework.repository.bean.request.GetBillReturnInfoReq;
import com.elvelin.framework.repository.bean.request.GetBillTradeNoReq;
import com.elvelin.framework.repository.bean.request.GetCardPswConfigReq;
import com.elvelin.framework.repository.bean.request.GetCartReq;
import com.elvelin.framework.repository.bean.request.GetCartsRequest;
import com.elvelin.framework.repository.bean.request.GetCitiesReq;
import com.elvelin.framework.repository.bean.request.GetCouponRequest;
import com.elvelin.framework.repository.bean.request.GetCouponsReq;
import com.elvelin.framework.repository.bean.request.GetFeaturesRequest;
import com.elvelin.framework.repository.bean.request.GetFreightVendorGoodsReq;
import com.elvelin.framework.repository.bean.request.GetGiftsListRequest;
import com.elvelin.framework.repository.bean.request.GetGoodModelRequest;
import com.elvelin.framework.repository.bean.request.GetGoodProductsReq;
import com.elvelin.framework.repository.bean.request.GetGoodsDetailReq;
import com.elvelin.framework.repository.bean.request.GetGoodsShareInfoReq;
import com.elvelin.framework.repository.bean.request.GetGuessLikeRequest;
import com.elvelin.framework.repository.bean.request.GetIfShowPayPswRequest;
import com.elvelin.framework.repository.bean.request.GetJobsRequest;
import com.elvelin.framework.repository.bean.request.GetLoginPswSetStateRequest;
import com.elvelin.framework.repository.bean.request.GetOrderDiscountDataReq;
import com.elvelin.framework.repository.bean.request.GetOrderLogisticReq;
import com.elvelin.framework.repository.bean.request.GetOrderMaxDiscountDataReq;
import com.elvelin.framework.repository.bean.request.GetPayPswSetStateRequest;
import com.elvelin.framework.repository.bean.request.GetPayerInfoReq;
import com.elvelin.framework.repository.bean.request.GetPhoneLocationReq;
import com.elvelin.framework.repository.bean.request.GetPlayToEarnDataRequest;
import com.elvelin.framework.repository.bean.request.GetPlayToEarnFavourDetailListRequest;
import com.elvelin.framework.repository.bean.request.GetPlayToEarnPersonInfoRequest;
import com.elvelin.framework.repository.bean.request.GetQuickSaleReq;
import com.elvelin.framework.repository.bean.request.GetRebateOrderDetailRequest;
import com.elvelin.framework.repository.bean.request.GetRechargeEnableRequest;
import com.elvelin.framework.repository.bean.request.GetShareInfoReq;
import com.elvelin.framework.repository.bean.request.GetShopMallDataReq;
import com.elvelin.framework.repository.bean.request.GetShopsInSameCityReq;
import com.elvelin.framework.repository.bean.request.GetStoreProductsPricesReq;
import com.elvelin.framework.repository.bean.request.GetThirdPartyAuthStateRequest;
import com.elvelin.framework.repository.bean.request.GetTrolleyCouponsRequest;
import com.elvelin.framework.repository.bean.request.GetUserAddressReq;
import com.elvelin.framework.repository.bean.request.GetUserInfoRequest;
import com.elvelin.framework.repository.bean.request.GetValidationCodeReq;
import com.elvelin.framework.repository.bean.request.GetVipExpDataReq;
import com.elvelin.framework.repository.bean.request.GetVipOrderDetailReq;
import com.elvelin.framework.repository.bean.request.GetYNHCouponsReq;
import com.elvelin.framework.repository.bean.request.Jsonizable;
import com.elvelin.framework.repository.bean.request.Main2DataReq;
import com.elvelin.framework.repository.bean.request.MainDataReq;
import com.elvelin.framework.repository.bean.request.MainVipReq;
import com.elvelin.framework.repository.bean.request.MakeOrderReq;
import com.elvelin.framework.repository.bean.request.MallDataReq;
import com.elvelin.framework.repository.bean.request.ModifyEmailRequest;
import com.elvelin.framework.repository.bean.request.OrderCancletReq;
import com.elvelin.framework.repository.bean.request.PlayEarnFlavorRequest;
import com.elvelin.framework.repository.bean.request.ProductListFilterRequest;
import com.elvelin.framework.repository.bean.request.QueryRepaymentReq;
import com.elvelin.framework.repository.bean.request.RebateMallInfoRequest;
import com.elvelin.framework.repository.bean.request.SendEmailCodeRequest;
import com.elvelin.framework.repository.bean.request.SendRepaymentCodeReq;
import com.elvelin.framework.repository.bean.request.SetFlavorStateReq;
import com.elvelin.framework.repository.bean.request.SubmitTaobaoOrderNoRequest;
import com.elvelin.framework.repository.bean.request.ThemeStreetRequest;
import com.elvelin.framework.repository.bean.request.UpdateAccountInfoRequest;
import com.elvelin.framework.repository.bean.request.UpdateCartsNumRequest;
import com.elvelin.framework.repository.bean.request.UpdateTaskFriendRequest;
import com.elvelin.framework.repository.bean.request.UploadPicRequest;
import com.elvelin.framework.repository.bean.request.UploadPortaitRequest;
import com.elvelin.framework.repository.bean.request.ValidateRepaymentCodeReq;
import com.elvelin.framework.repository.bean.request.VipBenefitsDataReq;
import com.elvelin.framework.repository.bean.request.VipDataReq;
import com.elvelin.framework.repository.bean.request.VipOrderListReq;
import com.elvelin.framework.repository.bean.request.VipSendBackReq;
import com.elvelin.framework.repository.bean.request.VipSetCommentReq;
import com.elvelin.framework.repository.bean.request.VipSubmitCommentReq;
import com.elvelin.framework.repository.bean.request.YNHAccountReq;
import com.elvelin.framework.repository.bean.response.AccountInfoResponse;
import com.elvelin.framework.repository.bean.response.AccountYNHRes;
import com.elvelin.framework.repository.bean.response.BillDetailRes;
import com.elvelin.framework.repository.bean.response.BillRes;
import com.elvelin.framework.repository.bean.response.BillReturnInfoRes;
import com.elvelin.framework.repository.bean.response.BillTradeNoRes;
import com.elvelin.framework.repository.bean.response.BillTransDetailListRes;
import com.elvelin.framework.repository.bean.response.BillTransDetailListRes2;
import com.elvelin.framework.repository.bean.response.CardPswOrderConfigRes;
import com.elvelin.framework.repository.bean.response.CheckBarginStoreRes;
import com.elvelin.framework.repository.bean.response.FeaturesResponse;
import com.elvelin.framework.repository.bean.response.GetActivityGiftsResponse;
import com.elvelin.framework.repository.bean.response.GetBandPhoneResponse;
import com.elvelin.framework.repository.bean.response.GetCitiesRes;
import com.elvelin.framework.repository.bean.response.GetCollectionResponse;
import com.elvelin.framework.repository.bean.response.GetLoginPswSetStateRes;
import com.elvelin.framework.repository.bean.response.GetPayPswSetStateRes;
import com.elvelin.framework.repository.bean.response.GetRechargeEnableResponse;
import com.elvelin.framework.repository.bean.response.GetThirdPartyAuthStateRes;
import com.elvelin.framework.repository.bean.response.GetTrolleyCouponsResponse;
import com.elvelin.framework.repository.bean.response.GetTrolleyGiftsResponse;
import com.elvelin.framework.repository.bean.response.GetValidationCodeRes;
import com.elvelin.framework.repository.bean.response.GoodModelResponse;
import com.elvelin.framework.repository.bean.response.GoodsResponse;
import com.elvelin.framework.repository.bean.response.JobsResponse;
import com.elvelin.framework.repository.bean.response.Main2PageRes2;
import com.elvelin.framework.repository.bean.response.MainPageRes;
import com.elvelin.framework.repository.bean.response.MainVipRes;
import com.elvelin.framework.repository.bean.response.MallPageRes;
import com.elvelin.framework.repository.bean.response.PhoneLocationRes;
import com.elvelin.framework.repository.bean.response.PlayToEarnFavourDetailListResponse;
import com.elvelin.framework.repository.bean.response.PlayToEarnFlavorResponse;
import com.elvelin.framework.repository.bean.response.PlayToEarnPerosonInfoResponse;
import com.elvelin.framework.repository.bean.response.PlayToEarnResponse;
import com.elvelin.framework.repository.bean.response.QueryRepaymentRes;
import com.elvelin.framework.repository.bean.response.QuickSaleRes;
import com.elvelin.framework.repository.bean.response.RebateMallInfoResponse;
import com.elvelin.framework.repository.bean.response.RebateOrderDetailResponse;
import com.elvelin.framework.repository.bean.response.SendRepaymentCodeRes;
import com.elvelin.framework.repository.bean.response.ShopMallResponse;
import com.elvelin.framework.repository.bean.response.ShowPayPswResponse;
import com.elvelin.framework.repository.bean.response.StoreProductsPricesRes;
import com.elvelin.framework.repository.bean.response.SubmitTaobaoOrderNoResponse;
import com.elvelin.framework.repository.bean.response.ThemeStreetResponse;
import com.elvelin.framework.repository.bean.response.UpdateTaskFriendResponse;
import com.elvelin.framework.repository.bean.response.UserAddressResponse;
import com.elvelin.framework.repository.bean.response.ValidateRepaymentCodeRes;
import com.elvelin.framework.repository.bean.response.VipBenefitsPageRes;
import com.elvelin.framework.repository.bean.response.VipCommentRes;
import com.elvelin.framework.repository.bean.response.VipExpPageRes;
import com.elvelin.framework.repository.bean.response.VipOrderDetailRes;
import com.elvelin.framework.repository.bean.response.VipOrderListRes;
import com.elvelin.framework.repository.bean.response.VipPageRes;
import com.elvelin.framework.repository.bean.response.VipSetCommentRes;
import com.elvelin.framework.shopping_new.order_comfirm.entity.FreightVendorAreaEntity;
import com.elvelin.framework.shopping_new.order_comfirm.entity.FreightVendorGoodsEntity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.Iterator;
import java.util.List;

/**
 * Overrides EmptyDataSource methods with network calls; any method not overridden here keeps the
 * inherited behavior.
 */
public class RemoteDataSource extends EmptyDataSource {
    /**
     * Shared by every request body and reply parse in this class and its inner loaders and tasks.
     * It is protected so subclasses reuse the configuration from GsonUtils.getGson().
     */
    protected Gson gson;
    /**
     * Lazily created singleton; it stays null until the first getInstance() call.
     */
    private static RemoteDataSource instance;

    /**
     * Protected so outside code goes through getInstance() while subclasses can still be built.
     * The Gson is fetched once per instance.
     */
    protected RemoteDataSource() {
        this.gson = GsonUtils.getGson();
    }

    /**
     * Check-then-create: the first call builds the object, and later calls return that same
     * object.
     */
    public static RemoteDataSource getInstance() {
        if (instance == null) {
            instance = new RemoteDataSource();
        }
        return instance;
    }

    /**
     * Posts to the play-earn service with mainActionMethod and parses PlayToEarnResponse. Many
     * methods below share this exact URL and method pair, so the request body is the only part of
     * those calls that differs.
     */
    @Override
    public void getPlayToEarnData(GetPlayToEarnDataRequest request,ICallback<PlayToEarnResponse> callback){
        new ObjectRequestTask<>(ApiConstants.playEarnServiceUrl,ApiConstants.mainActionMethod,request,callback,PlayToEarnResponse.class).execute();
    }

    /**
     * Same play-earn endpoint as getPlayToEarnData; the reply is read as
     * PlayToEarnPerosonInfoResponse.
     */
    @Override
    public void getPlayToEarnPersonInfo(GetPlayToEarnPersonInfoRequest request,ICallback<PlayToEarnPerosonInfoResponse> callback){
        new ObjectRequestTask<>(ApiConstants.playEarnServiceUrl,ApiConstants.mainActionMethod,request,callback,PlayToEarnPerosonInfoResponse.class).execute();

    }

    /**
     * Overload of getPlayToEarnData chosen at compile time by the request type. It targets the
     * favour detail list and parses PlayToEarnFavourDetailListResponse while hitting the same URL
     * and method as the other overload.
     */
    @Override
    public void getPlayToEarnData(GetPlayToEarnFavourDetailListRequest request,ICallback<PlayToEarnFavourDetailListResponse> callback){
        new ObjectRequestTask<>(ApiConstants.playEarnServiceUrl,ApiConstants.mainActionMethod,request,callback,PlayToEarnFavourDetailListResponse.class).execute();

    }

    /**
     * Same play-earn endpoint as the reads above; only the request and response classes differ.
     */
    @Override
    public void playEarnfavour(PlayEarnFlavorRequest request,ICallback<PlayToEarnFlavorResponse> callback){
        new ObjectRequestTask<>(ApiConstants.playEarnServiceUrl,ApiConstants.mainActionMethod,request,callback,PlayToEarnFlavorResponse.class).execute();

    }

    /**
     * Login service with sellerMainAltMethod, the pair getYNHData also uses. updateTaskFriend,
     * uploadImg, advice, getAuthState and getThirdPartyAuthState use sellerMainMethod on the same
     * URL.
     */
    @Override
    public void getBandPhone(GetBandPhoneRequest request, ICallback<GetBandPhoneResponse> callback) {
        new ObjectRequestTask<>(ApiConstants.loginServiceUrl, ApiConstants.sellerMainAltMethod, request, callback, GetBandPhoneResponse.class).execute();
    }

    /**
     * The only call in this class to rechargeServiceUrl with rechargeMainMethod.
     */
    @Override
    public void getRechargeEnable(GetRechargeEnableRequest request, ICallback<GetRechargeEnableResponse> callback) {
        new ObjectRequestTask<>(ApiConstants.rechargeServiceUrl, ApiConstants.rechargeMainMethod, request, callback, GetRechargeEnableResponse.class).execute();
    }

    /**
     * Login service with sellerMainMethod; the reply is parsed as UpdateTaskFriendResponse.
     */
    @Override
    public void  updateTaskFriend(UpdateTaskFriendRequest request, ICallback<UpdateTaskFriendResponse> callback) {
        new ObjectRequestTask<>(ApiConstants.loginServiceUrl, ApiConstants.sellerMainMethod, request, callback, UpdateTaskFriendResponse.class).execute();
    }

    /**
     * Goods service with getMainShowGoodsMethod. getThemeStreetData, getGoodModel,
     * getActivityGiftsRequest, the order-number submit below, getGoodsDetail, getGoodProducts and
     * checkGift post to the same pair, so the request class alone decides what is asked for.
     */
    @Override
    public void getFilterData(ProductListFilterRequest request, ICallback<FilterResponse> callback){
        new ObjectRequestTask<>(ApiConstants.goodsWebServiceUrl,ApiConstants.getMainShowGoodsMethod,request,callback,FilterResponse.class).execute();
    }

    /**
     * Order alt service with orderActionMainMethod; the reply becomes RebateOrderDetailResponse.
     */
    @Override
    public void getRebateOrderDetail(GetRebateOrderDetailRequest request, ICallback<RebateOrderDetailResponse> callback){
        new ObjectRequestTask<>(ApiConstants.orderServiceAltUrl,ApiConstants.orderActionMainMethod,request,callback,RebateOrderDetailResponse.class).execute();
    }

    /**
     * Same goods endpoint as getFilterData; the reply is parsed as ThemeStreetResponse.
     */
    @Override
    public void getThemeStreetData(ThemeStreetRequest request, ICallback<ThemeStreetResponse> callback){
        new ObjectRequestTask<>(ApiConstants.goodsWebServiceUrl,ApiConstants.getMainShowGoodsMethod,request,callback,ThemeStreetResponse.class).execute();
    }

    /**
     * Same goods endpoint as getFilterData; the reply is parsed as GoodModelResponse.
     */
    @Override
    public void getGoodModel(GetGoodModelRequest request, ICallback<GoodModelResponse> callback){
        new ObjectRequestTask<>(ApiConstants.goodsWebServiceUrl,ApiConstants.getMainShowGoodsMethod,request,callback,GoodModelResponse.class).execute();
    }

    /**
     * Unlike its neighbours on the goods service, this call uses getRebateConfigMethod.
     */
    @Override
    public void getRebateMallInfo(RebateMallInfoRequest request, ICallback<RebateMallInfoResponse> callback){
        new ObjectRequestTask<>(ApiConstants.goodsWebServiceUrl,ApiConstants.getRebateConfigMethod,request,callback,RebateMallInfoResponse.class).execute();
    }

    /**
     * Posts the order number request to the goods endpoint shared with getFilterData and parses
     * the reply as SubmitTaobaoOrderNoResponse.
     */
    @Override
    public void submitTaoBaoOrderNo(SubmitTaobaoOrderNoRequest request, ICallback<SubmitTaobaoOrderNoResponse> callback){
        new ObjectRequestTask<>(ApiConstants.goodsWebServiceUrl,ApiConstants.getMainShowGoodsMethod,request,callback,SubmitTaobaoOrderNoResponse.class).execute();
    }

    /**
     * The upload body goes through ObjectRequestTask. It is sent via getJson() if UploadPicRequest
     * implements Jsonizable, otherwise via gson.toJson. The reply is read as StringResponse.
     */
    @Override
    public void uploadImg(UploadPicRequest request,ICallback<StringResponse> callback){
        new ObjectRequestTask<>(ApiConstants.loginServiceUrl, ApiConstants.sellerMainMethod,request,callback,StringResponse.class).execute();
    }

    /**
     * The reply is parsed only as BaseResponse, so callers see the common status fields and
     * nothing specific to this call.
     */
    @Override
    public void advice(AdviceRequest request,ICallback<BaseResponse> callback){
        new ObjectRequestTask<>(ApiConstants.loginServiceUrl, ApiConstants.sellerMainMethod,request,callback,BaseResponse.class).execute();
    }

    /**
     * Seller service with getSellerInfoMethod. getFeatures, getAccountInfo, getJobs,
     * getIfShowPayPsw, sendEmailCode and modifyEmail share this pair and differ only in request
     * and response class.
     */
    @Override
    public void updateAccountInfo(UpdateAccountInfoRequest request, ICallback<BaseResponse> callback) {
        new ObjectRequestTask<>(ApiConstants.sellerServiceUrl,ApiConstants.getSellerInfoMethod, request, callback,BaseResponse.class).execute();
    }

    /**
     * Same seller endpoint as updateAccountInfo, parsed as FeaturesResponse.
     */
    @Override
    public void getFeatures(GetFeaturesRequest request, ICallback<FeaturesResponse> callback) {
        new ObjectRequestTask<>(ApiConstants.sellerServiceUrl,ApiConstants.getSellerInfoMethod, request, callback,FeaturesResponse.class).execute();
    }

    /**
     * Login service with sellerMainMethod; the reply is read as AuthResponse.
     */
    @Override
    public void getAuthState(GetAuthRequest request, ICallback<AuthResponse> callback) {
        new ObjectRequestTask<>(ApiConstants.loginServiceUrl, ApiConstants.sellerMainMethod, request, callback,AuthResponse.class).execute();
    }

    /**
     * Seller endpoint shared with updateAccountInfo; the reply is read as AccountInfoResponse.
     */
    @Override
    public void getAccountInfo(GetAccountInfoRequest request, ICallback<AccountInfoResponse> callback) {
        new ObjectRequestTask<>(ApiConstants.sellerServiceUrl,ApiConstants.getSellerInfoMethod, request, callback,AccountInfoResponse.class).execute();
    }

    /**
     * Routed to the address alt service and method. getUserAddress, getUserAddressLD and
     * getFreightVendorGoods use the same pair.
     */
    @Override
    public void checkUpdate(CheckUpdateRequest request, ICallback<UpdateResponse> callback) {
        new ObjectRequestTask<>(ApiConstants.addressServiceAltUrl, ApiConstants.mainAddressAltMethod, request, callback, UpdateResponse.class).execute();
    }

    /**
     * Seller endpoint shared with updateAccountInfo; the reply is read as JobsResponse.
     */
    @Override
    public void getJobs(GetJobsRequest request, ICallback<JobsResponse> callback) {
        new ObjectRequestTask<>(ApiConstants.sellerServiceUrl, ApiConstants.getSellerInfoMethod, request, callback,JobsResponse.class).execute();
    }

    /**
     * Seller endpoint shared with updateAccountInfo; the reply is read as ShowPayPswResponse.
     */
    @Override
    public void getIfShowPayPsw(GetIfShowPayPswRequest request, ICallback<ShowPayPswResponse> callback) {
        new ObjectRequestTask<>(ApiConstants.sellerServiceUrl, ApiConstants.getSellerInfoMethod, request, callback,ShowPayPswResponse.class).execute();
    }

    /**
     * The seller endpoint returns a plain BaseResponse, so success is all the caller can check.
     */
    @Override
    public void sendEmailCode(SendEmailCodeRequest request, ICallback<BaseResponse> callback) {
        new ObjectRequestTask<>(ApiConstants.sellerServiceUrl, ApiConstants.getSellerInfoMethod, request, callback, BaseResponse.class).execute();
    }

    /**
     * Same endpoint and BaseResponse reply as sendEmailCode; only the request class differs.
     */
    @Override
    public void modifyEmail(ModifyEmailRequest request, ICallback<BaseResponse> callback) {
        new ObjectRequestTask<>(ApiConstants.sellerServiceUrl, ApiConstants.getSellerInfoMethod,request, callback,BaseResponse.class).execute();
    }

    /**
     * The only call in this class to uploadServiceUrl with uploadSellerFileMethod.
     */
    @Override
    public void updatePortait(UploadPortaitRequest request, ICallback<BaseResponse> callback) {
        new ObjectRequestTask<>(ApiConstants.uploadServiceUrl, ApiConstants.uploadSellerFileMethod,request, callback,BaseResponse.class).execute();
    }

    /**
     * Callback form of the address list read; it returns AddressListResponse, while
     * getUserAddressLD parses UserAddressResponse from the same endpoint.
     */
    @Override
    public void getUserAddress(GetUserAddressReq req, ICallback<AddressListResponse> callback) {
        new ObjectRequestTask<>(ApiConstants.addressServiceAltUrl,ApiConstants.mainAddressAltMethod,req,callback,AddressListResponse.class).execute();
    }

    /**
     * Passes the method name as a string literal rather than an ApiConstants field, so changing a
     * constant does not reach this call. getValidationCode and checkValidationCode do the same.
     */
    @Override
    public void getGifts(GetGiftsListRequest request, ICallback<GetTrolleyGiftsResponse> callback) {
        new ObjectRequestTask<>(ApiConstants.goodsWebServiceUrl,"getMainShowGoods",request,callback,GetTrolleyGiftsResponse.class).execute();
    }

    /**
     * Cart reads and changes (delete, count update, add) all post to shoppingCartInfoMethod on the
     * order alt service. The reply here is StringResponse.
     */
    @Override
    public void deleteCarts(DeleteCartRequest request, ICallback<StringResponse> callback) {
        new ObjectRequestTask<>(ApiConstants.orderServiceAltUrl,ApiConstants.shoppingCartInfoMethod,request,callback,StringResponse.class).execute();
    }

    /**
     * Callback cart read parsed as TrolleyV2Response; getCarts2 sends the same request type to the
     * same endpoint and publishes only its Data.
     */
    @Override
    public void getCarts(GetCartsRequest request, ICallback<TrolleyV2Response> callback) {
        new ObjectRequestTask<>(ApiConstants.orderServiceAltUrl,ApiConstants.shoppingCartInfoMethod,request,callback,TrolleyV2Response.class).execute();
    }

    /**
     * Main page service with a literal method name, which getMainData also uses.
     */
    @Override
    public void getGuessLike(GetGuessLikeRequest request, ICallback<GuessLikeResponse> callback) {
        new ObjectRequestTask<>(ApiConstants.mainpageServiceUrl,"MainPage",request,callback,GuessLikeResponse.class).execute();
    }

    /**
     * Cart count change on the shared cart endpoint; the reply is read as StringResponse.
     */
    @Override
    public void updateCartsNum(UpdateCartsNumRequest request, ICallback<StringResponse> callback) {
        new ObjectRequestTask<>(ApiConstants.orderServiceAltUrl,ApiConstants.shoppingCartInfoMethod,request,callback,StringResponse.class).execute();
    }

    /**
     * Coupon service with couponsMainMethod. getCoupon, both getYNHCoupons overloads and
     * getCoupons post to the same pair.
     */
    @Override
    public void getTrolleyCouponsRequest(GetTrolleyCouponsRequest request, ICallback<GetTrolleyCouponsResponse> callback) {
        new ObjectRequestTask<>(ApiConstants.couponsServiceUrl,ApiConstants.couponsMainMethod,request,callback,GetTrolleyCouponsResponse.class).execute();
    }

    /**
     * Coupon claim on the shared coupon endpoint; only a StringResponse comes back.
     */
    @Override
    public void getCoupon(GetCouponRequest request, ICallback<StringResponse> callback) {
        new ObjectRequestTask<>(ApiConstants.couponsServiceUrl,ApiConstants.couponsMainMethod,request,callback,StringResponse.class).execute();
    }

    /**
     * setCollection and getCollection take the same CollectionReq and endpoint; only the parse
     * target differs. This one uses BaseResponse and getCollection uses GetCollectionResponse, so
     * the caller's choice of method decides how the reply is read.
     */
    @Override
    public void setCollection(CollectionReq req, ICallback<BaseResponse> callback){
        new ObjectRequestTask<>(ApiConstants.goodsWebServiceUrl,ApiConstants.goodsFavorMainActionMethod,req,callback,BaseResponse.class).execute();
    }

    /**
     * Same request type and endpoint as setCollection, parsed into GetCollectionResponse.
     */
    @Override
    public void getCollection(CollectionReq req, ICallback<GetCollectionResponse> callback) {
        new ObjectRequestTask<>(ApiConstants.goodsWebServiceUrl,ApiConstants.goodsFavorMainActionMethod,req,callback,GetCollectionResponse.class).execute();
    }

    /**
     * Callback add-to-cart with AddCartReq; addToCart does the same through LiveData with
     * AddToCartReq and a Boolean result.
     */
    @Override
    public void addCart(AddCartReq req, ICallback<BaseResponse> callback){
        new ObjectRequestTask<>(ApiConstants.orderServiceAltUrl,ApiConstants.shoppingCartInfoMethod,req,callback,BaseResponse.class).execute();
    }

    /**
     * Uses getMainShowGoodsAltMethod, as getGoodsShareInfo does, not the plain goods method.
     */
    @Override
    public void getShareInfo(GetShareInfoReq req, ICallback<ShareGoodsResponse> callback){
        new ObjectRequestTask<>(ApiConstants.goodsWebServiceUrl,ApiConstants.getMainShowGoodsAltMethod,req,callback,ShareGoodsResponse.class).execute();
    }

    /**
     * Shares the goods endpoint with getFilterData; the reply is read as GetActivityGiftsResponse.
     */
    @Override
    public void getActivityGiftsRequest(GetActivityGiftsRequest request, ICallback<GetActivityGiftsResponse> callback) {
        new ObjectRequestTask<>(ApiConstants.goodsWebServiceUrl,ApiConstants.getMainShowGoodsMethod,request,callback,GetActivityGiftsResponse.class).execute();
    }

    /**
     * Two reads take MainDataReq. This one posts to the main page service and parses
     * MainPageResponse, while getMainData2 posts to the play-earn service and parses MainPageRes.
     */
    @Override
    public void getMainData(MainDataReq req, ICallback<MainPageResponse> callback) {
        new ObjectRequestTask<>(ApiConstants.mainpageServiceUrl,"MainPage",req,callback,MainPageResponse.class).execute();
    }

    /**
     * Same MainDataReq as getMainData but sent to the play-earn endpoint with a different response
     * class.
     */
    @Override
    public void getMainData2(MainDataReq req, ICallback<MainPageRes> callback){
        new ObjectRequestTask<>(ApiConstants.playEarnServiceUrl,ApiConstants.mainActionMethod,req,callback,MainPageRes.class).execute();
    }

    /**
     * Play-earn endpoint; the reply is read as QuickSaleRes.
     */
    @Override
    public void getQuickSale(GetQuickSaleReq req, ICallback<QuickSaleRes> callback) {
        new ObjectRequestTask<>(ApiConstants.playEarnServiceUrl,ApiConstants.mainActionMethod,req,callback,QuickSaleRes.class).execute();
    }

    /**
     * Play-earn endpoint with VipDataReq, parsed as VipPageRes.
     */
    @Override
    public void getVipData(VipDataReq req, ICallback<VipPageRes> callback) {
        new ObjectRequestTask<>(ApiConstants.playEarnServiceUrl,ApiConstants.mainActionMethod,req,callback,VipPageRes.class).execute();
    }

    /**
     * Posts to yngStoreServiceUrl. The shop-location calls use yngStoreLocationServiceUrl with the
     * same yngStoreMainMethod.
     */
    @Override
    public void getCities(GetCitiesReq req, ICallback<GetCitiesRes> callback) {
        new ObjectRequestTask<>(ApiConstants.yngStoreServiceUrl, ApiConstants.yngStoreMainMethod, req, callback, GetCitiesRes.class).execute();
    }

    /**
     * Reuses VipDataReq, the request type of getVipData, and differs from it only in the response
     * class.
     */
    @Override
    public void getVipCommentData(VipDataReq req, ICallback<VipCommentRes> callback) {
        new ObjectRequestTask<>(ApiConstants.playEarnServiceUrl,ApiConstants.mainActionMethod,req,callback,VipCommentRes.class).execute();
    }

    /**
     * Play-earn endpoint; the comment settings reply is read as VipSetCommentRes.
     */
    @Override
    public void setVipCommentData(VipSetCommentReq req, ICallback<VipSetCommentRes> callback) {
        new ObjectRequestTask<>(ApiConstants.playEarnServiceUrl,ApiConstants.mainActionMethod,req,callback,VipSetCommentRes.class).execute();
    }

    /**
     * Play-earn endpoint with VipBenefitsDataReq, parsed as VipBenefitsPageRes.
     */
    @Override
    public void getVipBenefitsData(VipBenefitsDataReq req, ICallback<VipBenefitsPageRes> callback) {
        new ObjectRequestTask<>(ApiConstants.playEarnServiceUrl,ApiConstants.mainActionMethod,req,callback,VipBenefitsPageRes.class).execute();
    }

    /**
     * Play-earn endpoint with GetVipExpDataReq, parsed as VipExpPageRes.
     */
    @Override
    public void getVipExpData(GetVipExpDataReq req, ICallback<VipExpPageRes> callback) {
        new ObjectRequestTask<>(ApiConstants.playEarnServiceUrl,ApiConstants.mainActionMethod,req,callback,VipExpPageRes.class).execute();
    }

    /**
     * Order list and order detail reads use getOrderInfoMethod. Order actions such as comments,
     * send-back, cancel, bills and repayment use orderActionMainMethod on the same URL.
     */
    @Override
    public void getVipOrderList(VipOrderListReq req, ICallback<VipOrderListRes> callback) {
        new ObjectRequestTask<>(ApiConstants.orderServiceAltUrl,ApiConstants.getOrderInfoMethod,req,callback,VipOrderListRes.class).execute();
    }

    /**
     * Order action endpoint returning only a BaseResponse status.
     */
    @Override
    public void submitVipComment(VipSubmitCommentReq req, ICallback<BaseResponse> callback) {
       // Type argument given explicitly instead of the diamond; the result is the same
       // ObjectRequestTask of BaseResponse.
       new ObjectRequestTask<BaseResponse>(ApiConstants.orderServiceAltUrl, ApiConstants.orderActionMainMethod, req, callback, BaseResponse.class).execute();
    }

    /**
     * Same endpoint and BaseResponse reply as submitVipComment; only the request class differs.
     */
    @Override
    public void sendBack(VipSendBackReq req, ICallback<BaseResponse> callback) {
        new ObjectRequestTask<BaseResponse>(ApiConstants.orderServiceAltUrl, ApiConstants.orderActionMainMethod, req, callback, BaseResponse.class).execute();
    }

    /**
     * Order action endpoint; the reply comes back as StringResponse.
     */
    @Override
    public void cancelOrder(OrderCancletReq req, ICallback<StringResponse> callback) {
        new ObjectRequestTask<>(ApiConstants.orderServiceAltUrl, ApiConstants.orderActionMainMethod, req, callback, StringResponse.class).execute();
    }

    /**
     * Uses StringRequestTask, so the callback receives the unparsed reply text. The request is
     * always Gson-serialized, even if it implements Jsonizable.
     */
    @Override
    public void getOrderLogistic(GetOrderLogisticReq req, ICallback<String> callbak) {
        new StringRequestTask(ApiConstants.orderServiceAltUrl, ApiConstants.orderActionMainMethod, req, callbak).execute();
    }

    /**
     * Order detail read on getOrderInfoMethod, parsed as VipOrderDetailRes.
     */
    @Override
    public void getVipOrderDetail(GetVipOrderDetailReq req, ICallback<VipOrderDetailRes> callback) {
        new ObjectRequestTask<>(ApiConstants.orderServiceAltUrl, ApiConstants.getOrderInfoMethod, req, callback, VipOrderDetailRes.class).execute();
    }

    /**
     * Literal method name on the goods service; the reply is read as GetValidationCodeRes.
     */
    @Override
    public void getValidationCode(GetValidationCodeReq req, ICallback<GetValidationCodeRes> callback) {
        new ObjectRequestTask<>(ApiConstants.goodsWebServiceUrl, "getMainShowGoods", req, callback, GetValidationCodeRes.class).execute();
    }

    /**
     * Same endpoint and response class as getValidationCode; the request class carries the code to
     * check.
     */
    @Override
    public void checkValidationCode(CheckValidationCodeReq req, ICallback<GetValidationCodeRes> callback) {
        new ObjectRequestTask<>(ApiConstants.goodsWebServiceUrl, "getMainShowGoods", req, callback, GetValidationCodeRes.class).execute();
    }

    /**
     * Play-earn endpoint parsed as Main2PageResponse; getMain2Data2 sends the same request type
     * and parses Main2PageRes2.
     */
    @Override
    public void getMain2Data(Main2DataReq req, ICallback<Main2PageResponse> callback) {
        new ObjectRequestTask<>(ApiConstants.playEarnServiceUrl,ApiConstants.mainActionMethod,req,callback,Main2PageResponse.class).execute();
    }

    /**
     * Same request and endpoint as getMain2Data with a different response class.
     */
    @Override
    public void getMain2Data2(Main2DataReq req, ICallback<Main2PageRes2> callback){
        new ObjectRequestTask<>(ApiConstants.playEarnServiceUrl,ApiConstants.mainActionMethod,req,callback,Main2PageRes2.class).execute();
    }

    /**
     * Parses the play-earn reply into MainPageResponse, the type getMainData uses, while
     * getMallData2 parses MallPageRes from the same request and endpoint.
     */
    @Override
    public void getMallData(MallDataReq req, ICallback<MainPageResponse> callback) {
        new ObjectRequestTask<>(ApiConstants.playEarnServiceUrl,ApiConstants.mainActionMethod,req,callback,MainPageResponse.class).execute();
    }

    /**
     * Same request and endpoint as getMallData, read as MallPageRes.
     */
    @Override
    public void getMallData2(MallDataReq req, ICallback<MallPageRes> callback){
        new ObjectRequestTask<>(ApiConstants.playEarnServiceUrl,ApiConstants.mainActionMethod,req,callback,MallPageRes.class).execute();
    }

    /**
     * Order action endpoint; the bill list reply is read as BillRes.
     */
    @Override
    public void getBillList(GetBillListReq req, ICallback<BillRes> callback) {
        new ObjectRequestTask<>(ApiConstants.orderServiceAltUrl, ApiConstants.orderActionMainMethod, req, callback, BillRes.class).execute();
    }

    /**
     * Order action endpoint; the bill detail reply is read as BillDetailRes.
     */
    @Override
    public void getBillDetail(GetBillDetailReq req, ICallback<BillDetailRes> callback) {
        new ObjectRequestTask<>(ApiConstants.orderServiceAltUrl, ApiConstants.orderActionMainMethod, req, callback, BillDetailRes.class).execute();
    }

    /**
     * Seller service with ynhInterfaceName. User info, bank cards, bill return info and the Vopen
     * account and protocol calls use the same pair.
     */
    @Override
    public void getPayPswSetState(GetPayPswSetStateRequest request, ICallback<GetPayPswSetStateRes> callback) {
        new ObjectRequestTask<>(ApiConstants.sellerServiceUrl, ApiConstants.ynhInterfaceName, request, callback, GetPayPswSetStateRes.class).execute();
    }

    /**
     * Seller endpoint with ynhInterfaceName, parsed as UserInfoResponse.
     */
    @Override
    public void getUserInfo(GetUserInfoRequest request, ICallback<UserInfoResponse> callback) {
        new ObjectRequestTask<>(ApiConstants.sellerServiceUrl, ApiConstants.ynhInterfaceName, request, callback, UserInfoResponse.class).execute();
    }

    /**
     * Raw-text call like getOrderLogistic, but it posts to orderServiceUrl rather than
     * orderServiceAltUrl.
     */
    @Override
    public void getPayerInfo(GetPayerInfoReq req, ICallback<String> callbak) {
        new StringRequestTask(ApiConstants.orderServiceUrl, ApiConstants.orderActionMainMethod, req, callbak).execute();
    }

    /**
     * Seller endpoint with ynhInterfaceName, parsed as BankListResponse.
     */
    @Override
    public void getBankCardsList(GetBankCardsListReq req, ICallback<BankListResponse> callbak) {
        new ObjectRequestTask<>(ApiConstants.sellerServiceUrl, ApiConstants.ynhInterfaceName, req, callbak, BankListResponse.class).execute();
    }

    /**
     * Sending, validating and querying repayment codes all post to the order alt service's action
     * method.
     */
    @Override
    public void sendRepaymentCode(SendRepaymentCodeReq req, ICallback<SendRepaymentCodeRes> callbak) {
        new ObjectRequestTask<>(ApiConstants.orderServiceAltUrl, ApiConstants.orderActionMainMethod, req, callbak, SendRepaymentCodeRes.class).execute();
    }

    /**
     * Same endpoint as sendRepaymentCode, parsed as ValidateRepaymentCodeRes.
     */
    @Override
    public void validateRepaymentCode(ValidateRepaymentCodeReq req, ICallback<ValidateRepaymentCodeRes> callbak) {
        new ObjectRequestTask<>(ApiConstants.orderServiceAltUrl, ApiConstants.orderActionMainMethod, req, callbak, ValidateRepaymentCodeRes.class).execute();
    }

    /**
     * Order action endpoint, parsed as BillTransDetailListRes; getBilTransDetaillList2 uses the
     * second request and response pair.
     */
    @Override
    public void getBilTransDetaillList(GetBilTransDetailListReq req, ICallback<BillTransDetailListRes> callbak) {
        new ObjectRequestTask<>(ApiConstants.orderServiceAltUrl, ApiConstants.orderActionMainMethod, req, callbak, BillTransDetailListRes.class).execute();
    }

    /**
     * Order action endpoint, parsed as QueryRepaymentRes.
     */
    @Override
    public void queryRepayment(QueryRepaymentReq req, ICallback<QueryRepaymentRes> callbak) {
        new ObjectRequestTask<>(ApiConstants.orderServiceAltUrl, ApiConstants.orderActionMainMethod, req, callbak, QueryRepaymentRes.class).execute();
    }

    /**
     * Play-earn endpoint with mainActionMethod, parsed as CheckBarginStoreRes.
     */
    @Override
    public void checkBarginStore(CheckBarginStoreReq req, ICallback<CheckBarginStoreRes> callback) {
        new ObjectRequestTask<>(ApiConstants.playEarnServiceUrl,ApiConstants.mainActionMethod,req,callback,CheckBarginStoreRes.class).execute();
    }

    /**
     * Order action endpoint; the trade number reply is read as BillTradeNoRes.
     */
    @Override
    public void getBillTradeNo(GetBillTradeNoReq req, ICallback<BillTradeNoRes> callback) {
        new ObjectRequestTask<>(ApiConstants.orderServiceAltUrl, ApiConstants.orderActionMainMethod, req, callback, BillTradeNoRes.class).execute();
    }

    /**
     * Seller endpoint with ynhInterfaceName, parsed as StatusResponse.
     */
    @Override
    public void getVopenAcctApplyStatus(VopenAcctApplyStatusReq req, ICallback<StatusResponse> callback) {
        new ObjectRequestTask<>(ApiConstants.sellerServiceUrl, ApiConstants.ynhInterfaceName, req, callback, StatusResponse.class).execute();
    }

    /**
     * Seller endpoint with ynhInterfaceName; the protocol text comes back as ContentResponse.
     */
    @Override
    public void getVopenContractProtocol(VopenContractProtocolReq req, ICallback<ContentResponse> callback) {
        new ObjectRequestTask<>(ApiConstants.sellerServiceUrl, ApiConstants.ynhInterfaceName, req, callback, ContentResponse.class).execute();
    }

    /**
     * Seller endpoint returning only a BaseResponse status.
     */
    @Override
    public void getVopenAcctSetup(VopenAcctSetupReq req, ICallback<BaseResponse> callback) {
        new ObjectRequestTask<>(ApiConstants.sellerServiceUrl, ApiConstants.ynhInterfaceName, req, callback, BaseResponse.class).execute();
    }

    /**
     * Unlike the other bill calls, this one goes to the seller service with ynhInterfaceName
     * rather than the order alt service.
     */
    @Override
    public void getBillReturnInfo(GetBillReturnInfoReq req, ICallback<BillReturnInfoRes> callback) {
        new ObjectRequestTask<>(ApiConstants.sellerServiceUrl, ApiConstants.ynhInterfaceName, req, callback, BillReturnInfoRes.class).execute();
    }

    /**
     * Seller endpoint with ynhInterfaceName, parsed as OtherProtocalStatusResponse.
     */
    @Override
    public void checkVopenOtherProtocalStatus(CheckVopenOtherProtocalStatusReq req, ICallback<OtherProtocalStatusResponse> callback) {
        new ObjectRequestTask<>(ApiConstants.sellerServiceUrl, ApiConstants.ynhInterfaceName, req, callback, OtherProtocalStatusResponse.class).execute();
    }

    /**
     * Seller endpoint with ynhInterfaceName, parsed as OtherProtocalResponse.
     */
    @Override
    public void getOtherProtocal(GetVopenOtherProtocalReq req, ICallback<OtherProtocalResponse> callback) {
        new ObjectRequestTask<>(ApiConstants.sellerServiceUrl, ApiConstants.ynhInterfaceName, req, callback, OtherProtocalResponse.class).execute();
    }

    /**
     * Second bill transaction list variant on the order action endpoint.
     */
    @Override
    public void getBilTransDetaillList2(GetBilTransDetailListReq2 req, ICallback<BillTransDetailListRes2> callback) {
        new ObjectRequestTask<>(ApiConstants.orderServiceAltUrl, ApiConstants.orderActionMainMethod, req, callback, BillTransDetailListRes2.class).execute();
    }

    /**
     * Builds the request with sellerId as decimal text (42 becomes "42"), starts the load at once
     * and maps the reply to Data.product. A null reply or null Data publishes null, so observers
     * must treat null as failure. MediatorLiveData forwards only while it has an active observer,
     * but the source MutableLiveData keeps its last value, so an observer that attaches later
     * still gets the mapped product.
     */
    @Override
    public LiveData<GoodsDetailEntity> getGoodsDetail(int sellerId, String goodId, String shopCode, String useSKUCode, String vendorId) {
        final MediatorLiveData<GoodsDetailEntity> liveData = new MediatorLiveData<>();
        JsonLiveDataLoader<GoodsInfoResponse> loader = new JsonLiveDataLoader<>(ApiConstants.goodsWebServiceUrl, ApiConstants.getMainShowGoodsMethod, new GetGoodsDetailReq("" + sellerId, goodId, shopCode, useSKUCode, vendorId), GoodsInfoResponse.class);
        liveData.addSource(loader.load(), new Observer<GoodsInfoResponse>() {
            @Override
            public void onChanged(@Nullable GoodsInfoResponse response) {
                if (response != null && response.Data != null) {
                    // Only the product field of Data is published; the rest of the response is
                    // dropped.
                    liveData.setValue(response.Data.product);
                } else {
                    liveData.setValue(null);
                }
            }
        });
        return liveData;
    }

    /**
     * sellerId stays an int for GetGoodProductsReq. The whole Data object is published, or null
     * when the reply or its Data is missing.
     */
    @Override
    public LiveData<SpecInfoEntity> getGoodProducts(int sellerId, String chainId, String productCode, String vendorId) {
        final MediatorLiveData<SpecInfoEntity> liveData = new MediatorLiveData<>();
        JsonLiveDataLoader<SpecInfoResponse> loader = new JsonLiveDataLoader<>(ApiConstants.goodsWebServiceUrl, ApiConstants.getMainShowGoodsMethod, new GetGoodProductsReq(sellerId, chainId, productCode, vendorId), SpecInfoResponse.class);
        liveData.addSource(loader.load(), new Observer<SpecInfoResponse>() {
            @Override
            public void onChanged(@Nullable SpecInfoResponse response) {
                if (response != null && response.Data != null) {
                    liveData.setValue(response.Data);
                } else {
                    liveData.setValue(null);
                }
            }
        });
        return liveData;
    }

    /**
     * Only the response itself is null-checked, so a reply without Data publishes null just as a
     * failed load does.
     */
    @Override
    public LiveData<YNHCouponsResponse.Data> getYNHCoupons(int sellerId, String sku) {
        final MediatorLiveData<YNHCouponsResponse.Data> liveData = new MediatorLiveData<>();
        JsonLiveDataLoader<YNHCouponsResponse> loader = new JsonLiveDataLoader<>(ApiConstants.couponsServiceUrl, ApiConstants.couponsMainMethod, new GetYNHCouponsReq("" + sellerId, sku), YNHCouponsResponse.class);
        liveData.addSource(loader.load(), new Observer<YNHCouponsResponse>() {
            @Override
            public void onChanged(@Nullable YNHCouponsResponse response) {
                if (response != null) {
                    liveData.setValue(response.Data);
                } else {
                    liveData.setValue(null);
                }
            }
        });
        return liveData;
    }

    /**
     * Same as the single-SKU overload, except that GetYNHCouponsReq receives a list of SKUs; both
     * publish response.Data.
     */
    @Override
    public LiveData<YNHCouponsResponse.Data> getYNHCoupons(int sellerId, List<String> skuList) {
        final MediatorLiveData<YNHCouponsResponse.Data> liveData = new MediatorLiveData<>();
        JsonLiveDataLoader<YNHCouponsResponse> loader = new JsonLiveDataLoader<>(ApiConstants.couponsServiceUrl, ApiConstants.couponsMainMethod, new GetYNHCouponsReq("" + sellerId, skuList), YNHCouponsResponse.class);
        liveData.addSource(loader.load(), new Observer<YNHCouponsResponse>() {
            @Override
            public void onChanged(@Nullable YNHCouponsResponse response) {
                if (response != null) {
                    liveData.setValue(response.Data);
                } else {
                    liveData.setValue(null);
                }
            }
        });
        return liveData;
    }

    /**
     * Sends the vendor goods list and area to the address alt endpoint. It publishes the list of
     * vendor freights from Data, or null when no reply was parsed.
     */
    @Override
    public LiveData<List<VendorFreightEntity>> getFreightVendorGoods(int sellerId, List<FreightVendorGoodsEntity> vendorGoodsEntities, FreightVendorAreaEntity vendorAreaEntity) {
        final MediatorLiveData<List<VendorFreightEntity>> liveData = new MediatorLiveData<>();
        GetFreightVendorGoodsReq req = new GetFreightVendorGoodsReq("" + sellerId, vendorGoodsEntities, vendorAreaEntity);
        JsonLiveDataLoader<VendorFreightResponse> loader = new JsonLiveDataLoader<>(ApiConstants.addressServiceAltUrl, ApiConstants.mainAddressAltMethod, req, VendorFreightResponse.class);
        liveData.addSource(loader.load(), new Observer<VendorFreightResponse>() {
            @Override
            public void onChanged(@Nullable VendorFreightResponse response) {
                if (response != null) {
                    liveData.setValue(response.Data);
                } else {
                    liveData.setValue(null);
                }

            }
        });
        return liveData;
    }

    /**
     * The third GetCouponsReq argument is passed as null. The coupon center detail is published
     * from Data, or null when the load failed.
     */
    @Override
    public LiveData<CouponCenterDetailEntity> getCoupons(int sellerId, List<Long> couponIds) {
        final MediatorLiveData<CouponCenterDetailEntity> liveData = new MediatorLiveData<>();
        JsonLiveDataLoader<CouponCenterDetailResponse> loader = new JsonLiveDataLoader<>(ApiConstants.couponsServiceUrl, ApiConstants.couponsMainMethod, new GetCouponsReq("" + sellerId, couponIds, null), CouponCenterDetailResponse.class);
        liveData.addSource(loader.load(), new Observer<CouponCenterDetailResponse>() {
            @Override
            public void onChanged(@Nullable CouponCenterDetailResponse response) {
                if (response != null) {
                    liveData.setValue(response.Data);
                } else {
                    liveData.setValue(null);
                }

            }
        });
        return liveData;
    }

    /**
     * Declared to return MediatorLiveData, a narrower type an override may use, so callers can add
     * further sources. The request passes null in its third argument.
     */
    @Override
    public MediatorLiveData<ShareGoodsEntity> getGoodsShareInfo(int sellerId, String goodId, String skuCode) {
        final MediatorLiveData<ShareGoodsEntity> liveData = new MediatorLiveData<>();
        JsonLiveDataLoader<ShareGoodsResponse> loader = new JsonLiveDataLoader<>(ApiConstants.goodsWebServiceUrl, ApiConstants.getMainShowGoodsAltMethod, new GetGoodsShareInfoReq("" + sellerId, goodId, null, skuCode), ShareGoodsResponse.class);
        liveData.addSource(loader.load(), new Observer<ShareGoodsResponse>() {
            @Override
            public void onChanged(@Nullable ShareGoodsResponse response) {
                if (response != null) {
                    liveData.setValue(response.Data);
                } else {
                    liveData.setValue(null);
                }

            }
        });
        return liveData;
    }

    /**
     * Unlike most loaders here, a missing reply or Data publishes a new
     * ShopsInSameCityResponse.Data, so observers get a non-null object. What its fields hold
     * depends on that class's defaults.
     */
    @Override
    public LiveData<ShopsInSameCityResponse.Data> getShopsInSameCityDefaultPlatform(int sellerId, String productId, String skuCodes, String provinceId, String cityId, String areaId, double longitude, double latitude) {
        final MediatorLiveData<ShopsInSameCityResponse.Data> liveData = new MediatorLiveData<>();
        JsonLiveDataLoader<ShopsInSameCityResponse> loader = new JsonLiveDataLoader<>(ApiConstants.yngStoreLocationServiceUrl, ApiConstants.yngStoreMainMethod,
                new GetShopsInSameCityReq("" + sellerId, productId, skuCodes, provinceId, cityId, areaId, longitude, latitude), ShopsInSameCityResponse.class);
        liveData.addSource(loader.load(), new Observer<ShopsInSameCityResponse>() {
            @Override
            public void onChanged(@Nullable ShopsInSameCityResponse response) {
                if (response != null && response.Data != null) {
                    liveData.setValue(response.Data);
                } else {
                    liveData.setValue(new ShopsInSameCityResponse.Data());
                }
            }
        });
        return liveData;
    }

    /**
     * Publishes the whole response after removing, in place, every shop whose IsKuDong flag is
     * true. A null response is published as null, and a response without Data passes through
     * unchanged.
     */
    @Override
    public LiveData<ShopsInSameCityResponse> getShopsInSameCityWithoutKuDongRes(int sellerId, String productId, String skuCodes, String provinceId, String cityId, String areaId, double longitude, double latitude) {
        final MediatorLiveData<ShopsInSameCityResponse> liveData = new MediatorLiveData<>();
        JsonLiveDataLoader<ShopsInSameCityResponse> loader = new JsonLiveDataLoader<>(ApiConstants.yngStoreLocationServiceUrl, ApiConstants.yngStoreMainMethod,
                new GetShopsInSameCityReq("" + sellerId, productId, skuCodes, provinceId, cityId, areaId, longitude, latitude), ShopsInSameCityResponse.class);
        liveData.addSource(loader.load(), new Observer<ShopsInSameCityResponse>() {
            @Override
            public void onChanged(@Nullable ShopsInSameCityResponse response) {
                if (response != null && response.Data != null) {
                    // Null or empty store lists are skipped before iterating.
                    if (response.Data.SotreList != null && response.Data.SotreList.size() > 0) {
                        // Iterator.remove is used because removing through the list inside a
                        // for-each would throw ConcurrentModificationException. Example: shops A
                        // (false), B (true), C (false) leave A and C.
                        Iterator<ShopsInSameCityResponse.Shop> it = response.Data.SotreList.iterator();
                        while (it.hasNext()) {
                            ShopsInSameCityResponse.Shop shop = it.next();
                            if (shop.IsKuDong) {
                                it.remove();
                            }
                        }
                    }
                }
                // Runs for every reply, including null, so the result is null when the load
                // failed.
                liveData.setValue(response);
            }
        });
        return liveData;
    }

    /**
     * Overload taking only the seller id. It uses GetCartReq and CartResponse and yields grouped
     * lists of CartEntity, while the callback overload uses GetCartsRequest and TrolleyV2Response.
     */
    @Override
    public LiveData<List<List<CartEntity>>> getCarts(int sellerId) {
        final MediatorLiveData<List<List<CartEntity>>> liveData = new MediatorLiveData<>();
        JsonLiveDataLoader<CartResponse> loader = new JsonLiveDataLoader<>(ApiConstants.orderServiceAltUrl, ApiConstants.shoppingCartInfoMethod,
                new GetCartReq("" + sellerId), CartResponse.class);
        liveData.addSource(loader.load(), new Observer<CartResponse>() {
            @Override
            public void onChanged(@Nullable CartResponse response) {
                if (response != null) {
                    liveData.setValue(response.Data);
                } else {
                    liveData.setValue(null);
                }
            }
        });
        return liveData;
    }

    /**
     * Reduces the reply to a Boolean: true only when a reply arrived and isSuccess() holds. A
     * failed load, a parse error or an unsuccessful reply all publish false, so the cause is not
     * passed on.
     */
    @Override
    public LiveData<Boolean> setFlavorState(int sellerId, long goodsId, boolean state) {
        final MediatorLiveData<Boolean> liveData = new MediatorLiveData<>();
        JsonLiveDataLoader<BaseResponse> loader = new JsonLiveDataLoader<>(ApiConstants.goodsWebServiceUrl, ApiConstants.goodsFavorMainActionMethod,
                new SetFlavorStateReq("" + sellerId, goodsId, state), BaseResponse.class);
        liveData.addSource(loader.load(), new Observer<BaseResponse>() {
            @Override
            public void onChanged(@Nullable BaseResponse response) {
                if (response != null && response.isSuccess()) {
                    liveData.setValue(true);
                } else {
                    liveData.setValue(false);
                }
            }
        });
        return liveData;
    }

    /**
     * Arguments go straight into AddToCartReq with no checks here. The result follows the same
     * true-only-on-success mapping as setFlavorState.
     */
    @Override
    public LiveData<Boolean> addToCart(int sellerId, String shopCode, long productCode, String skuCode, String vendorId, int quantity) {
        final MediatorLiveData<Boolean> liveData = new MediatorLiveData<>();
        JsonLiveDataLoader<BaseResponse> loader = new JsonLiveDataLoader<>(ApiConstants.orderServiceAltUrl, ApiConstants.shoppingCartInfoMethod,
                new AddToCartReq("" + sellerId, shopCode, productCode, skuCode, vendorId, quantity), BaseResponse.class);
        liveData.addSource(loader.load(), new Observer<BaseResponse>() {
            @Override
            public void onChanged(@Nullable BaseResponse response) {
                if (response != null && response.isSuccess()) {
                    liveData.setValue(true);
                } else {
                    liveData.setValue(false);
                }
            }
        });
        return liveData;
    }

    /**
     * The only loader here that issues a GET. The URL is ApiConstants.getWebUrl() plus a fixed
     * JSON path with id and sellerId query parameters, e.g. goodId "123" and sellerId 7 give
     * ...?id=123&sellerId=7. A null result is replaced by a new ProductInfoEntity, so observers
     * always receive an object.
     */
    @Override
    public LiveData<ProductInfoEntity> getGoodWebInfo(int sellerId, String goodId) {
        final String url = ApiConstants.getWebUrl()+ "/json/product_demo.json?id=" + goodId + "&sellerId=" + sellerId;
        final MediatorLiveData<ProductInfoEntity> liveData = new MediatorLiveData<>();
        UrlLiveDataLoader<ProductInfoEntity> loader = new UrlLiveDataLoader<>(url, ProductInfoEntity.class);
        liveData.addSource(loader.load(), new Observer<ProductInfoEntity>() {

            @Override
            public void onChanged(@Nullable ProductInfoEntity entity) {
                liveData.setValue(entity != null ? entity : new ProductInfoEntity());
            }
        });
        return liveData;
    }

    /**
     * Passes the parsed reply, which may be null, to ResponseHelper.extractData and publishes
     * whatever that returns; null handling is left to that helper.
     */
    @Override
    public LiveData<List<GoodsEntity>> checkGift(int sellerId, long productCode, int qty) {
        final MediatorLiveData<List<GoodsEntity>> liveData = new MediatorLiveData<>();
        JsonLiveDataLoader<GoodsResponse> loader = new JsonLiveDataLoader<>(ApiConstants.goodsWebServiceUrl, ApiConstants.getMainShowGoodsMethod, new CheckGiftReq("" + sellerId, productCode, qty), GoodsResponse.class);
        liveData.addSource(loader.load(), new Observer<GoodsResponse>() {
            @Override
            public void onChanged(@Nullable GoodsResponse response) {
                liveData.setValue(ResponseHelper.extractData(response));
            }
        });
        return liveData;
    }

    /**
     * LiveData form of getUserAddress on the same endpoint. The request is built from the int
     * sellerId, the reply is parsed as UserAddressResponse and then unwrapped through
     * ResponseHelper.extractData.
     */
    @Override
    public LiveData<List<AddressEntity>> getUserAddressLD(int sellerId) {
        final MediatorLiveData<List<AddressEntity>> liveData = new MediatorLiveData<>();
        JsonLiveDataLoader<UserAddressResponse> loader = new JsonLiveDataLoader<>(ApiConstants.addressServiceAltUrl, ApiConstants.mainAddressAltMethod, new GetUserAddressReq(sellerId), UserAddressResponse.class);
        liveData.addSource(loader.load(), new Observer<UserAddressResponse>() {
            @Override
            public void onChanged(@Nullable UserAddressResponse response) {
                liveData.setValue(ResponseHelper.extractData(response));
            }
        });
        return liveData;
    }

    /**
     * Takes sellerId as a String, unlike most methods here, and posts to orderServiceUrl. It
     * publishes Data, or null when no reply was parsed.
     */
    @Override
    public LiveData<OrderAccountEntity> getOrderDiscountData(String sellerId, double buyProductAmount, List<Long> couponIds, List<OrderConfirmV5ViewModel.OrderConfirmInfo.VendorAmount> vendorAmounts) {
        final MediatorLiveData<OrderAccountEntity> liveData = new MediatorLiveData<>();
        JsonLiveDataLoader<OrderAccountResponse> loader = new JsonLiveDataLoader<>(ApiConstants.orderServiceUrl, ApiConstants.orderActionMainMethod,
                new GetOrderDiscountDataReq(sellerId, buyProductAmount, couponIds, vendorAmounts), OrderAccountResponse.class);
        liveData.addSource(loader.load(), new Observer<OrderAccountResponse>() {
            @Override
            public void onChanged(@Nullable OrderAccountResponse response) {
                if (response != null) {
                    liveData.setValue(response.Data);
                } else {
                    liveData.setValue(null);
                }
            }
        });
        return liveData;
    }

    /**
     * Same arguments as getOrderDiscountData, but posted to the activity alt service (its only use
     * in this class) and parsed as CouponResponse, publishing the MaxCoupon in Data.
     */
    @Override
    public LiveData<CouponResponse.MaxCoupon> getOrderMaxDiscountData(String sellerId, double buyProductAmount, List<Long> couponIds, List<OrderConfirmV5ViewModel.OrderConfirmInfo.VendorAmount> vendorAmounts) {
        final MediatorLiveData<CouponResponse.MaxCoupon> liveData = new MediatorLiveData<>();
        JsonLiveDataLoader<CouponResponse> loader = new JsonLiveDataLoader<>(ApiConstants.activityServiceAltUrl, ApiConstants.activityMainAltMethod,
                new GetOrderMaxDiscountDataReq(sellerId, buyProductAmount, couponIds, vendorAmounts), CouponResponse.class);
        liveData.addSource(loader.load(), new Observer<CouponResponse>() {
            @Override
            public void onChanged(@Nullable CouponResponse response) {
                if (response != null) {
                    liveData.setValue(response.Data);
                } else {
                    liveData.setValue(null);
                }
            }
        });
        return liveData;
    }

    /**
     * Picks the endpoint from the request. When isCardPswAndNotGrouponBuy() is true, the order
     * goes to ofPayRechargeServiceUrl with actionMainMethod; otherwise it goes to
     * orderServiceAltUrl with insertOrderInfoMethod.
     */
    @Override
    public LiveData<SubmitEntity> makeOrder(MakeOrderReq req) {
        boolean isCardPswAndNotGrouponBuy = req.isCardPswAndNotGrouponBuy();
        final MediatorLiveData<SubmitEntity> liveData = new MediatorLiveData<>();
        JsonLiveDataLoader<SubmitV2Response> loader = new JsonLiveDataLoader<>(isCardPswAndNotGrouponBuy ?
                ApiConstants.ofPayRechargeServiceUrl : ApiConstants.orderServiceAltUrl,
                isCardPswAndNotGrouponBuy ? ApiConstants.actionMainMethod : ApiConstants.insertOrderInfoMethod, req, SubmitV2Response.class);
        liveData.addSource(loader.load(), new Observer<SubmitV2Response>() {
            @Override
            public void onChanged(@Nullable SubmitV2Response response) {
                if (response != null) {
                    // Data is published whether or not isSuccess() holds; on failure the server
                    // Message is also shown as a toast.
                    liveData.setValue(response.Data);
                    if (!response.isSuccess()) {
                        ToastUtil.showToast(response.Message);
                    }
                } else {
                    liveData.setValue(null);
                }
            }
        });
        return liveData;
    }

    /**
     * Publishes only the carrier field of Data, or null when the reply or Data is missing.
     */
    @Override
    public LiveData<String> getPhoneLocation(int sellerId, String phone) {
        final MediatorLiveData<String> liveData = new MediatorLiveData<>();
        JsonLiveDataLoader<PhoneLocationRes> loader = new JsonLiveDataLoader<>(ApiConstants.uyouRechargeServiceUrl
                , ApiConstants.uyouRechargeMainMethod,
                new GetPhoneLocationReq("" + sellerId, phone), PhoneLocationRes.class);
        liveData.addSource(loader.load(), new Observer<PhoneLocationRes>() {
            @Override
            public void onChanged(@Nullable PhoneLocationRes res) {
                if (res != null && res.Data != null) {
                    liveData.setValue(res.Data.carrier);
                } else {
                    liveData.setValue(null);
                }
            }
        });
        return liveData;
    }

    /**
     * Uses the same ofPay recharge endpoint that makeOrder picks for card-password orders. Data is
     * published, or null when the load failed.
     */
    @Override
    public LiveData<CardPswOrderConfigRes.Data> getCardPswOrderConfig(int sellerId, long productCode, int buyNum) {
        final MediatorLiveData<CardPswOrderConfigRes.Data> liveData = new MediatorLiveData<>();
        JsonLiveDataLoader<CardPswOrderConfigRes> loader = new JsonLiveDataLoader<>(ApiConstants.ofPayRechargeServiceUrl
                , ApiConstants.actionMainMethod,
                new GetCardPswConfigReq("" + sellerId, productCode, buyNum), CardPswOrderConfigRes.class);
        liveData.addSource(loader.load(), new Observer<CardPswOrderConfigRes>() {
            @Override
            public void onChanged(@Nullable CardPswOrderConfigRes res) {
                if (res != null) {
                    liveData.setValue(res.Data);
                } else {
                    liveData.setValue(null);
                }
            }
        });
        return liveData;
    }

    /**
     * Published on the store-location endpoint; a null reply gives null rather than an empty list.
     */
    @Override
    public LiveData<List<StoreProductsPricesRes.ProductPrice>> getStoreProductsPrices(int sellerId, String provinceId, String cityId, String areakey) {
        final MediatorLiveData<List<StoreProductsPricesRes.ProductPrice>> liveData = new MediatorLiveData<>();
        JsonLiveDataLoader<StoreProductsPricesRes> loader = new JsonLiveDataLoader<>(ApiConstants.yngStoreLocationServiceUrl
                , ApiConstants.yngStoreMainMethod,
                new GetStoreProductsPricesReq(sellerId, provinceId, cityId, areakey), StoreProductsPricesRes.class);
        liveData.addSource(loader.load(), new Observer<StoreProductsPricesRes>() {
            @Override
            public void onChanged(@Nullable StoreProductsPricesRes res) {
                if (res != null) {
                    liveData.setValue(res.Data);
                } else {
                    liveData.setValue(null);
                }
            }
        });
        return liveData;
    }

    /**
     * Callback form of the same-city shop lookup; unlike the LiveData forms, it neither filters
     * shops nor replaces a missing Data.
     */
    @Override
    public void getShopsInSameCity(GetShopsInSameCityReq req, ICallback<ShopsInSameCityResponse> callback) {
        new ObjectRequestTask<>(ApiConstants.yngStoreLocationServiceUrl, ApiConstants.yngStoreMainMethod, req, callback, ShopsInSameCityResponse.class).execute();
    }

    /**
     * The only call in this class to aerServiceUrl with getShopInfoMethod.
     */
    @Override
    public void getShopMallData(GetShopMallDataReq req, ICallback<ShopMallResponse> callback) {
        new ObjectRequestTask<>(ApiConstants.aerServiceUrl, ApiConstants.getShopInfoMethod, req, callback, ShopMallResponse.class).execute();
    }

    /**
     * Builds GetCartsRequest with a null middle argument and the given vendorId. It publishes
     * TrolleyV2Response.Data, the list the callback getCarts delivers wrapped in its response.
     */
    @Override
    public LiveData<List<TrolleyV2Entity>> getCarts2(int sellerId, String vendorId) {
        final MediatorLiveData<List<TrolleyV2Entity>> liveData = new MediatorLiveData<>();
        JsonLiveDataLoader<TrolleyV2Response> loader = new JsonLiveDataLoader<>(ApiConstants.orderServiceAltUrl, ApiConstants.shoppingCartInfoMethod,
                new GetCartsRequest("" + sellerId, null, vendorId), TrolleyV2Response.class);
        liveData.addSource(loader.load(), new Observer<TrolleyV2Response>() {
            @Override
            public void onChanged(@Nullable TrolleyV2Response response) {
                if (response != null) {
                    liveData.setValue(response.Data);
                } else {
                    liveData.setValue(null);
                }
            }
        });
        return liveData;
    }

    /**
     * Login service with getSellerPwStateMethod, the only use of that method in this class.
     */
    @Override
    public void getLoginPswSetState(GetLoginPswSetStateRequest request, ICallback<GetLoginPswSetStateRes> callback) {
        new ObjectRequestTask<>(ApiConstants.loginServiceUrl, ApiConstants.getSellerPwStateMethod, request, callback, GetLoginPswSetStateRes.class).execute();
    }

    /**
     * Login service with sellerMainMethod; the reply is read as GetThirdPartyAuthStateRes.
     */
    @Override
    public void getThirdPartyAuthState(GetThirdPartyAuthStateRequest request, ICallback<GetThirdPartyAuthStateRes> callback) {
        new ObjectRequestTask<>(ApiConstants.loginServiceUrl, ApiConstants.sellerMainMethod, request, callback, GetThirdPartyAuthStateRes.class).execute();
    }

    /**
     * Play-earn endpoint with MainVipReq, parsed as MainVipRes.
     */
    @Override
    public void getMainVipTopData(MainVipReq req, ICallback<MainVipRes> callback){
        new ObjectRequestTask<>(ApiConstants.playEarnServiceUrl,ApiConstants.mainActionMethod,req,callback,MainVipRes.class).execute();
    }

    /**
     * Login service with sellerMainAltMethod, the pair getBandPhone uses.
     */
    @Override
    public void getYNHData(YNHAccountReq req, ICallback<AccountYNHRes> callback) {
        new ObjectRequestTask<>(ApiConstants.loginServiceUrl, ApiConstants.sellerMainAltMethod, req, callback, AccountYNHRes.class).execute();
    }

    /**
     * Posts one Jsonizable request and exposes the parsed reply as a MutableLiveData. As a
     * non-static inner class, it reads the outer instance's gson. result is created once per
     * loader, so a second load() call would post another request into the same LiveData.
     */
    public class JsonLiveDataLoader<T> {
        /**
         * Handed out by load() and filled later from the response listener.
         */
        final MutableLiveData<T> result = new MutableLiveData<>();
        final String url;
        final String method;
        /**
         * Must implement Jsonizable, since load() sends getJson() with no Gson fallback.
         */
        final Jsonizable request;
        /**
         * Class that Gson parses the reply into; unlike the other fields, it is not final.
         */
        Class<T> responseType;

        public JsonLiveDataLoader(String url, String method, Jsonizable request, Class<T> responseType) {
            this.url = url;
            this.method = method;
            this.request = request;
            this.responseType = responseType;
        }

        /**
         * Sends request.getJson() with the method and URL through AsyncHttpUtils.postXml and
         * returns result at once, before any reply arrives. Because setValue is used, the listener
         * must run on the main thread, which LiveData requires. A transport error, an unparseable
         * body and null content all publish null, so observers cannot tell these cases apart.
         */
        public MutableLiveData<T> load() {
            AsyncHttpUtils.postXml(request.getJson(), method, url, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String content, Throwable error) {
                    if (error != null) {
                        result.setValue(null);
                    } else if (content != null) {
                        try {
                            // A successful parse is published as is, even if the server marked the
                            // reply as failed; the mapping observers decide what that means.
                            result.setValue(gson.fromJson(content, responseType));
                        } catch (JsonSyntaxException jse) {
                            // A reply that does not fit responseType is reported to observers as
                            // null.
                            result.setValue(null);
                            try {
                                gson.fromJson(content, BaseResponse.class).isSuccess();
                            } catch (JsonSyntaxException e) {
                            }
                        }
                    } else {
                        result.setValue(null);
                    }
                }
            });
            return result;
        }
    }

    /**
     * GET counterpart of JsonLiveDataLoader: it takes a full URL with no method or body and parses
     * the reply the same way with the outer gson.
     */
    public class UrlLiveDataLoader<T> {
        final MutableLiveData<T> result = new MutableLiveData<>();
        final String url;
        Class<T> responseType;

        public UrlLiveDataLoader(String url, Class<T> responseType) {
            this.url = url;
            this.responseType = responseType;
        }

        /**
         * Calls AsyncHttpUtils.get2 with the URL and returns result right away. The error,
         * parse-failure and null-content cases all publish null, as in JsonLiveDataLoader.load.
         */
        public MutableLiveData<T> load() {
            AsyncHttpUtils.get2(url, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String content, Throwable error) {
                    if (error != null) {
                        result.setValue(null);
                    } else if (content != null) {
                        try {
                            result.setValue(gson.fromJson(content, responseType));
                        } catch (JsonSyntaxException jse) {
                            result.setValue(null);
                            try {
                                gson.fromJson(content, BaseResponse.class).isSuccess();
                            } catch (JsonSyntaxException e) {
                            }
                        }
                    } else {
                        result.setValue(null);
                    }
                }
            });
            return result;
        }
    }

    /**
     * Callback-based request that holds the target, body, callback and response class. execute()
     * drives the callback through onStart, then either onCall and onEnd or onError. Each method
     * above builds a fresh task and executes it once.
     */
    public class ObjectRequestTask<T> {

        String url;
        /**
         * Method name passed to postXml alongside the URL.
         */
        String path;
        /**
         * Any object. execute() serializes it with getJson() when it implements Jsonizable,
         * otherwise with Gson.
         */
        Object body;
        ICallback<T> callback;
        Class<T> responseType;

        public ObjectRequestTask(String url, String path, Object body, ICallback<T> callback, Class<T> responseType) {
            this.url = url;
            this.path = path;
            this.body = body;
            this.callback = callback;
            this.responseType = responseType;
        }

        /**
         * onStart runs synchronously before the request is posted, on the caller's thread.
         * Outcomes: a transport error gives onError(error); parsed content gives onCall(object)
         * then onEnd; null content gives onEnd with no onCall. onEnd is not called on the error
         * paths, so cleanup tied to onEnd must also be done in onError.
         */
        public void execute() {
            callback.onStart();
            // A request class implementing Jsonizable controls its own JSON text; any other body,
            // such as a plain bean, goes through gson.toJson.
            String content = body instanceof Jsonizable ? ((Jsonizable) body).getJson() : gson.toJson(body);
            AsyncHttpUtils.postXml(content, path, url, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String content, Throwable error) {
                    if (error != null) {
                        callback.onError(error);
                    } else if (content != null) {
                        try {
                            // The parsed object may still describe a server-side failure, which
                            // callers inspect themselves. onCall sits inside the try, so a
                            // JsonSyntaxException thrown by the callback is also handled by the
                            // catch below.
                            T object = gson.fromJson(content, responseType);
                            callback.onCall(object);
                            callback.onEnd();
                        } catch (JsonSyntaxException jse) {
                            try {
                                BaseResponse response = gson.fromJson(content, BaseResponse.class);
                                if (response.isSuccess()) {
                                    callback.onError(jse);
                                } else {
                                    callback.onError(new RuntimeException(response.Message));
                                }
                            } catch (JsonSyntaxException jse2) {
                                callback.onError(jse);
                            }
                        }
                    } else {
                        // Null content with no error ends the call without data, so a callback
                        // waiting for onCall gets nothing.
                        callback.onEnd();
                    }
                }
            });
        }
    }

    /**
     * Variant of ObjectRequestTask that hands the raw reply text to onCall with no parsing. The
     * body always goes through gson.toJson, even when it implements Jsonizable, so its wire form
     * can differ from what ObjectRequestTask would send for the same object.
     */
    public class StringRequestTask {

        String url;
        String path;
        Object body;
        ICallback<String> callback;

        public StringRequestTask(String url, String path, Object body, ICallback<String> callback) {
            this.url = url;
            this.path = path;
            this.body = body;
            this.callback = callback;
        }

        /**
         * Same callback order as ObjectRequestTask.execute: onStart first, onError on a transport
         * error, onCall then onEnd for content, and onEnd alone for null content.
         */
        public void execute() {
            callback.onStart();
            String content = gson.toJson(body);
            AsyncHttpUtils.postXml(content, path, url, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String content, Throwable error) {
                    if (error != null) {
                        callback.onError(error);
                    } else if (content != null) {
                        try {
                            callback.onCall(content);
                            callback.onEnd();
                        } catch (JsonSyntaxException jse) {
                            callback.onError(jse);
                        }
                    } else {
                        callback.onEnd();
                    }
                }
            });
        }
    }
}
