/*
 * Drives an auction item's detail screen by loading the item, its bid records, coupons and share
 * data over HTTP and exposing each as LiveData for the view to observe. The constructor wires a
 * chain of derived values. A user id change reloads the detail. The detail feeds the current
 * price, the markup range, the auction time window and the list sections. The time window and the
 * global countdown yield the auction status, which in turn reloads bids. A Handler reloads the
 * detail at the end time and refreshes coupons at coupon deadlines. Bids and purchases share one
 * submitting flag.
 */
package com.elvelin.framework.goodsbidding.detail;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.Observer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Pair;

import com.elvelin.framework.AppEventHub;
import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.common.ThrottledTask;
import com.elvelin.framework.common.mvvm.BaseViewModel;
import com.elvelin.framework.common.mvvm.ViewState;
import com.elvelin.framework.couponcenter.entity.CouponCenterDetailEntity;
import com.elvelin.framework.couponcenter.entity.CouponEntity;
import com.elvelin.framework.couponcenter.response.CouponCenterDetailResponse;
import com.elvelin.framework.good.detail_v3.data.CouponItemData;
import com.elvelin.framework.good.detail_v3.data.NormalCoupon;
import com.elvelin.framework.goodsbidding.detail.viewdata.AutionGoodsDetailViewData;
import com.elvelin.framework.goodsbidding.detail.viewdata.BannerItem2;
import com.elvelin.framework.goodsbidding.detail.viewdata.CheckReportItem;
import com.elvelin.framework.goodsbidding.detail.viewdata.CouponItem;
import com.elvelin.framework.goodsbidding.detail.viewdata.NoticeItem;
import com.elvelin.framework.goodsbidding.detail.viewdata.OfferPriceItem;
import com.elvelin.framework.goodsbidding.detail.viewdata.PicItem;
import com.elvelin.framework.goodsbidding.detail.viewdata.PicTitleItem;
import com.elvelin.framework.goodsbidding.detail.viewdata.PriceItem;
import com.elvelin.framework.goodsbidding.detail.viewdata.TitleItem;
import com.elvelin.framework.goodsbidding.entity.AuctionGoodsDetailEntity;
import com.elvelin.framework.goodsbidding.entity.AuctionOfferPriceEntity;
import com.elvelin.framework.goodsbidding.response.AuctionGoodsBuyResponse;
import com.elvelin.framework.goodsbidding.response.AuctionGoodsDetailResponse;
import com.elvelin.framework.goodsbidding.response.AuctionOfferPriceResponse;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.index.global.LiveRequester;
import com.elvelin.framework.index.repo.UserRepoImpl;
import com.elvelin.framework.login2.repo.IGlobalRepository;
import com.elvelin.framework.mycoupon.entiy.MyCouponEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.ShareGoodsEntity;
import com.elvelin.framework.pickshopping.ui.v2.response.ShareGoodsResponse;
import com.elvelin.framework.repository.bean.response.CheckPublicConcernStateRes;
import com.elvelin.framework.shopping_new.util.LD;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.DateUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.NumberFormatUtils;
import com.elvelin.framework.util.StringUtils;
import com.elvelin.framework.util.ToastUtil;
import com.selberix.b2bapp.GlobalData;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

public class AuctionGoodsDetailViewModel extends BaseViewModel implements GoodsDetailV3CouponDialog.ICouponViewModel {

    /**
     * Set only by a successful refreshDetail response; most other LiveData here derive from it.
     */
    public MediatorLiveData<AuctionGoodsDetailEntity> detail=new MediatorLiveData<>();//拍品 详情
    /**
     * Holds the newest bid price when bid records exist, otherwise the detail's currPrice.
     */
    public MediatorLiveData<String> currentPrice=new MediatorLiveData<>();//当前价
    /**
     * first is current price plus priceMarkupLower, second is current price plus priceMarkupHigh.
     */
    public MediatorLiveData<Pair<BigDecimal,BigDecimal>> priceRange=new MediatorLiveData<>();//加价区间
    public final MediatorLiveData<Boolean> loading=new MediatorLiveData<>();//详情加载中
    public MediatorLiveData<List<AuctionOfferPriceEntity>> offerPrices=new MediatorLiveData<>();//竞拍记录
    /**
     * Reset to null when the user id changes, which empties coupons and drops the coupon row.
     */
    private MediatorLiveData<CouponCenterDetailEntity> couponDetail=new MediatorLiveData<>();
    private final MediatorLiveData<Boolean> couponLoading=new MediatorLiveData<>();
    /**
     * Fixed sections built from the detail; the bid and coupon rows are merged in later to form
     * sortedItems.
     */
    public MediatorLiveData<List<AutionGoodsDetailViewData>> detailItems=new MediatorLiveData<>();
    public MediatorLiveData<AutionGoodsDetailViewData> offerPriceItem=new MediatorLiveData<>();
    public MediatorLiveData<AutionGoodsDetailViewData> couponItem=new MediatorLiveData<>();
    public MediatorLiveData<List<AutionGoodsDetailViewData>> sortedItems=new MediatorLiveData<>();
    public MediatorLiveData<List<NormalCoupon>> coupons=new MediatorLiveData<>();
    /**
     * Guards requestShareInfo so only one share request runs at a time.
     */
    public final MediatorLiveData<Boolean> shareLoading=new MediatorLiveData<>();

    private MediatorLiveData<ShareGoodsEntity> shareInfo=new MediatorLiveData<>();

    /**
     * Shared by submitOffer and buyGoods, so a bid and a purchase cannot be in flight together.
     */
    public final MediatorLiveData<Boolean> submitting=new MediatorLiveData<>();

    /**
     * first is the start time and second is the end time, both in epoch milliseconds parsed from
     * the detail.
     */
    public final MediatorLiveData<Pair<Long,Long>> timeRange=new MediatorLiveData<>();
    public final MediatorLiveData<AuctionStatus> auctionStatus=new MediatorLiveData<>();

    /**
     * Binds to the looper of the thread that builds the view model. Message 1 carries a coupon
     * whose deadline has passed, and message 10 marks the auction end time.
     */
    public Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==1){
                CouponItemData couponItem=(CouponItemData)msg.obj;
                // The deadline changes the coupon's state, so the coupon list is reloaded through
                // the shared throttle.
                throttleCouponRefresh(couponItem);
            }else
            if(msg.what==10){
                // The end time was reached, so the detail is reloaded to show the finished
                // auction.
                refreshDetail();
            }
        }
    };

    IGlobalRepository globalRepository;
    private final GlobalData globalData;
    UserRepoImpl repository;
    private String auctionId;

    public AuctionGoodsDetailViewModel(@NonNull Application application, IGlobalRepository globalRepository, String auctionId) {
        super(application);
        this.globalRepository = globalRepository;
        this.auctionId = auctionId;
        MaisidiApplication app=(MaisidiApplication)application;
        globalData = MaisidiApplication.getGlobalData();
        this.repository= UserRepoImpl.getInstance(application, LiveRequester.getInstance());
        // A MediatorLiveData source is only observed while detail itself has an active observer,
        // so the first load happens once the view observes detail and a user id is emitted.
        detail.addSource(globalData.getUserId(), new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                refreshDetail();
                // Clears the previous user's coupons until the new detail triggers a fresh coupon
                // request.
                couponDetail.setValue(null);
            }
        });
        // Keeps at most one pending end-time reload by removing message 10 before scheduling. If
        // the end time has already passed, nothing is scheduled, which prevents a reload loop. For
        // example, with the end 30000 ms away, refreshDetail runs after 30 s.
        getResults().addSource(timeRange,it->{
            countdownHandler.removeMessages(10);
            if(it==null) return;
            final long now = System.currentTimeMillis();
            if (it.second < now) return;
            countdownHandler.sendMessageDelayed(
                    countdownHandler.obtainMessage(10),
                    it.second - now);
        });
        // Recomputes whenever detail or offerPrices changes; the first record of the bid list is
        // taken as the latest price.
        LD.createCombiner(currentPrice).combine(detail,offerPrices, (d, op) -> {
            if(op!=null && op.size()>0) currentPrice.setValue(op.get(0).auctionPrice);
            else if(d!=null) currentPrice.setValue(d.currPrice);
        });
        // Parses the current price and adds both markups from the current detail. Example: a price
        // of 100 with a lower markup of 5 and an upper markup of 50 gives (105, 150).
        priceRange.addSource(currentPrice, c->{
            AuctionGoodsDetailEntity d=detail.getValue();
            BigDecimal cp= NumberFormatUtils.parseBigDecimal(c);
            priceRange.setValue(new Pair<>(cp.add(NumberFormatUtils.parseBigDecimal(d.priceMarkupLower)),cp.add(NumberFormatUtils.parseBigDecimal(d.priceMarkupHigh))));
        });
        // Reloads bids only for non-fixed-price auctions that have not ended (state 1 or 2), on
        // countdown values that are multiples of five. Example: 125 seconds left triggers a load
        // and 124 does not.
        LD.createCombiner(offerPrices).combine(detail,auctionStatus, (d, a) -> {
            if(d ==null || a==null) return;
            if(d.isFixedPrice==1 || a.state > 2) return;
            if(a.remainingSeconds % 5==0) loadOfferPrices();
        });
        // Section order here is only the insertion order; sortedItems later reorders the sections
        // by view type. A photo category with no images gets neither a title nor pictures.
        detailItems.addSource(detail, d->{
            if(d==null) return;
            List<AutionGoodsDetailViewData> items=new ArrayList<>();
            items.add(new BannerItem2(d.imgurl));
            items.add(new PriceItem(d.isFixedPrice!=0,d.mamarket_price));
            items.add(new TitleItem(d.level,d.goodsName,d.remark));
            if(StringUtils.isNotEmpty(d.imgDescUrl)) items.add(new NoticeItem(d.imgDescUrl));
            if(d.checkItem!=null && d.checkItem.size()>0){
                items.add(new CheckReportItem(d.checkItem));
            }
            if(d.photoItem!=null){
                for(AuctionGoodsDetailEntity.PhotoItem pi:d.photoItem){
                    if(pi.imgList==null || pi.imgList.size()==0) continue;
                    items.add(new PicTitleItem(pi.CategoryName));
                    for (String pu:pi.imgList){
                        items.add(new PicItem(pu));
                    }
                }
            }
            detailItems.setValue(items);
        });
        // Null when there are no bids, so the merged list omits the bid row.
        offerPriceItem.addSource(offerPrices,op->{
            if(op==null || op.size()==0){
                offerPriceItem.setValue(null);
                return;
            }
            offerPriceItem.setValue(new OfferPriceItem(op));
        });
        // coupons is null when no non-zero coupon exists, which drops the coupon row.
        couponItem.addSource(coupons, cs->{
            if(cs==null){
                couponItem.setValue(null);
                return;
            }
            couponItem.setValue(new CouponItem(cs));
        });

        // Runs on any change of the three inputs but waits for detailItems. The final order comes
        // from getViewType. Collections.sort is stable, so entries with equal view types keep
        // their insertion order.
        LD.createCombiner(sortedItems).combine(detailItems,offerPriceItem,couponItem, (di, opi, co)->{
            if(di==null) return;
            // The extra capacity of two covers the optional bid row and coupon row.
            List<AutionGoodsDetailViewData> items1=new ArrayList<>(di.size()+2);
            items1.addAll(di);
            if(opi!=null) items1.add(opi);
            if(co!=null) items1.add(co);
            Collections.sort(items1, new Comparator<AutionGoodsDetailViewData>() {
                @Override
                public int compare(AutionGoodsDetailViewData d1, AutionGoodsDetailViewData d2) {
                    return d1.getViewType()-d2.getViewType();
                }
            });
            sortedItems.setValue(items1);
        });

        // Also feeds the end-time reload scheduled above and the status computation below.
        timeRange.addSource(detail, d->{
            if(d==null) return;
            timeRange.setValue(new Pair<>(DateUtils.parseTimestampMillis(d.btime),DateUtils.parseTimestampMillis(d.etime)));
        });
        // Re-evaluated on every countdown emission, but measured against the device clock rather
        // than the emitted value. Integer division floors the result, so 4500 ms before the end
        // gives state 2 with 4 seconds. Before the start, the value counts down to the start time
        // instead.
        LD.createCombiner(auctionStatus).combine(timeRange,globalData.getCountdown(), (tr, now)->{
            if(tr==null) return;
            long n=System.currentTimeMillis();
            int status;
            long remains;
            if(n<tr.first){
                status=1;//未开始
                remains=tr.first-n;
            }else if(n<tr.second){
                status=2;//进行中
                remains=tr.second-n;
            }else{
                status=3;//已结束
                remains=0;
            }
            auctionStatus.setValue(new AuctionStatus(status,remains/1000));
        });
        // Coupon wiring needs detail and repository, so it runs last.
        setupLiveDataFlows();
    }

    /**
     * On success this replaces offerPrices, which updates currentPrice, priceRange and the bid
     * row. A null parse result or a server failure shows a toast and keeps the old list.
     */
    private void loadOfferPrices(){
        try{
            JSONObject o=new JSONObject();
            o.put("ActionName","GetOfferPriceList");
            o.put("auctionId",auctionId);
            o.put("seller_id",globalData.getUserId().getValue());
            AsyncHttpUtils.postXml(o.toString(), ApiConstants.actionMethodName, ApiConstants.auctionGoodsServiceUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String content, Throwable error) {
                    try{
                        AuctionOfferPriceResponse data=GsonUtils.fromJson3(content,AuctionOfferPriceResponse.class);
                        if(data==null){
                            ToastUtil.showToast("数据获取失败");
                            return;
                        }
                        if(!data.isSuccess()){
                            ToastUtil.showToast(data.Message);
                            return;
                        }
                        offerPrices.setValue(data.Data);
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
            });
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * loading is cleared on every response, including failures. A successful response replaces
     * detail and clears cached share data so the next share call fetches data matching the
     * reloaded item.
     */
    public void refreshDetail(){
        try{
            loading.setValue(true);
            JSONObject o=new JSONObject();
            o.put("ActionName","GetUyouGoodsDetails");
            o.put("auctionId",auctionId);
            o.put("seller_id",globalData.getUserId().getValue());
            AsyncHttpUtils.postXml(o.toString(), ApiConstants.actionMethodName, ApiConstants.auctionGoodsServiceUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String content, Throwable error) {
                    loading.setValue(false);
                    AuctionGoodsDetailResponse data=GsonUtils.fromJson3(content,AuctionGoodsDetailResponse.class);
                    if(data==null){
                        ToastUtil.showToast("数据获取失败");
                        return;
                    }
                    if(!data.isSuccess()){
                        ToastUtil.showToast(data.Message);
                        return;
                    }
                    detail.setValue(data.Data);
                    shareInfo.setValue(null);
                }
            });
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    protected void onCleared() {
        // Undoes the registration made in setupLiveDataFlows. It also drops pending end-time and
        // coupon-deadline messages so none fire after the view model is cleared.
        AppEventHub.showLoadingEvent.unregister(this);
        countdownHandler.removeCallbacksAndMessages(null);
        super.onCleared();
    }

    private void setupLiveDataFlows(){
        // A coupon request starts when detail changes or when showLoadingEvent fires, which the
        // throttle posts. Each request's response LiveData is added as a new source of
        // couponDetail, and a null detail clears the coupons instead.
        LD.createCombiner(couponDetail).combine(detail,AppEventHub.showLoadingEvent.register(this), (d,a)->{
            if(d==null) couponDetail.setValue(null);
            else{
                couponLoading.setValue(true);
                List<Long> pids=new ArrayList<>(1);
                pids.add(d.productId);
                LiveData<CouponCenterDetailResponse> response= repository.getCoupons(globalData.getUserId().getValue(),pids,d.yngGoodsId);
                // couponLoading stays true until this response arrives. Failures leave the
                // previous couponDetail in place.
                couponDetail.addSource(response, data->{
                    couponLoading.setValue(false);
                    if(data==null){
                        ToastUtil.showToastRes(R.string.requesterror);
                        return;
                    }
                    if(!data.isSuccess()){
                        ToastUtil.showToast(data.Message);
                        return;
                    }
                    couponDetail.setValue(data.Data);
                });
            }
        });
        // Merges both coupon lists into NormalCoupon objects and skips zero amounts. An empty
        // result becomes null so the view hides the coupon row.
        coupons.addSource(couponDetail, d->{
            List<NormalCoupon> cs=null;
            if(d!=null){
                cs=new ArrayList<>();
                if(d.couponContent!=null){
                    for (CouponEntity c:d.couponContent){
                        if(c.amount==0) continue;
                        cs.add(new NormalCoupon(c));
                    }
                }
                if(d.coupon!=null){
                    for (MyCouponEntity c:d.coupon){
                        if(NumberFormatUtils.parseBigDecimal(c.amount).compareTo(BigDecimal.ZERO)==0) continue;
                        cs.add(new NormalCoupon(c));
                    }
                }
            }
            if(cs==null || cs.size()<=0) coupons.setValue(null);
            else{
                // Sorts largest amount first. The difference is truncated by intValue, so coupons
                // within one unit, such as 5.5 and 5, compare equal and keep their order.
                Collections.sort(cs, new Comparator<NormalCoupon>() {
                    @Override
                    public int compare(NormalCoupon c1, NormalCoupon c2) {
                        return c2.amountBD.subtract(c1.amountBD).intValue();
                    }
                });
                // Publishes a copy of the sorted list.
                coupons.setValue(new ArrayList<>(cs));
            }
        });
        // Schedules one message 1 per coupon at its deadline, but only for coupons in a fetchable
        // or usable state. Earlier messages are removed first, and coupons without a deadline or
        // already past it are skipped.
        getResults().addSource(coupons, cs->{
           countdownHandler.removeMessages(1);
           if(cs==null) return;
           long n=System.currentTimeMillis();
           for (NormalCoupon c:cs){
               if(c.deadline==null || c.deadline<n) continue;
               if(c.state==CouponItemData.STATE_TO_FETCH || c.state==CouponItemData.STATE_FETCHABLE
                       || c.state==CouponItemData.STATE_TO_USE || c.state==CouponItemData.STATE_USABLE){
                   countdownHandler.sendMessageDelayed(countdownHandler.obtainMessage(1,c),c.deadline-n);
               }
           }
        });
    }

    /**
     * Every coupon reload, whether from a deadline or a successful fetch, posts showLoadingEvent
     * through this one ThrottledTask built with a 1000 interval.
     */
    ThrottledTask throttle=new ThrottledTask(new Runnable() {
        @Override
        public void run() {
            AppEventHub.showLoadingEvent.post(true);
        }
    },1000);
    private void throttleCouponRefresh(CouponItemData c){
        throttle.tryRun();
    }

    @Override
    public LiveData getLoadingCoupon() {
        return getCouponLoading();
    }

    @Override
    public LiveData<List<NormalCoupon>> getCouponData() {
        return coupons;
    }

    public MediatorLiveData<Boolean> getCouponLoading() {
        return couponLoading;
    }

    /**
     * Ignored while a coupon request is running. After a successful fetch, the coupon list is
     * reloaded through the throttle so each coupon's state updates.
     */
    @Override
    public void fetchCoupon(CouponItemData item) {
        Boolean loading=couponLoading.getValue();
        if(loading!=null && loading) return;
        couponLoading.setValue(true);
        repository.fetchCoupon(globalData.getUserId().getValue(),item.id).observeForever(new Observer<BaseResponse>() {
            @Override
            public void onChanged(@Nullable BaseResponse data) {
                couponLoading.setValue(false);
                if(data==null){
                    ToastUtil.showToastRes(R.string.requesterror);
                    return;
                }
                if(!data.isSuccess()){
                    ToastUtil.showToast(data.Message);
                    return;
                }
                throttleCouponRefresh(item);
            }
        });
    }

    /**
     * submitting is reset as soon as a response arrives. A successful bid reloads the detail, may
     * prompt the user to follow the official account, and posts networkEvent.
     */
    public void submitOffer(String price,String address_id){
        Boolean submit=submitting.getValue();
        if(Boolean.TRUE.equals(submit)) return;
        try{
            submitting.setValue(true);
            JSONObject o=new JSONObject();
            o.put("ActionName","OfferPriceAction");
            o.put("auctionId",auctionId);
            o.put("seller_id",globalData.getUserId().getValue());
            o.put("auctionPrice",price);
            o.put("address_id",address_id);
            o.put("channel_type",1);
            AsyncHttpUtils.postXml(o.toString(), ApiConstants.actionMethodName, ApiConstants.auctionGoodsServiceUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String content, Throwable error) {
                    try{
                        submitting.setValue(false);
                        BaseResponse data=GsonUtils.fromJson3(content,BaseResponse.class);
                        if(data==null){
                            ToastUtil.showToast("数据获取失败");
                            return;
                        }
                        if(!data.isSuccess()){
                            ToastUtil.showToast(data.Message);
                            return;
                        }
                        ToastUtil.showToast("出价成功");
                        refreshDetail();
                        checkConcernPrompt();
                        AppEventHub.networkEvent.post(true);
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
            });
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * 检测公众号关注状态
     */
    private void checkConcernPrompt() {
        // Skips the follow check when the stored preference says the user declined it.
        boolean isReject = AppPreferences.getInstance().getPreferences().getBoolean("userRefusedAttentYNG", false);
        if (!isReject) checkPublicConcern();
    }

    private void checkPublicConcern(){
        LiveData<CheckPublicConcernStateRes>  concernState=globalRepository.checkPublicConcernState();
        // Observes the result only once by removing the source on its first emission. Code "0003"
        // raises view event 1003, and other failures show the server message.
        getResults().addSource(concernState,res->{
            getResults().removeSource(concernState);
            if(res==null){
                ToastUtil.showToastRes(R.string.requesterror);
                return;
            }
            if ("0003".equals(res.Code)) {
                sendEvent(new ViewState(1003));
                return;
            }
            if (!res.isSuccess()) {
                ToastUtil.showToast(res.Message);
            }
        });
    }

    /**
     * Success is judged by Code "0000" rather than isSuccess. The response data goes to the view
     * as event 1002, and refreshEvent is posted.
     */
    public void buyGoods(String address_id){
        Boolean submit=submitting.getValue();
        if(Boolean.TRUE.equals(submit)) return;
        try{
            submitting.setValue(true);
            JSONObject o=new JSONObject();
            o.put("ActionName","BuyGoods");
            o.put("auctionId",auctionId);
            o.put("seller_id",globalData.getUserId().getValue());
            o.put("address_id",address_id);
            o.put("channel_type",1);
            AsyncHttpUtils.postXml(o.toString(), ApiConstants.actionMethodName, ApiConstants.auctionGoodsServiceUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String content, Throwable error) {
                    try{
                        submitting.setValue(false);
                        AuctionGoodsBuyResponse data=GsonUtils.fromJson3(content,AuctionGoodsBuyResponse.class);
                        if(data==null){
                            ToastUtil.showToast("数据获取失败");
                            return;
                        }
                        if(!data.Code.equals("0000")){
                            ToastUtil.showToast(data.Message);
                            return;
                        }
                        sendEvent(new ViewState(1002,data.Data));
                        AppEventHub.refreshEvent.post(true);
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
            });
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Reuses share data cached since the last detail reload; otherwise it requests the data, which
     * emits event 1001 when it arrives.
     */
    public void share(){
        ShareGoodsEntity d=shareInfo.getValue();
        if(d!=null){
            sendEvent(new ViewState(1001,d));
        }else{
            requestShareInfo();
        }
    }

    /**
     * Reads goodsId and auctionId from the loaded detail rather than the auctionId field. A null
     * parse result ends the request without a toast, and success caches the data and emits event
     * 1001.
     */
    private void requestShareInfo(){
        try{
            Boolean sharing=shareLoading.getValue();
            if(Boolean.TRUE.equals(sharing)) return;
            AuctionGoodsDetailEntity d=detail.getValue();
            shareLoading.setValue(true);
            JSONObject o = new JSONObject();
            o.put("goodAction", "get_share_info");
            o.put("goods_id", d.goodsId);
            o.put("seller_id",globalData.getUserId().getValue());
            o.put("auctionId", d.auctionId);
            AsyncHttpUtils.postXml(o.toString(),ApiConstants.getMainShowGoodsAltMethod, ApiConstants.goodsWebServiceUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String content, Throwable error) {
                    try{
                        shareLoading.setValue(false);
                        ShareGoodsResponse data=GsonUtils.fromJson3(content,ShareGoodsResponse.class);
                        if(data==null) return;
                        if(!data.isSuccess()){
                            ToastUtil.showToast(data.Message);
                            return;
                        }
                        shareInfo.setValue(data.Data);
                        sendEvent(new ViewState(1001,data.Data));
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
            });
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * remainingSeconds counts to the start in state 1 and to the end in state 2, and is 0 in state
     * 3.
     */
    public static class AuctionStatus{
        /**
         * 1:未开始 2:进行中 3:已结束
         */
        public int state;
        public long remainingSeconds;
        public AuctionStatus(int v,long s){
            this.state=v;
            this.remainingSeconds=s;
        }
    }
}
