/*
 * Implements the DataSource contract by forwarding calls to the sources it was built with:
 * remoteSource for server requests, whether callback-style or LiveData-style; localSource for
 * values kept on the device; and h5Source for the goods detail H5 content. In the forwarding
 * methods, arguments, callbacks and return values pass through unchanged, so results, errors and
 * threading are whatever the chosen source provides. getShopMallData differs in that it wraps the
 * caller's callback so a successful response is also passed to cache, with both key and value
 * built as JSON by GsonUtils. A shared instance comes from getInstance, which builds it once from
 * the sources given on its first call.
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
import com.elvelin.framework.util.GsonUtils;
import com.selberix.b2bapp.CityLocation;

import java.util.List;

/**
 * Being a DataSource itself, it can stand in wherever a DataSource is expected, and callers need
 * not know which underlying source answers a given call. Moving a method between remote and local
 * storage means changing only the field used in that one method here.
 */
public class CompositeDataSource implements DataSource {

    // Server calls go to remoteSource, stored state to localSource, the H5 page to h5Source.
    private final DataSource mainSource;
    private final DataSource remoteSource;
    private final DataSource localSource;
    private final DataSource h5Source;

    /**
     * Starts null and is set by the first getInstance call. Because it is static, the object it
     * holds is shared by all getInstance callers in the process for as long as the class stays
     * loaded.
     */
    private static CompositeDataSource instance;

    /**
     * References are stored as given, with no null checks, so a null source only shows up as a
     * NullPointerException when a method routed to that source is first called. Because this
     * constructor is public, code can also build separate instances that getInstance never
     * returns.
     */
    public CompositeDataSource(DataSource mainSource, DataSource remoteSource, DataSource localSource, DataSource h5Source) {
        this.mainSource = mainSource;
        this.remoteSource = remoteSource;
        this.localSource = localSource;
        this.h5Source = h5Source;
    }

    /**
     * Arguments matter only on the first call. Once instance is set, later calls return that same
     * object and ignore the sources they pass. For example, calling getInstance(a, b, c, d) and
     * then getInstance(w, x, y, z) gives the object built from a to d both times, and w to z are
     * never used.
     */
    public static CompositeDataSource getInstance(DataSource mainSource, DataSource remoteSource, DataSource localSource, DataSource h5Source) {
        if (instance == null) {
            instance = new CompositeDataSource(mainSource, remoteSource, localSource, h5Source);
        }
        return instance;
    }

    /**
     * Callback-style methods such as this one hand the request and the caller's callback straight
     * to remoteSource. Nothing here inspects the request, so validation, and when onStart, onCall,
     * onEnd or onError fire, depend entirely on the remote implementation.
     */
    @Override
    public void getThirdPartyAuthState(GetThirdPartyAuthStateRequest request, ICallback<GetThirdPartyAuthStateRes> callback) {
        remoteSource.getThirdPartyAuthState(request, callback);
    }

    @Override
    public void getLoginPswSetState(GetLoginPswSetStateRequest request, ICallback<GetLoginPswSetStateRes> callback) {
        remoteSource.getLoginPswSetState(request, callback);
    }

    @Override
    public void getMainVipTopData(MainVipReq req, ICallback<MainVipRes> callback) {
        remoteSource.getMainVipTopData(req, callback);
    }

    @Override
    public void getShopsInSameCity(GetShopsInSameCityReq req, ICallback<ShopsInSameCityResponse> callback) {
        // Callback counterpart of the LiveData-returning shops-in-same-city methods further down.
        // This one takes a single request object instead of separate coordinates and identifiers.
        remoteSource.getShopsInSameCity(req, callback);
    }

    @Override
    public void getYNHData(YNHAccountReq request, ICallback<AccountYNHRes> callback) {

    }

    /**
     * Overloaded with the method below that takes GetPlayToEarnFavourDetailListRequest. The
     * compiler picks the overload by the static type of the request argument, and each version
     * forwards to the remoteSource overload with the same parameter types.
     */
    @Override
    public void getPlayToEarnData(GetPlayToEarnDataRequest request, ICallback<PlayToEarnResponse> callback) {
        remoteSource.getPlayToEarnData(request, callback);
    }

    @Override
    public void getPlayToEarnPersonInfo(GetPlayToEarnPersonInfoRequest request, ICallback<PlayToEarnPerosonInfoResponse> callback) {
        remoteSource.getPlayToEarnPersonInfo(request, callback);
    }

    /**
     * A caller passing a GetPlayToEarnFavourDetailListRequest lands here and receives a
     * PlayToEarnFavourDetailListResponse, not the PlayToEarnResponse of the overload above. The
     * shared name means the two must keep distinct request types.
     */
    @Override
    public void getPlayToEarnData(GetPlayToEarnFavourDetailListRequest request, ICallback<PlayToEarnFavourDetailListResponse> callback) {
        remoteSource.getPlayToEarnData(request, callback);
    }

    @Override
    public void playEarnfavour(PlayEarnFlavorRequest request, ICallback<PlayToEarnFlavorResponse> callback) {
        remoteSource.playEarnfavour(request, callback);
    }

    @Override
    public void getBandPhone(GetBandPhoneRequest request, ICallback<GetBandPhoneResponse> callback) {
        remoteSource.getBandPhone(request, callback);
    }

    @Override
    public void getRechargeEnable(GetRechargeEnableRequest request, ICallback<GetRechargeEnableResponse> callback) {
        remoteSource.getRechargeEnable(request, callback);
    }

    @Override
    public void updateTaskFriend(UpdateTaskFriendRequest request, ICallback<UpdateTaskFriendResponse> callback) {
        remoteSource.updateTaskFriend(request, callback);
    }

    @Override
    public void getFilterData(ProductListFilterRequest request, ICallback<FilterResponse> callback) {
        remoteSource.getFilterData(request, callback);
    }

    @Override
    public void getRebateOrderDetail(GetRebateOrderDetailRequest request, ICallback<RebateOrderDetailResponse> callback) {
        remoteSource.getRebateOrderDetail(request,callback);
    }

    @Override
    public void getThemeStreetData(ThemeStreetRequest request, ICallback<ThemeStreetResponse> callback) {
        remoteSource.getThemeStreetData(request,callback);
    }

    @Override
    public void getGoodModel(GetGoodModelRequest request, ICallback<GoodModelResponse> callback) {
        remoteSource.getGoodModel(request,callback);
    }

    @Override
    public void getRebateMallInfo(RebateMallInfoRequest request, ICallback<RebateMallInfoResponse> callback) {
        remoteSource.getRebateMallInfo(request,callback);
    }

    @Override
    public void submitTaoBaoOrderNo(SubmitTaobaoOrderNoRequest request, ICallback<SubmitTaobaoOrderNoResponse> callback) {
        remoteSource.submitTaoBaoOrderNo(request,callback);
    }

    @Override
    public void uploadImg(UploadPicRequest request, ICallback<StringResponse> callback) {
        remoteSource.uploadImg(request,callback);
    }

    @Override
    public void advice(AdviceRequest request, ICallback<BaseResponse> callback) {
        remoteSource.advice(request,callback);
    }

    @Override
    public void updateAccountInfo(UpdateAccountInfoRequest request, ICallback<BaseResponse> callback) {
        remoteSource.updateAccountInfo(request,callback);
    }

    @Override
    public void getFeatures(GetFeaturesRequest request, ICallback<FeaturesResponse> callback) {
        remoteSource.getFeatures(request,callback);
    }

    @Override
    public void getAuthState(GetAuthRequest request, ICallback<AuthResponse> callback) {
        remoteSource.getAuthState(request,callback);
    }

    @Override
    public void getAccountInfo(GetAccountInfoRequest request, ICallback<AccountInfoResponse> callback) {
        remoteSource.getAccountInfo(request,callback);
    }

    @Override
    public void checkUpdate(CheckUpdateRequest request,ICallback<UpdateResponse> callback) {
        remoteSource.checkUpdate(request,callback);
    }

    @Override
    public void getJobs(GetJobsRequest request, ICallback<JobsResponse> callback) {
        remoteSource.getJobs(request,callback);
    }

    @Override
    public void getIfShowPayPsw(GetIfShowPayPswRequest request, ICallback<ShowPayPswResponse> callback) {
        remoteSource.getIfShowPayPsw(request,callback);
    }

    @Override
    public void sendEmailCode(SendEmailCodeRequest request, ICallback<BaseResponse> callback) {
        remoteSource.sendEmailCode(request,callback);
    }

    @Override
    public void modifyEmail(ModifyEmailRequest request, ICallback<BaseResponse> callback) {
        remoteSource.modifyEmail(request,callback);
    }

    @Override
    public void updatePortait(UploadPortaitRequest request, ICallback<BaseResponse> callback) {
        remoteSource.updatePortait(request,callback);
    }

    @Override
    public void getUserAddress(GetUserAddressReq req, ICallback<AddressListResponse> callback) {
        // Callback form of address fetching. getUserAddressLD further down offers a LiveData form
        // that takes only a type.
        remoteSource.getUserAddress(req,callback);
    }

    @Override
    public void getGifts(GetGiftsListRequest request, ICallback<GetTrolleyGiftsResponse> callback) {
        remoteSource.getGifts(request,callback);
    }

    @Override
    public void deleteCarts(DeleteCartRequest request, ICallback<StringResponse> callback) {
        remoteSource.deleteCarts(request,callback);
    }

    /**
     * Callback-style cart fetch delivering a TrolleyV2Response. The getCarts(int) overload below
     * returns LiveData instead, and both reach remoteSource.
     */
    @Override
    public void getCarts(GetCartsRequest request, ICallback<TrolleyV2Response> callback) {
        remoteSource.getCarts(request,callback);
    }

    @Override
    public void getGuessLike(GetGuessLikeRequest request, ICallback<GuessLikeResponse> callback) {
        remoteSource.getGuessLike(request,callback);
    }

    @Override
    public void updateCartsNum(UpdateCartsNumRequest request, ICallback<StringResponse> callback) {
        remoteSource.updateCartsNum(request,callback);
    }

    @Override
    public void getTrolleyCouponsRequest(GetTrolleyCouponsRequest request, ICallback<GetTrolleyCouponsResponse> callback) {
        remoteSource.getTrolleyCouponsRequest(request,callback);
    }

    /**
     * Goes to localSource and returns nothing, with no callback. Whether the list survives a
     * restart depends on how localSource stores it. getTrolleyState with the same key reads it
     * back.
     */
    @Override
    public void saveTrolleyState(String key, List<TrolleyState> value) {
        localSource.saveTrolleyState(key,value);
    }

    @Override
    public List<TrolleyState> getTrolleyState(String key) {
        // Returns localSource's result as is, so for a key never saved the caller gets whatever
        // localSource returns for an unknown key. Nothing is held in this class.
        return localSource.getTrolleyState(key);
    }

    @Override
    public void getCoupon(GetCouponRequest request, ICallback<StringResponse> callback) {
        remoteSource.getCoupon(request,callback);
    }

    /**
     * Writes go to localSource, as for trolley state. Read the value back through
     * getDefaultAddressCode with the same key.
     */
    @Override
    public void updateDefaultAddressCode(String key, String value) {
        localSource.updateDefaultAddressCode(key,value);
    }

    @Override
    public String getDefaultAddressCode(String key) {
        // Synchronous read answered by localSource directly. This class keeps no copy, so each
        // call asks the local store again.
        return localSource.getDefaultAddressCode(key);
    }

    /**
     * Uses the same CollectionReq type as getCollection below. The two differ only in the remote
     * call made and in the response type delivered.
     */
    @Override
    public void setCollection(CollectionReq request, ICallback<BaseResponse> callback) {
        remoteSource.setCollection(request, callback);
    }

    @Override
    public void getCollection(CollectionReq request, ICallback<GetCollectionResponse> callback) {
        remoteSource.getCollection(request, callback);
    }

    @Override
    public void addCart(AddCartReq request, ICallback<BaseResponse> callback) {
        remoteSource.addCart(request, callback);
    }

    @Override
    public void getShareInfo(GetShareInfoReq request, ICallback<ShareGoodsResponse> callback) {
        remoteSource.getShareInfo(request, callback);
    }

    @Override
    public void getActivityGiftsRequest(GetActivityGiftsRequest request, ICallback<GetActivityGiftsResponse> callback) {
        remoteSource.getActivityGiftsRequest(request, callback);
    }

    @Override
    public void getMainData(MainDataReq req, ICallback<MainPageResponse> callback) {
        remoteSource.getMainData(req, callback);
    }

    /**
     * Takes the same MainDataReq as getMainData but delivers a MainPageRes rather than a
     * MainPageResponse, so callers choose by the response class they parse.
     */
    @Override
    public void getMainData2(MainDataReq req, ICallback<MainPageRes> callback) {
        remoteSource.getMainData2(req, callback);
    }

    @Override
    public void getQuickSale(GetQuickSaleReq req, ICallback<QuickSaleRes> callback) {
        remoteSource.getQuickSale(req, callback);
    }

    @Override
    public boolean getNoticeStateOfQuickSale(String account, String spu) {
        // Answered from localSource per account and spu pair, so the flag is kept per user and per
        // product. Nothing here contacts the server.
        return localSource.getNoticeStateOfQuickSale(account, spu);
    }

    @Override
    public int setNoticeStateOfQuickSale(String account, String spu, boolean noticed) {
        // The int result is localSource's return value passed through unchanged. Its meaning is
        // set by the local implementation, not here.
        return localSource.setNoticeStateOfQuickSale(account, spu, noticed);
    }

    @Override
    public void getVipData(VipDataReq req, ICallback<VipPageRes> callback) {
        remoteSource.getVipData(req,callback);
    }

    @Override
    public void getCities(GetCitiesReq req, ICallback<GetCitiesRes> callback) {
        remoteSource.getCities(req,callback);
    }

    @Override
    public void getVipCommentData(VipDataReq req, ICallback<VipCommentRes> callback) {
        // Reuses VipDataReq, the same request type as getVipData, but delivers a VipCommentRes.
        remoteSource.getVipCommentData(req, callback);
    }

    @Override
    public void setVipCommentData(VipSetCommentReq req, ICallback<VipSetCommentRes> callback) {
        remoteSource.setVipCommentData(req, callback);
    }

    @Override
    public void getVipBenefitsData(VipBenefitsDataReq req, ICallback<VipBenefitsPageRes> callback) {
        remoteSource.getVipBenefitsData(req, callback);
    }

    @Override
    public void getVipExpData(GetVipExpDataReq req, ICallback<VipExpPageRes> callback) {
        remoteSource.getVipExpData(req, callback);
    }

    @Override
    public void getVipOrderList(VipOrderListReq req, ICallback<VipOrderListRes> callback) {
        remoteSource.getVipOrderList(req, callback);
    }

    @Override
    public void submitVipComment(VipSubmitCommentReq req, ICallback<BaseResponse> callback) {
        remoteSource.submitVipComment(req, callback);
    }

    @Override
    public void sendBack(VipSendBackReq req, ICallback<BaseResponse> callback) {
        remoteSource.sendBack(req, callback);
    }

    @Override
    public void cancelOrder(OrderCancletReq req, ICallback<StringResponse> callback) {
        remoteSource.cancelOrder(req, callback);
    }

    @Override
    public void getOrderLogistic(GetOrderLogisticReq req, ICallback<String> callback) {
        // Delivers a plain String rather than a response object, so any parsing falls to the
        // caller; getPayerInfo below does the same.
        remoteSource.getOrderLogistic(req, callback);
    }

    @Override
    public void getVipOrderDetail(GetVipOrderDetailReq req, ICallback<VipOrderDetailRes> callback) {
        remoteSource.getVipOrderDetail(req, callback);
    }

    @Override
    public void getValidationCode(GetValidationCodeReq req, ICallback<GetValidationCodeRes> callback) {
        remoteSource.getValidationCode(req, callback);
    }

    @Override
    public void checkValidationCode(CheckValidationCodeReq req, ICallback<GetValidationCodeRes> callback) {
        // Delivers the same GetValidationCodeRes type that getValidationCode uses, so one response
        // class serves both sending and checking.
        remoteSource.checkValidationCode(req, callback);
    }

    @Override
    public void saveVipExpEvaluationLocally(String account, String evaluation) {
        // Stored through localSource keyed by account, so each account keeps its own evaluation
        // text. getVipExpEvaluationLocally below reads it back with the same account.
        this.localSource.saveVipExpEvaluationLocally(account, evaluation);
    }

    @Override
    public String getVipExpEvaluationLocally(String account) {
        return this.localSource.getVipExpEvaluationLocally(account);
    }

    @Override
    public void getMain2Data(Main2DataReq req, ICallback<Main2PageResponse> callback) {
        remoteSource.getMain2Data(req, callback);
    }

    @Override
    public void getMain2Data2(Main2DataReq req, ICallback<Main2PageRes2> callback) {
        // Same Main2DataReq as getMain2Data, but the result is a Main2PageRes2 instead of a
        // Main2PageResponse.
        remoteSource.getMain2Data2(req, callback);
    }

    @Override
    public void getMallData(MallDataReq req, ICallback<MainPageResponse> callback) {
        // Delivers MainPageResponse, the same response type as getMainData, while getMallData2
        // below delivers MallPageRes for the same MallDataReq.
        remoteSource.getMallData(req, callback);
    }

    @Override
    public void getMallData2(MallDataReq req, ICallback<MallPageRes> callback) {
        remoteSource.getMallData2(req, callback);
    }

    @Override
    public void getBillList(GetBillListReq req, ICallback<BillRes> callback) {
        remoteSource.getBillList(req, callback);
    }

    @Override
    public void getBillDetail(GetBillDetailReq req, ICallback<BillDetailRes> callback) {
        remoteSource.getBillDetail(req, callback);
    }

    @Override
    public void getPayPswSetState(GetPayPswSetStateRequest req, ICallback<GetPayPswSetStateRes> callback) {
        remoteSource.getPayPswSetState(req, callback);
    }

    @Override
    public void getUserInfo(GetUserInfoRequest req, ICallback<UserInfoResponse> callback) {
        remoteSource.getUserInfo(req, callback);
    }

    @Override
    public void getPayerInfo(GetPayerInfoReq req, ICallback<String> callback) {
        remoteSource.getPayerInfo(req, callback);
    }

    @Override
    public void getBankCardsList(GetBankCardsListReq req, ICallback<BankListResponse> callback) {
        remoteSource.getBankCardsList(req, callback);
    }

    @Override
    public void sendRepaymentCode(SendRepaymentCodeReq req, ICallback<SendRepaymentCodeRes> callback) {
        remoteSource.sendRepaymentCode(req, callback);
    }

    @Override
    public void validateRepaymentCode(ValidateRepaymentCodeReq req, ICallback<ValidateRepaymentCodeRes> callback) {
        remoteSource.validateRepaymentCode(req, callback);
    }

    @Override
    public void getBilTransDetaillList(GetBilTransDetailListReq req, ICallback<BillTransDetailListRes> callback) {
        remoteSource.getBilTransDetaillList(req, callback);
    }

    @Override
    public void queryRepayment(QueryRepaymentReq req, ICallback<QueryRepaymentRes> callback) {
        remoteSource.queryRepayment(req, callback);
    }

    @Override
    public void checkBarginStore(CheckBarginStoreReq req, ICallback<CheckBarginStoreRes> callback) {
        remoteSource.checkBarginStore(req, callback);
    }

    @Override
    public void getBillTradeNo(GetBillTradeNoReq req, ICallback<BillTradeNoRes> callback) {
        remoteSource.getBillTradeNo(req, callback);
    }

    @Override
    public void getVopenAcctApplyStatus(VopenAcctApplyStatusReq req, ICallback<StatusResponse> callback) {
        remoteSource.getVopenAcctApplyStatus(req, callback);
    }

    @Override
    public void getVopenContractProtocol(VopenContractProtocolReq req, ICallback<ContentResponse> callback) {
        remoteSource.getVopenContractProtocol(req, callback);
    }

    @Override
    public void getVopenAcctSetup(VopenAcctSetupReq req, ICallback<BaseResponse> callback) {
        remoteSource.getVopenAcctSetup(req, callback);
    }

    @Override
    public void getBillReturnInfo(GetBillReturnInfoReq req, ICallback<BillReturnInfoRes> callback) {
        remoteSource.getBillReturnInfo(req, callback);
    }

    @Override
    public void checkVopenOtherProtocalStatus(CheckVopenOtherProtocalStatusReq req, ICallback<OtherProtocalStatusResponse> callback) {
        remoteSource.checkVopenOtherProtocalStatus(req, callback);
    }

    @Override
    public void getOtherProtocal(GetVopenOtherProtocalReq req, ICallback<OtherProtocalResponse> callback) {
        remoteSource.getOtherProtocal(req, callback);
    }

    @Override
    public void getBilTransDetaillList2(GetBilTransDetailListReq2 req, ICallback<BillTransDetailListRes2> callback) {
        // Second variant of the transaction detail list, with its own request and response types.
        // The two versions are not interchangeable at call sites.
        remoteSource.getBilTransDetaillList2(req, callback);
    }


    /**
     * LiveData-style methods such as this return the object remoteSource creates. This class adds
     * no observer and no transformation, so the values, their timing and any error signalling come
     * from the remote implementation. accessToken and token pass through as given.
     */
    @Override
    public LiveData<GoodsDetailEntity> getGoodsDetail(int type, String spu, String vendorId, String accessToken, String token) {
        return remoteSource.getGoodsDetail(type, spu, vendorId, accessToken, token);
    }

    @Override
    public LiveData<SpecInfoEntity> getGoodProducts(int type, String spu, String accessToken, String token) {
        return remoteSource.getGoodProducts(type, spu, accessToken, token);
    }

    @Override
    public LiveData<YNHCouponsResponse.Data> getYNHCoupons(int type, String skuIds) {
        // Overloaded with the List version below. The overload that runs depends on whether skuIds
        // is a String or a List<String> at compile time, and both return LiveData of
        // YNHCouponsResponse.Data.
        return remoteSource.getYNHCoupons(type, skuIds);
    }

    @Override
    public LiveData<YNHCouponsResponse.Data> getYNHCoupons(int type, List<String> skuIds) {
        return remoteSource.getYNHCoupons(type, skuIds);
    }

    @Override
    public LiveData<List<VendorFreightEntity>> getFreightVendorGoods(int type, List<FreightVendorGoodsEntity> goodsEntityList, FreightVendorAreaEntity freightVendorAreaEntity) {
        return remoteSource.getFreightVendorGoods(type, goodsEntityList, freightVendorAreaEntity);
    }

    @Override
    public LiveData<CouponCenterDetailEntity> getCoupons(int type, List<Long> advertIds) {
        return remoteSource.getCoupons(type, advertIds);
    }

    @Override
    public MediatorLiveData<ShareGoodsEntity> getGoodsShareInfo(int type, String spu, String VendorId) {
        // Declared as MediatorLiveData rather than LiveData, so callers get the remote object with
        // addSource and removeSource available and may attach further sources to it.
        return remoteSource.getGoodsShareInfo(type, spu, VendorId);
    }

    @Override
    public LiveData<ShopsInSameCityResponse.Data> getShopsInSameCityDefaultPlatform(int type, String backgroudId, String vendorId, String skuId, String model, String colorOrType, double latitude, double longitude) {
        // Takes the same eight arguments as the method below. This one yields only the Data part
        // of ShopsInSameCityResponse, while the one below yields the whole response.
        return remoteSource.getShopsInSameCityDefaultPlatform(type, backgroudId, vendorId, skuId, model, colorOrType, latitude, longitude);
    }

    @Override
    public LiveData<ShopsInSameCityResponse> getShopsInSameCityWithoutKuDongRes(int type, String backgroudId, String vendorId, String skuId, String model, String colorOrType, double latitude, double longitude) {
        return remoteSource.getShopsInSameCityWithoutKuDongRes(type, backgroudId, vendorId, skuId, model, colorOrType, latitude, longitude);
    }

    @Override
    public LiveData<List<List<CartEntity>>> getCarts(int type) {
        // Overload of the callback-style getCarts. This one takes only a type and returns LiveData
        // holding groups of carts, a list of CartEntity lists, straight from remoteSource.
        return remoteSource.getCarts(type);
    }

    @Override
    public LiveData<Boolean> setFlavorState(int type, long goodsId, boolean needed) {
        return remoteSource.setFlavorState(type, goodsId, needed);
    }

    @Override
    public LiveData<Boolean> addToCart(int type, String spuId, long skuId, String store, String vendorAccount, int number) {
        // number is forwarded with no check here, such as for zero or a negative value. The
        // Boolean in the returned LiveData is whatever remoteSource emits.
        return remoteSource.addToCart(type, spuId, skuId, store, vendorAccount, number);
    }

    @Override
    public LiveData<ProductInfoEntity> getGoodWebInfo(int type, String spu) {
        return remoteSource.getGoodWebInfo(type, spu);
    }

    @Override
    public LiveData<String> getGoodDetailH5() {
        // The only method routed to h5Source. It takes no arguments, so what content it yields is
        // decided solely by h5Source.
        return h5Source.getGoodDetailH5();
    }

    @Override
    public LiveData<List<GoodsEntity>> checkGift(int type, long goodsId, int size) {
        // goodsId and size are forwarded unchanged. Any limit on size is left to remoteSource.
        return remoteSource.checkGift(type, goodsId, size);
    }

    @Override
    public LiveData<List<AddressEntity>> getUserAddressLD(int type) {
        return remoteSource.getUserAddressLD(type);
    }

    @Override
    public LiveData<OrderAccountEntity> getOrderDiscountData(String url, double orderAmount, List<Long> couponIds, List<OrderConfirmV5ViewModel.OrderConfirmInfo.VendorAmount> goodsAmount) {
        // url is forwarded unchanged, so the caller picks the endpoint. getOrderMaxDiscountData
        // below takes the same four arguments but yields CouponResponse.MaxCoupon instead of
        // OrderAccountEntity.
        return remoteSource.getOrderDiscountData(url, orderAmount, couponIds, goodsAmount);
    }

    @Override
    public LiveData<CouponResponse.MaxCoupon> getOrderMaxDiscountData(String url, double orderAmount, List<Long> couponIds, List<OrderConfirmV5ViewModel.OrderConfirmInfo.VendorAmount> goodsAmount) {
        return remoteSource.getOrderMaxDiscountData(url, orderAmount, couponIds, goodsAmount);
    }

    @Override
    public LiveData<SubmitEntity> makeOrder(MakeOrderReq req) {
        return remoteSource.makeOrder(req);
    }

    @Override
    public LiveData<String> getPhoneLocation(int businessId, String phoneNumber) {
        return remoteSource.getPhoneLocation(businessId, phoneNumber);
    }

    @Override
    public LiveData<CardPswOrderConfigRes.Data> getCardPswOrderConfig(int businessId, long defaultUcoin, int ucoinBalance) {
        // defaultUcoin is a long and ucoinBalance an int. Both are forwarded as is, with no
        // comparison between them here.
        return remoteSource.getCardPswOrderConfig(businessId, defaultUcoin, ucoinBalance);
    }

    @Override
    public LiveData<List<StoreProductsPricesRes.ProductPrice>> getStoreProductsPrices(int businessId, String source, String accessToken, String products) {
        // products is a single String passed as given. Any encoding of several products inside it
        // is agreed between the caller and remoteSource.
        return remoteSource.getStoreProductsPrices(businessId, source, accessToken, products);
    }

    @Override
    public void saveUserLocationInfo(int businessId, CityLocation cityLocation) {
        // Saved per businessId through localSource. getUserLocationInfo with the same businessId
        // returns it.
        localSource.saveUserLocationInfo(businessId, cityLocation);
    }

    @Override
    public CityLocation getUserLocationInfo(int businessId) {
        return localSource.getUserLocationInfo(businessId);
    }


    @Override
    public void getShopMallData(GetShopMallDataReq req, ICallback<ShopMallResponse> callback) {
        // Unlike the other remote calls, the caller's callback is wrapped rather than passed on,
        // so a successful result both reaches the caller and is written to the cache, while
        // failures reach only the caller. The anonymous ICallback captures req and callback, so
        // both parameters must stay effectively final.
        this.remoteSource.getShopMallData(req, new ICallback<ShopMallResponse>() {
            @Override
            public void onCall(ShopMallResponse data) {
                // Plain this here is the anonymous callback, so the call goes to its own
                // handleResponse below, not to any method of CompositeDataSource.
                this.handleResponse(data);
            }

            @Override
            public void onStart() {
                // Forwarded untouched, so the caller's start, end and error handling sees the same
                // sequence remoteSource produces.
                callback.onStart();
            }

            // Delivers the response, then caches it keyed by the serialized request.
            public void handleResponse(ShopMallResponse response) {
                // The caller is told first. If building the JSON or caching then throws, the
                // caller already has the data, and the exception surfaces wherever remoteSource
                // invoked onCall.
                callback.onCall(response);
                // CompositeDataSource.this is needed because plain this would mean the anonymous
                // callback, which has no cache method. The key is the JSON of the request, so two
                // GetShopMallDataReq objects whose fields serialize alike produce the same key
                // string.
                CompositeDataSource.this.cache(GsonUtils.toJson2(req), GsonUtils.toJson2(response));
            }

            @Override
            public void onEnd() {
                // Nothing is cached on end; only onCall with a response triggers caching.
                callback.onEnd();
            }

            @Override
            public void onError(Throwable t) {
                // Errors reach the caller unchanged and nothing is cached, so a failed request
                // leaves any earlier entry for the same key as localSource last stored it.
                callback.onError(t);
            }
        });
    }

    @Override
    public void cache(String request, String response) {
        // Public through DataSource, so callers can store pairs directly. getShopMallData also
        // calls it, so changing where this method routes also changes where shop mall responses
        // are cached.
        this.localSource.cache(request, response);
    }

    @Override
    public LiveData<List<TrolleyV2Entity>> getCarts2(int type, String account) {
        // Returns a flat list of TrolleyV2Entity for the given account. By contrast, getCarts(int)
        // returns LiveData holding lists of CartEntity lists and takes no account.
        return remoteSource.getCarts2(type, account);
    }
}
