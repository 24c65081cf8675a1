/*
 * Declares the contract for fetching and storing the app's remote and local data, in three calling
 * styles. Most methods take a request bean and an ICallback typed to the expected response and
 * return void, so the answer arrives later through the callback rather than as a return value. A
 * second group reads and writes small values directly, keyed by a string key, a user id or a
 * product id. A third group returns LiveData, so callers observe the result instead of passing a
 * callback, and many of these take a leading int type whose meaning is set by the implementing
 * class. The interface holds no state of its own; paired save and get methods share only the key
 * the caller passes to both.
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
 * None of the methods has a default body, so every implementation, including a test double, must
 * supply the full set even when a screen uses a single call.
 */
public interface DataSource {
    /**
     * The StringResponse reaches the callback only after the method has returned, so code that
     * needs the uploaded result has to run inside the callback.
     */
    void uploadImg(UploadPicRequest request, ICallback<StringResponse> callback);

    /**
     * getMainData and getMallData take different request beans but both answer with
     * MainPageResponse, so one MainPageResponse handler can serve either call.
     */
    void getMainData(MainDataReq request, ICallback<MainPageResponse> callback);

    void getMallData(MallDataReq request, ICallback<MainPageResponse> callback);

    /**
     * Same MainDataReq as getMainData but answered with MainPageRes; the caller picks the response
     * model by picking the method, since the request bean carries no such choice.
     */
    void getMainData2(MainDataReq request, ICallback<MainPageRes> callback);

    /**
     * Pairs with getMallData the way getMainData2 pairs with getMainData: the MallDataReq is the
     * same and only the response model, MallPageRes, differs.
     */
    void getMallData2(MallDataReq request, ICallback<MallPageRes> callback);


    /**
     * getMain2Data and getMain2Data2 share Main2DataReq and differ only in the response type,
     * Main2PageResponse versus Main2PageRes2.
     */
    void getMain2Data(Main2DataReq request, ICallback<Main2PageResponse> callback);

    void getGuessLike(GetGuessLikeRequest request, ICallback<GuessLikeResponse> callback);

    void getMain2Data2(Main2DataReq request, ICallback<Main2PageRes2> callback);

    /**
     * The UpdateResponse comes back through the callback, so any prompt based on it has to be
     * raised from inside that callback.
     */
    void checkUpdate(CheckUpdateRequest request, ICallback<UpdateResponse> callback);

    void getFilterData(ProductListFilterRequest request, ICallback<FilterResponse> callback);


    /**
     * Despite the Request suffix in its name, this is the fetch call; the coupons arrive as
     * GetTrolleyCouponsResponse through the callback.
     */
    void getTrolleyCouponsRequest(GetTrolleyCouponsRequest request, ICallback<GetTrolleyCouponsResponse> callback);

    /**
     * Answers with StringResponse, the same type used by uploadImg, updateCartsNum, deleteCarts
     * and cancelOrder, so one StringResponse handler can serve these calls.
     */
    void getCoupon(GetCouponRequest request, ICallback<StringResponse> callback);

    void getMainVipTopData(MainVipReq request, ICallback<MainVipRes> callback);

    void getQuickSale(GetQuickSaleReq request, ICallback<QuickSaleRes> callback);

    /**
     * getOtherProtocal through getVopenContractProtocol take request beans from the auth.req
     * package; all but getVopenAcctSetup answer with models from auth.response.
     */
    void getOtherProtocal(GetVopenOtherProtocalReq request, ICallback<OtherProtocalResponse> callback);


    void checkVopenOtherProtocalStatus(CheckVopenOtherProtocalStatusReq request, ICallback<OtherProtocalStatusResponse> callback);

    /**
     * Unlike its neighbours, this one answers with the generic BaseResponse, so the callback gets
     * no setup-specific fields.
     */
    void getVopenAcctSetup(VopenAcctSetupReq request, ICallback<BaseResponse> callback);

    void getVopenAcctApplyStatus(VopenAcctApplyStatusReq request, ICallback<StatusResponse> callback);

    void getVopenContractProtocol(VopenContractProtocolReq request, ICallback<ContentResponse> callback);

    /**
     * Callback form of adding to the cart; addToCart further down offers a LiveData<Boolean> form
     * with loose arguments instead of an AddCartReq bean.
     */
    void addCart(AddCartReq request, ICallback<BaseResponse> callback);

    void getAuthState(GetAuthRequest request, ICallback<AuthResponse> callback);

    /**
     * getCollection and setCollection take the same CollectionReq type; the read answers with
     * GetCollectionResponse while the write gets only BaseResponse.
     */
    void getCollection(CollectionReq request, ICallback<GetCollectionResponse> callback);

    void setCollection(CollectionReq request, ICallback<BaseResponse> callback);

    void updateAccountInfo(UpdateAccountInfoRequest request, ICallback<BaseResponse> callback);

    void getAccountInfo(GetAccountInfoRequest request, ICallback<AccountInfoResponse> callback);

    /**
     * Overloaded by the LiveData getCarts(int) below; Java allows the differing return types
     * because the parameter lists differ, and the argument types alone pick the overload.
     */
    void getCarts(GetCartsRequest request, ICallback<TrolleyV2Response> callback);

    void updateCartsNum(UpdateCartsNumRequest request, ICallback<StringResponse> callback);

    void deleteCarts(DeleteCartRequest request, ICallback<StringResponse> callback);

    void advice(AdviceRequest request, ICallback<BaseResponse> callback);

    void getJobs(GetJobsRequest request, ICallback<JobsResponse> callback);

    void getRebateOrderDetail(GetRebateOrderDetailRequest request, ICallback<RebateOrderDetailResponse> callback);

    /**
     * getBilTransDetaillList and getBilTransDetaillList2 each have their own request and response
     * beans, so a result of one cannot be passed where the other's is expected.
     */
    void getBilTransDetaillList(GetBilTransDetailListReq request, ICallback<BillTransDetailListRes> callback);

    void checkBarginStore(CheckBarginStoreReq request, ICallback<CheckBarginStoreRes> callback);

    void getBilTransDetaillList2(GetBilTransDetailListReq2 request, ICallback<BillTransDetailListRes2> callback);

    void getBillList(GetBillListReq request, ICallback<BillRes> callback);

    void getBillDetail(GetBillDetailReq request, ICallback<BillDetailRes> callback);

    /**
     * The callback receives a plain String rather than a response bean, as with getOrderLogistic.
     */
    void getPayerInfo(GetPayerInfoReq request, ICallback<String> callback);

    void getCities(GetCitiesReq request, ICallback<GetCitiesRes> callback);

    void getBankCardsList(GetBankCardsListReq request, ICallback<BankListResponse> callback);

    void getIfShowPayPsw(GetIfShowPayPswRequest request, ICallback<ShowPayPswResponse> callback);

    void getBillTradeNo(GetBillTradeNoReq request, ICallback<BillTradeNoRes> callback);

    void getBillReturnInfo(GetBillReturnInfoReq request, ICallback<BillReturnInfoRes> callback);

    /**
     * queryRepayment, sendRepaymentCode and validateRepaymentCode each carry their own request
     * bean; these signatures do not tie a validation to an earlier send, so the caller sets that
     * order.
     */
    void queryRepayment(QueryRepaymentReq request, ICallback<QueryRepaymentRes> callback);

    void sendRepaymentCode(SendRepaymentCodeReq request, ICallback<SendRepaymentCodeRes> callback);

    void validateRepaymentCode(ValidateRepaymentCodeReq request, ICallback<ValidateRepaymentCodeRes> callback);

    void getBandPhone(GetBandPhoneRequest request, ICallback<GetBandPhoneResponse> callback);

    void getThirdPartyAuthState(GetThirdPartyAuthStateRequest request, ICallback<GetThirdPartyAuthStateRes> callback);

    void getUserInfo(GetUserInfoRequest request, ICallback<UserInfoResponse> callback);

    void getLoginPswSetState(GetLoginPswSetStateRequest request, ICallback<GetLoginPswSetStateRes> callback);

    void getYNHData(YNHAccountReq request, ICallback<AccountYNHRes> callback);

    void getPayPswSetState(GetPayPswSetStateRequest request, ICallback<GetPayPswSetStateRes> callback);

    void getShopsInSameCity(GetShopsInSameCityReq request, ICallback<ShopsInSameCityResponse> callback);

    void sendEmailCode(SendEmailCodeRequest request, ICallback<BaseResponse> callback);

    void modifyEmail(ModifyEmailRequest request, ICallback<BaseResponse> callback);

    void updatePortait(UploadPortaitRequest request, ICallback<BaseResponse> callback);

    /**
     * getValidationCode and checkValidationCode both answer with GetValidationCodeRes, so a single
     * callback type fits both steps.
     */
    void getValidationCode(GetValidationCodeReq request, ICallback<GetValidationCodeRes> callback);

    void checkValidationCode(CheckValidationCodeReq request, ICallback<GetValidationCodeRes> callback);

    /**
     * Overloaded with the getPlayToEarnData taking GetPlayToEarnDataRequest; the compiler chooses
     * by the static request type, so a null request needs a cast or a callback typed to one of the
     * two responses.
     */
    void getPlayToEarnData(GetPlayToEarnFavourDetailListRequest request, ICallback<PlayToEarnFavourDetailListResponse> callback);

    /**
     * The request bean is GetGiftsListRequest while the answer is GetTrolleyGiftsResponse; callers
     * must type their callback to the latter.
     */
    void getGifts(GetGiftsListRequest request, ICallback<GetTrolleyGiftsResponse> callback);

    void submitTaoBaoOrderNo(SubmitTaobaoOrderNoRequest request, ICallback<SubmitTaobaoOrderNoResponse> callback);

    void getRechargeEnable(GetRechargeEnableRequest request, ICallback<GetRechargeEnableResponse> callback);

    /**
     * Like getPayerInfo, the result is delivered as a raw String through the callback.
     */
    void getOrderLogistic(GetOrderLogisticReq request, ICallback<String> callback);

    /**
     * Second getPlayToEarnData overload; it answers with PlayToEarnResponse, not the detail-list
     * response of the first.
     */
    void getPlayToEarnData(GetPlayToEarnDataRequest request, ICallback<PlayToEarnResponse> callback);

    void updateTaskFriend(UpdateTaskFriendRequest request, ICallback<UpdateTaskFriendResponse> callback);

    void getRebateMallInfo(RebateMallInfoRequest request, ICallback<RebateMallInfoResponse> callback);

    void getFeatures(GetFeaturesRequest request, ICallback<FeaturesResponse> callback);

    void getGoodModel(GetGoodModelRequest request, ICallback<GoodModelResponse> callback);

    /**
     * The fetched VipExpPageRes is separate from the evaluation text kept by
     * getVipExpEvaluationLocally and saveVipExpEvaluationLocally, which take no request bean.
     */
    void getVipExpData(GetVipExpDataReq request, ICallback<VipExpPageRes> callback);

    void getThemeStreetData(ThemeStreetRequest request, ICallback<ThemeStreetResponse> callback);

    void cancelOrder(OrderCancletReq request, ICallback<StringResponse> callback);

    /**
     * getVipCommentData and getVipData both take VipDataReq; the response type alone tells the two
     * apart.
     */
    void getVipCommentData(VipDataReq request, ICallback<VipCommentRes> callback);

    void getVipOrderList(VipOrderListReq request, ICallback<VipOrderListRes> callback);

    void getVipOrderDetail(GetVipOrderDetailReq request, ICallback<VipOrderDetailRes> callback);

    /**
     * setVipCommentData answers with VipSetCommentRes, while submitVipComment answers only with
     * BaseResponse.
     */
    void setVipCommentData(VipSetCommentReq request, ICallback<VipSetCommentRes> callback);

    void sendBack(VipSendBackReq request, ICallback<BaseResponse> callback);

    void getActivityGiftsRequest(GetActivityGiftsRequest request, ICallback<GetActivityGiftsResponse> callback);

    void submitVipComment(VipSubmitCommentReq request, ICallback<BaseResponse> callback);

    void getVipBenefitsData(VipBenefitsDataReq request, ICallback<VipBenefitsPageRes> callback);

    void getVipData(VipDataReq request, ICallback<VipPageRes> callback);

    void getShopMallData(GetShopMallDataReq request, ICallback<ShopMallResponse> callback);

    /**
     * Callback route to the address list; getUserAddressLD returns a LiveData of AddressEntity
     * lists instead.
     */
    void getUserAddress(GetUserAddressReq request, ICallback<AddressListResponse> callback);

    /**
     * Callback form of share data; getGoodsShareInfo gives a MediatorLiveData of ShareGoodsEntity
     * keyed by member and goods ids.
     */
    void getShareInfo(GetShareInfoReq request, ICallback<ShareGoodsResponse> callback);


    void getPlayToEarnPersonInfo(GetPlayToEarnPersonInfoRequest request, ICallback<PlayToEarnPerosonInfoResponse> callback);

    void playEarnfavour(PlayEarnFlavorRequest request, ICallback<PlayToEarnFlavorResponse> callback);

    /**
     * Synchronous read keyed by the same string passed to saveTrolleyState; the contract does not
     * say what an unknown key yields, so callers should not assume a non-null list.
     */
    List<TrolleyState> getTrolleyState(String key);

    /**
     * Returns nothing, so a caller cannot learn from this call whether the states were stored.
     */
    void saveTrolleyState(String key, List<TrolleyState> states);

    /**
     * Stores a string under a key with no result, so a failed write is invisible to the caller.
     */
    void cache(String key, String value);

    /**
     * The state is keyed by both userId and productId, so the same product has a separate notice
     * state for each user.
     */
    boolean getNoticeStateOfQuickSale(String userId, String productId);

    /**
     * Reports an int rather than echoing the boolean; the meaning of that int is defined by the
     * implementation, not here.
     */
    int setNoticeStateOfQuickSale(String userId, String productId, boolean notice);

    String getVipExpEvaluationLocally(String key);

    void saveVipExpEvaluationLocally(String key, String evaluation);

    /**
     * updateDefaultAddressCode and getDefaultAddressCode share their key; a read uses whatever
     * code was last written under it.
     */
    void updateDefaultAddressCode(String key, String code);

    String getDefaultAddressCode(String key);

    /**
     * LiveData keeps its latest value, so an observer attached after the data arrives still
     * receives it.
     */
    LiveData<List<TrolleyV2Entity>> getCarts2(int type, String callbackEntry);

    /**
     * Four of the parameters are Strings in a fixed order; the compiler cannot catch a swapped id
     * and shipId, so arguments must follow this order exactly.
     */
    LiveData<GoodsDetailEntity> getGoodsDetail(int type, String id, String shipId, String saleId, String callbackEntity);

    /**
     * Returns MediatorLiveData rather than plain LiveData, so callers can also call setValue or
     * addSource on the returned object.
     */
    MediatorLiveData<ShareGoodsEntity> getGoodsShareInfo(int type, String memberId, String goodsId);

    /**
     * The cart comes back as a list of lists of CartEntity, grouped one level deeper than the list
     * returned by getCarts2.
     */
    LiveData<List<List<CartEntity>>> getCarts(int type);

    LiveData<List<AddressEntity>> getUserAddressLD(int type);

    /**
     * storeId, productId and priceId are all Strings, so their order is checked only by the
     * caller.
     */
    LiveData<SpecInfoEntity> getGoodProducts(int type, String storeId, String productId, String priceId);

    /**
     * Takes only the request bean and no leading int type, unlike most LiveData methods here.
     */
    LiveData<SubmitEntity> makeOrder(MakeOrderReq request);

    /**
     * Takes the same long channelId and int channelScope pair as getCardPswOrderConfig.
     */
    LiveData<List<GoodsEntity>> checkGift(int type, long channelId, int channelScope);

    /**
     * goodIds is a single String, not a list, so several ids must be combined into one String
     * before the call.
     */
    LiveData<List<StoreProductsPricesRes.ProductPrice>> getStoreProductsPrices(int type, String goodIds, String versionName, String versionType);

    LiveData<CardPswOrderConfigRes.Data> getCardPswOrderConfig(int type, long channelId, int channelScope);

    /**
     * Price arrives as a String and count as a long; the result is only a Boolean, so callers get
     * no cart details back.
     */
    LiveData<Boolean> addToCart(int type, String price, long count, String productId, String entry, int channelId);

    /**
     * province through shopName are all Strings and lng precedes lat, both doubles; swapping
     * either pair still compiles.
     */
    LiveData<ShopsInSameCityResponse> getShopsInSameCityWithoutKuDongRes(int type, String province, String city, String district, String shopEntry, String shopName, double lng, double lat);

    /**
     * Same parameters as getShopsInSameCityWithoutKuDongRes, but the LiveData holds only the
     * nested ShopsInSameCityResponse.Data rather than the whole response.
     */
    LiveData<ShopsInSameCityResponse.Data> getShopsInSameCityDefaultPlatform(int type, String province, String city, String district, String shopEntry, String shopName, double lng, double lat);

    LiveData<String> getPhoneLocation(int type, String phoneNum);

    LiveData<Boolean> setFlavorState(int type, long price, boolean isCollect);

    /**
     * Overloaded by getYNHCoupons(int, List<String>); since String and List<String> are unrelated
     * types, a literal null second argument is ambiguous and needs a cast.
     */
    LiveData<YNHCouponsResponse.Data> getYNHCoupons(int type, String shopId);

    /**
     * List form of the call above, yielding the same YNHCouponsResponse.Data type.
     */
    LiveData<YNHCouponsResponse.Data> getYNHCoupons(int type, List<String> shopIds);

    /**
     * Takes both the goods list and a default area, and returns one VendorFreightEntity list for
     * the whole call.
     */
    LiveData<List<VendorFreightEntity>> getFreightVendorGoods(int type, List<FreightVendorGoodsEntity> goodsList, FreightVendorAreaEntity defaultArea);

    /**
     * Has no parameters, so any input it uses must come from the implementing object's own state.
     */
    LiveData<String> getGoodDetailH5();

    /**
     * Its vendorAmounts type is nested in OrderConfirmV5ViewModel, so this interface depends on
     * that view model class.
     */
    LiveData<OrderAccountEntity> getOrderDiscountData(String shopId, double amount, List<Long> couponIds, List<OrderConfirmV5ViewModel.OrderConfirmInfo.VendorAmount> vendorAmounts);

    /**
     * Same parameters as getOrderDiscountData, but the LiveData holds a CouponResponse.MaxCoupon
     * rather than an OrderAccountEntity.
     */
    LiveData<CouponResponse.MaxCoupon> getOrderMaxDiscountData(String shopId, double amount, List<Long> couponIds, List<OrderConfirmV5ViewModel.OrderConfirmInfo.VendorAmount> vendorAmounts);

    /**
     * Ids are passed as a List of Long, matching the couponIds type used by the order discount
     * methods.
     */
    LiveData<CouponCenterDetailEntity> getCoupons(int type, List<Long> id);

    /**
     * Takes the same leading int type as most LiveData methods, plus a single String id.
     */
    LiveData<ProductInfoEntity> getGoodWebInfo(int type, String id);

    /**
     * userId is an int here, while the quick-sale notice methods take a String userId, so callers
     * holding one form must convert.
     */
    void saveUserLocationInfo(int userId, CityLocation info);

    /**
     * Read counterpart of saveUserLocationInfo, keyed by the same int userId and returned directly
     * rather than through a callback.
     */
    CityLocation getUserLocationInfo(int userId);

}
