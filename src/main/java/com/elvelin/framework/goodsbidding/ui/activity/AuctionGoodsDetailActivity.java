/*
 * Shows one auction goods listing, loaded by the auction id passed in the intent, and lets the
 * user bid on it or buy it at a fixed price. A detail request fills the banner, inspection report
 * groups, photo sections and prices. For items that are not fixed price, a request for the bid
 * history follows. A one-second timer posts to a main-thread handler that redraws the countdown,
 * switches the action button between not-started, open and ended states, and re-fetches bids every
 * fifth tick for bidding items. The confirm dialog calls back into this activity, which either
 * submits a bid or sends a purchase through a validation screen and then the cashier.
 */
package com.elvelin.framework.goodsbidding.ui.activity;

import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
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
import com.elvelin.framework.activity.YNGAttentionActivity2;
import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.bountytask.activity.newtask.entity.ImgEntity;
import com.elvelin.framework.dialog.ConfirmFragment;
import com.elvelin.framework.dialog.OKDialogFragment;
import com.elvelin.framework.goodsbidding.entity.AuctionGoodsCheckItemEntity;
import com.elvelin.framework.goodsbidding.entity.AuctionGoodsDetailEntity;
import com.elvelin.framework.goodsbidding.entity.AuctionGoodsReportDiaplayEntity;
import com.elvelin.framework.goodsbidding.entity.AuctionOfferPriceEntity;
import com.elvelin.framework.goodsbidding.response.AuctionGoodsBuyResponse;
import com.elvelin.framework.goodsbidding.response.AuctionGoodsDetailResponse;
import com.elvelin.framework.goodsbidding.response.AuctionOfferPriceResponse;
import com.elvelin.framework.goodsbidding.ui.adapter.AuctionGoodsReportAdapter;
import com.elvelin.framework.goodsbidding.ui.adapter.AuctionOfferPriceAdapter;
import com.elvelin.framework.goodsbidding.ui.fragment.OfferPriceConfirmDialog;
import com.elvelin.framework.goodsbidding.ui.fragment.OfferPriceRecordDialog;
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
import com.elvelin.framework.share2.ShareHelper;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AppUtils2;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.DateUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.util.RequestParams;
import com.elvelin.framework.util.StringUtils;
import com.elvelin.framework.util.TestAccountUtil;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.framework.util.UserSessionHelper;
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

    @BindView(R.id.swipe_refresh_widget)
    SwipeRefreshLayout swipeRefresh;
    @BindView(R.id.main_scroll_view)
    ScrollView mainScrollView;
    /**
     * Target for the long description image loaded in updateNotice; it sits inside the notice
     * container, which is hidden when there is no description URL.
     */
    @BindView(R.id.img)
    public SimpleDraweeView img;
    @BindView(R.id.notice)
    public View notice;
    /**
     * Container rebuilt from scratch by updatePhotos on every detail load: a title row per photo
     * category followed by one image row per URL.
     */
    @BindView(R.id.photos)
    public LinearLayout photos;

    @BindView(R.id.status_title_text)
    TextView statusTitle;
    @BindView(R.id.buy_action)
    TextView buyAction;
    @BindView(R.id.scroll_banner)
    XBanner scrollBanner;
    @BindView(R.id.timeLayout)
    View timeLayout;
    @BindView(R.id.price_text)
    TextView priceText;
    @BindView(R.id.price2_text)
    TextView price2Text;
    @BindView(R.id.level_text)
    TextView levelText;
    @BindView(R.id.report_layout)
    RelativeLayout reportLabout;
    @BindView(R.id.report_recycle_view)
    RecyclerView reportRecycleView;
    @BindView(R.id.goods_name_text)
    TextView goodsNameText;
    @BindView(R.id.remark_text)
    TextView remarkText;
    @BindView(R.id.price_type_text)
    TextView priceTypeText;
    @BindView(R.id.day_text)
    TextView dayText;
    @BindView(R.id.hours_text)
    TextView hoursText;
    @BindView(R.id.minutes_text)
    TextView minutesText;
    @BindView(R.id.seconds_text)
    TextView secondsText;

    @BindView(R.id.record_layout)
    RelativeLayout recordLayout;
    @BindView(R.id.offer_price_count)
    TextView offerPriceCount;
    @BindView(R.id.record_recycle_view)
    RecyclerView recordRV;

    /**
     * Latest successfully parsed detail. It is replaced only when the server answers with code
     * "0000", so a failed refresh keeps the previous data on screen. Most view updates and the
     * countdown read it.
     */
    private AuctionGoodsDetailEntity detailEntity;
    /**
     * Full bid history from the last successful bid-list response. The first entry is taken as the
     * current price; the inline list shows only the first three, and the record dialog shows all
     * of them.
     */
    private List<AuctionOfferPriceEntity> offerPriceDataSource;
    private List<AuctionGoodsCheckItemEntity> checkItemList;
    private ArrayList<BaseBannerInfo> bannerDataSource;
    /**
     * Report rows grouped by check category. The same list instance is emptied and refilled on
     * each load and handed to reportAdapter.
     */
    private ArrayList<AuctionGoodsReportDiaplayEntity>  checkItemDataSource;
    private List<AddressEntity> addressList;
    private ShareGoodsEntity shareInfo;

    /**
     * Overwritten in initData with the "auctionId" intent extra, which is null if the extra is
     * absent. It is sent unchanged in the detail, bid-list, bid and buy requests.
     */
    private String auctionId = "";

    /**
     * Number of one-second timer ticks between bid-list polls, so bids are re-fetched about every
     * 5 seconds while the countdown is running.
     */
    private static int TimeInterval = 5;  //5秒刷新一次
    /**
     * Tick counter compared with TimeInterval in countDownTime. cancelTimer and the ended state
     * reset it to 0, so a restarted timer waits a full interval before polling again.
     */
    private int timeChange = 0; // 计数刷新时间
    private Timer timer;
    /**
     * Bound to the looper of the thread that creates the activity, the main thread. The Timer
     * thread therefore only sends message 1 here, and the view updates in countDownTime run on the
     * UI thread.
     */
    private Handler handler = new Handler(){
        public void handleMessage(Message msg)
        {
            switch (msg.what) {
                case 1:
                    AuctionGoodsDetailActivity.this.countDownTime();
                    break;
            }
        }
    };

    private AuctionOfferPriceAdapter recordAdapter;
    private AuctionGoodsReportAdapter reportAdapter;

    /**
     * Handles results from the address picker and the validation screen. Only RESULT_OK is acted
     * on.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQ_CODE_ADDRESS) {
                // The address id arrives as a long extra and is narrowed to int before being
                // broadcast, so other screens listening for the address-change action can update.
                // It defaults to 0 if the extra is missing.
                int str = (int) data.getLongExtra("data", 0);
                Log.d("地址id = ", String.valueOf(str));
                sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_ADDRESS_CHOOSE_CHANGED").putExtra("addressId", str));
            } else if (requestCode == REQ_CODE_VALID) {
                // The validation screen, started from buyGoods with REQ_CODE_VALID, returns the
                // chosen address id, and only then is the purchase request sent.
                String str = data.getStringExtra("addressId");
                buyGoodsAction(str);
            }
        }

    }

    public static final int REQ_CODE_ADDRESS = 1;
    public static final int REQ_CODE_VALID = 2;

    /**
     * The detail request is sent here, but onResume runs right after and calls startTimer while
     * detailEntity is still null, so the countdown shows zeros until the response arrives and
     * filView restarts the timer.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auction_goods_detail);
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
     * Wires pull-to-refresh, the banner, and both lists. Adapters are created once here and later
     * only reloaded, so responses must not arrive before this runs, which the call order in
     * onCreate ensures.
     */
    private void createUI() {
        // refresh
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });

        // Each banner page is a drawee view that keeps the image aspect ratio, with the URL taken
        // from the BaseBannerInfo built in filView.
        scrollBanner.loadImage(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {
                SimpleDraweeView imgV = (SimpleDraweeView) view;
                imgV.setAdjustViewBounds(true);
                imgV.setScaleType(ImageView.ScaleType.FIT_CENTER);
                ImageLoader2.loadImage(imgV, (String) ((BaseBannerInfo)model).getXBannerUrl());
            }
        });

        // A tap on any page opens the full-screen viewer with every banner image, starting at the
        // tapped position. The list is rebuilt from bannerDataSource on each tap, so it matches
        // the latest load.
        scrollBanner.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner banner, Object model, View view, int position) {
                ArrayList<ImgEntity> imgsss = new ArrayList<>();
                for (BaseBannerInfo bannerInfo : bannerDataSource) {
                    ImgEntity img = new ImgEntity();
                    img.img_url = (String) bannerInfo.getXBannerUrl();
                    imgsss.add(img);
                }
                startActivity(new Intent(AuctionGoodsDetailActivity.this, ImageDetailActivity.class).putExtra("list", imgsss).putExtra("position", position));
            }
        });

        // 出价记录
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(this);
        recordRV.setLayoutManager(layoutManager1);
        recordAdapter = new AuctionOfferPriceAdapter(this);
        recordRV.setAdapter(recordAdapter);

        // 检测报告
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(this);
        reportRecycleView.setLayoutManager(layoutManager2);
        reportAdapter = new AuctionGoodsReportAdapter(this);
        reportRecycleView.setAdapter(reportAdapter);

        // Strikes through the market price so it reads as the original price next to the current
        // one.
        price2Text.getPaint().setStrikeThruText(true);
    }

    private void refreshData() {
        getUyouGoodsDetails();
    }

    /**
     * Loads the listing and then, for items that are not fixed price, the bid history. The
     * progress dialog and the refresh spinner are cleared before parsing, so they close even when
     * parsing throws. Any exception is only printed, leaving the screen as it was.
     */
    private void getUyouGoodsDetails() {
        try {
            showProgressDialog(R.string.loading);
            JSONObject object = new JSONObject();
            object.put("ActionName","GetUyouGoodsDetails");
            object.put("auctionId", auctionId);
            object.put("seller_id", UserSessionHelper.getUser().getSeller_id());
            AsyncHttpUtils.postXml(object.toString() , ApiConstants.actionMethodName , ApiConstants.auctionGoodsServiceUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int i, String s, Throwable throwable) {
                    try {
                        hideProgressDialog();
                        swipeRefresh.setRefreshing(false);
                        parseDetailResponse(s);
                        // The bid list is requested only after the detail has been parsed, because
                        // the bid parser overwrites detailEntity.currPrice and needs isFixedPrice
                        // to decide. Fixed-price items never show the record section.
                        if (detailEntity != null && detailEntity.isFixedPrice != 1) {
                            getOfferPriceList();
                        } else {
                            recordLayout.setVisibility(View.GONE);
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                // Order matters on success: detailEntity and checkItemList are assigned first,
                // because setCheckItemDataSource, filView, updateNotice and updatePhotos all read
                // them. A null parse result or a code other than "0000" only shows a toast.
                private void parseDetailResponse(String s) {
                    AuctionGoodsDetailResponse response = GsonUtils.fromJson3(s, AuctionGoodsDetailResponse.class);
                    if (null == response) {
                        ToastUtil.showToast("数据获取失败");
                        return;
                    }
                    if (response.Code.equals("0000")) {
                        detailEntity = response.Data;
                        checkItemList = detailEntity.checkItem;
                        // List
                        setCheckItemDataSource();
                        // View
                        filView();
                        updateNotice();
                        updatePhotos();
                    } else {
                        ToastUtil.showToast(response.Message);
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Views are removed before the visibility check, so a reload with no photo items also clears
     * photos from an earlier load. Example: two categories with 3 and 1 URLs produce 2 title rows
     * and 4 image rows, in server order.
     */
    private void updatePhotos() {
        photos.removeAllViews();
        if (detailEntity == null || detailEntity.photoItem == null || detailEntity.photoItem.size() == 0) {
            photos.setVisibility(View.GONE);
        } else {
            photos.setVisibility(View.VISIBLE);
            for (AuctionGoodsDetailEntity.PhotoItem item : detailEntity.photoItem) {
                photos.addView(getTitleView(item.CategoryName));
                for (String url : item.imgList) {
                    photos.addView(getImgView(url));
                }
            }
        }
    }

    /**
     * Inflated with attachToRoot false, so the caller must add it to photos. The resizer sets the
     * view height from the loaded image's width so each photo keeps its proportions.
     */
    private View getImgView(String url) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_img_auction_goods,photos,false);
        SimpleDraweeView img = view.findViewById(R.id.img);

        ImageLoader2.loadImage(img, url, new ImageResizerOnWidth(img));
        return view;
    }

    private View getTitleView(String text) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_title_auction_goods,photos,false);
        TextView textView = view.findViewById(R.id.tv);
        textView.setText(text);
        return view;
    }

    /**
     * Hides the notice block when the description URL is empty; otherwise it loads the image sized
     * to the current width of img.
     */
    private void updateNotice() {
        if (StringUtils.isEmpty(detailEntity.imgDescUrl)) {
            notice.setVisibility(View.GONE);
        } else {
            notice.setVisibility(View.VISIBLE);
            ImageLoader2.loadImage(img, detailEntity.imgDescUrl, img.getWidth(),0 , new ImageResizerOnWidth(img));
        }
    }

    /**
     * 获取出价记录
     */
    private void getOfferPriceList() {
        try {
            JSONObject object = new JSONObject();
            object.put("ActionName","GetOfferPriceList");
            object.put("auctionId", auctionId);
            object.put("seller_id", UserSessionHelper.getUser().getSeller_id());
            AsyncHttpUtils.postXml(object.toString() , ApiConstants.actionMethodName , ApiConstants.auctionGoodsServiceUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int i, String s, Throwable throwable) {
                    try {
                        parseOfferPriceResponse(s);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                private void parseOfferPriceResponse(String s) {
                    AuctionOfferPriceResponse response = GsonUtils.fromJson3(s,AuctionOfferPriceResponse.class);
                    if (null == response) {
                        ToastUtil.showToast("数据获取失败");
                        return;
                    }
                    if (response.Code.equals("0000")) {
                        offerPriceDataSource = response.Data;
                        // Only the first entry is used to set the current price; the server is
                        // relied on to put the latest bid first. The new price is also broadcast
                        // so other screens listening for the price-change action can follow it.
                        for (int i=0;i<offerPriceDataSource.size();i++) {
                            AuctionOfferPriceEntity offerPriceEntity = offerPriceDataSource.get(i);
                            if (i == 0) {
                                if (detailEntity != null && detailEntity.isFixedPrice != 1) {
                                    detailEntity.currPrice = offerPriceEntity.auctionPrice;
                                    priceText.setText(detailEntity.currPrice);
                                    price2Text.setText("¥" + detailEntity.mamarket_price);
                                    sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_OFFER_PRICE_CHANGED")
                                            .putExtra("currentPrice", detailEntity.currPrice));
                                }
                            }
                        }
                        if (offerPriceDataSource.size() > 0) {
                            recordLayout.setVisibility(View.VISIBLE);
                            // The preview shows at most three bids. Example: 7 bids give
                            // subList(0, 3), and the counter reads 7. Zero bids hide the whole
                            // section, though the counter text is still set.
                            recordAdapter.reloadData(offerPriceDataSource.subList(0, Math.min(3, offerPriceDataSource.size())));
                        } else {
                            recordLayout.setVisibility(View.GONE);
                        }
                        offerPriceCount.setText("出价" + String.valueOf(offerPriceDataSource.size()) + "次");
                    } else {
                        ToastUtil.showToast(response.Message);
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 出价
     * @param price
     * @param addressId
     */
    private void offerPriceAction(final String price, final String addressId) {
        try {
            showProgressDialog(R.string.loading);
            JSONObject object = new JSONObject();
            object.put("ActionName","OfferPriceAction");
            object.put("auctionId", auctionId);
            object.put("seller_id", UserSessionHelper.getUser().getSeller_id());
            object.put("auctionPrice", price);
            object.put("address_id", addressId);
            AsyncHttpUtils.postXml(object.toString() , ApiConstants.actionMethodName , ApiConstants.auctionGoodsServiceUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int i, String s, Throwable throwable) {
                    try {
                        hideProgressDialog();
                        handleOfferPriceResponse(s);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                private void handleOfferPriceResponse(String s) {
                    BaseResponse response = GsonUtils.fromJson3(s,BaseResponse.class);
                    if (null == response) {
                        ToastUtil.showToast("数据获取失败");
                        return;
                    }
                    if (response.Code.equals("0000")) {
                        ToastUtil.showToast("出价成功");
                        refreshData();
                        sendBroadcast(new Intent("com.selberix.b2bappACTION_AUCTIOON_GOODS_LIST_REFRESH"));
                    } else {
                        ToastUtil.showToast(response.Message);
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 购买
     * @param addressId
     */
    private void buyGoodsAction(String addressId) {
        try {
            showProgressDialog(R.string.loading);
            JSONObject object = new JSONObject();
            object.put("ActionName","BuyGoods");
            object.put("auctionId", auctionId);
            object.put("seller_id", UserSessionHelper.getUser().getSeller_id());
            object.put("address_id", addressId);
            AsyncHttpUtils.postXml(object.toString() , ApiConstants.actionMethodName , ApiConstants.auctionGoodsServiceUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int i, String s, Throwable throwable) {
                    try {
                        hideProgressDialog();
                        handleBuyResponse(s);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                private void handleBuyResponse(String s) {
                    AuctionGoodsBuyResponse response = GsonUtils.fromJson3(s, AuctionGoodsBuyResponse.class);
                    if (null == response) {
                        ToastUtil.showToast("数据获取失败");
                        return;
                    }
                    if (response.Code.equals("0000")) {
                        buyGoodsSucess(response.Data);
                    } else {
                        ToastUtil.showToast(response.Message);
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 获取分享信息
     */
    private void getShareInfo() {
        try {
            showProgressDialog(R.string.loading);
            JSONObject object = new JSONObject();
            object.put("goodAction","get_share_info");
            object.put("goods_id", detailEntity.goodsId);
            object.put("seller_id", UserSessionHelper.getUser().getSeller_id());
            object.put("auctionId", detailEntity.auctionId);
            AsyncHttpUtils.postXml(object.toString() , ApiConstants.getMainShowGoodsAltMethod , ApiConstants.goodsWebServiceUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int i, String s, Throwable throwable) {
                    try {
                        hideProgressDialog();
                        parseShareInfoResponse(s);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                private void parseShareInfoResponse(String s) {
                    ShareGoodsResponse response = GsonUtils.fromJson3(s, ShareGoodsResponse.class);
                    if (response.Code.equals("0000")) {
                        shareInfo = response.Data;
                    }
                    sharePop();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * 根据数据源更新视图
     */
    private void filView() {
        if (detailEntity != null) {
            scrollBanner.setIsClipChildrenMode(false);
            bannerDataSource = new ArrayList<>();
            // Blank URLs are skipped. Auto-play and the page dots are turned on only for more than
            // one image; for example, one valid URL out of three entries shows a single still
            // page.
            for (final String imgurl : detailEntity.imgurl) {
                if (!TextUtils.isEmpty(imgurl)) {
                    bannerDataSource.add(new BaseBannerInfo() {
                        @Override
                        public Object getXBannerUrl() {
                            return imgurl;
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

            // checkItemList
            if (checkItemList == null || checkItemList.size() == 0) {
                reportLabout.setVisibility(View.GONE);
            } else {
                reportLabout.setVisibility(View.VISIBLE);
            }

            // 交易方式
            if (Integer.valueOf(detailEntity.isFixedPrice) == 1) {
                priceTypeText.setText("一口价");
            }else {
                priceTypeText.setText("抢购价");
            }

            priceText.setText(detailEntity.currPrice);
            price2Text.setText("¥" + detailEntity.mamarket_price);
            levelText.setText(detailEntity.level);
            goodsNameText.setText(detailEntity.goodsName);
            remarkText.setText(detailEntity.remark);
        } else {
            reportLabout.setVisibility(View.GONE); // 隐藏检测报告
        }

        startTimer();
    }

    /**
     * 计时
     */
    private void startTimer() {
        if (null == detailEntity) {
            statusTitle.setText("时间");
            dayText.setText("00");
            hoursText.setText("00");
            minutesText.setText("00");
            secondsText.setText("00");
            cancelTimer();
        } else {
            cancelTimer();
            timer = new Timer();
            timer.schedule(new TimerTask() {
                public void run() {
                    Message msg = new Message();
                    msg.what = 1;
                    handler.sendMessage(msg);
                }
            }, 0, 1000);
        }
    }

    /**
     * Runs once per tick on the main thread and picks one of three states from the current time
     * against btime and etime. It is only scheduled while detailEntity is non-null.
     */
    private void countDownTime() {
        long currentTime = new Date().getTime();
        long beginTime = DateUtils.parseTimestampMillis(detailEntity.btime);
        long endTime = DateUtils.parseTimestampMillis(detailEntity.etime);

        // Before the start time: the button is grey and disabled, and the clock counts down to
        // btime.
        if (currentTime < beginTime) {
            timeLayout.setVisibility(View.VISIBLE);
            statusTitle.setText("距开始还有");
            buyAction.setText("即将开始");
            buyAction.setBackgroundResource(R.drawable.gray_999999_rect_r17);
            buyAction.setTextColor(getColor(R.color.white));
            buyAction.setEnabled(false);

            long diff = beginTime - currentTime;
            try {
                JSONObject jsonObject = countWithTime(diff);
                dayText.setText(String.valueOf(jsonObject.get("days")));
                hoursText.setText(String.valueOf(jsonObject.get("hours")));
                minutesText.setText(String.valueOf(jsonObject.get("minutes")));
                secondsText.setText(String.valueOf(jsonObject.get("seconds")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            timeChange++;
            // Each tick adds one; at the fifth tick, only for items with isFixedPrice 0, the bid
            // list is re-fetched and the count restarts.
            if (timeChange >= TimeInterval && detailEntity.isFixedPrice == 0) { // 抢购价进入倒计时5秒请求一次数据
                getOfferPriceList();
                timeChange = 0;
            }

        } else if (currentTime <= endTime) {
            timeLayout.setVisibility(View.VISIBLE);
            statusTitle.setText("距结束还有");
            if (detailEntity.isFixedPrice == 0) {
                buyAction.setText("出价");
            } else {
                buyAction.setText("购买");
            }
            buyAction.setEnabled(true);
            buyAction.setTextColor(getColor(R.color.white));
            buyAction.setBackgroundResource(R.drawable.red_d43429_rect_r17);
            long diff = endTime - currentTime;
            try {
                JSONObject jsonObject = countWithTime(diff);
                dayText.setText(String.valueOf(jsonObject.get("days")));
                hoursText.setText(String.valueOf(jsonObject.get("hours")));
                minutesText.setText(String.valueOf(jsonObject.get("minutes")));
                secondsText.setText(String.valueOf(jsonObject.get("seconds")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            timeChange++;
            if (timeChange >= TimeInterval && detailEntity.isFixedPrice == 0) { // 抢购价进入倒计时5秒请求一次数据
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
            timeChange = 0;
            cancelTimer();
        }
        // Tells the bid adapter whether the auction has closed, using a fresh clock read against
        // etime, on every tick.
        recordAdapter.setEnded(
                !(System.currentTimeMillis() <= DateUtils.parseTimestampMillis(detailEntity.etime)));
    }
    /**
     * Splits a millisecond span into days, hours, minutes and seconds of the whole-second part.
     * Example: 93,784,000 ms gives 93,784 s, which is 1 day, 7,384 s left, so 2 hours, 184 s left,
     * so 3 minutes and 4 seconds. A span under one second or negative yields all zeros.
     */
    private JSONObject countWithTime(long lDa) throws JSONException{

        int days = 0;
        int hours = 0;
        int minutes = 0;
        int seconds = 0;

        long expend = lDa / 1000;
        if (expend > 0) {
            days = (int) expend / (60 * 60 * 24);
            hours = (int) (expend % (60 * 60 * 24)) / (60 * 60);
            minutes = (int) ((expend % (60 * 60 * 24)) % (60 * 60)) / 60;
            seconds = (int) ((expend % (60 * 60 * 24)) % (60 * 60)) % 60;
        }

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("days",days);
        jsonObject.put("hours",hours);
        jsonObject.put("minutes",minutes);
        jsonObject.put("seconds",seconds);
        return jsonObject;
    }


    /**
     * Also resets the poll counter, so polling restarts from zero the next time the timer starts.
     */
    private void cancelTimer() {
        timeChange = 0;
        if (timer!=null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * 设置检测报告数据
     */
    private void setCheckItemDataSource() {
        if (checkItemDataSource == null) {
            checkItemDataSource = new ArrayList<>();
        }
        // Empties the shared list in place so the adapter's reference stays the same while the
        // content is replaced.
        checkItemDataSource.removeAll(checkItemDataSource);
        if (checkItemList != null && checkItemList.size() > 0) {
            ArrayList<String> categoryDataSource = new ArrayList<>();
            for (AuctionGoodsCheckItemEntity checkItemEntity : checkItemList) {
                if (!categoryDataSource.contains(checkItemEntity.checkCategory)) {
                    categoryDataSource.add(checkItemEntity.checkCategory);
                }
            }
            for (String category : categoryDataSource) {
                ArrayList<AuctionGoodsCheckItemEntity> checkItemEntityList = new ArrayList<>();
                for (AuctionGoodsCheckItemEntity checkItem : checkItemList) {
                    if (checkItem.checkCategory.equals(category)) {
                        checkItemEntityList.add(checkItem);
                    }
                }
                if (checkItemEntityList.size() > 0) {
                    AuctionGoodsReportDiaplayEntity diaplayEntity =
                            new AuctionGoodsReportDiaplayEntity(category, checkItemEntityList);
                    checkItemDataSource.add(diaplayEntity);
                }
            }
        }
        reportAdapter.reloadData(checkItemDataSource);
    }

    /**
     * Starts payment for the created order using the current price parsed as a double. A
     * non-numeric price throws here, and the response handler's catch swallows the exception, so
     * the cashier is not opened.
     */
    private void buyGoodsSucess(AuctionGoodsBuyResponse.AuctionGoodsBuyResult entity) {
        if (entity != null) {
            Double price = Double.valueOf(detailEntity.currPrice);
            PayParam param = new PayParam(18, entity.orderId, entity.orderNo, entity.pay_orderId, price.doubleValue(), false);
            CashierV5Activity.pay(this, param);
        }
    }

    /**
     * Share type is 1 for fixed-price items and 2 otherwise. The first banner URL, if any, is used
     * as the cover image.
     */
    private void sharePop() {
        if (shareInfo != null) {
            int type = 2;
            if (detailEntity.isFixedPrice == 1) {
                type = 1;
            }
            String coverImg = "";
            if (detailEntity.imgurl != null && detailEntity.imgurl.size() > 0) {
                coverImg = detailEntity.imgurl.get(0);
            }
            PostShareItem shareItem = new PostShareItem(shareInfo.title, shareInfo.title, shareInfo.url, shareInfo.user_name, shareInfo.password_path, coverImg, null, shareInfo.imgurl, detailEntity.currPrice, true, type);
            ShareHelper.showShareDialog(shareItem, getSupportFragmentManager());
        }
    }

    @OnClick(R.id.img_back)
    void close(){
        finish();
    }
    /**
     * Test accounts are sent to login instead of sharing.
     */
    @OnClick(R.id.share_action)
    void share(){
        if (TestAccountUtil.isTestUser()) {
            AppUtils2.jumpToLogin(this);
            return;
        }
        getShareInfo();
    }
    /**
     * Opens the full bid history; it does nothing when no bids have been loaded.
     */
    @OnClick(R.id.record_layout)
    void checkRecord(){
        if (offerPriceDataSource == null || offerPriceDataSource.size() <= 0) {
            return;
        }
        OfferPriceRecordDialog dialog = OfferPriceRecordDialog.newInstance(offerPriceDataSource);
        dialog.show(getSupportFragmentManager(),OfferPriceRecordDialog.class.getSimpleName());
    }
    @OnClick(R.id.question_action)
    void questionAction(){
        startActivity(new Intent(this, WebViewActivity.class)
                .putExtra("url","https://wx.shop.example/privacy/auction_qna.html"));
    }
    /**
     * Both item types open the same confirm dialog with the current detail. The dialog reports
     * back through confirmPrice for a bid or buyGoods for a purchase, and only the analytics event
     * differs between the two branches.
     */
    @OnClick(R.id.buy_action)
    void buyAction(){
        if (detailEntity == null) {
            return;
        }
        if (TestAccountUtil.isTestUser()) {
            AppUtils2.jumpToLogin(this);
            return;
        }

        // Any non-zero value blocks the user and shows an explanation dialog, with no purchase or
        // bid possible.
        if (detailEntity.isBlackWhite != 0) {
            OKDialogFragment.newInstance("提示","抱歉，您暂无资格参与购买YOU好货商品",
                    "知道了").show(getSupportFragmentManager(),OKDialogFragment.class.getSimpleName());
        } else {
            if (detailEntity.isFixedPrice == 1) {
                OfferPriceConfirmDialog dialog = OfferPriceConfirmDialog.newInstance(detailEntity, this);
                dialog.show(getSupportFragmentManager(),OfferPriceConfirmDialog.class.getSimpleName());
                event(true);
            } else { // 出价
                OfferPriceConfirmDialog dialog = OfferPriceConfirmDialog.newInstance(detailEntity, this);
                dialog.show(getSupportFragmentManager(),OfferPriceConfirmDialog.class.getSimpleName());
                event(false);
            }
        }
    }

    /**
     * Records an analytics event only when the feature flag is on. The price is attached only for
     * the buy event.
     */
    private void event(boolean isBuy) {
        if (ApiConstants.FeatureFlags.analyticsEnabled) {
            Map<String, String> map = RequestParams.buildParams();
            map.put("goodsId",detailEntity.goodsId);
            map.put("auctionId",detailEntity.auctionId);
            map.put("goodsName",detailEntity.goodsName);
            if (isBuy) {
                map.put("goodsPrice",detailEntity.currPrice);
            }
            MobclickAgent.onEvent(this, isBuy ? "You-spxygm" : "You-spxycj", map);
        }
    }
    /**
     * Paired with onPause so the countdown and bid polling run only while the screen is in the
     * foreground.
     */
    @Override
    public void onResume()
    {
        super.onResume();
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
     * Dialog callback for a bid. If the user once declined to follow the account, the bid is sent
     * at once; otherwise the follow state is checked first and the bid goes out only from that
     * check's callbacks. The confirm analytics event is recorded right away, whether or not the
     * bid is later sent.
     */
    @Override
    public void confirmPrice(final String price, final String addressId)
    {
        boolean refused = AppPreferences.getInstance().getPreferences().getBoolean("userRefusedAttentYNG", false);
        if (refused) {
            offerPriceAction(price, addressId);
        } else {
            checkAttentionYNG(new Runnable(){
                public void run() {
                    offerPriceAction(price, addressId);
                }
            });
        }

        if (ApiConstants.FeatureFlags.analyticsEnabled) {
            Map<String, String> map = RequestParams.buildParams();
            map.put("goodsId", detailEntity.goodsId);
            map.put("auctionId", detailEntity.auctionId);
            map.put("goodsName", detailEntity.goodsName);
            MobclickAgent.onEvent(this, "You-spxyqrcj", map);
        }
    }

    /**
     * Observes the follow-state result for as long as this activity is alive. Code "0003" asks the
     * user to follow: confirming opens the follow screen without bidding, and declining saves the
     * preference and runs the bid. Any other success runs the bid directly, and failures only show
     * a toast.
     */
    private void checkAttentionYNG(final Runnable allowDo) {
        GlobalRepositoryProvider.getInstance()
                .checkPublicConcernState()
                .observe(this, new Observer() {
                    @Override
                    public void onChanged(@Nullable Object response) {
                        handleCheckResponse((CheckPublicConcernStateRes) response);
                    }

                    public void handleCheckResponse(@Nullable CheckPublicConcernStateRes response) {
                        if (response == null) {
                            ToastUtil.showToast(R.string.requesterror);
                        }else if ("0003".equals(response.Code)) {
                            ConfirmFragment dialog = ConfirmFragment.newInstance("提示","关注优选商城公众号，YOU好货商品价格变化第一时间通知，更多促销优惠享不停！","去关注","狠心拒绝");
                            dialog.setOnConfirmListener(new ConfirmFragment.OnConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    startActivity(new Intent(AuctionGoodsDetailActivity.this, YNGAttentionActivity2.class));
                                }
                            });
                            dialog.setOnCancelListener(new ConfirmFragment.OnCancelListener() {
                                @Override
                                public void onCancel() {
                                    AppPreferences.getInstance().putBoolean("userRefusedAttentYNG" , true);
                                    allowDo.run();
                                }
                            });
                            dialog.show(getSupportFragmentManager(), ConfirmFragment.class.getSimpleName());
                        }else if (response.isSuccess()) {
                            allowDo.run();
                        } else {
                            ToastUtil.showToast(response.Message);
                        }
                    }

                });
    }

    /**
     * Dialog callback for a purchase. The order is not created here; the validation screen returns
     * an address id through onActivityResult, which then calls buyGoodsAction.
     */
    @Override
    public void buyGoods(String addressId) {
        Bundle bundle = new Bundle();
        bundle.putString("addressId", addressId);
        ValidationActivity.start(this,bundle,REQ_CODE_VALID);
    }
}
