/*
 * Shows one product with a row per specification, lets the seller pick a retail price for each
 * row, and then lists the product in their shop. onCreate reads the product and user from the
 * intent, fills the header and starts GetSpecsTask. Its JSON reply, through addData, fills the
 * shared list and inflates one row per spec into addproduct_category_ll at the same index, so
 * putaway and both pricing dialogs pair child i with list.get(i). Each row's SeekBar holds the
 * profit over cost, so the shown sale price is cost plus progress. The profit button fetches
 * seller defaults with GetSellerTask and opens a dialog that reprices every row; the add button
 * runs putaway, which checks each row against the suggested range and posts the prices with
 * AddGoodsTask.
 */
package com.elvelin.framework.pickshopping.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.bogal.enty.GlobalEnty;
import com.elvelin.framework.db.DbManager;
import com.elvelin.framework.guide.NewTaskGuide;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myshop.entity.MyShopEntity;
import com.elvelin.framework.myshop.util.LoadingDialogUtil;
import com.elvelin.framework.pickshopping.entity.ProductDetailEntity;
import com.elvelin.framework.pickshopping.entity.ProductPriceEntity;
import com.elvelin.framework.pickshopping.util.CommonUtils;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.DoubleParser;
import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.util.SoapClient;
import com.elvelin.framework.util.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 新上架页面
 *
 */
@SuppressLint("InflateParams")
public class NewPutawayMoreActivity extends SuperActivity implements OnClickListener {

    /** 数据 */
    ArrayList<ProductDetailEntity> list;
    /**
     * Scratch entity for the spec being parsed in addData; after parsing it holds the last spec in
     * the reply.
     */
    ProductDetailEntity pickshoppingDetailEntity;
    /** 控件 */
    TextView sellingPersonTv, product_nameTv;
    /**
     * Product image, loaded from the path of merchandiseEntity.
     */
    SimpleDraweeView imageView;
    /**
     * Holds one inflated row per spec; the child at index i belongs to list.get(i).
     */
    LinearLayout addproduct_category_ll;
    RelativeLayout introduce_rl;
    /**
     * Both buttons stay disabled until the spec reply has been handled in addData.
     */
    Button setProfitBtn, addmyShopBtn;
    /** 实体对象 */
    UserEntity userEntity;
    /**
     * Product passed in as the "MerchandiseEntity" extra; it supplies the goods id, image and
     * title, and it receives the B-side goods id after a successful listing.
     */
    GlobalEnty merchandiseEntity;
    /**
     * Rebuilt by putaway on the main thread and read by AddGoodsTask on its background thread.
     */
    ArrayList<ProductPriceEntity> productsList;
    /**
     * url comes from the "producturl" extra and is passed on unchanged to the detail page.
     */
    String url, text;
    /**
     * Seller profit defaults from the GetSellerTask reply; showDialog reads its profit type and
     * value.
     */
    MyShopEntity myShopEntity;
    /**
     * Written by every row's listeners, so it holds the price last shown in whichever row changed
     * most recently.
     */
    int sellPrice;// 最终售价
    /**
     * Prefill for the percentage and money input views; showDialog sets one of them from the
     * seller's profit value.
     */
    String percentageStr = null;
    String moneyStr = null;
    @SuppressLint("InflateParams")
    AlertDialog aBuilder;

    @SuppressWarnings("deprecation")
    @SuppressLint("InflateParams")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Calls run in a fixed order: the extras are read before initView uses merchandiseEntity,
        // and listeners are attached only after initView has found the views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_pickshopping_putaway_more);
        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        getSupportActionBar().show();
        // The custom action bar view fills the whole bar, and only custom display is enabled, so
        // the back arrow and title come from actionbar_view.
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View actionbarView = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(actionbarView, lp);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        // Back is handled in onClick, which finishes the activity.
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.pickshopping_addshop);
        getData();
        initView();
        addListener();

    }

    /**
     * Reads the product, the user and the detail URL that the caller put in the intent.
     */
    private void getData() {
        Intent i = getIntent();
        merchandiseEntity = (GlobalEnty) i.getSerializableExtra("MerchandiseEntity");
        userEntity = (UserEntity) i.getSerializableExtra("UserEntity");
        url = i.getExtras().getString("producturl");
    }

    /**
     * Finds the views, fills the header from merchandiseEntity and starts the spec request.
     */
    private void initView() {
        imageView = (SimpleDraweeView) findViewById(R.id.new_pickshopping_putaway_image);
        product_nameTv = (TextView) findViewById(R.id.new_pickshopping_putaway_product_name);
        sellingPersonTv = (TextView) findViewById(R.id.new_pickshopping_putaway_sellingPerson);
        addproduct_category_ll = (LinearLayout) findViewById(R.id.new_pickshopping_putaway_product_category_ll);
        introduce_rl = (RelativeLayout) findViewById(R.id.new_pickshopping_putaway_introduce_rl);
        setProfitBtn = (Button) findViewById(R.id.new_pickshopping_putaway_setProfitBtn);
        addmyShopBtn = (Button) findViewById(R.id.new_pickshopping_putaway_addmyShopBtn);

        // Disabled so that pricing and listing cannot run before list and the rows exist; addData
        // enables them.
        setProfitBtn.setEnabled(false);
        addmyShopBtn.setEnabled(false);

        productsList = new ArrayList<ProductPriceEntity>();

        ImageLoader2.loadImage(imageView, merchandiseEntity.getPath(), 60, 60, true);
        product_nameTv.setText(merchandiseEntity.getShopTitle());
        // Shows the number of distributors followed by the "people are distributing" suffix.
        sellingPersonTv.setText(merchandiseEntity.getSell_person() + "人正在分销");

        // The reply is handled on the main thread by addData through onPostExecute.
        new GetSpecsTask().execute();
    }

    // 获取数据任务
    public class GetSpecsTask extends AsyncTask<String, Object, String> {
        @Override
        protected String doInBackground(String... params) {
            return requestSpecs(params);
        }

        @Override
        protected void onPostExecute(String result) {
            handleSpecsResult(result);
        }

        /**
         * Returns null when neither Wi-Fi nor mobile data is connected or when the request throws;
         * otherwise it returns the reply string.
         */
        protected String requestSpecs(String... params) {
            String result = null;
            try {
                boolean isWifi = AppUtils.isWifiConnected();
                boolean isMobile = AppUtils.isNetworkConnected();
                if (!isWifi && !isMobile) {
                    showToast("亲，没网络哦");
                    return result;
                } else {
                    // The request body is a JSON object sent as a string through SoapClient, with
                    // the action name, goods id and seller id.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("goodAction", "getgood_specs");
                    jsonObject.put("good_id", merchandiseEntity.getGoods_id());
                    jsonObject.put("seller_id", userEntity.getSeller_id());
                    result = SoapClient.requestSoap(jsonObject.toString(), ApiConstants.getMainShowGoodsMethod, ApiConstants.goodsWebServiceUrl);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        /**
         * A null or unparsable reply throws inside addData before the buttons are enabled, and the
         * catch leaves them disabled.
         */
        protected void handleSpecsResult(String result) {
            addData(result);
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        // One listener handles back, both buttons and the introduction area, dispatched by view
        // id.
        switch (v.getId()) {
            case R.id.actionbar_back:
                this.finish();
                break;
            case R.id.new_pickshopping_putaway_setProfitBtn:
                // The button is disabled while the seller request runs and is enabled again in
                // handleSellerResult, so repeated taps do not open several dialogs.
                new GetSellerTask().execute();
                setProfitBtn.setEnabled(false);
                break;
            case R.id.new_pickshopping_putaway_addmyShopBtn:
                putaway();
                break;
            case R.id.new_pickshopping_putaway_introduce_rl:
                // The detail page gets the same three extras this activity received.
                Intent intent = new Intent(this, PickShoppingPutawayDetailActivity.class);
                intent.putExtra("UserEntity", userEntity);
                intent.putExtra("MerchandiseEntity", merchandiseEntity);
                intent.putExtra("producturl", url);
                startActivity(intent);
                break;
        }
    }

    /**
     * Fetches the seller's profit settings and opens the pricing dialog through getData(String).
     */
    public class GetSellerTask extends AsyncTask<String, Object, String> {
        @Override
        protected String doInBackground(String... params) {
            return requestSeller(params);
        }

        @Override
        protected void onPostExecute(String result) {
            handleSellerResult(result);
        }

        protected String requestSeller(String... params) {
            String result = null;
            try {
                boolean isWifi = AppUtils.isWifiConnected();
                boolean isMobile = AppUtils.isNetworkConnected();
                if (!isWifi && !isMobile) {
                    showToast("亲，没网络哦");
                    return result;
                } else {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("goodAction", "get_seller");
                    jsonObject.put("seller_id", userEntity.getSeller_id());
                    // Uses a different method and service URL from the spec and add requests.
                    result = SoapClient.requestSoap(jsonObject.toString(), ApiConstants.getMainShowGoodsAltMethod, ApiConstants.goodsWebServiceAlt2Url);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        /**
         * Runs on the main thread: dismisses any loading dialog, enables the profit button again
         * and parses the reply.
         */
        protected void handleSellerResult(String result) {
            LoadingDialogUtil.dismiss();
            setProfitBtn.setEnabled(true);
            getData(result);
        }
    }

    // 上架
    private void putaway() {
        // 重新收集各规格的价格，避免重复提交
        productsList.clear();
        // Walks the rows in order; row i is checked against the suggested range of list.get(i).
        for (int i = 0; i < addproduct_category_ll.getChildCount(); i++) {
            try {
                View view = addproduct_category_ll.getChildAt(i);
                //产品规格
                TextView varietyContentTv = (TextView) view.findViewById(R.id.new_pickshopping_putaway_more_varietyContent);
                //利润
                TextView profitTv = (TextView) view.findViewById(R.id.new_pickshopping_putaway_more_profit);
                //销售价
                TextView salesPriceTv = (TextView) view.findViewById(R.id.new_pickshopping_putaway_more_sales_price);
                SeekBar salesSeekBar = (SeekBar) view.findViewById(R.id.new_pickshopping_putaway_more_set_sales_price_seekBar);

                ProductPriceEntity productPriceEntity = new ProductPriceEntity();
                //分销价
                int yn_price = (int) DoubleParser.parseDoubleSafe(list.get(i).getCostPrice());
                //建议零售最低价
                int ztagPrice_min = (int) DoubleParser.parseDoubleSafe(list.get(i).getZtagPriceMin());
                //建议零售最高价
                int ztagPrice_max = (int) DoubleParser.parseDoubleSafe(list.get(i).getZtagPriceMax());
                //产品规格
                String varietyContent = varietyContentTv.getText().toString();
                //销售价
                String sell_price = salesPriceTv.getText().toString();

                // An empty price shows a hint whose OK sets the row to the market price; the
                // return stops the whole submission, so nothing is sent until the user taps add
                // again.
                if (sell_price.isEmpty() || "".equals(sell_price) || "null".equals(sell_price)) {
                    showDialogHint(salesPriceTv, profitTv, salesSeekBar, (int) DoubleParser.parseDoubleSafe(list.get(i).getMarketPrice()), yn_price);
                    return;
                }
                // Row labels are written as "¥" plus the formatted price, so the text after the
                // sign is what gets parsed.
                if (sell_price.contains("¥")) {
                    sell_price = sell_price.substring(sell_price.indexOf("¥") + 1);
                }
                int sell_price_int = (int) DoubleParser.parseDoubleSafe(sell_price);
                // With a minimum of 180 and a price of 150 the hint offers 180; a price above the
                // maximum is handled the same way with the maximum.
                if (sell_price_int < ztagPrice_min) {
                    showDialogHint(salesPriceTv, profitTv, salesSeekBar, ztagPrice_min, yn_price);
                    return;
                }
                if (sell_price_int > ztagPrice_max) {
                    showDialogHint(salesPriceTv, profitTv, salesSeekBar, ztagPrice_max, yn_price);
                    return;
                }
                productPriceEntity.setPrice(sell_price_int + "");
                //获取对应规格的id
                for (int j = 0; j < list.size(); j++) {
                    ProductDetailEntity entity = list.get(j);
                    if (entity.getSpec().equals(varietyContent)) {
                        productPriceEntity.setProductsId(entity.getProductsId());
                        productPriceEntity.setProductsNo(entity.getProductsNo());
                    }
                }
                productsList.add(productPriceEntity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The add button stays disabled and a loading dialog shows until handleAddGoodsResult
        // runs.
        new AddGoodsTask().execute();
        addmyShopBtn.setEnabled(false);
        LoadingDialogUtil.show(NewPutawayMoreActivity.this, "正在加载，请稍候...");
    }

    private void addListener() {
        setProfitBtn.setOnClickListener(this);
        addmyShopBtn.setOnClickListener(this);
        introduce_rl.setOnClickListener(this);
    }

    /**
     * Posts the collected spec prices to list the product in the seller's shop.
     */
    class AddGoodsTask extends AsyncTask<String, Object, String> {
        @Override
        protected String doInBackground(String... params) {
            return requestAddGoods(params);
        }

        @Override
        protected void onPostExecute(String result) {
            handleAddGoodsResult(result);
        }

        protected String requestAddGoods(String... params) {
            String result = null;
            try {
                boolean isWifi = AppUtils.isWifiConnected();
                boolean isMobile = AppUtils.isNetworkConnected();
                if (!isWifi && !isMobile) {
                    showToast("亲，没网络哦");
                    return result;
                } else {
                    // One JSON object per collected row with its product id, product number and
                    // price.
                    JSONArray productsJsonArray = new JSONArray();
                    for (int i = 0; i < productsList.size(); i++) {
                        ProductPriceEntity productPriceEntity = productsList.get(i);
                        String pid = productPriceEntity.getProductsId();
                        String pno = productPriceEntity.getProductsNo();
                        String productprice = productPriceEntity.getPrice();
                        // TextUtils.isEmpty is also true for null, so a missing field is sent as
                        // an empty string.
                        if (TextUtils.isEmpty(productprice) || "".equals(productprice)) productprice = "";
                        if (TextUtils.isEmpty(pid) || "".equals(pid)) pid = "";
                        if (TextUtils.isEmpty(pno) || "".equals(pno)) pno = "";
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("products_id", pid);
                        jsonObject.put("products_no", pno);
                        jsonObject.put("price", productprice);
                        productsJsonArray.put(jsonObject);
                    }
                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("goodAction", "addgood_seller");
                    jsonObj.put("goods_id", merchandiseEntity.getGoods_id());
                    // This request takes seller_id from userEntity, as the spec and seller
                    // requests do.
                    jsonObj.put("seller_id", userEntity.getSeller_id());
                    // com_id is always sent as 0.
                    jsonObj.put("com_id", 0);
                    jsonObj.put("products", productsJsonArray);
                    // Same method and service URL as the spec request; only goodAction differs.
                    result = SoapClient.requestSoap(jsonObj.toString(), ApiConstants.getMainShowGoodsMethod, ApiConstants.goodsWebServiceUrl);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        /**
         * Runs on the main thread: hides the loading dialog, enables the add button again and then
         * handles the reply.
         */
        protected void handleAddGoodsResult(String result) {
            LoadingDialogUtil.dismiss();
            addmyShopBtn.setEnabled(true);
            submitResult(result);
        }
    }

    // 新手引导
    @SuppressWarnings("deprecation")
    private void showPopupGuide() {
        // Full-screen, focusable popup that lays a tip and a pointing finger over the add button
        // for the new-user guide.
        final View popupView = getLayoutInflater().inflate(R.layout.popup_guide, null);
        final PopupWindow popupWidow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);

        final View addshopView = findViewById(R.id.new_pickshopping_putaway_addmyShopBtn);
        int[] addShopLocation = new int[2];
        // Screen coordinates of the add button, used to place the finger over it.
        addshopView.getLocationOnScreen(addShopLocation);
        //获取选中控件宽高
        int b_width = addshopView.getWidth();
        int b_height = addshopView.getHeight();

        // From Android 5.1 on, the top of the visible display frame is taken as the status bar
        // height and subtracted, so the finger lines up with the button inside the popup; below
        // that the offset stays 0.
        int statusBarHeight = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            Rect frame = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            statusBarHeight = frame.top;
        }

        // 提示文字的位置
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        LayoutParams textParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The tip sits 50 dp below the top, converted to pixels with the screen density.
        textParams.setMargins(0, (int) (50 * dm.density), 0, 0);
        popupView.findViewById(R.id.tip).setLayoutParams(textParams);

        //设置手指的动画位置
        int finger_length = Math.min(b_width, b_height);// 设置宽高一致
        LayoutParams pressParams = new RelativeLayout.LayoutParams(finger_length, finger_length);
        pressParams.setMargins(addShopLocation[0] + (b_width - finger_length) / 2, addShopLocation[1] - statusBarHeight, 0, 0);
        popupView.findViewById(R.id.press).setLayoutParams(pressParams);
        ((TextView) popupView.findViewById(R.id.guide_text)).setText(R.string.guide_1_3_text);

        //跳过引导事件
        popupView.findViewById(R.id.btn_break).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping asks for confirmation; only the positive button closes the guide and
                // records the step with -1, while cancel keeps the popup.
                new AlertDialog.Builder(NewPutawayMoreActivity.this).setCancelable(false).setMessage(R.string.guide_dialog_msg).setPositiveButton(R.string.guide_btn1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        popupWidow.dismiss();
                        // This call records -1, tapping the finger records 2 and a successful
                        // listing records 1 for the same guide step.
                        DbManager.getInstance().updateGuideByStep(2, 1, -1);
                    }
                }).setNegativeButton(R.string.cancel, null).show();
            }
        });
        //点击动画事件
        popupView.findViewById(R.id.press).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the finger closes the guide and lists the product as if the add button
                // had been tapped.
                popupWidow.dismiss();
                DbManager.getInstance().updateGuideByStep(2, 1, 2);
                putaway();


            }
        });
        // The popup is shown centered over the root view with id parent.
        popupWidow.showAtLocation((View) findViewById(R.id.parent), Gravity.CENTER, 0, 0);
    }

    /**
     * Parses the spec reply on the main thread, fills list and adds one row per spec.
     */
    private void addData(String result) {
        try {
            // list is replaced before parsing, so a failed reply leaves it empty and no rows are
            // added.
            list = new ArrayList<ProductDetailEntity>();
            JSONObject jsonObject = new JSONObject(result);
            // Buttons are enabled once the reply parses as JSON, whatever its message.
            setProfitBtn.setEnabled(true);
            addmyShopBtn.setEnabled(true);
            if (jsonObject.has("Message") && jsonObject.getString("Message").equals("成功")) {
                // The guide is shown only while the new-task guide is unfinished and the stored
                // state of this step is 0.
                if (!NewTaskGuide.isNewTaskFinished() && DbManager.getInstance().findGuideState(2, 1) == 0) {
                    showPopupGuide();
                }
                String dataStr = jsonObject.getString("Data");
                // TextUtils.isEmpty covers null; a "null" text from the server is treated the same
                // and no rows are built.
                if (TextUtils.isEmpty(dataStr) || "".equals(dataStr) || "null".equals(dataStr)) {
                    showToast("后台数据错误,请退出重新加载...");
                    return;
                }
                JSONArray arr = new JSONArray(dataStr);
                for (int i = 0; i < arr.length(); i++) {// good_store--库存
                    JSONObject goodspecsobj = arr.getJSONObject(i);
                    pickshoppingDetailEntity = new ProductDetailEntity();
                    // getString throws when a key is absent; the catch then ends the loop, and
                    // rows already added stay on screen.
                    pickshoppingDetailEntity.setProductsId(goodspecsobj.getString("product_id"));
                    pickshoppingDetailEntity.setProductsNo(goodspecsobj.getString("product_no"));
                    pickshoppingDetailEntity.setSpec(goodspecsobj.getString("spec"));
                    pickshoppingDetailEntity.setSellPrice(goodspecsobj.getString("sell_price"));
                    pickshoppingDetailEntity.setCostPrice(goodspecsobj.getString("cost_price"));
                    pickshoppingDetailEntity.setGoodStore(goodspecsobj.getString("good_store"));
                    pickshoppingDetailEntity.setMarketPrice(goodspecsobj.getString("market_price"));
                    pickshoppingDetailEntity.setZtagPriceMin(goodspecsobj.getString("ztag_price_min"));
                    pickshoppingDetailEntity.setZtagPriceMax(goodspecsobj.getString("ztag_price_max"));
                    list.add(pickshoppingDetailEntity);

                    // The row is inserted at the same index as the entity in list, which keeps the
                    // two in step.
                    addView(pickshoppingDetailEntity, i);
                }
            } else
                //请求数据出错
                if (jsonObject.has("Message") && jsonObject.getString("Message").equals("数据错误")) {
                    showToast(jsonObject.getString("Message"));
                } else {
                    showToast(jsonObject.getString("Message"));
                }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("ShowToast")
    private void addView(ProductDetailEntity pickshoppingDetailEntity, final int i) {
        try {
            View pickshoppingPutawayDetailView = View.inflate(getApplicationContext(), R.layout.new_pickshopping_putaway_item, null);
            //产品规格
            TextView varietyContentTv = (TextView) pickshoppingPutawayDetailView.findViewById(R.id.new_pickshopping_putaway_more_varietyContent);
            //建议零售价
            TextView suggestions_priceTv = (TextView) pickshoppingPutawayDetailView.findViewById(R.id.new_pickshopping_putaway_more_suggestions_price);
            //利润
            TextView profitTv = (TextView) pickshoppingPutawayDetailView.findViewById(R.id.new_pickshopping_putaway_more_profit);
            //设置价格
            TextView salesPriceTv = (TextView) pickshoppingPutawayDetailView.findViewById(R.id.new_pickshopping_putaway_more_sales_price);
            SeekBar salesSeekBar = (SeekBar) pickshoppingPutawayDetailView.findViewById(R.id.new_pickshopping_putaway_more_set_sales_price_seekBar);

            //分销价格
            int yn_price = (int) DoubleParser.parseDoubleSafe(pickshoppingDetailEntity.getCostPrice());
            //零售价
            int sell_price = (int) DoubleParser.parseDoubleSafe(pickshoppingDetailEntity.getMarketPrice());

            varietyContentTv.setText(pickshoppingDetailEntity.getSpec());
            //建议零售价
            suggestions_priceTv.setText("¥" + pickshoppingDetailEntity.getZtagPriceMin() + "-" + pickshoppingDetailEntity.getZtagPriceMax());
            //销售价格
            salesPriceTv.setText("¥" + CommonUtils.formatPrice(sell_price));
            //利润
            int profit = sell_price - yn_price;
            profitTv.setText("¥" + CommonUtils.formatPrice(profit));
            String max_price_str = pickshoppingDetailEntity.getZtagPriceMax();
            // The bar spans from cost to the suggested maximum, so with maximum 260 and cost 150
            // it runs from 0 to 110 and starts at 49; if the maximum text is empty the bar keeps
            // its layout settings.
            if (!TextUtils.isEmpty(max_price_str)) {
                int max_price = (int) DoubleParser.parseDoubleSafe(max_price_str);
                salesSeekBar.setMax(max_price - yn_price);
                salesSeekBar.setProgress(profit);
            }
            // Inserted before the listener is wired, because addViewListener finds the row by this
            // index.
            addproduct_category_ll.addView(pickshoppingPutawayDetailView, i);
            addViewListener(i, (int) DoubleParser.parseDoubleSafe(pickshoppingDetailEntity.getCostPrice()));
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    @SuppressLint("HandlerLeak")
    private void addViewListener(final int i, final int cost_price) {
        final View view = addproduct_category_ll.getChildAt(i);
        final SeekBar salesSeekBar = (SeekBar) view.findViewById(R.id.new_pickshopping_putaway_more_set_sales_price_seekBar);
        final TextView profitTv = (TextView) view.findViewById(R.id.new_pickshopping_putaway_more_profit);
        final TextView salesPriceTv = (TextView) view.findViewById(R.id.new_pickshopping_putaway_more_sales_price);
        final Button reduce_btn = (Button) view.findViewById(R.id.new_pickshopping_putaway_more_set_sales_price_reducebtn);
        final Button add_btn = (Button) view.findViewById(R.id.new_pickshopping_putaway_more_set_sales_price_addbtn);

        // Created on the main thread, so it posts to the main looper; it writes the price and
        // profit carried in the message to the row's labels and to sellPrice.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                sellPrice = msg.getData().getInt("key", 0);
                salesPriceTv.setText("¥" + CommonUtils.formatPrice(sellPrice));
                profitTv.setText("¥" + CommonUtils.formatPrice(msg.getData().getInt("profit", 0)));
            }
        };
        salesSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                add_btn.setEnabled(true);
                reduce_btn.setEnabled(true);
                Message msg = new Message();
                Bundle bundle = new Bundle();
                // Progress is read from the bar, so a progress of 30 with cost 150 shows price 180
                // and profit 30.
                int profit = salesSeekBar.getProgress();
                bundle.putInt("key", cost_price + profit);
                bundle.putInt("profit", profit);
                msg.setData(bundle);
                msg.what = 0;
                handler.sendMessage(msg);
            }
        });
        // Lowers the profit by 1; at 0 it stops there and disables the minus button, so a progress
        // of 1 becomes 0.
        reduce_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                add_btn.setEnabled(true);
                int profit = salesSeekBar.getProgress() - 1;
                if (profit <= 0) {
                    reduce_btn.setEnabled(false);
                    profit = 0;
                }
                salesSeekBar.setProgress(profit);
                sellPrice = cost_price + profit;
                salesPriceTv.setText("¥" + CommonUtils.formatPrice(sellPrice));
                profitTv.setText("¥" + CommonUtils.formatPrice(profit));
            }
        });

        // Raises the profit by 1 up to the bar's maximum and disables the plus button there; with
        // maximum 110 a progress of 110 stays 110.
        add_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                reduce_btn.setEnabled(true);
                int profit = salesSeekBar.getProgress() + 1;
                if (profit >= salesSeekBar.getMax()) {
                    profit = salesSeekBar.getMax();
                    add_btn.setEnabled(false);
                }
                salesSeekBar.setProgress(profit);
                sellPrice = cost_price + profit;
                salesPriceTv.setText("¥" + CommonUtils.formatPrice(sellPrice));
                profitTv.setText("¥" + CommonUtils.formatPrice(profit));
            }
        });
    }

    @SuppressLint("ResourceAsColor")
    public void showDialog() {

        View layout = LayoutInflater.from(this).inflate(R.layout.pickshopping_dialog_modify_price, null);
        final TextView percentageTv = (TextView) layout.findViewById(R.id.pickshopping_dialog_modify_price_percentageTv);
        final TextView moneyTv = (TextView) layout.findViewById(R.id.pickshopping_dialog_modify_price_moneyTv);
        final LinearLayout opinionContainer = (LinearLayout) layout.findViewById(R.id.pickshopping_dialog_modify_price_opinion_addll);

        //系统设置默认百分比或者设置的利润
        String profit_type = myShopEntity.getProfit_type();
        String profit_value = myShopEntity.getProfit_value();
        if (!TextUtils.isEmpty(profit_type)) {
            if (profit_type.equals("1")) {
                moneyStr = profit_value;
                moneyTv.setTextColor(getResources().getColor(R.color.orange_red));
                moneyTv.setBackgroundResource(R.drawable.pickshopping_detail_popupwindow_bg_red);
                percentageTv.setTextColor(getResources().getColor(R.color.order_item_textSize));
                percentageTv.setBackgroundResource(R.drawable.pickshopping_detail_popupwindow_bg);
                opinionContainer.removeAllViews();
                opinionContainer.addView(addMoneyView(moneyStr));
            } else if (profit_type.equals("2")) {
                percentageStr = profit_value;
                percentageTv.setTextColor(getResources().getColor(R.color.orange_red));
                percentageTv.setBackgroundResource(R.drawable.pickshopping_detail_popupwindow_bg_red);
                moneyTv.setTextColor(getResources().getColor(R.color.order_item_textSize));
                moneyTv.setBackgroundResource(R.drawable.pickshopping_detail_popupwindow_bg);
                opinionContainer.removeAllViews();
                opinionContainer.addView(addpercentageView(percentageStr));
            } else {
                moneyStr = "";
                moneyTv.setTextColor(getResources().getColor(R.color.orange_red));
                moneyTv.setBackgroundResource(R.drawable.pickshopping_detail_popupwindow_bg_red);
                percentageTv.setTextColor(getResources().getColor(R.color.order_item_textSize));
                percentageTv.setBackgroundResource(R.drawable.pickshopping_detail_popupwindow_bg);
                opinionContainer.removeAllViews();
                opinionContainer.addView(addMoneyView(moneyStr));
            }
        } else {
            moneyStr = "";
            moneyTv.setTextColor(getResources().getColor(R.color.orange_red));
            moneyTv.setBackgroundResource(R.drawable.pickshopping_detail_popupwindow_bg_red);
            percentageTv.setTextColor(getResources().getColor(R.color.order_item_textSize));
            percentageTv.setBackgroundResource(R.drawable.pickshopping_detail_popupwindow_bg);
            opinionContainer.removeAllViews();
            opinionContainer.addView(addMoneyView(moneyStr));
        }

        // Switching tabs rebuilds the input view from the stored string, so text typed in the
        // other tab is not kept.
        percentageTv.setOnClickListener(new OnClickListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onClick(View v) {
                percentageTv.setTextColor(getResources().getColor(R.color.orange_red));
                percentageTv.setBackgroundResource(R.drawable.pickshopping_detail_popupwindow_bg_red);
                moneyTv.setTextColor(getResources().getColor(R.color.order_item_textSize));
                moneyTv.setBackgroundResource(R.drawable.pickshopping_detail_popupwindow_bg);
                opinionContainer.removeAllViews();
                opinionContainer.addView(addpercentageView(percentageStr));
            }
        });

        moneyTv.setOnClickListener(new OnClickListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onClick(View v) {
                moneyTv.setTextColor(getResources().getColor(R.color.orange_red));
                moneyTv.setBackgroundResource(R.drawable.pickshopping_detail_popupwindow_bg_red);
                percentageTv.setTextColor(getResources().getColor(R.color.order_item_textSize));
                percentageTv.setBackgroundResource(R.drawable.pickshopping_detail_popupwindow_bg);
                opinionContainer.removeAllViews();
                opinionContainer.addView(addMoneyView(moneyStr));
            }
        });
        // The dialog cannot be closed by touching outside; only its OK or cancel buttons close it.
        aBuilder = new AlertDialog.Builder(this).create();
        aBuilder.setView(layout);
        aBuilder.setCanceledOnTouchOutside(false);
        aBuilder.show();
    }

    /**
     * Builds the percentage input; OK applies the same percentage over cost to every row.
     */
    private View addpercentageView(String msg) {
        View layout = LayoutInflater.from(this).inflate(R.layout.pickshopping_dialog_modify_price_percentage, null);
        final EditText percentageEt = (EditText) layout.findViewById(R.id.pickshopping_dialog_modify_price_opinion_percentageEv);
        Button sureBtn = (Button) layout.findViewById(R.id.pickshopping_dialog_modify_price_opinion_percentage_sureBtn);
        Button cancelBtn = (Button) layout.findViewById(R.id.pickshopping_dialog_modify_price_opinion_percentage_cancelBtn);
        percentageEt.setText(msg);
        sureBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty field or the text "null" only shows a toast and leaves the dialog open.
                String profit_strr = percentageEt.getText().toString();
                if (TextUtils.isEmpty(profit_strr) || "".equals(profit_strr) || "null".equals(profit_strr)) {
                    ToastUtil.showToast("利润百分比不能为空");
                    return;
                }
                boolean is = false;
                double profit = DoubleParser.parseDoubleSafe(profit_strr);
                // A typed 20 becomes 0.2.
                profit = profit / 100;
                for (int i = 0; i < addproduct_category_ll.getChildCount(); i++) {
                    View view = addproduct_category_ll.getChildAt(i);
                    SeekBar salesSeekBar = (SeekBar) view.findViewById(R.id.new_pickshopping_putaway_more_set_sales_price_seekBar);
                    TextView profitTv = (TextView) view.findViewById(R.id.new_pickshopping_putaway_more_profit);
                    TextView salesPriceTv = (TextView) view.findViewById(R.id.new_pickshopping_putaway_more_sales_price);
                    //建议零售最低价
                    int ztagPrice_min = (int) DoubleParser.parseDoubleSafe(list.get(i).getZtagPriceMin());
                    //建议零售最高价
                    int ztagPrice_max = (int) DoubleParser.parseDoubleSafe(list.get(i).getZtagPriceMax());
                    //分销价格--成本价
                    int yn_price = (int) DoubleParser.parseDoubleSafe(list.get(i).getCostPrice());
                    // The price is cost times one plus the percentage, cut to an int; cost 150 at
                    // 20% gives 180.
                    int sell_price = (int) (yn_price * (1 + profit));
                    // Out-of-range prices are clamped to the suggested range; with maximum 170 the
                    // price 180 becomes 170 with profit 20.
                    if (sell_price < ztagPrice_min) {
                        salesSeekBar.setProgress(0);
                        salesPriceTv.setText("¥" + CommonUtils.formatPrice(ztagPrice_min));
                        sell_price = ztagPrice_min;
                        is = true;
                    } else {
                        if (sell_price > ztagPrice_max) {
                            salesSeekBar.setProgress(salesSeekBar.getMax());
                            salesPriceTv.setText("¥" + CommonUtils.formatPrice(ztagPrice_max));
                            sell_price = ztagPrice_max;
                            is = true;
                        }
                    }
                    int realProfit = sell_price - yn_price;
                    profitTv.setText("¥" + CommonUtils.formatPrice(realProfit));
                    // This setProgress sets the bar to the final profit, replacing the earlier 0
                    // or maximum.
                    salesSeekBar.setProgress(realProfit);
                    salesPriceTv.setText("¥" + CommonUtils.formatPrice(sell_price));

                }

                // A single toast covers all rows that were clamped.
                if (is) {
                    showToast("价格只能在建议零售价区间内");
                }
                aBuilder.dismiss();
                aBuilder.setCanceledOnTouchOutside(true);
            }
        });

        cancelBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                aBuilder.dismiss();
                aBuilder.setCanceledOnTouchOutside(true);
            }
        });
        return layout;
    }

    /**
     * targetPrice receives the target price: market, minimum or maximum.
     * On OK the row is set to that price with profit = target - cost. For example, target 199 and
     * cost 150 give progress 49.
     */
    public void showDialogHint(final TextView salesPriceTv, final TextView profitTv, final SeekBar salesSeekBar, final int targetPrice, final int yn_price) {
        android.content.DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int profit = targetPrice - yn_price;
                salesSeekBar.setProgress(profit);
                salesPriceTv.setText("¥" + CommonUtils.formatPrice(targetPrice));
                profitTv.setText("¥" + CommonUtils.formatPrice(profit));
            }
        };
        // OK only corrects the row; putaway has already returned, so the user taps add again to
        // submit.
        new AlertDialog.Builder(this).setMessage("亲，价格只能在建议零售价区间内哦").setPositiveButton("确定", onClickListener).show();
    }

    /**
     * Builds the fixed-amount input; OK adds the same profit to the cost of every row.
     */
    private View addMoneyView(String msg) {
        View layout = LayoutInflater.from(this).inflate(R.layout.pickshopping_dialog_modify_price_money, null);
        final EditText moneyEt = (EditText) layout.findViewById(R.id.pickshopping_dialog_modify_price_opinion_moneyEv);
        Button sureBtn = (Button) layout.findViewById(R.id.pickshopping_dialog_modify_price_opinion_money_sureBtn);
        Button cancelBtn = (Button) layout.findViewById(R.id.pickshopping_dialog_modify_price_opinion_money_cancelBtn);
        moneyEt.setText(msg);
        sureBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty field or the text "null" only shows a toast and leaves the dialog open.
                String profitStr = moneyEt.getText().toString();
                if (TextUtils.isEmpty(profitStr) || "".equals(profitStr) || "null".equals(profitStr)) {
                    ToastUtil.showToast("利润不能为空");
                    return;
                }

                boolean is = false;
                double profit = DoubleParser.parseDoubleSafe(profitStr);
                for (int i = 0; i < addproduct_category_ll.getChildCount(); i++) {
                    View view = addproduct_category_ll.getChildAt(i);
                    SeekBar salesSeekBar = (SeekBar) view.findViewById(R.id.new_pickshopping_putaway_more_set_sales_price_seekBar);
                    TextView profitTv = (TextView) view.findViewById(R.id.new_pickshopping_putaway_more_profit);
                    TextView salesPriceTv = (TextView) view.findViewById(R.id.new_pickshopping_putaway_more_sales_price);
                    //建议零售最低价
                    int ztagPrice_min = (int) DoubleParser.parseDoubleSafe(list.get(i).getZtagPriceMin());
                    //建议零售最高价
                    int ztagPrice_max = (int) DoubleParser.parseDoubleSafe(list.get(i).getZtagPriceMax());
                    //分销价格
                    int yn_price = (int) DoubleParser.parseDoubleSafe(list.get(i).getCostPrice());

                    // Cost 150 plus a profit of 30 gives 180, cut to an int and then clamped to
                    // the suggested range as in the percentage view.
                    int sell_price = (int) (yn_price + profit);
                    if (sell_price < ztagPrice_min) {
                        salesSeekBar.setProgress(0);
                        salesPriceTv.setText("¥" + CommonUtils.formatPrice(ztagPrice_min));
                        sell_price = ztagPrice_min;
                        is = true;
                    } else {
                        if (sell_price > ztagPrice_max) {
                            salesSeekBar.setProgress(salesSeekBar.getMax());
                            salesPriceTv.setText("¥" + CommonUtils.formatPrice(ztagPrice_max));
                            sell_price = ztagPrice_max;
                            is = true;
                        }
                    }
                    int realProfit = sell_price - yn_price;
                    profitTv.setText("¥" + CommonUtils.formatPrice(realProfit));
                    // The bar is set to the final profit, replacing the earlier 0 or maximum.
                    salesSeekBar.setProgress(realProfit);
                    salesPriceTv.setText("¥" + CommonUtils.formatPrice(sell_price));
                }

                if (is) {
                    showToast("价格只能在建议零售价区间内");
                }
                aBuilder.dismiss();
                aBuilder.setCanceledOnTouchOutside(true);
            }
        });
        cancelBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                aBuilder.dismiss();
                aBuilder.setCanceledOnTouchOutside(true);
            }
        });
        return layout;
    }

    /**
     * Parses the seller reply and opens the pricing dialog on success; a null reply returns
     * without a dialog.
     */
    private void getData(String result) {
        if (result == null)
            return;
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.has("Message") && jsonObject.getString("Message").equals("成功")) {
                JSONArray array = new JSONArray(jsonObject.getString("Data"));
                // Only the first element of Data is used.
                JSONObject object = array.getJSONObject(0);
                myShopEntity = new MyShopEntity();
                // The profit fields are read only when is_default is present; otherwise they stay
                // unset and the dialog opens on an empty money tab.
                if (object.has("is_default")) {
                    myShopEntity.setIs_default(object.getString("is_default"));
                    myShopEntity.setProfit_type(object.getString("profit_type"));
                    myShopEntity.setProfit_value(object.getString("profit_value"));
                    myShopEntity.setPricing_strategy(object.getString("pricing_strategy"));
                }
                showDialog();
            } else if (jsonObject.has("Message") && jsonObject.getString("Message").equals("数据错误")) {
                showToast(jsonObject.getString("Message"));
            } else {
                showToast(jsonObject.getString("Message"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the add reply: on success it stores the new id, tells the rest of the app and closes
     * the page.
     */
    private void submitResult(String result) {
        if (result == null)
            return;
        try {
            JSONObject jsonObject = new JSONObject(result);
            // getString throws when Message is absent, which the catch absorbs before any branch
            // runs.
            String msg = jsonObject.getString("Message");
            if (jsonObject.has("Message") && jsonObject.getString("Message").equals("成功")) {
                // Data holds the distributor-side goods id, stored on the product sent in the
                // broadcast below.
                String bGoodsId = jsonObject.getString("Data");
                merchandiseEntity.setBGooods_id(bGoodsId);// 上架分销商B端商品id
                DbManager.getInstance().updateGuideByStep(2, 1, 1);
                // The broadcasts switch the main tab to item 0, pass the listed product and start
                // the next guide step.
                sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_TAB_CURRENTITEM").putExtra("item", 0));
                sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_SHOPPING_ADDGOODS").putExtra("entity", merchandiseEntity));
                sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_GUIDE_START2"));
                // The toast is shown after finish, with the activity still alive.
                this.finish();
                showToast("上架成功");
            } else if (jsonObject.has("Message") && jsonObject.getString("Message").equals("数据错误")) {
                showToast(msg);
            } else {
                showToast(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
