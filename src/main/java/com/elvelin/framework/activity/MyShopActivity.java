/*
 * Shows the seller's shop dashboard: name, logo, visitor, sales, goods, pending-order and customer
 * counts, plus entries to the shop management screens. onCreate registers a broadcast receiver,
 * shows a progress dialog and starts LoadShopTask. The task sends a "get_seller" request through
 * SoapClient off the UI thread, then hands the reply to getData, which parses it into
 * myShopEntity, broadcasts the entity and fills the views through setData. Pull-to-refresh, an OK
 * result from the shop settings screen and several broadcast actions start the same task again,
 * while other actions adjust a counter in place. myShopEntity and userEntity are shared by the
 * dashboard, the click handlers and share().
 */
package com.elvelin.framework.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.db.DbManager;
import com.elvelin.framework.guide.NewTaskGuide;
import com.elvelin.framework.message.SchoolMessageListActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myshop.customer.management.ui.CustomerMangaerFragmentActivity;
import com.elvelin.framework.myshop.entity.MyShopEntity;
import com.elvelin.framework.myshop.gatheringmanager.ui.MyShopGatheMangerActivity;
import com.elvelin.framework.myshop.my.setting_ui.NewMyShopSetActivity;
import com.elvelin.framework.myshop.my_preview.MyShopPreViewActivity;
import com.elvelin.framework.myshop.order.management.ui.OrderManagementFragmentActivity;
import com.elvelin.framework.myshop.shopping.manage.ui.ShoppingManageActivity;
import com.elvelin.framework.service.GetUrlSerice;
import com.elvelin.framework.share2.ShareHelper;
import com.elvelin.framework.share2.ShareItem;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.DialogUtils;
import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.util.SoapClient;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.framework.util.UserSessionHelper;
import com.elvelin.framework.web.WebViewActivity;
import com.elvelin.framework.weiweapon.ui.WeaponActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tencent.connect.UserInfo;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One onClick switch serves every view registered in addlistener, plus the action bar back button
 * registered in onCreate.
 */
public class MyShopActivity extends SuperActivity implements View.OnClickListener {
    TextView shopNameTv , visitorNumTv , totalSalesNumTv;
    TextView addSellingNumTv , pendingNumTv , custome_numTv , shareTv , previewTv , total_salesNumTv , today_personNumTv;
    RelativeLayout shopping_manageRl , orde_manageRl , vistor_managerRl , mMyshop_gathering_manager_rl , shop_background_rl ;
    LinearLayout weapon_ll;
    SimpleDraweeView shop_image;
    ImageView setShopImg;
    RelativeLayout shop_image_rl;
    UserEntity userEntity;
    /**
     * Stays null until the first successful load; the weapon entry and share() return early while
     * it is null.
     */
    MyShopEntity myShopEntity = null;
    String shopImageUrl;

    private PtrFrameLayout mPtrFrame;

    private boolean loaded_data;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_myshop);

        Toolbar supportActionBar=(Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(supportActionBar);
        getSupportActionBar().show();
        ActionBar.LayoutParams layoutParams=new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View view=getLayoutInflater().inflate(R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(view,layoutParams);
        // With only DISPLAY_SHOW_CUSTOM set, the default title and home views are hidden, so only
        // the inflated actionbar_view is shown.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        // The back button and title are found through the activity because the custom view is
        // already attached to the window.
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.main_found);

        // requestShopInfo, setData and share read userEntity without a null check, so they depend
        // on a logged-in user being returned here.
        userEntity = UserSessionHelper.getUser();

        api = WXAPIFactory.createWXAPI(this, "", false);

        // The Tencent instance and its UserInfo are stored on the application singleton, so they
        // are shared beyond this screen.
        MaisidiApplication.getInstance().mTencent = Tencent.createInstance("" , this);
        MaisidiApplication.getInstance().mInfo = new UserInfo(this, MaisidiApplication.getInstance().mTencent.getQQToken());

        // initView must run first: addlistener sets listeners on fields that initView assigns.
        initView();
        addlistener();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.selberix.b2bapp.ACTION_SHOPPING_REFRESH");
        filter.addAction("com.selberix.b2bapp.ACTION_SHOPPING_ADDGOODS");
        filter.addAction("com.selberix.b2bapp.ACTION_SHOPPING_UNDERCARRIAGE");
        filter.addAction("com.selberix.b2bapp.ACTION_SHOPPING_DELETE");
        filter.addAction("com.selberix.b2bapp.ACTION_ORDER_PAY_SUCCESS");
        filter.addAction("com.selberix.b2bapp.ACTION_SHOPPING_ADDALLGOODS_OTHER");
        filter.addAction("com.selberix.b2bapp.ACTION_SHOPPING_DELETE_MULTI");
        filter.addAction("com.selberix.b2bapp.ACTION_SHOPPING_UNDERCARRIAGE_MULTI");
        filter.addAction("com.selberix.b2bapp.ACTION_GUIDE_START2_SHARE");// 引导新手
        filter.addAction("com.selberix.b2bapp.ACTION_GET_MY_SHOP_INFO");
        // The receiver stays registered for the activity's lifetime and is removed in onDestroy.
        registerReceiver(receiver, filter);

        // getData dismisses this dialog before it parses anything, so the dialog closes even when
        // the reply is malformed.
        showProgressDialog(R.string.loading);
        new LoadShopTask().execute();
    }

    private void initView() {
        shopNameTv = (TextView) findViewById(R.id.main_fragment_myshop_shop_title);

        visitorNumTv = (TextView) findViewById(R.id.main_fragment_myshop_shop_visitorNum);

        totalSalesNumTv = (TextView) findViewById(R.id.main_fragment_myshop_shop_totalSalesNum);

        addSellingNumTv = (TextView) findViewById(R.id.fragment_myshop_goods_manager_addSellingNum);

        pendingNumTv = (TextView) findViewById(R.id.fragment_myshop_order_manager_pendingNum);

        custome_numTv = (TextView) findViewById(R.id.fragment_myshop_vistor_manager_custome_num);

        shopping_manageRl = (RelativeLayout) findViewById(R.id.fragment_myshop_goods_manager_rl);

        orde_manageRl = (RelativeLayout) findViewById(R.id.fragment_myshop_order_manager_rl);

        vistor_managerRl = (RelativeLayout) findViewById(R.id.fragment_myshop_vistor_manager_rl);

        shop_image_rl = (RelativeLayout) findViewById(R.id.main_fragment_myshop_shop_rl);

        weapon_ll = (LinearLayout) findViewById(R.id.fragment_myshop_weiwuqi_manager_ll);
        // Shown by default; the seller-type check at the end of this method can hide it again.
        weapon_ll.setVisibility(View.VISIBLE);

        setShopImg = (ImageView) findViewById(R.id.main_fragment_myshop_shop_set_image);

        shop_image = (SimpleDraweeView) findViewById(R.id.main_fragment_myshop_shop_image);

        mMyshop_gathering_manager_rl = (RelativeLayout) findViewById(R.id.fragment_myshop_gathering_manager_rl);

        shop_background_rl = (RelativeLayout) findViewById(R.id.main_fragment_myshop_shop_rl);

        shareTv = (TextView) findViewById(R.id.fragment_myshop_shop_manage_shopping_share);

        previewTv = (TextView) findViewById(R.id.fragment_myshop_shop_manage_preview);

        mPtrFrame = (PtrFrameLayout) findViewById(R.id.swipe_refresh_widget);
        // Each pull asks GetUrlSerice to fetch the shop URL and reloads the shop info; getData
        // ends the refresh animation.
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                try {
                    Intent intent = new Intent(MyShopActivity.this, GetUrlSerice.class);
                    intent.putExtra("action", "com.selberix.b2bapp.ACTION_GET_SHOPURL");
                    startService(intent);
                    showProgressDialog(R.string.loading);
                    new LoadShopTask().execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Allows the pull only when the content cannot scroll further up, so normal
                // scrolling is not taken as a refresh.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        ((com.elvelin.framework.common.CustomPtrFrameLayout) mPtrFrame).init(mPtrFrame.getContext());

        fragment_myshop_chat = (LinearLayout) findViewById(R.id.fragment_myshop_chat);
        fragment_myshop_school = (LinearLayout) findViewById(R.id.fragment_myshop_school);

        // An unset preference reads as "0", which keeps every entry visible. Type "1" hides chat,
        // school and weapon. Type "3" hides chat and weapon but keeps school. Any other value
        // hides nothing.
        String dt_seller_type = AppPreferences.getInstance().getPreferences().getString("dt_seller_type", "0");
        if (dt_seller_type.equals("1")){
             fragment_myshop_chat.setVisibility(View.GONE);
             fragment_myshop_school.setVisibility(View.GONE);
            weapon_ll.setVisibility(View.GONE);
        }else if (dt_seller_type.equals("3")){
            fragment_myshop_chat.setVisibility(View.GONE);
            weapon_ll.setVisibility(View.GONE);
        }
    }

    /**
     * Assigned in initView and given click listeners in addlistener.
     */
    LinearLayout fragment_myshop_chat,fragment_myshop_school;

    @SuppressLint("NewApi")
    private void setData(MyShopEntity mEntity){
        String shopUrl = mEntity.getShopImgUrl();
        // Loads the logo into the round drawee at 72 by 72.
        ImageLoader2.loadImage(shop_image,shopUrl,72,72,true);

        String shopName = mEntity.getShopName();
        // The name falls back from shop name to seller name to mobile. For example, zshop_name
        // "null" with an empty seller name shows the mobile number.
        if (shopName.isEmpty() || "".equals(shopName) || "null".equals(shopName)){
            shopName = userEntity.getSeller_name();
            if (TextUtils.isEmpty(shopName) || "null".equals(shopName)) {
                shopName = userEntity.getMobile();
            }
        }
        // Written back into userEntity so later intents that carry it include the name and logo
        // shown here.
        userEntity.shop_name = shopName;
        userEntity.shop_logo = shopUrl;

        shopNameTv.setText(shopName);

        // The counts are set as the server's strings, with no parsing; the receiver later parses
        // them back to adjust them.
        visitorNumTv.setText(mEntity.getVisitorNum());

        totalSalesNumTv.setText(mEntity.getTotalSalesNum());

        addSellingNumTv.setText(mEntity.getAddSellingNum());

        pendingNumTv.setText(mEntity.getSendgoodsOrder());

        custome_numTv.setText(mEntity.getCustome_num());
    }

    /**
     * Single add, remove and payment events change a counter locally with no network call; bulk
     * and refresh events reload everything through LoadShopTask.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Guards against a null intent before its action is read.
            if (intent == null)
                return;

            if(intent.getAction().equals("com.selberix.b2bapp.ACTION_SHOPPING_ADDGOODS")){
                int count = 0;
                try{
                    // If the text is not a number, for example empty before the first load, count
                    // stays 0 and ADDGOODS shows "1".
                    count = Integer.parseInt(addSellingNumTv.getText().toString());
                }catch (Exception e){
                    e.printStackTrace();
                }
                count++;
                addSellingNumTv.setText(String.valueOf(count));
            }else if(intent.getAction().equals("com.selberix.b2bapp.ACTION_SHOPPING_UNDERCARRIAGE")
                    || intent.getAction().equals("com.selberix.b2bapp.ACTION_SHOPPING_DELETE")){
                int count = 0;
                try{
                    count = Integer.parseInt(addSellingNumTv.getText().toString());
                }catch (Exception e){
                    e.printStackTrace();
                }
                // The decrement is not bounded, so "0" becomes "-1".
                count --;
                addSellingNumTv.setText(String.valueOf(count));
            }else if(intent.getAction().equals("com.selberix.b2bapp.ACTION_ORDER_PAY_SUCCESS")){
                int count = 0;
                try{
                    count = Integer.parseInt(pendingNumTv.getText().toString());
                }catch (Exception e){
                    e.printStackTrace();
                }
                // A successful payment adds one to the pending-shipment count shown from
                // SendgoodsOrder.
                count ++;
                pendingNumTv.setText(String.valueOf(count));
            }else if(intent.getAction().equals("com.selberix.b2bapp.ACTION_SHOPPING_REFRESH")
                    || intent.getAction().equals("com.selberix.b2bapp.ACTION_SHOPPING_ADDALLGOODS_OTHER")
                    || intent.getAction().equals("com.selberix.b2bapp.ACTION_SHOPPING_DELETE_MULTI")
                    || intent.getAction().equals("com.selberix.b2bapp.ACTION_SHOPPING_UNDERCARRIAGE_MULTI")){
                // Bulk changes cannot be applied as a single step, so the whole shop info is
                // fetched again. No dialog is shown here, but getData still calls
                // hideProgressDialog.
                new LoadShopTask().execute();
            }else if(intent.getAction().equals("com.selberix.b2bapp.ACTION_GET_MY_SHOP_INFO")){
                new LoadShopTask().execute();
            }else if(intent.getAction().equals("com.selberix.b2bapp.ACTION_GUIDE_START2_SHARE")){// 引导新手

                // Skipped once the new-task guide is finished.
                if (!NewTaskGuide.isNewTaskFinished())
                    DbManager.getInstance().findGuideState(2, 5);
            }

        }
    };

    @Override
    public void onDestroy() {
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; the catch lets super.onDestroy still run.
            unregisterReceiver(receiver);
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onDestroy();
    }

    private void addlistener() {
        shopping_manageRl.setOnClickListener(this);

        orde_manageRl.setOnClickListener(this);

        vistor_managerRl.setOnClickListener(this);

        shareTv.setOnClickListener(this);

        previewTv.setOnClickListener(this);

        setShopImg.setOnClickListener(this);

        shop_image.setOnClickListener(this);

        shop_image_rl.setOnClickListener(this);

        mMyshop_gathering_manager_rl.setOnClickListener(this);

        weapon_ll.setOnClickListener(this);

        fragment_myshop_chat.setOnClickListener(this);
        fragment_myshop_school.setOnClickListener(this);

    }

    /**
     * AsyncTask instances run only once, so each reload creates a new one. Several can overlap,
     * for example a pull plus a broadcast. Each writes myShopEntity, so the last one to finish
     * decides what is shown.
     */
    public class LoadShopTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            // Runs on a background thread; the result goes to onPostExecute on the UI thread.
            return requestShopInfo(params);

        }

        @Override
        protected void onPostExecute(String reslutStr) {
            // Runs on the UI thread, so getData can touch views directly.
            handleShopInfo(reslutStr);

        }

        protected String requestShopInfo(String... params) {
            String reslutStr = null;
            try {
                boolean isWifi = AppUtils.isWifiConnected();
                boolean isNetOn = AppUtils.isNetworkConnected();
                boolean flag = false;
                // Either kind of connection allows the request.
                if(isWifi || isNetOn)
                    flag = true;

                if (flag) {
                    JSONObject obj = new JSONObject();
                    obj.put("goodAction", "get_seller");
                    obj.put("seller_id", userEntity.getSeller_id());
                    // Sends {"goodAction":"get_seller","seller_id":...} and returns the raw reply
                    // string unchanged.
                    reslutStr = SoapClient
                            .requestSoap(obj.toString(),
                                    ApiConstants.SELLER_SERVICE_NAME,
                                    ApiConstants.SELLER_SERVICE_URL);

                } else {
                    // With no connection, reslutStr stays null and handleShopInfo receives null.
                    showToast("亲，没网络哦");
                }
            } catch (Exception e) {
                // Any failure in building or sending the request also leads to a null result.
                e.printStackTrace();
            }
            return reslutStr;
        }

        protected void handleShopInfo(String result) {
            try {
                // A null or malformed reply throws inside getData and is only printed, so the
                // values already on screen stay.
                getData(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @SuppressLint("NewApi")
    private void getData(String result) throws Exception {
        // Both the dialog and the refresh header end before parsing, so neither is left running
        // when parsing throws.
        hideProgressDialog();
        mPtrFrame.refreshComplete();
        JSONObject jb = new JSONObject(result);
        // A missing or non-empty Message counts as an error. A missing key makes getString throw,
        // and handleShopInfo catches it.
        if (!jb.has("Message") || !jb.getString("Message").equals(""))
        {
            if (jb.has("Message") && jb.getString("Message").equals("")){
                showToast(jb.getString("Message"));
            }else {
                showToast(jb.getString("Message"));
            }
        }else {
            // The data is read only when Message exists and is an empty string.
            String data = jb.getString("Data");
            // An empty or "null" Data string leaves myShopEntity unchanged and sends no broadcast.
            if (data.isEmpty() || "".equals(data) || "null".equals(data)){
                ToastUtil.showToast("");
            }else {
                JSONArray jbArray = new JSONArray(data);
                // Each element replaces myShopEntity, so only the last one is kept. With two shops
                // in the array, the second is shown.
                for (int i = 0; i < jbArray.length(); i++) {
                    JSONObject jbItem = jbArray.getJSONObject(i);
                    myShopEntity = new MyShopEntity();
                    myShopEntity.setSeller_id(userEntity.getSeller_id());
                    // getString throws if any of these keys is missing, which aborts the parse
                    // before the broadcast and setData.
                    myShopEntity.setShopImgUrl(jbItem.getString("zshoplogo"));
                    myShopEntity.setShopName(jbItem.getString("zshop_name"));
                    myShopEntity.setSignboardUrl(jbItem.getString("paper_img"));
                    myShopEntity.setAnnouncement(jbItem.getString("zannouncement"));
                    myShopEntity.setVisitorNum(jbItem.getString("visitors"));
                    myShopEntity.setTotalSalesNum(jbItem.getString("salenum"));
                    myShopEntity.setAddSellingNum(jbItem.getString("goodsnum"));
                    myShopEntity.setCustome_num(jbItem.getString("clientnum"));
                    myShopEntity.setAccomplishorder(jbItem.getString("accomplishorder"));
                    myShopEntity.setAllorder(jbItem.getString("allorder"));
                    myShopEntity.setCloseOrder(jbItem.getString("closeOrder"));
                    myShopEntity.setConsignmentOrder(jbItem.getString("consignmentOrder"));
                    myShopEntity.setObligationOrder(jbItem.getString("obligationOrder"));
                    myShopEntity.setSendgoodsOrder(jbItem.getString("SendgoodsOrder"));
                    // The four pricing fields are read only when is_default is present; otherwise
                    // they keep the entity's defaults.
                    if(jbItem.has("is_default")) {
                        myShopEntity.setIs_default(jbItem.getString("is_default"));
                        myShopEntity.setProfit_type(jbItem.getString("profit_type"));
                        myShopEntity.setProfit_value(jbItem.getString("profit_value"));
                        myShopEntity.setPricing_strategy(jbItem.getString("pricing_strategy"));
                    }
                }

                // Other screens listening for this action receive the parsed entity before the
                // dashboard is updated.
                Intent intent = new Intent("com.selberix.b2bapp.ACTION_GET_MY_SHOP_INFO_SUCCESS");
                intent.putExtra("entity", myShopEntity);
                sendBroadcast(intent);

                setData(myShopEntity);
            }

        }
    }

    @Override
    public void onClick(View v) {
        // A new Intent is made on each click; each case adds its own target and extras.
        Intent intent = new Intent();
        switch (v.getId()){
            case R.id.fragment_myshop_goods_manager_rl:
                intent.putExtra("UserEntity" , userEntity);
                intent.setClass(this, ShoppingManageActivity.class);
                startActivity(intent);
                break;
            case R.id.fragment_myshop_order_manager_rl:
                intent.putExtra("UserEntity" , userEntity);
                intent.setClass(MyShopActivity.this , OrderManagementFragmentActivity.class);
                startActivity(intent);
                break;
            case R.id.fragment_myshop_vistor_manager_rl:
                intent.putExtra("UserEntity" , userEntity);
                intent.setClass(this, CustomerMangaerFragmentActivity.class);
                startActivity(intent);
                break;
            case R.id.fragment_myshop_weiwuqi_manager_ll:
                // The weapon screen opens only after a load that produced a non-empty logo URL,
                // which is stored in preferences before launch.
                if (myShopEntity == null)
                    return;
                String ShopImgUrl = myShopEntity.getShopImgUrl();
                if(TextUtils.isEmpty(ShopImgUrl))
                    return;
                AppPreferences.getInstance().putString("ShopImgUrl" , ShopImgUrl);

                intent.setClass(this, WeaponActivity.class);
                startActivity(intent);
                break;
            case R.id.fragment_myshop_gathering_manager_rl:
                intent.setClass(this, MyShopGatheMangerActivity.class);
                startActivity(intent);
                break;
            case R.id.fragment_myshop_shop_manage_shopping_share:
                share();
                break;
            case R.id.fragment_myshop_shop_manage_preview:
                // The preview needs the shop URL stored in preferences under "shopurl"; it does
                // nothing while that is empty.
                String previewUrl = AppPreferences.getInstance().getPreferences().getString("shopurl", null);
                if (TextUtils.isEmpty(previewUrl))
                    return;

                // A random number from 0 up to 10000 is appended as text, so each preview opens a
                // different URL string.
                intent.putExtra("PreViewUrl" , previewUrl + "" + Math.random() * 10000.0 + "");
                // myShopEntity is passed as it is, and it is still null before the first
                // successful load.
                intent.putExtra("MyShopEntity" , myShopEntity);
                intent.putExtra("UserEntity" , userEntity);
                intent.setClass(this, MyShopPreViewActivity.class);
                startActivity(intent);
                break;
            case R.id.main_fragment_myshop_shop_image:
            case R.id.main_fragment_myshop_shop_set_image:
            case R.id.main_fragment_myshop_shop_rl:
                intent.setClass(this, NewMyShopSetActivity.class);
                intent.putExtra("UserEntity" , userEntity);
                // Request code 104 makes onActivityResult reload the shop info when settings
                // return RESULT_OK.
                startActivityForResult(intent , 104);
                break;
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.fragment_myshop_chat:
                intent.setClass(this, WebViewActivity.class);
                intent.putExtra("url", "https://wx.store.example/zt/20180510_contactus/index.html");
                startActivity(intent);
                break;
            case R.id.fragment_myshop_school:
                // Only this entry checks userEntity for null before using it.
                if(userEntity == null)
                    return;
                intent.setClass(this, SchoolMessageListActivity.class)
                        .putExtra("UserEntity" , userEntity)
                        .putExtra("title" , getString(R.string.order_manage_school))
                        .putExtra("type" , 1);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void share(){

        // Sharing does nothing until shop info is loaded and a shop URL is stored.
        if (myShopEntity == null)
            return;

        String previewUrl = AppPreferences.getInstance().getPreferences().getString("shopurl", null);
        String zannouncement = myShopEntity.getAnnouncement();

        if (TextUtils.isEmpty(previewUrl))
            return;

        // A literal "null" from the server is treated as no announcement.
        if (zannouncement.isEmpty() || "".equals(zannouncement) || "null".equals(zannouncement))
            zannouncement = "";

        String shopName = myShopEntity.getShopName();
        // Uses the same name fallback chain as setData: shop name, then seller name, then mobile.
        if (shopName.isEmpty() || "".equals(shopName) || "null".equals(shopName)){
            shopName = userEntity .getSeller_name();
            if (TextUtils.isEmpty(shopName) || "null".equals(shopName)) {
                shopName = userEntity.getMobile();
            }
        }

        String avatarUrl = myShopEntity.getShopImgUrl();
        if (avatarUrl.isEmpty() || "".equals(avatarUrl) || "null".equals(avatarUrl))
            avatarUrl = "";

        if (previewUrl.isEmpty() || "".equals(previewUrl) || "null".equals(previewUrl)){
            showToast("");
        }else {
            // The arguments are passed in this order: announcement, shop name, shop URL and logo
            // URL.
            ShareItem shareItem = new ShareItem(zannouncement, shopName, previewUrl, avatarUrl);

            ShareHelper.showShareDialog(shareItem, this.getSupportFragmentManager());
        }
    }

    private int shareType = 1;
    private IWXAPI api;
    /**
     * Handed to Tencent.handleResultData when a QQ share result arrives in onActivityResult.
     */
    IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onCancel() {
            switch (shareType) {
            }
        }

        @Override
        public void onComplete(Object response) {

        }

        @Override
        public void onError(UiError e) {
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK return from the settings screen reloads the dashboard with the progress dialog
        // shown.
        if(requestCode == 104 && resultCode == Activity.RESULT_OK){
            try {
                showProgressDialog(R.string.loading);
                new LoadShopTask().execute();
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        // 10103: result of a QQ share
        if (requestCode == 10103) {
            // Only OK results are passed on to the QQ SDK; others are dropped.
            if(resultCode == Activity.RESULT_OK){
                Tencent.handleResultData(data, qqShareListener);
            }

        }else if (data != null && data.getData() != null && resultCode == Activity.RESULT_OK) {
            // A result with request code 0 that carries a data URI is passed to
            // DialogUtils.handlePickedImage.
            if (requestCode == 0) {
                DialogUtils.handlePickedImage(this, data.getData());
            }
        }

    }

}
