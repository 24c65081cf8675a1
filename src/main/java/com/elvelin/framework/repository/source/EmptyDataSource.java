/*
 * Provides an implementation of the DataSource contract that does no work. Each callback-style
 * method returns at once without reading its request or invoking its callback. Each method that
 * returns a value gives back a fixed default: null for objects and LiveData, false for the boolean
 * query, and 0 for the int result. Because nothing is stored, a save followed by the matching read
 * does not round-trip. Callers get neither data nor an error signal, and they must null-check any
 * returned LiveData before observing it.
 */
package com.elvelin.framework.repository.source;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;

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
import com.elvelin.framework.pickshopping.ui.v2.response.CouponResponse;
import com.elvelin.framework.pickshopping.ui.v2.response.FilterResponse;
import com.elvelin.framework.pickshopping.ui.v2.response.ShareGoodsResponse;
import com.elvelin.framework.pickshopping.ui.v2.response.ShopsInSameCityResponse;
import com.elvelin.framework.pickshopping.ui.v2.response.TrolleyV2Response;
import com.elvelin.framework.repository.bean.request.AddCartReq;
import com.elvelin.framework.repository.bean.request.AdviceRequest;
import com.elvelin.framework.repository.bean.request.CheckBarginStoreReq;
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
import com.elvelin.framework.repository.bean.request.GetCartsRequest;
import com.elvelin.framework.repository.bean.request.GetCitiesReq;
import com.elvelin.framework.repository.bean.request.GetCouponRequest;
import com.elvelin.framework.repository.bean.request.GetFeaturesRequest;
import com.elvelin.framework.repository.bean.request.GetGiftsListRequest;
import com.elvelin.framework.repository.bean.request.GetGoodModelRequest;
import com.elvelin.framework.repository.bean.request.GetGuessLikeRequest;
import com.elvelin.framework.repository.bean.request.GetIfShowPayPswRequest;
import com.elvelin.framework.repository.bean.request.GetJobsRequest;
import com.elvelin.framework.repository.bean.request.GetLoginPswSetStateRequest;
import com.elvelin.framework.repository.bean.request.GetOrderLogisticReq;
import com.elvelin.framework.repository.bean.request.GetPayPswSetStateRequest;
import com.elvelin.framework.repository.bean.request.GetPayerInfoReq;
import com.elvelin.framework.repository.bean.request.GetPlayToEarnDataRequest;
import com.elvelin.framework.repository.bean.request.GetPlayToEarnFavourDetailListRequest;
import com.elvelin.framework.repository.bean.request.GetPlayToEarnPersonInfoRequest;
import com.elvelin.framework.repository.bean.request.GetQuickSaleReq;
import com.elvelin.framework.repository.bean.request.GetRebateOrderDetailRequest;
import com.elvelin.framework.repository.bean.request.GetRechargeEnableRequest;
import com.elvelin.framework.repository.bean.request.GetShareInfoReq;
import com.elvelin.framework.repository.bean.request.GetShopMallDataReq;
import com.elvelin.framework.repository.bean.request.GetShopsInSameCityReq;
import com.elvelin.framework.repository.bean.request.GetThirdPartyAuthStateRequest;
import com.elvelin.framework.repository.bean.request.GetTrolleyCouponsRequest;
import com.elvelin.framework.repository.bean.request.GetUserAddressReq;
import com.elvelin.framework.repository.bean.request.GetUserInfoRequest;
import com.elvelin.framework.repository.bean.request.GetValidationCodeReq;
import com.elvelin.framework.repository.bean.request.GetVipExpDataReq;
import com.elvelin.framework.repository.bean.request.GetVipOrderDetailReq;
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
import com.elvelin.framework.repository.bean.response.JobsResponse;
import com.elvelin.framework.repository.bean.response.Main2PageRes2;
import com.elvelin.framework.repository.bean.response.MainPageRes;
import com.elvelin.framework.repository.bean.response.MainVipRes;
import com.elvelin.framework.repository.bean.response.MallPageRes;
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
import com.elvelin.framework.trolley.content.bean.TrolleyState;
import com.selberix.b2bapp.CityLocation;

import java.util.List;

/**
 * Holds no fields and no state, so every instance behaves the same and calls can come in any order
 * or from any thread. No argument is read, so null requests, null callbacks or out-of-range ids
 * are accepted without an exception. For each void method taking an ICallback, neither the success
 * path nor the failure path of that callback ever runs. Any caller logic that waits on the
 * callback, such as hiding a loading view or chaining a follow-up request, does not run.
 */
public class EmptyDataSource implements DataSource {

    /**
     * Drops the request: the callback is not invoked. A screen that populates itself only from
     * this callback keeps its initial empty state.
     */
    @Override
    public void getMainData(MainDataReq req, ICallback<MainPageResponse> callback) {

    }

    /**
     * The request is ignored and the callback never fires, so no MainVipRes value reaches the
     * caller.
     */
    @Override
    public void getMainVipTopData(MainVipReq req, ICallback<MainVipRes> callback) {

    }

    /**
     * No QuickSaleRes is produced, and the callback is left untouched.
     */
    @Override
    public void getQuickSale(GetQuickSaleReq req, ICallback<QuickSaleRes> callback) {

    }

    /**
     * Does not request or deliver a code. The callback never runs, so any countdown or "code sent"
     * state that depends on it never starts.
     */
    @Override
    public void getValidationCode(GetValidationCodeReq req, ICallback<GetValidationCodeRes> callback) {

    }

    /**
     * Shares the GetValidationCodeRes response type with getValidationCode, but here the check
     * neither passes nor fails, because the callback is never called.
     */
    @Override
    public void checkValidationCode(CheckValidationCodeReq req, ICallback<GetValidationCodeRes> callback) {

    }

    /**
     * The String callback is never invoked, so the caller receives neither an empty string nor
     * null.
     */
    @Override
    public void getPayerInfo(GetPayerInfoReq req, ICallback<String> callback) {

    }

    /**
     * Like getPayerInfo, this uses an ICallback<String> that never fires, regardless of the
     * request.
     */
    @Override
    public void getOrderLogistic(GetOrderLogisticReq req, ICallback<String> callback) {

    }

    /**
     * No order state changes, and no StringResponse is delivered to the callback.
     */
    @Override
    public void cancelOrder(OrderCancletReq req, ICallback<StringResponse> callback) {

    }

    /**
     * Returns without calling back, so no CheckBarginStoreRes result, positive or negative, is
     * ever reported.
     */
    @Override
    public void checkBarginStore(CheckBarginStoreReq req, ICallback<CheckBarginStoreRes> callback) {

    }

    /**
     * Shares CollectionReq with setCollection. Both ignore the request, so a set followed by a get
     * yields nothing.
     */
    @Override
    public void getCollection(CollectionReq req, ICallback<GetCollectionResponse> callback) {

    }

    /**
     * Does not record the collection change; the BaseResponse callback is not invoked.
     */
    @Override
    public void setCollection(CollectionReq req, ICallback<BaseResponse> callback) {

    }

    /**
     * No bill page is produced, and the callback is not called even for an empty list.
     */
    @Override
    public void getBillList(GetBillListReq req, ICallback<BillRes> callback) {

    }

    /**
     * The detail request is ignored, and no BillDetailRes reaches the callback.
     */
    @Override
    public void getBillDetail(GetBillDetailReq req, ICallback<BillDetailRes> callback) {

    }

    /**
     * Returns without invoking the callback, so no BillReturnInfoRes is delivered.
     */
    @Override
    public void getBillReturnInfo(GetBillReturnInfoReq req, ICallback<BillReturnInfoRes> callback) {

    }

    /**
     * No AccountYNHRes is built or passed on; the callback stays unused.
     */
    @Override
    public void getYNHData(YNHAccountReq req, ICallback<AccountYNHRes> callback) {

    }

    /**
     * Takes the same MainDataReq as getMainData but targets the MainPageRes type. Neither
     * overload-style variant calls its callback.
     */
    @Override
    public void getMainData2(MainDataReq req, ICallback<MainPageRes> callback) {

    }

    /**
     * Ignores the Main2DataReq; the Main2PageResponse callback never fires.
     */
    @Override
    public void getMain2Data(Main2DataReq req, ICallback<Main2PageResponse> callback) {

    }

    /**
     * Shares Main2DataReq with getMain2Data but uses the Main2PageRes2 response type; it is
     * equally inert.
     */
    @Override
    public void getMain2Data2(Main2DataReq req, ICallback<Main2PageRes2> callback) {

    }

    /**
     * No ShopMallResponse is produced, and the callback is not called.
     */
    @Override
    public void getShopMallData(GetShopMallDataReq req, ICallback<ShopMallResponse> callback) {

    }

    /**
     * Uses the MainPageResponse type, the same one getMainData uses. The body is empty, so nothing
     * is delivered.
     */
    @Override
    public void getMallData(MallDataReq req, ICallback<MainPageResponse> callback) {
    }

    /**
     * Shares MallDataReq with getMallData but targets MallPageRes. It does nothing and invokes no
     * callback.
     */
    @Override
    public void getMallData2(MallDataReq req, ICallback<MallPageRes> callback) {
    }

    //购物车列表
    @Override
    public void getCarts(GetCartsRequest request, ICallback<TrolleyV2Response> callback) {

    }

    //更新购物车
    @Override
    public void updateCartsNum(UpdateCartsNumRequest request, ICallback<StringResponse> callback) {

    }

    //删除购物车
    @Override
    public void deleteCarts(DeleteCartRequest request, ICallback<StringResponse> callback) {

    }

    //赠品列表
    @Override
    public void getGifts(GetGiftsListRequest request, ICallback<GetTrolleyGiftsResponse> callback) {

    }

    /**
     * No recommendation list is fetched, and the GuessLikeResponse callback is not invoked.
     */
    @Override
    public void getGuessLike(GetGuessLikeRequest request, ICallback<GuessLikeResponse> callback) {

    }

    /**
     * Returns immediately; no GetActivityGiftsResponse reaches the callback.
     */
    @Override
    public void getActivityGiftsRequest(GetActivityGiftsRequest request, ICallback<GetActivityGiftsResponse> callback) {

    }

    /**
     * Adds nothing to any cart, and the callback is not invoked. The LiveData-based addToCart
     * below is likewise inert.
     */
    @Override
    public void addCart(AddCartReq req, ICallback<BaseResponse> callback) {

    }

    /**
     * Ignores the request; the PlayToEarnFlavorResponse callback never runs.
     */
    @Override
    public void playEarnfavour(PlayEarnFlavorRequest request, ICallback<PlayToEarnFlavorResponse> callback) {

    }

    /**
     * No FeaturesResponse is produced, and the callback is not called.
     */
    @Override
    public void getFeatures(GetFeaturesRequest request, ICallback<FeaturesResponse> callback) {

    }

    //商品模型
    @Override
    public void getGoodModel(GetGoodModelRequest request, ICallback<GoodModelResponse> callback) {

    }

    //会员指定详情数据
    @Override
    public void getVipBenefitsData(VipBenefitsDataReq req, ICallback<VipBenefitsPageRes> callback) {

    }

    //获取会员评价数据
    @Override
    public void getVipCommentData(VipDataReq req, ICallback<VipCommentRes> callback) {

    }

    //设置会员获取积分评价
    @Override
    public void setVipCommentData(VipSetCommentReq req, ICallback<VipSetCommentRes> callback) {

    }

    //获取我的会员页面数据
    @Override
    public void getVipData(VipDataReq req, ICallback<VipPageRes> callback) {

    }

    /**
     * No VipExpPageRes is produced. Unlike getVipExpEvaluationLocally, this path never returns a
     * value at all, not even null.
     */
    @Override
    public void getVipExpData(GetVipExpDataReq req, ICallback<VipExpPageRes> callback) {

    }

    /**
     * Returns without calling back, so no order list, not even an empty one, reaches the caller.
     */
    @Override
    public void getVipOrderList(VipOrderListReq req, ICallback<VipOrderListRes> callback) {

    }

    /**
     * Performs no send-back, and the BaseResponse callback is not invoked.
     */
    @Override
    public void sendBack(VipSendBackReq req, ICallback<BaseResponse> callback) {

    }

    /**
     * No VipOrderDetailRes is delivered, regardless of the request.
     */
    @Override
    public void getVipOrderDetail(GetVipOrderDetailReq req, ICallback<VipOrderDetailRes> callback) {

    }

    /**
     * The comment is not submitted anywhere, and the callback never fires.
     */
    @Override
    public void submitVipComment(VipSubmitCommentReq req, ICallback<BaseResponse> callback) {

    }

    //获取购物车优惠券
    @Override
    public void getTrolleyCouponsRequest(GetTrolleyCouponsRequest request, ICallback<GetTrolleyCouponsResponse> callback) {

    }

    /**
     * No coupon is claimed, and the StringResponse callback is left uncalled.
     */
    @Override
    public void getCoupon(GetCouponRequest request, ICallback<StringResponse> callback) {

    }

    //上传头像
    @Override
    public void updatePortait(UploadPortaitRequest request, ICallback<BaseResponse> callback) {

    }

    //图片上传
    @Override
    public void uploadImg(UploadPicRequest request, ICallback<StringResponse> callback) {

    }

    //获取用户信息
    @Override
    public void getUserInfo(GetUserInfoRequest request, ICallback<UserInfoResponse> callback) {

    }

    /**
     * Ignores the request; no GetBandPhoneResponse is ever delivered.
     */
    @Override
    public void getBandPhone(GetBandPhoneRequest request, ICallback<GetBandPhoneResponse> callback) {

    }

    /**
     * Never reports whether a pay password prompt should appear, because the callback is not
     * invoked.
     */
    @Override
    public void getIfShowPayPsw(GetIfShowPayPswRequest request, ICallback<ShowPayPswResponse> callback) {

    }

    //获取授权状态
    @Override
    public void getAuthState(GetAuthRequest request, ICallback<AuthResponse> callback) {

    }

    /**
     * No JobsResponse is produced, and the callback is not called.
     */
    @Override
    public void getJobs(GetJobsRequest request, ICallback<JobsResponse> callback) {

    }

    /**
     * No update check happens. Since the callback never runs, callers see neither an available
     * update nor a no-update answer.
     */
    @Override
    public void checkUpdate(CheckUpdateRequest request, ICallback<UpdateResponse> callback) {

    }

    /**
     * Shares the address domain with getUserAddressLD. The callback form never fires, and the
     * LiveData form returns null.
     */
    @Override
    public void getUserAddress(GetUserAddressReq req, ICallback<AddressListResponse> callback) {

    }

    /**
     * Returns null rather than a LiveData holding an empty list. For any type value, calling
     * observe on the result throws a NullPointerException.
     */
    @Override
    public LiveData<List<AddressEntity>> getUserAddressLD(int type) {
        return null;
    }

    /**
     * Returns without invoking the callback, so no BillTransDetailListRes is delivered.
     */
    @Override
    public void getBilTransDetaillList(GetBilTransDetailListReq req, ICallback<BillTransDetailListRes> callback) {

    }

    /**
     * Second variant keyed by GetBilTransDetailListReq2. Its body is empty, as in the first
     * variant.
     */
    @Override
    public void getBilTransDetaillList2(GetBilTransDetailListReq2 req, ICallback<BillTransDetailListRes2> callback) {
    }

    /**
     * Never reports whether recharge is enabled, because the callback is not called.
     */
    @Override
    public void getRechargeEnable(GetRechargeEnableRequest request, ICallback<GetRechargeEnableResponse> callback) {

    }

    /**
     * Discards both arguments. After saveTrolleyState("u1", list), a call to getTrolleyState("u1")
     * still returns null, not the saved list.
     */
    @Override
    public void saveTrolleyState(String userId, List<TrolleyState> list) {

    }

    /**
     * Returns null, not an empty list, for every userId. Iterating the result without a null check
     * throws a NullPointerException.
     */
    @Override
    public List<TrolleyState> getTrolleyState(String userId) {

        return null;
    }

    /**
     * Nothing is persisted, so the evaluation string given here cannot be read back through
     * getVipExpEvaluationLocally.
     */
    @Override
    public void saveVipExpEvaluationLocally(String userId, String vipExpLocalEvaluationData) {

    }

    /**
     * Always returns null, even right after saveVipExpEvaluationLocally with the same userId.
     */
    @Override
    public String getVipExpEvaluationLocally(String userId) {

        return null;
    }

    /**
     * No trade number is produced, and the BillTradeNoRes callback is not invoked.
     */
    @Override
    public void getBillTradeNo(GetBillTradeNoReq req, ICallback<BillTradeNoRes> callback) {

    }

    /**
     * Stores nothing under cacheKey. No read method here returns data placed through this call.
     */
    @Override
    public void cache(String cacheKey, String requestData) {

    }

    /**
     * Applies no account change and never calls back.
     */
    @Override
    public void updateAccountInfo(UpdateAccountInfoRequest request, ICallback<BaseResponse> callback) {

    }

    /**
     * Ignores the request; no UpdateTaskFriendResponse reaches the callback.
     */
    @Override
    public void updateTaskFriend(UpdateTaskFriendRequest request, ICallback<UpdateTaskFriendResponse> callback) {

    }

    /**
     * Returns without calling back, so no AccountInfoResponse is delivered.
     */
    @Override
    public void getAccountInfo(GetAccountInfoRequest request, ICallback<AccountInfoResponse> callback) {

    }

    /**
     * One of two getPlayToEarnData overloads. The compiler picks this one when the argument's
     * static type is GetPlayToEarnDataRequest, and it does nothing.
     */
    @Override
    public void getPlayToEarnData(GetPlayToEarnDataRequest request, ICallback<PlayToEarnResponse> callback) {

    }

    /**
     * Overload selected at compile time for a GetPlayToEarnFavourDetailListRequest argument. It is
     * also empty, so the overload choice changes only the callback type, and neither callback
     * fires.
     */
    @Override
    public void getPlayToEarnData(GetPlayToEarnFavourDetailListRequest request, ICallback<PlayToEarnFavourDetailListResponse> callback) {

    }

    /**
     * No PlayToEarnPerosonInfoResponse is produced, and the callback is not invoked.
     */
    @Override
    public void getPlayToEarnPersonInfo(GetPlayToEarnPersonInfoRequest request, ICallback<PlayToEarnPerosonInfoResponse> callback) {

    }

    /**
     * Never reports whether a pay password is set, because the callback stays uncalled.
     */
    @Override
    public void getPayPswSetState(GetPayPswSetStateRequest request, ICallback<GetPayPswSetStateRes> callback) {

    }

    /**
     * Like getPayPswSetState, this delivers no login-password state.
     */
    @Override
    public void getLoginPswSetState(GetLoginPswSetStateRequest request, ICallback<GetLoginPswSetStateRes> callback) {

    }

    /**
     * No third-party auth state is reported, and the callback never fires.
     */
    @Override
    public void getThirdPartyAuthState(GetThirdPartyAuthStateRequest request, ICallback<GetThirdPartyAuthStateRes> callback) {

    }

    /**
     * The email is not changed, and the callback is not invoked.
     */
    @Override
    public void modifyEmail(ModifyEmailRequest request, ICallback<BaseResponse> callback) {

    }

    /**
     * Sends no code and invokes no callback.
     */
    @Override
    public void sendEmailCode(SendEmailCodeRequest request, ICallback<BaseResponse> callback) {

    }

    /**
     * Returns without delivering a ThemeStreetResponse.
     */
    @Override
    public void getThemeStreetData(ThemeStreetRequest request, ICallback<ThemeStreetResponse> callback) {

    }

    /**
     * The request is not sent anywhere, and the BaseResponse callback is left uncalled.
     */
    @Override
    public void advice(AdviceRequest request, ICallback<BaseResponse> callback) {

    }

    /**
     * No ShareGoodsResponse is produced. See getGoodsShareInfo for the LiveData form, which
     * returns null.
     */
    @Override
    public void getShareInfo(GetShareInfoReq req, ICallback<ShareGoodsResponse> callback) {

    }

    /**
     * No city list is delivered, not even an empty GetCitiesRes.
     */
    @Override
    public void getCities(GetCitiesReq req, ICallback<GetCitiesRes> callback) {

    }

    /**
     * Ignores the filter request; the FilterResponse callback never runs.
     */
    @Override
    public void getFilterData(ProductListFilterRequest request, ICallback<FilterResponse> callback) {

    }

    /**
     * The order number is not submitted, and no response reaches the callback.
     */
    @Override
    public void submitTaoBaoOrderNo(SubmitTaobaoOrderNoRequest request, ICallback<SubmitTaobaoOrderNoResponse> callback) {

    }

    /**
     * Returns without calling back with a RebateMallInfoResponse.
     */
    @Override
    public void getRebateMallInfo(RebateMallInfoRequest request, ICallback<RebateMallInfoResponse> callback) {

    }

    //获取返利订单详情
    @Override
    public void getRebateOrderDetail(GetRebateOrderDetailRequest request, ICallback<RebateOrderDetailResponse> callback) {

    }

    //查询银行卡列表
    @Override
    public void getBankCardsList(GetBankCardsListReq req, ICallback<BankListResponse> callback) {

    }

    /**
     * No OtherProtocalResponse is delivered for any request.
     */
    @Override
    public void getOtherProtocal(GetVopenOtherProtocalReq req, ICallback<OtherProtocalResponse> callback) {

    }

    /**
     * Never reports a protocol status, because the callback is not called.
     */
    @Override
    public void checkVopenOtherProtocalStatus(CheckVopenOtherProtocalStatusReq req, ICallback<OtherProtocalStatusResponse> callback) {

    }

    /**
     * Callback form of the same-city shop lookup. The LiveData forms further down return null
     * instead.
     */
    @Override
    public void getShopsInSameCity(GetShopsInSameCityReq req, ICallback<ShopsInSameCityResponse> callback) {

    }

    /**
     * No StatusResponse is produced, so the caller never learns an apply status.
     */
    @Override
    public void getVopenAcctApplyStatus(VopenAcctApplyStatusReq req, ICallback<StatusResponse> callback) {

    }

    /**
     * Performs no setup and does not call back.
     */
    @Override
    public void getVopenAcctSetup(VopenAcctSetupReq req, ICallback<BaseResponse> callback) {

    }

    /**
     * No ContentResponse is delivered, and the callback is not invoked.
     */
    @Override
    public void getVopenContractProtocol(VopenContractProtocolReq req, ICallback<ContentResponse> callback) {

    }

    /**
     * Returns without invoking the QueryRepaymentRes callback.
     */
    @Override
    public void queryRepayment(QueryRepaymentReq req, ICallback<QueryRepaymentRes> callback) {

    }

    /**
     * Sends no code and delivers no SendRepaymentCodeRes.
     */
    @Override
    public void sendRepaymentCode(SendRepaymentCodeReq req, ICallback<SendRepaymentCodeRes> callback) {

    }

    /**
     * Validates nothing. The callback is never called, so neither acceptance nor rejection is
     * reported.
     */
    @Override
    public void validateRepaymentCode(ValidateRepaymentCodeReq req, ICallback<ValidateRepaymentCodeRes> callback) {

    }

    /**
     * Returns null for every type, including right after saveUserLocationInfo with the same type.
     */
    @Override
    public CityLocation getUserLocationInfo(int type) {
        return null;
    }

    /**
     * Discards the CityLocation, so a later getUserLocationInfo with the same type still yields
     * null.
     */
    @Override
    public void saveUserLocationInfo(int type, CityLocation cityLocation) {

    }

    /**
     * Returns a null LiveData, so observing it throws a NullPointerException instead of waiting
     * for a value.
     */
    @Override
    public LiveData<String> getGoodDetailH5() {
        return null;
    }

    /**
     * Declared as MediatorLiveData, so a caller could add sources to it. Here it returns null, so
     * addSource or observe on the result throws a NullPointerException.
     */
    @Override
    public MediatorLiveData<ShareGoodsEntity> getGoodsShareInfo(int type, String skuId, String storeId) {
        return null;
    }

    /**
     * The arguments are not read; for any goodCode, skuId or storeId the result is null.
     */
    @Override
    public LiveData<SpecInfoEntity> getGoodProducts(int type, String goodCode, String skuId, String storeId) {
        return null;
    }

    /**
     * Returns null whatever the vendorId or storeId, so callers must null-check before observing.
     */
    @Override
    public LiveData<GoodsDetailEntity> getGoodsDetail(int type, String goodCode, String skuId, String vendorId, String storeId) {
        return null;
    }

    /**
     * No location is looked up for the mobile number, and the return value is null.
     */
    @Override
    public LiveData<String> getPhoneLocation(int type, String mobile) {
        return null;
    }

    /**
     * Returns null for every productId.
     */
    @Override
    public LiveData<ProductInfoEntity> getGoodWebInfo(int type, String productId) {
        return null;
    }

    /**
     * Unlike the callback-based addCart, this form returns a LiveData<Boolean>, but here that
     * LiveData is null. As a result, no true or false outcome can be observed.
     */
    @Override
    public LiveData<Boolean> addToCart(int type, String phone, long userId, String storeId, String parentProductId, int num) {
        return null;
    }

    /**
     * Returns null, not a LiveData of an empty price list.
     */
    @Override
    public LiveData<List<StoreProductsPricesRes.ProductPrice>> getStoreProductsPrices(int type, String productId, String parentProductId, String storeId) {
        return null;
    }

    /**
     * Overload of getCarts that takes only an int type and returns LiveData instead of using a
     * callback. It returns null.
     */
    @Override
    public LiveData<List<List<CartEntity>>> getCarts(int type) {
        return null;
    }

    /**
     * The flag is not stored, and the returned LiveData is null.
     */
    @Override
    public LiveData<Boolean> setFlavorState(int type, long userId, boolean state) {
        return null;
    }

    /**
     * Returns null for any flag value, so no gift list is observable.
     */
    @Override
    public LiveData<List<GoodsEntity>> checkGift(int type, long userId, int flag) {
        return null;
    }

    /**
     * The goods list and area are not read; an empty goods list gives the same null result as a
     * full one.
     */
    @Override
    public LiveData<List<VendorFreightEntity>> getFreightVendorGoods(int type, List<FreightVendorGoodsEntity> goods, FreightVendorAreaEntity area) {
        return null;
    }

    /**
     * The final modifier on userId has no effect here because the parameter is unused. The method
     * returns null.
     */
    @Override
    public LiveData<List<TrolleyV2Entity>> getCarts2(int type, final String userId) {
        return null;
    }

    /**
     * Returns null even after updateDefaultAddressCode with the same userId.
     */
    @Override
    public String getDefaultAddressCode(String userId) {
        return null;
    }

    /**
     * Stores nothing, so getDefaultAddressCode cannot read back the code passed here.
     */
    @Override
    public void updateDefaultAddressCode(String userId, final String code) {

    }

    /**
     * Always false, even after setNoticeStateOfQuickSale(userId, noticeId, true) for the same
     * pair, because no state is kept.
     */
    @Override
    public boolean getNoticeStateOfQuickSale(String userId, String noticeId) {
        return false;
    }

    /**
     * Returns 0 whether state is true or false, and records nothing.
     */
    @Override
    public int setNoticeStateOfQuickSale(String userId, String noticeId, boolean state) {
        return 0;
    }

    /**
     * One of two getYNHCoupons overloads, chosen by whether the second argument is a List<String>
     * or a String. This one ignores the goodCode list and returns null.
     */
    @Override
    public LiveData<YNHCouponsResponse.Data> getYNHCoupons(int type, List<String> goodCode) {
        return null;
    }

    /**
     * Overload keyed by shopId. It returns null just like the list-based overload.
     */
    @Override
    public LiveData<YNHCouponsResponse.Data> getYNHCoupons(int type, String shopId) {
        return null;
    }

    /**
     * Returns null for every provinceId and userId.
     */
    @Override
    public LiveData<CardPswOrderConfigRes.Data> getCardPswOrderConfig(int type, long userId, int provinceId) {
        return null;
    }

    /**
     * No discount is computed from goodsNumber, usedCouponIds or amounts; the result is a null
     * LiveData.
     */
    @Override
    public LiveData<OrderAccountEntity> getOrderDiscountData(String goodsId, double goodsNumber, List<Long> usedCouponIds, List<OrderConfirmV5ViewModel.OrderConfirmInfo.VendorAmount> amounts){
        return null;
    }
    /**
     * Like getOrderDiscountData, the inputs go unread and the return value is null, so no maximum
     * coupon is observable.
     */
    @Override
    public LiveData<CouponResponse.MaxCoupon> getOrderMaxDiscountData(String goodsId, double goodsNumber, List<Long> canUsedCouponIds, List<OrderConfirmV5ViewModel.OrderConfirmInfo.VendorAmount> vendorAmountList){
        return null;
    }
    /**
     * Places no order; the SubmitEntity LiveData returned is null.
     */
    @Override
    public LiveData<SubmitEntity> makeOrder(MakeOrderReq param){
        return null;
    }

    /**
     * Coordinates and region strings are ignored, and the method returns null.
     */
    @Override
    public LiveData<ShopsInSameCityResponse> getShopsInSameCityWithoutKuDongRes(int type, String province, String area, String city, String parentProductId, String productId, double longitude, double latitude){
        return null;
    }

    /**
     * Same parameters as getShopsInSameCityWithoutKuDongRes but typed to
     * ShopsInSameCityResponse.Data. It also returns null.
     */
    @Override
    public LiveData<ShopsInSameCityResponse.Data> getShopsInSameCityDefaultPlatform(int type, String province, String area, String city, String parentProductId, String productId, double longitude, double latitude){
        return null;
    }
    /**
     * An empty couponIds list and a non-empty one both yield null.
     */
    @Override
    public LiveData<CouponCenterDetailEntity> getCoupons(int type, List<Long> couponIds){
        return null;
    }
}
