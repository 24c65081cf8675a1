/*
 * Shows one auction item, found by auctionId: a detail request fills the banner, prices,
 * inspection report, photo and notice sections, and for items whose isFixedPrice is not 1 a second
 * request loads the bid records. A one-second Timer posts messages to a main-thread Handler, which
 * calls countDownTime. That method switches the buy button among not-started, open and ended
 * states and, for isFixedPrice 0 items, re-fetches bids every TimeInterval ticks. The buy button
 * opens OfferPriceConfirmDialog, which calls back into confirmPrice (bid, after an attention
 * check) or buyGoods (validation screen, then the BuyGoods request, then the cashier).
 * detailEntity is the state most methods read, and it stays null until the first successful detail
 * response.
 */
package com.elvelin.framework.goodsbidding.activity;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.activity.ImageDetailActivity;
import com.elvelin.framework.activity.YNGAttentionActivity;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.bountytask.activity.newtask.entity.ImgEntity;
import com.elvelin.framework.util.AppConfig;
import com.elvelin.framework.dialog.ConfirmFragment;
import com.elvelin.framework.goodsbidding.adapter.AuctionGoodsReportAdapter;
import com.elvelin.framework.goodsbidding.adapter.AuctionOfferPriceAdapter;
import com.elvelin.framework.goodsbidding.entity.AuctionGoodsCheckItemEntity;
import com.elvelin.framework.goodsbidding.entity.AuctionGoodsDetailEntity;
import com.elvelin.framework.goodsbidding.entity.AuctionGoodsReportDiaplayEntity;
import com.elvelin.framework.goodsbidding.entity.AuctionOfferPriceEntity;
import com.elvelin.framework.goodsbidding.ui.fragment.OfferPriceConfirmDialog;
import com.elvelin.framework.goodsbidding.ui.fragment.OfferPriceRecordDialog;
import com.elvelin.framework.goodsbidding.response.AuctionGoodsBuyResponse;
import com.elvelin.framework.goodsbidding.response.AuctionGoodsDetailResponse;
import com.elvelin.framework.goodsbidding.response.AuctionOfferPriceResponse;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.login2.repo.GlobalRepositoryProvider;
import com.elvelin.framework.main2.view_holder.ImageResizerOnWidth;
import com.elvelin.framework.order_new.cashier_v5.CashierV5Activity;
import com.elvelin.framework.order_new.cashier_v5.PayParam;
import com.elvelin.framework.pickshopping.entity.AddressEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.ShareGoodsEntity;
import com.elvelin.framework.pickshopping.ui.v2.response.ShareGoodsResponse;
import com.elvelin.framework.repository.bean.response.CheckPublicConcernStateRes;
import com.elvelin.framework.share2.PostShareItem;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.StringUtils;
import com.elvelin.framework.util.ToastUtils;
import com.elvelin.framework.util.LoginStateUtils;
import com.elvelin.framework.util.UserSessionHelper;
import com.elvelin.framework.util.DisplayUtil;
import com.elvelin.framework.util.DateUtils;
import com.elvelin.framework.util.RequestParams;
import com.elvelin.framework.util.ImageUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.validation.ValidationActivity;
import com.elvelin.framework.web.WebViewActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.stx.xhb.xbanner.XBanner;
import com.stx.xhb.xbanner.entity.BaseBannerInfo;
import com.umeng.analytics.MobclickAgent;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class AuctionGoodsDetailActivity extends SuperActivity implements OfferPriceConfirmDialog.OfferPriceConfirmListener {

    /**
     * Request codes matched in onActivityResult; REQ_CODE_VALID is also what buyGoods passes to
     * ValidationActivity.start, so the validation result comes back through that branch.
     */
    public static final int REQ_CODE_ADDRESS = 1;
    public static final int REQ_CODE_VALID = 2;

    @BindView(R.id.swipe_refresh_widget) SwipeRefreshLayout swipeRefresh;
    @BindView(R.id.main_scroll_view) ScrollView mainScrollView;
    @BindView(R.id.scroll_banner) XBanner scrollBanner;
    @BindView(R.id.level_text) TextView levelText;
    @BindView(R.id.price2_text) TextView price2Text;
    @BindView(R.id.goods_name_text) TextView goodsNameText;
    @BindView(R.id.remark_text) TextView remarkText;
    @BindView(R.id.report_recycle_view) RecyclerView reportRecycleView;
    @BindView(R.id.record_layout) RelativeLayout recordLayout;
    @BindView(R.id.report_layout) RelativeLayout reportLabout;
    @BindView(R.id.record_recycle_view) RecyclerView recordRV;
    @BindView(R.id.buy_action) TextView buyAction;
    @BindView(R.id.status_title_text) TextView statusTitle;
    @BindView(R.id.timeLayout) View timeLayout;
    @BindView(R.id.day_text) TextView dayText;
    @BindView(R.id.hours_text) TextView hoursText;
    @BindView(R.id.minutes_text) TextView minutesText;
    @BindView(R.id.seconds_text) TextView secondsText;
    @BindView(R.id.price_text) TextView priceText;
    @BindView(R.id.offer_price_count) TextView offerPriceCount;
    @BindView(R.id.price_type_text) TextView priceTypeText;
    /**
     * The notice container wraps img and is shown or hidden by updateNotice; photos is cleared and
     * refilled by updatePhotos on each detail load.
     */
    @BindView(R.id.notice) public View notice;
    @BindView(R.id.photos) public LinearLayout photos;
    @BindView(R.id.img)public SimpleDraweeView img;
    /**
     * Replaced in initData by the "auctionId" intent extra and sent with every auction request;
     * getStringExtra gives null when the extra is absent.
     */
    private String auctionId = "";
    private AuctionGoodsReportAdapter reportAdapter;
    private AuctionOfferPriceAdapter recordAdapter;

    private List<AddressEntity> addressList;
    /**
     * Rebuilt by filView on each detail load; the banner click handler reads it to hand every
     * image to the viewer.
     */
    private ArrayList<BaseBannerInfo> bannerDataSource;
    /**
     * Grouped view of checkItemList, one entry per checkCategory, fed to reportAdapter; the list
     * object is reused and emptied on every load.
     */
    private ArrayList<AuctionGoodsReportDiaplayEntity> checkItemDataSource;
    private List<AuctionGoodsCheckItemEntity> checkItemList;
    /**
     * Bid records from GetOfferPriceList; element 0 supplies the current price, and only the first
     * three are shown inline.
     */
    private List<AuctionOfferPriceEntity> offerPriceDataSource;
    private AuctionGoodsDetailEntity detailEntity;
    private ShareGoodsEntity shareInfo;

    /**
     * Non-null means a countdown is running; startTimer returns early in that case, so at most one
     * Timer ticks at a time.
     */
    private Timer timer;
    /**
     * Counts one-second ticks since the last bid refresh; countDownTime resets it when it reaches
     * TimeInterval, and cancelTimer resets it too.
     */
    private int timeChange = 0;
    private static int TimeInterval = 5; // 每N秒刷新一次出价记录

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; a cancelled address pick or validation leaves the
        // page unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQ_CODE_ADDRESS) {
                // The id arrives as a long extra and is narrowed to int before being rebroadcast
                // as an app-wide action with an int "addressId" extra.
                int addressId = (int) data.getLongExtra("data", 0);
                Log.d("地址id = ", String.valueOf(addressId));
                this.sendBroadcast(new Intent("com.selberix.b2bapp." + "ACTION_ADDRESS_CHOOSE_CHANGED").putExtra("addressId", addressId));
            } else if (requestCode == REQ_CODE_VALID) {
                // The validation result is expected to carry the "addressId" string, and the order
                // is placed only after this step.
                buyGoodsAction(data.getStringExtra("addressId"));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auction_goods_detail);
        // Views must be bound before createUI touches them, and initData must run before the
        // request so auctionId is set.
        ButterKnife.bind(this);
        initData();
        createUI();
        getUyouGoodsDetails();
        setAsUmengFragment("YOU好货详情");
    }

    private void initData() {
        auctionId = getIntent().getStringExtra("auctionId");
    }

    /**
     * Created with the no-argument constructor during activity construction, so it uses the main
     * thread's Looper and its handleMessage runs on the UI thread even though the Timer fires on a
     * background thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    countDownTime();
                    break;
            }
        }
    };

    /**
     * Wires listeners, adapters and static styling only; no data is shown until
     * getUyouGoodsDetails returns.
     */
    private void createUI() {
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });

        scrollBanner.loadImage(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {
                // Banner models are the BaseBannerInfo objects built in filView, whose
                // getXBannerUrl returns a String URL, so both casts hold for data set there.
                String imgUrl = (String) ((BaseBannerInfo) model).getXBannerUrl();
                SimpleDraweeView sdv = (SimpleDraweeView) view;
                sdv.setAdjustViewBounds(true);
                sdv.setScaleType(ImageView.ScaleType.FIT_CENTER);

                ImageUtils.load(sdv,imgUrl);
            }
        });

        // banner 图片点击
        scrollBanner.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner banner, Object model, View view, int position) {
                // Converts the whole banner list, not just the tapped image, so the viewer opens
                // at position with all images available to swipe.
                ArrayList<ImgEntity> imgs = new ArrayList<ImgEntity>();
                for (BaseBannerInfo info : bannerDataSource) {
                    ImgEntity imgEntity = new ImgEntity();
                    imgEntity.img_url = (String) info.getXBannerUrl();
                    imgs.add(imgEntity);
                }
                startActivity(new Intent(AuctionGoodsDetailActivity.this, ImageDetailActivity.class)
                        .putExtra("list", imgs)
                        .putExtra("position", position));
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(AuctionGoodsDetailActivity.this);
        recordRV.setLayoutManager(layoutManager);
        recordAdapter = new AuctionOfferPriceAdapter(AuctionGoodsDetailActivity.this);
        recordRV.setAdapter(recordAdapter);

        LinearLayoutManager layoutManager2 = new LinearLayoutManager(AuctionGoodsDetailActivity.this);
        reportRecycleView.setLayoutManager(layoutManager2);
        reportAdapter = new AuctionGoodsReportAdapter(AuctionGoodsDetailActivity.this);
        reportRecycleView.setAdapter(reportAdapter);

        // Strikes through the market price shown next to the current price.
        price2Text.getPaint().setStrikeThruText(true);

    }


    @OnClick(R.id.back_action)
    void close() {
        finish();
    }

    @OnClick(R.id.share_action)
    void share() {
        // Sharing requires login; a logged-out user is sent to login and no share request is made.
        if (LoginStateUtils.needLogin()) {
            DisplayUtil.startLogin(this);
            return;
        }
        getShareInfo();
    }

    @OnClick(R.id.check_record_text)
    void checkRecord() {
        // With no bids loaded yet the tap does nothing.
        if (offerPriceDataSource != null && offerPriceDataSource.size() > 0) {
            OfferPriceRecordDialog.newInstance(offerPriceDataSource).show(getSupportFragmentManager(), OfferPriceRecordDialog.class.getSimpleName());
        }
    }

    @OnClick(R.id.question_action)
    void questionAction() {
        startActivity(new Intent(this, WebViewActivity.class).putExtra("url","https://wx.mall.example/privacy/auction_qna.html"));
    }

    @OnClick(R.id.buy_action)
    void buyAction() {
        // Nothing happens until the detail has loaded, since the dialog and the analytics event
        // both read detailEntity.
        if(detailEntity == null){
            return;
        }
        if (LoginStateUtils.needLogin()) {
            DisplayUtil.startLogin(this);
            return;
        }
        // Any nonzero isBlackWhite blocks the purchase with a notice dialog before the confirm
        // dialog is shown.
        if (detailEntity.isBlackWhite != 0){
            new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("抱歉，您暂无资格参与购买YOU好货商品")
                    .setPositiveButton("知道了",null)
                    .show();
            return;
        }
        // Both branches open the same confirm dialog, which calls back into confirmPrice or
        // buyGoods; only the analytics event id and its price field differ.
        if (detailEntity.isFixedPrice == 1) {
            // 一口价
            OfferPriceConfirmDialog.newInstance(detailEntity, this).show(getSupportFragmentManager(), OfferPriceConfirmDialog.class.getSimpleName());

            event(true);
        } else {
            // 出价
            OfferPriceConfirmDialog.newInstance(detailEntity, this).show(getSupportFragmentManager(), OfferPriceConfirmDialog.class.getSimpleName());

            event(false);
        }
    }

    /**
     * Sends an analytics event only when the analytics flag is on; for a buy it also records
     * currPrice and uses the buy event id, otherwise the bid event id.
     */
    private void event(boolean isBuy) {
        if (AppConfig.Flags.analyticsEnabled) {
            Map<String, String> map = RequestParams.buildParams();
            map.put("goodsId", detailEntity.goodsId);
            map.put("auctionId", detailEntity.auctionId);
            map.put("goodsName", detailEntity.goodsName);
            if (isBuy) {
                map.put("goodsPrice", detailEntity.currPrice);
            }
            MobclickAgent.onEvent(this, isBuy ? "You-spxygm" : "You-spxycj", map);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Ties the countdown to visibility: it restarts on resume and is cancelled on pause and
        // destroy. With no detail loaded, startTimer only shows zeros.
        startTimer();
    }
    @Override
    public void onPause() {
        super.onPause();
        cancelTimer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelTimer();
    }



    /**
     * Pull-to-refresh and a successful bid both reload the detail, and that response in turn
     * reloads the bid list.
     */
    private void refreshData() {
        getUyouGoodsDetails();
    }

    private void getUyouGoodsDetails() {
        try {
            showProgressDialog(R.string.loading);
            JSONObject requestData = new JSONObject();
            requestData.put("ActionName", "GetUyouGoodsDetails");
            requestData.put("auctionId", auctionId);
            requestData.put("seller_id", UserSessionHelper.getUser().getSeller_id());

            String url = AppConfig.AUCTION_PATH;
            AsyncHttpUtils.post(requestData.toString(), url, AppConfig.AUCTION_HOST, new AsyncHttpUtils.OnResponseListener() {

                @Override
                public void onResponse(int code, String content, Throwable error) {
                    try {
                        // The progress dialog and swipe spinner are cleared before parsing, so
                        // they also stop on error responses.
                        hideProgressDialog();
                        swipeRefresh.setRefreshing(false);
                        parseResponse(content);

                        // If parsing failed, detailEntity keeps its earlier value, so this branch
                        // uses the last good detail. Fixed-price items skip the bid request and
                        // hide the record section.
                        if (detailEntity != null && detailEntity.isFixedPrice != 1) {
                            getOfferPriceList();
                        } else {
                            recordLayout.setVisibility(View.GONE);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                private void parseResponse(String content) {
                    AuctionGoodsDetailResponse response = GsonUtils.fromJson(content, AuctionGoodsDetailResponse.class);
                    if (response == null) {
                        ToastUtils.show("数据获取失败");
                        return;
                    }
                    // "0000" is the success code; any other code shows the server message and
                    // leaves every section unchanged.
                    if (response.Code.equals("0000") == false) {
                        ToastUtils.show(response.Message);
                        return;
                    }
                    detailEntity = response.Data;
                    // checkItemList must be set before filView, which reads it to decide whether
                    // the report section is visible; filView also starts the countdown.
                    checkItemList = detailEntity.checkItem;

                    setCheckItemDataSource();
                    filView();
                    updateNotice();
                    updatePhotos();
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updatePhotos() {
        // Old views are removed first so a refresh does not append duplicates; each category title
        // is followed by its images.
        photos.removeAllViews();
        if (detailEntity == null || detailEntity.photoItem == null || detailEntity.photoItem.size() == 0) {
            photos.setVisibility(View.GONE);
        } else {
            photos.setVisibility(View.VISIBLE);

            for (AuctionGoodsDetailEntity.PhotoItem item : detailEntity.photoItem) {
                photos.addView(getTitleView(item.CategoryName));
                for (String s : item.imgList) {
                    photos.addView(getImgView(s));
                }
            }
        }

    }

    private View getImgView(String s) {
        // Inflated against photos without attaching, so the parent's layout params apply and the
        // caller adds the view itself.
        View view = LayoutInflater.from(this).inflate(R.layout.item_img_auction_goods, photos, false);
        SimpleDraweeView simpleDraweeView = (SimpleDraweeView) view.findViewById(R.id.img);
        ImageUtils.load(simpleDraweeView, s, new ImageResizerOnWidth(simpleDraweeView));
        return view;
    }

    private View getTitleView(String s) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_title_auction_goods, photos, false);
        TextView tv = ((TextView) view.findViewById(R.id.tv));
        tv.setText(s);
        return view;
    }

    /**
     * Reads detailEntity without a null check, so it relies on being called only after
     * parseResponse has assigned it.
     */
    private void updateNotice() {
        if (StringUtils.isEmpty(detailEntity.imgDescUrl)) {
            notice.setVisibility(View.GONE);
        } else {
            notice.setVisibility(View.VISIBLE);
            ImageUtils.load(img, detailEntity.imgDescUrl, img.getWidth(), 0, new ImageResizerOnWidth(img));
        }
    }

    /**
     * Shows no progress dialog, so the periodic calls from countDownTime refresh the bids without
     * blocking the page.
     */
    private void getOfferPriceList() {
        try {
            JSONObject requestData = new JSONObject();
            requestData.put("ActionName", "GetOfferPriceList");
            requestData.put("auctionId", auctionId);
            requestData.put("seller_id", UserSessionHelper.getUser().getSeller_id());
            String url = AppConfig.AUCTION_PATH;
            AsyncHttpUtils.post(requestData.toString(), url, AppConfig.AUCTION_HOST, new AsyncHttpUtils.OnResponseListener() {

                @Override
                public void onResponse(int code, String content, Throwable error) {
                    try {
                        parseResponse(content);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                private void parseResponse(String content) {
                    AuctionOfferPriceResponse response = GsonUtils.fromJson(content, AuctionOfferPriceResponse.class);
                    if (response == null) {
                        ToastUtils.show("数据获取失败");
                        return;
                    }
                    if (response.Code.equals("0000") == false) {
                        ToastUtils.show(response.Message);
                        return;
                    }
                    offerPriceDataSource = response.Data;

                    for (int i = 0; i < offerPriceDataSource.size(); i++) {
                        AuctionOfferPriceEntity temp = offerPriceDataSource.get(i);
                        // Gives each record a 1-based rank for display; three bids get index 1, 2
                        // and 3.
                        temp.index = i + 1;

                        // For auction-type items the newest record's auctionPrice becomes
                        // currPrice, updates the price text and is broadcast, so the page and any
                        // listener track the latest bid. Fixed-price items keep the detail's
                        // price.
                        if (i == 0 && detailEntity != null && detailEntity.isFixedPrice != 1) {
                            detailEntity.currPrice = temp.auctionPrice;
                            priceText.setText(detailEntity.currPrice);
                            price2Text.setText("¥" + detailEntity.mamarket_price);
                            sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_OFFER_PRICE_CHANGED").putExtra("currentPrice", detailEntity.currPrice));
                        }
                    }

                    // A non-empty list shows the section and trims it to three rows through
                    // offerPriceRecordAnalysis; an empty list hides it.
                    if (offerPriceDataSource.size() > 0) {
                        recordLayout.setVisibility(View.VISIBLE);
                        offerPriceRecordAnalysis();
                    } else {
                        recordLayout.setVisibility(View.GONE);
                    }

                    // The count uses the full list size, not the three rows shown; five bids read
                    // as five even though three appear.
                    offerPriceCount.setText("出价" + String.valueOf(offerPriceDataSource.size()) + "次");
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the user's bid with the chosen address. On success it reloads the detail, which
     * re-fetches bids and updates the price, and broadcasts a list-refresh action.
     */
    private void offerPriceAction(String inputPrice, String addressId) {
        try {
            showProgressDialog(R.string.loading);
            JSONObject requestData = new JSONObject();
            requestData.put("ActionName", "OfferPriceAction");
            requestData.put("auctionId", auctionId);
            requestData.put("seller_id", UserSessionHelper.getUser().getSeller_id());
            requestData.put("auctionPrice", inputPrice);
            requestData.put("address_id", addressId);
            String url = AppConfig.AUCTION_PATH;
            AsyncHttpUtils.post(requestData.toString(), url, AppConfig.AUCTION_HOST, new AsyncHttpUtils.OnResponseListener() {

                @Override
                public void onResponse(int code, String content, Throwable error) {
                    try {
                        hideProgressDialog();
                        parseResponse(content);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                private void parseResponse(String content) {
                    BaseResponse response = GsonUtils.fromJson(content, BaseResponse.class);
                    if (response == null) {
                        ToastUtils.show("数据获取失败");
                        return;
                    }
                    if (response.Code.equals("0000") == false) {
                        ToastUtils.show(response.Message);
                        return;
                    }
                    ToastUtils.show("出价成功");
                    refreshData();
                    sendBroadcast(new Intent("com.selberix.b2bapp" + "ACTION_AUCTIOON_GOODS_LIST_REFRESH"));
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from onActivityResult after validation succeeds; a successful response goes to
     * buyGoodsSucess, which opens the cashier.
     */
    private void buyGoodsAction(String addressId) {
        try {
            showProgressDialog(R.string.loading);
            JSONObject requestData = new JSONObject();
            requestData.put("ActionName", "BuyGoods");
            requestData.put("auctionId", auctionId);
            requestData.put("seller_id", UserSessionHelper.getUser().getSeller_id());
            requestData.put("address_id", addressId);
            String url = AppConfig.AUCTION_PATH;
            AsyncHttpUtils.post(requestData.toString(), url, AppConfig.AUCTION_HOST, new AsyncHttpUtils.OnResponseListener() {

                @Override
                public void onResponse(int code, String content, Throwable error) {
                    try {
                        hideProgressDialog();
                        parseResponse(content);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                private void parseResponse(String content) {
                    AuctionGoodsBuyResponse response = GsonUtils.fromJson(content, AuctionGoodsBuyResponse.class);
                    if (response == null) {
                        ToastUtils.show("数据获取失败");
                        return;
                    }
                    if (response.Code.equals("0000") == false) {
                        ToastUtils.show(response.Message);
                        return;
                    }
                    buyGoodsSucess(response.Data);
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the goods host and a goodAction key rather than the auction ActionName format. It reads
     * detailEntity, which the share button does not check.
     */
    private void getShareInfo() {
        try {
            showProgressDialog(R.string.loading);
            JSONObject requestData = new JSONObject();
            requestData.put("goodAction", "get_share_info");
            requestData.put("goods_id", detailEntity.goodsId);
            requestData.put("seller_id", UserSessionHelper.getUser().getSeller_id());
            requestData.put("auctionId", detailEntity.auctionId);
            String url = AppConfig.GOODS_PATH;
            AsyncHttpUtils.post(requestData.toString(), url, AppConfig.GOODS_HOST, new AsyncHttpUtils.OnResponseListener() {

                @Override
                public void onResponse(int code, String content, Throwable error) {
                    try {
                        hideProgressDialog();
                        parseResponse(content);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                private void parseResponse(String content) {
                    ShareGoodsResponse response = GsonUtils.fromJson(content, ShareGoodsResponse.class);
                    // A non-"0000" code leaves shareInfo as it was, so sharePop either shows
                    // nothing when it is still null or reuses the earlier share data.
                    if (response.Code.equals("0000")) {
                        shareInfo = response.Data;
                    }
                    sharePop();
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void filView() {
        if (detailEntity != null) {
            scrollBanner.setIsClipChildrenMode(false);
            // Only non-empty URLs become banner items. For imgurl ["a", "", "b"] two items are
            // built, so autoplay and page indicators are turned on; they stay off for one image.
            bannerDataSource = new ArrayList<>();
            for (String imgUrl : detailEntity.imgurl) {
                if (TextUtils.isEmpty(imgUrl) == false) {
                    // Each item captures its own loop variable, so every banner page returns its
                    // own URL; the title is always null.
                    bannerDataSource.add(new BaseBannerInfo() {
                        @Override
                        public Object getXBannerUrl() {
                            return imgUrl;
                        }

                        @Override
                        public String getXBannerTitle() {
                            return null;
                        }
                    });
                }
            }
            scrollBanner.setAutoPlayAble(bannerDataSource.size() > 1);
            scrollBanner.setPointsIsVisible(bannerDataSource.size() > 1);
            scrollBanner.setBannerData(R.layout.layout_fresco_imageview2, bannerDataSource);

            if (checkItemList != null && checkItemList.size()!=0) {
                reportLabout.setVisibility(View.VISIBLE);
            }else {
                reportLabout.setVisibility(View.GONE);
            }
            // isFixedPrice 1 labels the price as fixed price, and any other value labels it as the
            // flash-sale price.
            if (Integer.valueOf(detailEntity.isFixedPrice) == 1) {
                priceTypeText.setText("一口价");
            } else {
                priceTypeText.setText("抢购价");
            }

            priceText.setText(detailEntity.currPrice);
            price2Text.setText("¥" + detailEntity.mamarket_price);
            levelText.setText(detailEntity.level);
            goodsNameText.setText(detailEntity.goodsName);
            remarkText.setText(detailEntity.remark);
        } else {
            reportLabout.setVisibility(View.GONE);
        }

        // Runs whether or not detail loaded: with data it starts the countdown if none is running,
        // and without data it resets the display to zeros.
        startTimer();

    }

    private void startTimer() {
        // Without detail there are no btime and etime to count against, so the fields show zeros
        // and any running timer is stopped.
        if (detailEntity == null){
            statusTitle.setText("时间");
            dayText.setText("00");
            hoursText.setText("00");
            minutesText.setText("00");
            secondsText.setText("00");
            cancelTimer();
        }else {
            if (timer != null) {
                return;
            }
            timer = new Timer();
            // First tick fires immediately (delay 0) and then every 1000 ms. The task runs off the
            // UI thread, so it only posts what=1 to handler, which does the view work.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                }
            },0,1000);
        }
    }


    /**
     * Parses btime and etime to milliseconds each tick and picks one of three phases: before start
     * (button disabled), from start to end inclusive (button enabled), or after end (ended, timer
     * cancelled).
     */
    private void countDownTime() {
        long timeNow = new Date().getTime();
        long timeStart = DateUtils.parseTimestampMillis(detailEntity.btime);
        long tineEnd = DateUtils.parseTimestampMillis(detailEntity.etime);

        // Before start the countdown shows time until btime and the button is gray, disabled and
        // reads "coming soon".
        if (timeNow < timeStart) {
            // 距开始
            timeLayout.setVisibility(View.VISIBLE);

            statusTitle.setText("距开始还有");

            buyAction.setText("即将开始");
            buyAction.setBackgroundResource(R.drawable.gray_999999_rect_r17);
            buyAction.setTextColor(getColor(R.color.white));
            buyAction.setEnabled(false);

            long times = timeStart - timeNow;
            try {
                // For times = 90,061,000 ms countWithTime gives 1 day, 1 hour, 1 minute and 1
                // second.
                JSONObject json = countWithTime(times);
                dayText.setText(String.valueOf(json.get("days")));
                hoursText.setText(String.valueOf(json.get("hours")));
                minutesText.setText(String.valueOf(json.get("minutes")));
                secondsText.setText(String.valueOf(json.get("seconds")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // With one tick per second and TimeInterval 5, bids for isFixedPrice 0 items are
            // re-fetched about every five seconds, even before the auction opens.
            timeChange += 1;
            if (timeChange >= TimeInterval && detailEntity.isFixedPrice == 0) {
                getOfferPriceList();
                timeChange = 0;
            }
        } else if (timeNow <= tineEnd) {
            // 距结束
            timeLayout.setVisibility(View.VISIBLE);
            statusTitle.setText("距结束还有");

            // isFixedPrice 0 labels the button as a bid and any other value as a buy; the button
            // is enabled and red in both cases.
            if (detailEntity.isFixedPrice == 0) {
                buyAction.setText("出价");
            } else {
                buyAction.setText("购买");
            }
            buyAction.setEnabled(true);
            buyAction.setTextColor(getColor(R.color.white));
            buyAction.setBackgroundResource(R.drawable.red_d43429_rect_r17);
            long times = tineEnd - timeNow;
            try {
                JSONObject json = countWithTime(times);
                dayText.setText(String.valueOf(json.get("days")));
                hoursText.setText(String.valueOf(json.get("hours")));
                minutesText.setText(String.valueOf(json.get("minutes")));
                secondsText.setText(String.valueOf(json.get("seconds")));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            timeChange += 1;
            if (timeChange >= TimeInterval && detailEntity.isFixedPrice == 0) {
                getOfferPriceList();
                timeChange = 0;
            }
        } else {
            statusTitle.setText("已结束");
            timeLayout.setVisibility(View.GONE);
            dayText.setText("00");
            hoursText.setText("00");
            minutesText.setText("00");
            secondsText.setText("00");

            buyAction.setText("已结束");
            buyAction.setEnabled(false);
            buyAction.setBackgroundResource(R.drawable.gray_d9d9d9_rect_r17);
            buyAction.setTextColor(getColor(R.color.gray_custom12));

            // After the end the tick counter is reset and the timer is stopped; a later onResume
            // restarts it, and the first tick lands here again and stops it.
            timeChange = 0;

            cancelTimer();
        }
        // Runs on every tick so the top record's state flips from 0 to 1 once etime passes,
        // without waiting for a bid refresh.
        offerPriceRecordAnalysis();
    }

    /**
     * Truncates milliseconds to whole seconds and splits them into days, hours, minutes and
     * seconds. Zero or negative input leaves all four at 0. Example: 3,723,999 ms becomes 3723 s,
     * which is 0 d, 1 h, 2 m, 3 s.
     */
    private JSONObject countWithTime(long mss) throws JSONException {
        int days = 0;
        int hours = 0;
        int minutes = 0;
        int seconds = 0;

        mss = mss / 1000;
        if (mss > 0) {
            days = (int) (mss / (60 * 60 * 24));
            hours = (int) (mss % (60 * 60 * 24) / (60 * 60));
            minutes = (int) (mss % (60 * 60) / 60);
            seconds = (int) (mss % (60));
        }
        JSONObject json = new JSONObject();
        json.put("days", days);
        json.put("hours", hours);
        json.put("minutes", minutes);
        json.put("seconds", seconds);
        return json;
    }

    private void cancelTimer() {
        // Resetting the counter here means a restarted countdown waits a full interval before its
        // first bid refresh. The method does nothing else when no timer exists.
        timeChange = 0;
        if (timer != null){
            timer.cancel();
            timer = null;
        }
    }

    private void offerPriceRecordAnalysis() {
        // Returns early with no bids, so the adapter keeps whatever it last showed.
        if (offerPriceDataSource == null || offerPriceDataSource.size() == 0) {
            return;
        }
        long nowTime = (new Date().getTime());
        long endTime = DateUtils.parseTimestampMillis(detailEntity.etime);
        if (offerPriceDataSource.size() > 0) {
            AuctionOfferPriceEntity d = offerPriceDataSource.get(0);
            // Only the first record gets a state: 0 while now is before etime, 1 after.
            if (nowTime < endTime) {
                d.state = 0;
            } else {
                d.state = 1;
            }
        }
        // Shows at most three records: five bids show three, two bids show two. subList is a view
        // backed by offerPriceDataSource, which each fetch replaces with a new list.
        int count = offerPriceDataSource.size() < 3 ? offerPriceDataSource.size() : 3;
        List<AuctionOfferPriceEntity> list = offerPriceDataSource.subList(0, count);
        recordAdapter.reloadData(list);
    }

    private void setCheckItemDataSource() {
        if (checkItemDataSource == null) {
            checkItemDataSource = new ArrayList<>();
        }
        // Empties the reused list in place so the adapter never shows the previous load's groups.
        checkItemDataSource.removeAll(checkItemDataSource);
        if (checkItemList != null && checkItemList.size() > 0) {
            ArrayList<String> titles = new ArrayList<>();
            // Collects distinct categories in first-seen order, then gathers each category's
            // items. For categories [A, B, A] this yields A with two items followed by B with one.
            for (AuctionGoodsCheckItemEntity entity : checkItemList) {
                if (titles.contains(entity.checkCategory) == false) {
                    titles.add(entity.checkCategory);
                }
            }
            for (String title : titles) {
                AuctionGoodsReportDiaplayEntity d = new AuctionGoodsReportDiaplayEntity();
                d.checkCategory = title;
                ArrayList<AuctionGoodsCheckItemEntity> details = new ArrayList<AuctionGoodsCheckItemEntity>();
                for (AuctionGoodsCheckItemEntity entity : checkItemList) {
                    if (entity.checkCategory.equals(title)) {
                        details.add(entity);
                    }
                }
                if (details.size() > 0) {
                    d.details = details;
                    checkItemDataSource.add(d);
                }
            }
        }
        // Reloads even when the list is empty, which clears a previous report.
        reportAdapter.reloadData(checkItemDataSource);
    }

    private void sharePop() {
        // Does nothing until a share response has set shareInfo.
        if (shareInfo == null) {
            return;
        }
        // productType is 1 for fixed-price items and 2 otherwise. The first detail image is used
        // as the share picture, or an empty string when there is none.
        int productType = detailEntity.isFixedPrice == 1 ? 1 : 2;
        String imgUrl = "";
        if(detailEntity.imgurl != null && detailEntity.imgurl.size() > 0){
            imgUrl = detailEntity.imgurl.get(0);
        }
        com.elvelin.framework.share2.ShareHelper.showShareDialog(new PostShareItem(shareInfo.title, shareInfo.title, shareInfo.url, shareInfo.user_name, shareInfo.password_path, imgUrl, null, shareInfo.imgurl, detailEntity.currPrice,  true, productType), getSupportFragmentManager());
    }

    @Override
    public void confirmPrice(final String price, final String addressId) {
        // Once the user has refused the attention prompt the bid is sent at once; otherwise it
        // waits until checkAttentionYNG runs it.
        if (AppPreferences.getInstance().getPreferences().getBoolean("userRefusedAttentYNG",false)) {
            offerPriceAction(price, addressId);
        }else {
            checkAttentionYNG(new Runnable() {
                @Override
                public void run() {
                    offerPriceAction(price, addressId);
                }
            });
        }

        // The bid-confirm analytics event fires right away, even when the bid is still waiting on
        // the attention check.
        if (AppConfig.Flags.analyticsEnabled) {
            Map<String, String> map = RequestParams.buildParams();
            map.put("goodsId", detailEntity.goodsId);
            map.put("auctionId", detailEntity.auctionId);
            map.put("goodsName", detailEntity.goodsName);
            MobclickAgent.onEvent(AuctionGoodsDetailActivity.this, "You-spxyqrcj", map);
        }
    }

    private void checkAttentionYNG(final Runnable action) {
        // Observes with this activity as lifecycle owner, so callbacks arrive only while it is
        // active and stop when it is destroyed.
        GlobalRepositoryProvider.getInstance().checkPublicConcernState().observe(this, new Observer<CheckPublicConcernStateRes>() {

            @Override
            public void onChanged(@Nullable CheckPublicConcernStateRes res) {
                handleConcernState(res);
            }

            public void handleConcernState(@Nullable CheckPublicConcernStateRes res) {
                // A null result means the check itself failed; the bid is not sent.
                if (res == null) {
                    ToastUtils.show(R.string.requesterror);
                    return;
                } else if ("0003".equals(res.Code)) {// 提示关注公众号
                    final ConfirmFragment confirmFragment = ConfirmFragment.newInstance("提示", "关注示例商城公众号，YOU好货商品价格变化第一时间通知，更多促销优惠享不停！", "去关注", "狠心拒绝");
                    confirmFragment.setOnConfirmListener(new ConfirmFragment.OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            startActivity(new Intent(AuctionGoodsDetailActivity.this,YNGAttentionActivity.class));
                        }
                    });
                    confirmFragment.setOnCancelListener(new ConfirmFragment.OnCancelListener() {
                        @Override
                        public void onCancel() {
                            AppPreferences.getInstance().putBoolean("userRefusedAttentYNG", true);
                            action.run();
                        }
                    });
                    confirmFragment.show(getSupportFragmentManager(),ConfirmFragment.class.getSimpleName());
                } else {
                    // Any other code sends the bid only if the result reports success; otherwise
                    // its message is shown and the bid is dropped.
                    if (!res.isSuccess()) {
                        ToastUtils.show(res.Message);
                        return;
                    } else {
                        action.run();
                    }
                }
            }

        });
    }

    /**
     * 确认购买
     */
    @Override
    public void buyGoods(String addressId) {
        // The address goes to the validation screen in a Bundle, and the order is placed only when
        // onActivityResult receives REQ_CODE_VALID with RESULT_OK.
        Bundle data = new Bundle();
        data.putString("addressId", addressId);
        ValidationActivity.start(this, data, REQ_CODE_VALID);
    }

    private void buyGoodsSucess(AuctionGoodsBuyResponse.AuctionGoodsBuyResult data) {
        // A null result opens nothing. The amount is parsed from currPrice, and a non-numeric
        // price throws NumberFormatException, which the surrounding onResponse catch prints.
        if (data != null) {

            Double amount = Double.valueOf(detailEntity.currPrice);
            CashierV5Activity.pay(AuctionGoodsDetailActivity.this, new PayParam(18, data.orderId, data.orderNo, data.pay_orderId, amount, false,null));

        }
    }

}
