/*
 * Lets a seller edit the selling price of each spec of one product, then send the prices to the
 * goods web service. The product and user come in as intent extras; GoodsSpecsTask fetches the
 * spec list, and addData stores it in list while inflating one row per spec into
 * addproduct_category_ll in the same order, so row i and list.get(i) describe the same spec. Each
 * row's SeekBar progress holds the profit, which is sale price minus cost, and it changes by drag,
 * by the +/- buttons, or by the bulk price dialog that SellerQueryTask opens from the seller's
 * saved profit setting. The finish button checks each row against its suggested range, gathers the
 * prices into productsList and hands them to SubmitPriceTask, which opens the shop management
 * screen on success.
 */
package com.elvelin.framework.myshop.shopping.manage.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.bogal.enty.GlobalEnty;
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
 * 商品编辑--多规格
 */
public class GoodsEdtMoreActivity extends SuperActivity implements View.OnClickListener{

    /**
     * Set to each spec entity in turn as addData parses the response, so afterwards it holds the
     * last spec; the finish handler declares a local of the same name inside its matching loop.
     */
    ProductDetailEntity pickshoppingDetailEntity;
    /**
     * Product thumbnail, loaded at 60 by 60 from the product's image path in getData(Intent).
     */
    SimpleDraweeView imageView;

    TextView product_nameTv;
    TextView sellingPersonTv;
    /**
     * Children are added by addView at index i, so child i lines up with list.get(i); every loop
     * that reads rows relies on that alignment.
     */
    LinearLayout addproduct_category_ll;                //多规格的父布局
    /**
     * Both buttons start disabled in initView and are enabled only once addData receives a
     * non-empty spec response.
     */
    Button setProfitBtn, finishBtn;
    RelativeLayout titleRLayout;

    /**
     * Product read from the "MerchandiseEntity" extra; it supplies the image path, title,
     * distributor count and the goods_id sent by the spec and submit requests.
     */
    GlobalEnty merchandiseEntity;
    /**
     * User read from the "UserEntity" extra; its seller_id goes into every request, and the object
     * is forwarded to the screens this activity opens.
     */
    UserEntity userEntity;
    /**
     * Rebuilt on each finish click with one entry per row that passed validation, then read by
     * SubmitPriceTask on its background thread.
     */
    ArrayList<ProductPriceEntity> productsList;
    /**
     * Spec entries from the latest spec response, index-aligned with the rows; it is replaced with
     * a new empty list at the start of each addData call.
     */
    ArrayList<ProductDetailEntity> list;
    /**
     * Seller profit setting parsed by getData(String); showDialog reads its type and value, so the
     * dialog can only be opened after that parse has run.
     */
    MyShopEntity myShopEntity;
    /**
     * Prefill for the percentage field of the price dialog, set only when the seller setting has
     * profit type "2"; otherwise it stays null.
     */
    String percentageStr = null;
    /**
     * Prefill for the fixed amount field; showDialog sets it to the saved value for profit type
     * "1" and to an empty string for any other type.
     */
    String moneyStr = null;
    /**
     * Last sale price computed by any row's handler or button; all rows write to this one field,
     * so it holds whichever row changed last.
     */
    int sellPrice;

    /**
     * Value of the "state" extra, or null when that extra is absent; the header click uses it to
     * choose the detail screen.
     */
    String state;
    String str;

    /**
     * The custom action bar is set up first, then views are bound before listeners are attached
     * and data is loaded, because addListener and getData both dereference fields that initView
     * assigns.
     */
    @Override
    @SuppressLint("InflateParams")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_pickshopping_putaway_more);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));  //自定义actionbar
        getSupportActionBar().show();

        // The custom bar view fills the whole action bar area, and DISPLAY_SHOW_CUSTOM on the next
        // lines shows only that view in place of the default title.
        ActionBar.LayoutParams layoutParams =
                new ActionBar.LayoutParams(ActionBar.LayoutParams.FILL_PARENT,
                        ActionBar.LayoutParams.FILL_PARENT, Gravity.CENTER);
        View customNav = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(customNav, layoutParams);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        // The back arrow inside the custom bar view is handled by onClick, which finishes the
        // activity.
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        ((TextView)findViewById(R.id.actionbar_title)).setText(R.string.goods_edt);

        initView();
        addListener();
        // Runs after initView, because getData writes straight into imageView, product_nameTv and
        // sellingPersonTv.
        getData(getIntent());  //获取传过来 的对象
    }

    /**
     * When an existing instance gets a new intent, the extras are read again and the spec request
     * runs again, so addData rebuilds the rows for the new product.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        getData(intent);
    }

    /**
     * Both the "MerchandiseEntity" and "UserEntity" extras must be present, since the product is
     * dereferenced right away and the spec task reads the user's seller_id.
     */
    private void getData(Intent data) {
        merchandiseEntity = (GlobalEnty) data.getSerializableExtra("MerchandiseEntity");
        userEntity = (UserEntity) data.getSerializableExtra("UserEntity");
        // Stays null without the extra; the header click then returns early.
        state = data.hasExtra("state")?data.getStringExtra("state"):null;
        // Reset here so a later submit doesn't carry entries from a product shown earlier.
        productsList = new ArrayList<>();

        // 图片
        ImageLoader2.loadImage(imageView, merchandiseEntity.getPath(), 60, 60, true);
        // 商品名称
        String shopTitle = merchandiseEntity.getShopTitle();
        product_nameTv.setText(shopTitle);
        // 分销人数
        String sell_numStr = merchandiseEntity.getSell_person();
        // TextUtils.isEmpty already covers both null and the empty string, so a missing count is
        // shown as 0 people distributing.
        if (TextUtils.isEmpty(sell_numStr) || "".equals(sell_numStr)) {
            sell_numStr = "0";
        }
        sellingPersonTv.setText(sell_numStr+"人正在分销");
        // Starts the spec fetch; its result reaches addData on the UI thread through the task's
        // onPostExecute.
        new GoodsSpecsTask().execute(new String[0]);
    }

    /**
     * Binds the header, name, count, spec container and both buttons from the content layout, and
     * relabels the finish button with the "完成" text.
     */
    private void initView() {
        imageView = (SimpleDraweeView) findViewById(R.id.new_pickshopping_putaway_image);
        product_nameTv = (TextView) findViewById(R.id.new_pickshopping_putaway_product_name);
        sellingPersonTv = (TextView) findViewById(R.id.new_pickshopping_putaway_sellingPerson);
        addproduct_category_ll = (LinearLayout) findViewById(R.id.new_pickshopping_putaway_product_category_ll);

        setProfitBtn = (Button) findViewById(R.id.new_pickshopping_putaway_setProfitBtn);
        finishBtn = (Button) findViewById(R.id.new_pickshopping_putaway_addmyShopBtn);
        finishBtn.setText("完成");

        // Both buttons stay disabled until addData accepts a spec response, so neither can run
        // before list and the rows exist.
        setProfitBtn.setEnabled(false);
        finishBtn.setEnabled(false);

        // This header row is made clickable in addListener; onClick uses it to open a detail
        // screen chosen by state.
        titleRLayout = (RelativeLayout) findViewById(R.id.new_pickshopping_putaway_introduce_rl);
    }

    /**
     * Warns that the price must stay inside the suggested retail range; confirming snaps the row
     * to the given target price.
     */
    public void showDialogHint(final TextView tv_sales_price, final TextView tv_profit, final SeekBar seekBar, final int max, final int costPrice) {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The SeekBar tracks profit, so the target sale price minus cost gives the
                // progress. For example, target 120 and cost 80 give progress 40, a sale price of
                // ¥120 and a profit of ¥40.
                int progress = max-costPrice;
                seekBar.setProgress(progress);
                tv_sales_price.setText("¥"+ CommonUtils.formatPrice(max));
                tv_profit.setText("¥"+CommonUtils.formatPrice(progress));
            }
        };
        new AlertDialog.Builder(this).setMessage("亲，价格只能在建议零售价区间内哦").setPositiveButton("确定", listener).show();
    }

    /**
     * Handles back, the profit setting button, the finish button and the header row; every one of
     * these is registered with this listener in onCreate or addListener.
     */
    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.new_pickshopping_putaway_setProfitBtn:   //获取代理费信息
                // The button is disabled while the seller query runs; SellerQueryTask.whenFinished
                // enables it again.
                new SellerQueryTask().execute(new String[0]);
                setProfitBtn.setEnabled(false);
                break;
            case R.id.new_pickshopping_putaway_addmyShopBtn:
                //修改商品提交接口
                productsList.clear();
                // Walks the rows by index and reads the matching spec from list.get(i), so rows
                // and list must stay in the same order.
                for (int i = 0; i < addproduct_category_ll.getChildCount(); i++) {
                    try {
                        View view = addproduct_category_ll.getChildAt(i);
                        TextView tv_spec = (TextView) view.findViewById(R.id.new_pickshopping_putaway_more_varietyContent);
                        TextView tv_profit = (TextView) view.findViewById(R.id.new_pickshopping_putaway_more_profit);
                        TextView tv_sales_price = (TextView) view.findViewById(R.id.new_pickshopping_putaway_more_sales_price);
                        SeekBar seekBar = (SeekBar) view.findViewById(R.id.new_pickshopping_putaway_more_set_sales_price_seekBar);

                        ProductPriceEntity productPrice = new ProductPriceEntity();
                        // Prices are truncated to whole numbers here: a cost of "99.9" becomes 99,
                        // and the suggested range bounds below are truncated in the same way.
                        int costPrice = (int) DoubleParser.parseDoubleSafe(list.get(i).getCostPrice());
                        int min = (int) DoubleParser.parseDoubleSafe(list.get(i).getZtagPriceMin());
                        int max = (int) DoubleParser.parseDoubleSafe(list.get(i).getZtagPriceMax());

                        String spec = tv_spec.getText().toString();
                        String price = tv_sales_price.getText().toString();
                        // A row with no sale price text falls back to the server's sell price as
                        // the snap target and stops the whole submission, so the user must press
                        // finish again.
                        if (price.isEmpty() || "".equals(price) || "null".equals(price)) {
                            String sellPriceStr = list.get(i).getSellPrice();
                            int max2 = (int) DoubleParser.parseDoubleSafe(sellPriceStr);
                            showDialogHint(tv_sales_price, tv_profit, seekBar, max2, costPrice);
                            return;
                        } else {
                            // Strips the currency sign and everything before it, so "¥95" leaves
                            // "95" to be parsed.
                            if (price.contains("¥")) {
                                int index = price.indexOf("¥");
                                price = price.substring(index + 1);
                            }
                            int priceInt = (int) DoubleParser.parseDoubleSafe(price);
                            // A price below the range minimum or above its maximum snaps the row
                            // to that bound through the dialog and aborts the submission, so no
                            // request is sent on this click.
                            if (priceInt < min) {
                                showDialogHint(tv_sales_price, tv_profit, seekBar, min, costPrice);
                                return;
                            } else if (priceInt > max) {
                                showDialogHint(tv_sales_price, tv_profit, seekBar, max, costPrice);
                                return;
                            }
                            // The price is sent as the truncated whole number written as a string.
                            productPrice.setPrice(""+priceInt);

                            // Finds the ids by comparing spec text across all entries; when
                            // several entries share a spec, the last match wins, and with no match
                            // the ids stay unset and are sent as empty strings.
                            for (int j = 0; j < list.size(); j++) {
                                ProductDetailEntity pickshoppingDetailEntity = list.get(j);
                                String sSpec = pickshoppingDetailEntity.getSpec();
                                if (sSpec.equals(spec)) {
                                    productPrice.setProductsId(pickshoppingDetailEntity.getProductsId());
                                    productPrice.setProductsNo(pickshoppingDetailEntity.getProductsNo());
                                }
                            }
                            productsList.add(productPrice);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Reached only when no row aborted the loop; the loading dialog shown next is
                // dismissed in SubmitPriceTask.whenFinished.
                new SubmitPriceTask().execute(new String[0]);
                LoadingDialogUtil.show(GoodsEdtMoreActivity.this, "正在加载，请稍候...");
                // Disabled to prevent a second submit while the request runs; whenFinished enables
                // it again.
                finishBtn.setEnabled(false);

                break;
            case R.id.new_pickshopping_putaway_introduce_rl://会员引导的点击事件
                // A null or empty state ignores the tap; "0" opens the on-sale detail screen, "2"
                // opens the sold-out one, and any other value returns without navigating.
                if (TextUtils.isEmpty(state)) return;
                Intent intent = new Intent();
                if(state.equals("0")){
                    intent.setClass(GoodsEdtMoreActivity.this, GoodsDetailActivity.class);
                }else if(state.equals("2")){
                    intent.setClass(GoodsEdtMoreActivity.this, SoldoutGoodsDetailActivity.class);
                }else{
                    return;
                }
                // The same user, product and state extras are passed on, so the detail screen
                // receives what this one was given.
                intent.putExtra("UserEntity", userEntity);
                intent.putExtra("MerchandiseEntity", merchandiseEntity);
                intent.putExtra("state", state);
                startActivity(intent);
                break;
        }
    }

    /** 对控件设置监听事件
     *
     */
    private void addListener() {
        // The back arrow is wired separately in onCreate; these are the remaining clickable views
        // that onClick handles.
        setProfitBtn.setOnClickListener(this);
        finishBtn.setOnClickListener(this);
        titleRLayout.setOnClickListener(this);
    }

    /** 添加数据
     *
     */
    private void addData(String s) {
        // Parses the spec response; an exception partway through the items is caught below and
        // leaves the rows built so far in place.
        try {
            // The spec list and the row views are rebuilt on every parse.
            list = new ArrayList<>();
            addproduct_category_ll.removeAllViews();
            // A null or empty response, which is what the task returns with no network, disables
            // both buttons and shows an error toast.
            if (TextUtils.isEmpty(s)) {
                setProfitBtn.setEnabled(false);
                finishBtn.setEnabled(false);
                showToast("后台数据错误");
                return;
            } else {
                // Enabled before parsing, so both buttons stay enabled when Message is not the
                // success text and no rows are added.
                setProfitBtn.setEnabled(true);
                finishBtn.setEnabled(true);
                JSONObject jsonObject = new JSONObject(s);
                // Checking has first avoids the JSONException that getString throws for a missing
                // key; "成功" is the success message.
                if (jsonObject.has("Message") == true && jsonObject.getString("Message").equals("成功")) {
                    String dataStr = jsonObject.getString("Data");
                    // Data is read as text, so a JSON null reaches this check as the string "null"
                    // and is handled like an empty value.
                    if (TextUtils.isEmpty(dataStr) || "".equals(dataStr) || "null".equals(dataStr)) {
                        showToast("后台数据错误,请退出重新加载...");
                        setProfitBtn.setEnabled(false);
                        finishBtn.setEnabled(false);
                        return;
                    } else {
                        JSONArray dataJson = new JSONArray(dataStr);
                        // Each item must contain every key read below, because getString throws on
                        // a missing key and that ends the loop early.
                        for (int i = 0; i < dataJson.length(); i++) {
                            JSONObject item = dataJson.getJSONObject(i);
                            pickshoppingDetailEntity = new ProductDetailEntity();
                            pickshoppingDetailEntity.setProductsId(item.getString("product_id"));
                            pickshoppingDetailEntity.setProductsNo(item.getString("product_no"));
                            pickshoppingDetailEntity.setSpec(item.getString("spec"));
                            pickshoppingDetailEntity.setSellPrice(item.getString("sell_price"));
                            pickshoppingDetailEntity.setCostPrice(item.getString("cost_price"));
                            pickshoppingDetailEntity.setGoodStore(item.getString("good_store"));
                            pickshoppingDetailEntity.setMarketPrice(item.getString("market_price"));
                            pickshoppingDetailEntity.setZtagPriceMin(item.getString("ztag_price_min"));
                            pickshoppingDetailEntity.setZtagPriceMax(item.getString("ztag_price_max"));
                            list.add(pickshoppingDetailEntity);
                            // The row is inserted at the same index the entity takes in list,
                            // which keeps row i and list.get(i) aligned.
                            addView(pickshoppingDetailEntity, i);
                        }
                    }
                } else if (jsonObject.has("Message") == true && jsonObject.getString("Message").equals("数据错误")) {
                    // This message and any other non-success message are both only shown as a
                    // toast, with no rows built.
                    showToast(jsonObject.getString("Message"));
                    return;
                } else {
                    showToast(jsonObject.getString("Message"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加多规格的布局view
     */
    @SuppressLint("InflateParams")
    private void addView(ProductDetailEntity pickshoppingDetailEntity, int i) {
        // Builds one spec row: its text views, and a SeekBar ranging from 0 to the range maximum
        // minus cost, started at the default profit. For example, cost 80, sell price 100 and
        // maximum 150 give max 70 and progress 20, showing ¥100 and ¥20.
        try {
            View view = View.inflate(getApplicationContext(),R.layout.new_pickshopping_putaway_item, null);
            TextView tv_spec = (TextView) view.findViewById(R.id.new_pickshopping_putaway_more_varietyContent);   //商品规格
            TextView tv_suggestions_price = (TextView) view.findViewById(R.id.new_pickshopping_putaway_more_suggestions_price);   //建议零售价
            TextView tv_profit = (TextView) view.findViewById(R.id.new_pickshopping_putaway_more_profit);         //利润
            TextView tv_sales_price = (TextView) view.findViewById(R.id.new_pickshopping_putaway_more_sales_price);  //销售价

            SeekBar seekBar = (SeekBar) view.findViewById(R.id.new_pickshopping_putaway_more_set_sales_price_seekBar);
            //设置默认销售价格
            String costPrice = pickshoppingDetailEntity.getCostPrice();
            int costPriceInt = (int) DoubleParser.parseDoubleSafe(costPrice);

            String regularPrice = pickshoppingDetailEntity.getSellPrice();
            int regularPriceInt = (int) DoubleParser.parseDoubleSafe(regularPrice);

            tv_spec.setText(pickshoppingDetailEntity.getSpec());
            // The suggested range is shown as the raw server strings joined by a dash, without
            // formatting.
            tv_suggestions_price.setText("¥"+pickshoppingDetailEntity.getZtagPriceMin() + "-" + pickshoppingDetailEntity.getZtagPriceMax());
            tv_sales_price.setText("¥" + CommonUtils.formatPrice(regularPriceInt));
            // The default profit is the server's sell price minus cost, both truncated to whole
            // numbers.
            int profitInt = regularPriceInt - costPriceInt;
            tv_profit.setText("¥" + CommonUtils.formatPrice(profitInt));
            String ztagPriceMax = pickshoppingDetailEntity.getZtagPriceMax();
            double ztagPriceMaxInt = 0;
            // With no range maximum, the SeekBar's max and progress are left untouched.
            if (!TextUtils.isEmpty(ztagPriceMax)) {
                ztagPriceMaxInt = DoubleParser.parseDoubleSafe(ztagPriceMax);
                seekBar.setMax((int) ztagPriceMaxInt - costPriceInt);
                seekBar.setProgress(profitInt);
            }

            // The row is added before addViewListener runs, since that method finds the row by its
            // index.
            addproduct_category_ll.addView(view, i);
            addViewListener(i, costPriceInt);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 为规格项的拖动条和加减按钮设置监听
     */
    @SuppressLint("ShowToast")
    private void addViewListener(int position, final int costPrice) {
        // Wires one row. Its sale price is always shown as costPrice plus the SeekBar progress,
        // and its profit as the progress, so cost is captured here per row.
        View myView = addproduct_category_ll.getChildAt(position);
        final SeekBar seekBar = (SeekBar) myView.findViewById(R.id.new_pickshopping_putaway_more_set_sales_price_seekBar);
        final TextView tvProfit = (TextView) myView.findViewById(R.id.new_pickshopping_putaway_more_profit);
        final TextView tv = (TextView) myView.findViewById(R.id.new_pickshopping_putaway_more_sales_price);

        final Button reduce_btn = (Button) myView.findViewById(R.id.new_pickshopping_putaway_more_set_sales_price_reducebtn);
        final Button add_btn = (Button) myView.findViewById(R.id.new_pickshopping_putaway_more_set_sales_price_addbtn);

        // Created on the UI thread, so it handles messages on the main looper; progress changes
        // post their texts here instead of setting them directly.
        final Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                // Reads the sale price and profit packed by the change listener, each defaulting
                // to 0 if absent.
                int key = msg.getData().getInt("key", 0);
                sellPrice = key;
                tv.setText("¥"+ CommonUtils.formatPrice(sellPrice));
                int profit = msg.getData().getInt("profit", 0);
                tvProfit.setText("¥"+CommonUtils.formatPrice(profit));
            }
        };

        // SeekBar calls onProgressChanged for user drags and also for setProgress calls from code,
        // so the texts follow changes made by the buttons and dialogs too.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // 当滑动条被拖动的时候回调
            @Override
            public void onProgressChanged(SeekBar SeekBar, int progress, boolean fromUser) {
                // Any progress change enables both step buttons again, whatever the new value.
                add_btn.setEnabled(true);
                reduce_btn.setEnabled(true);
                Message message = new Message();
                Bundle data = new Bundle();

                int progress2 = seekBar.getProgress();
                // For example, cost 80 and progress 15 pack a sale price of 95 and a profit of 15.
                int sales = costPrice + progress2; //progress2代表利润
                data.putInt("key", sales);
                data.putInt("profit", progress2);
                message.setData(data);
                message.what = 0;
                handler.sendMessage(message);
            }

            // 拖动条刚开始拖动的时候回调
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {


            }

            // 拖动条停止拖动的时候回调
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Steps the profit down by one; reaching 0 clamps there and disables this button.
        reduce_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                add_btn.setEnabled(true);
                // The current progress is read from the SeekBar, so a button step builds on any
                // earlier drag or dialog change.
                int progress = seekBar.getProgress();
                progress -= 1;
                if (progress <= 0) {
                    progress = 0;
                    reduce_btn.setEnabled(false);
                }
                // setProgress also fires the change listener, which posts the same sale price and
                // profit to the handler.
                seekBar.setProgress(progress);
                int profit = progress; //利润
                int sales = costPrice + progress;//利润 + 成本价
                sellPrice = sales;
                tv.setText("¥"+CommonUtils.formatPrice(sellPrice));
                tvProfit.setText("¥"+CommonUtils.formatPrice(profit));
            }
        });

        // Steps the profit up by one; reaching the SeekBar max clamps there and disables this
        // button.
        add_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reduce_btn.setEnabled(true);
                int progress = seekBar.getProgress();
                progress += 1;
                // getMax is the range maximum minus cost, so this keeps the sale price at or below
                // the range maximum.
                if (progress >= seekBar.getMax()) {
                    progress = seekBar.getMax();
                    add_btn.setEnabled(false);
                }
                seekBar.setProgress(progress);

                int profit = progress;
                int sales = costPrice + progress;
                sellPrice = sales;
                tv.setText("¥"+CommonUtils.formatPrice(sellPrice));
                tvProfit.setText("¥"+CommonUtils.formatPrice(profit));
            }
        });
    }

    /**
     * The bulk price dialog built in showDialog; the confirm and cancel buttons inside its content
     * views dismiss it.
     */
    AlertDialog aBuilder;
    @SuppressLint("ResourceAsColor")
    public void showDialog() {
        // The dialog content is inflated without a parent because it is handed to the AlertDialog
        // through setView further down.
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.pickshopping_dialog_modify_price, null);
        final TextView percentageTv = (TextView) view.findViewById(R.id.pickshopping_dialog_modify_price_percentageTv);
        final TextView moneyTv = (TextView) view.findViewById(R.id.pickshopping_dialog_modify_price_moneyTv);
        final LinearLayout opinion_addll = (LinearLayout) view.findViewById(R.id.pickshopping_dialog_modify_price_opinion_addll);

        // profit_type picks the opening tab: "2" opens percentage prefilled with the saved value,
        // "1" opens fixed amount prefilled, and empty or any other type opens fixed amount with an
        // empty field.
        String profit_type = myShopEntity.getProfit_type();
        String profit_value = myShopEntity.getProfit_value();
        if (TextUtils.isEmpty(profit_type)) {
            moneyStr = "";
            moneyTv.setTextColor(getResources().getColor(R.color.orange_red));
            moneyTv.setBackgroundResource(R.drawable.pickshopping_detail_popupwindow_bg_red);
            percentageTv.setTextColor(getResources().getColor(R.color.order_item_textSize));
            percentageTv.setBackgroundResource(R.drawable.pickshopping_detail_popupwindow_bg);
            opinion_addll.removeAllViews();
            opinion_addll.addView(addMoneyView(moneyStr));
        } else {
            // The selected tab gets the orange_red text and the red background; the other tab gets
            // the normal colour and background.
            if (profit_type.equals("1")) {
                moneyStr = profit_value;
                moneyTv.setTextColor(getResources().getColor(R.color.orange_red));
                moneyTv.setBackgroundResource(R.drawable.pickshopping_detail_popupwindow_bg_red);
                percentageTv.setTextColor(getResources().getColor(R.color.order_item_textSize));
                percentageTv.setBackgroundResource(R.drawable.pickshopping_detail_popupwindow_bg);
                opinion_addll.removeAllViews();
                opinion_addll.addView(addMoneyView(moneyStr));
            } else if (profit_type.equals("2")) {
                percentageStr = profit_value;
                percentageTv.setTextColor(getResources().getColor(R.color.orange_red));
                percentageTv.setBackgroundResource(R.drawable.pickshopping_detail_popupwindow_bg_red);
                moneyTv.setTextColor(getResources().getColor(R.color.order_item_textSize));
                moneyTv.setBackgroundResource(R.drawable.pickshopping_detail_popupwindow_bg);
                opinion_addll.removeAllViews();
                opinion_addll.addView(addpercentageView(percentageStr));
            } else {
                moneyStr = "";
                moneyTv.setTextColor(getResources().getColor(R.color.orange_red));
                moneyTv.setBackgroundResource(R.drawable.pickshopping_detail_popupwindow_bg_red);
                percentageTv.setTextColor(getResources().getColor(R.color.order_item_textSize));
                percentageTv.setBackgroundResource(R.drawable.pickshopping_detail_popupwindow_bg);
                opinion_addll.removeAllViews();
                opinion_addll.addView(addMoneyView(moneyStr));
            }
        }

        // 百分比
        percentageTv.setOnClickListener(new View.OnClickListener() {
            // Switching tabs swaps the content view; the percentage field is prefilled again from
            // percentageStr, not from anything typed before.
            @SuppressLint("ResourceAsColor")
            @Override
            public void onClick(View v) {
                percentageTv.setTextColor(getResources().getColor(R.color.orange_red));
                percentageTv.setBackgroundResource(R.drawable.pickshopping_detail_popupwindow_bg_red);
                moneyTv.setTextColor(getResources().getColor(R.color.order_item_textSize));
                moneyTv.setBackgroundResource(R.drawable.pickshopping_detail_popupwindow_bg);
                opinion_addll.removeAllViews();
                opinion_addll.addView(addpercentageView(percentageStr));
            }
        });
        // 金额
        moneyTv.setOnClickListener(new View.OnClickListener() {
            // The amount tab is refilled from moneyStr in the same way, so typed text is lost when
            // tabs switch.
            @SuppressLint("ResourceAsColor")
            @Override
            public void onClick(View v) {
                moneyTv.setTextColor(getResources().getColor(R.color.orange_red));
                moneyTv.setBackgroundResource(R.drawable.pickshopping_detail_popupwindow_bg_red);
                percentageTv.setTextColor(getResources().getColor(R.color.order_item_textSize));
                percentageTv.setBackgroundResource(R.drawable.pickshopping_detail_popupwindow_bg);
                opinion_addll.removeAllViews();
                opinion_addll.addView(addMoneyView(moneyStr));
            }
        });

        // The dialog can't be dismissed by an outside touch; it closes through the content views'
        // buttons or the system back action.
        aBuilder = new AlertDialog.Builder(this).create();
        aBuilder.setView(view);
        aBuilder.setCanceledOnTouchOutside(false);
        aBuilder.show();
    }

    /**
     * 设置百分比意见
     * @return
     */
    private View addpercentageView(String percentageStr) {
        // Percentage content: each row's price becomes cost times one plus the percentage over
        // 100, truncated, then clamped to the row's range.
        View view = LayoutInflater.from(GoodsEdtMoreActivity.this).inflate(R.layout.pickshopping_dialog_modify_price_percentage, null);

        final EditText percentageEv = (EditText) view.findViewById(R.id.pickshopping_dialog_modify_price_opinion_percentageEv);
        Button sureBtn = (Button) view.findViewById(R.id.pickshopping_dialog_modify_price_opinion_percentage_sureBtn);
        Button cancleBtn = (Button) view.findViewById(R.id.pickshopping_dialog_modify_price_opinion_percentage_cancelBtn);

        // setText on a null value leaves the field empty.
        percentageEv.setText(percentageStr);

        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str = percentageEv.getText().toString();
                // The entry must be non-empty and not the text "null"; otherwise a toast asks for
                // it and the dialog stays open.
                if (!TextUtils.isEmpty(str) && !"".equals(str) && !"null".equals(str)) {
                    double profitPercentage = DoubleParser.parseDoubleSafe(str);
                    // 利润 =（集团价 X 设置比例） ：设置比例
                    // 销售价=  集团价 + 利润 = 集团价 + (集团价 X 设置比例)
                    profitPercentage = profitPercentage / 100;
                    // Set when any row had to be clamped, so one toast covers all of them.
                    boolean isToastShow = false;
                    // Applies the same percentage to every row, reading each row's range and cost
                    // from the list entry at the same index.
                    for (int i = 0; i < addproduct_category_ll.getChildCount(); i++) {
                        View myView = addproduct_category_ll.getChildAt(i);
                        SeekBar seekBar = (SeekBar) myView.findViewById(R.id.new_pickshopping_putaway_more_set_sales_price_seekBar);
                        TextView tv_profit = (TextView) myView.findViewById(R.id.new_pickshopping_putaway_more_profit);
                        TextView tv_sales_price = (TextView) myView.findViewById(R.id.new_pickshopping_putaway_more_sales_price);
                        int min = (int) DoubleParser.parseDoubleSafe(list.get(i).getZtagPriceMin());
                        int max = (int) DoubleParser.parseDoubleSafe(list.get(i).getZtagPriceMax());
                        int costPrice = (int) DoubleParser.parseDoubleSafe(list.get(i).getCostPrice());

                        // For example, 20 percent becomes 0.2, and cost 80 gives (int) (80 * 1.2)
                        // = 96.
                        int priceInt = (int) (costPrice * (1+profitPercentage));
                        //销售价
                        if (priceInt < min) {
                            // The progress and text set in the two clamp branches are overwritten
                            // by the lines after the branches, which run for every row.
                            isToastShow = true;
                            priceInt = min;
                            seekBar.setProgress(0);
                            tv_sales_price.setText("¥" + CommonUtils.formatPrice(priceInt));
                        } else if (priceInt > max) {
                            isToastShow = true;
                            priceInt = max;
                            seekBar.setProgress(seekBar.getMax());
                            tv_sales_price.setText("¥" + CommonUtils.formatPrice(priceInt));
                        }
                        // Profit comes from the price after clamping: with cost 80 and a computed
                        // 90 below a minimum of 100, profit becomes 20.
                        int profit = priceInt - costPrice;
                        tv_profit.setText("¥" + CommonUtils.formatPrice(profit));
                        // setProgress fires the row's change listener, which posts the same texts
                        // through the handler.
                        seekBar.setProgress(profit);
                        tv_sales_price.setText("¥" + CommonUtils.formatPrice(priceInt));
                    }
                    if (isToastShow) {
                        showToast("价格只能在建议零售价区间内");
                    }
                    // Closes the dialog once every row has been updated.
                    aBuilder.dismiss();
                    aBuilder.setCanceledOnTouchOutside(true);
                } else {
                    // An empty or "null" entry only shows this toast; no row changes.
                    ToastUtil.showToast("利润百分比不能为空");
                }
            }
        });
        cancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aBuilder.dismiss();
                aBuilder.setCanceledOnTouchOutside(true);
            }
        });
        return view;
    }

    /**
     * 设置金额意见
     * @return
     */
    private View addMoneyView(String moneyStr) {
        // Fixed amount content: each row's price becomes cost plus the entered amount, truncated,
        // then clamped to the row's range.
        View view = LayoutInflater.from(GoodsEdtMoreActivity.this).inflate(R.layout.pickshopping_dialog_modify_price_money, null);

        final EditText moneyEv = (EditText) view.findViewById(R.id.pickshopping_dialog_modify_price_opinion_moneyEv);
        Button sureBtn = (Button) view.findViewById(R.id.pickshopping_dialog_modify_price_opinion_money_sureBtn);
        Button cancelBtn = (Button) view.findViewById(R.id.pickshopping_dialog_modify_price_opinion_money_cancelBtn);

        moneyEv.setText(moneyStr);

        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str = moneyEv.getText().toString();
                // Same empty check as the percentage tab; failing it shows a toast and keeps the
                // dialog open.
                if (!TextUtils.isEmpty(str) && !"".equals(str) && !"null".equals(str)) {
                    double profitAmount = DoubleParser.parseDoubleSafe(str);
                    boolean isToastShow = false;
                    // Every row gets the same amount added to its own cost, with range and cost
                    // taken from the list entry at the same index.
                    for (int i = 0; i < addproduct_category_ll.getChildCount(); i++) {
                        View myView = addproduct_category_ll.getChildAt(i);
                        SeekBar seekBar = (SeekBar) myView.findViewById(R.id.new_pickshopping_putaway_more_set_sales_price_seekBar);
                        TextView tv_profit = (TextView) myView.findViewById(R.id.new_pickshopping_putaway_more_profit);
                        TextView tv_sales_price = (TextView) myView.findViewById(R.id.new_pickshopping_putaway_more_sales_price);

                        // The range bounds are truncated to whole numbers, just like the price
                        // they are compared against.
                        int minInt = (int) DoubleParser.parseDoubleSafe(list.get(i).getZtagPriceMin());
                        int maxInt = (int) DoubleParser.parseDoubleSafe(list.get(i).getZtagPriceMax());
                        int costPrice = (int) DoubleParser.parseDoubleSafe(list.get(i).getCostPrice());

                        // This value is a fixed amount added to cost. For
                        // example, cost 80 plus 15.5 gives 95.5, which truncates to 95.
                        int priceInt = (int) (costPrice + profitAmount);

                        // Below the minimum the price is raised to it and the SeekBar is set to 0;
                        // the lines after this block then set the final values.
                        if (priceInt < minInt) {
                            isToastShow = true;
                            priceInt = minInt;
                            seekBar.setProgress(0);
                            tv_sales_price.setText("¥" + CommonUtils.formatPrice(priceInt));
                        } else if (priceInt > maxInt) {
                            // Above the maximum the price is lowered to it; for example, cost 80
                            // with amount 100 gives 180, clamped to a maximum of 150 for a profit
                            // of 70.
                            isToastShow = true;
                            priceInt = maxInt;
                            seekBar.setProgress(seekBar.getMax());
                            tv_sales_price.setText("¥" + CommonUtils.formatPrice(priceInt));
                        }
                        //销售价
                        int profit = priceInt - costPrice;
                        // The shown profit, the SeekBar and the sale price all use the clamped
                        // price, so the three agree for every row.
                        tv_profit.setText("¥" + CommonUtils.formatPrice(profit));
                        seekBar.setProgress(profit);
                        tv_sales_price.setText("¥" + CommonUtils.formatPrice(priceInt));
                    }
                    if (isToastShow) {
                        showToast("价格只能在建议零售价区间内");
                    }

                    // The dialog closes only after a valid amount has been applied to all rows.
                    aBuilder.dismiss();
                    aBuilder.setCanceledOnTouchOutside(true);
                } else {
                    ToastUtil.showToast("利润不能为空");
                }
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aBuilder.dismiss();
                aBuilder.setCanceledOnTouchOutside(true);
            }
        });

        return view;
    }


    /**
     * 提交结果
     * @param result
     */
    private void submitResult(String result) {
        // A failure to parse, or a missing Message key, lands in the catch and shows nothing to
        // the user.
        try{
            JSONObject object = new JSONObject(result);
            // getString throws when the key is absent, so this line requires Message even before
            // the has checks below run.
            String messageStr = object.getString("Message");
            // On success it opens the shop management screen with the user, broadcasts the change,
            // finishes this screen, then shows the success toast.
            if (object.has("Message") == true && object.getString("Message").equals("成功")) {
                Intent intent = new Intent();
                intent.putExtra("UserEntity", userEntity);
                intent.setClass(getApplicationContext(), ShoppingManageActivity.class);
                startActivity(intent);
                // Announces the price change as a broadcast under this action name.
                sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_SHOPPING_MODIFICATION"));
                finish();
                showToast("修改成功");
            } else if(object.has("Message") == true && object.getString("Message").equals("数据错误")){
                showToast(messageStr);
            }else {
                showToast(messageStr);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 解析卖家利润设置并弹出改价对话框
     * @param result
     */
    private void getData(String result) {
        // A null result, which the task returns when there is no network, is ignored without a
        // message.
        if (result == null) return;
        try{
            JSONObject object = new JSONObject(result);
            // The dialog is shown only in the success case; every other message returns after a
            // toast.
            if (object.has("Message") == true && object.getString("Message").equals("成功")) {
                String dataStr = object.getString("Data");
                JSONArray array = new JSONArray(dataStr);
                // Only the first array element is used; an empty array throws, and the catch stops
                // the dialog from opening.
                JSONObject jsonObject = array.getJSONObject(0);
                // A new entity replaces any earlier one on each successful query, so showDialog
                // reflects the latest setting.
                myShopEntity = new MyShopEntity();
                // The profit fields are copied only when is_default is present; without it the new
                // entity's fields stay unset.
                if (jsonObject.has("is_default")) {
                    myShopEntity.setIs_default(jsonObject.getString("is_default"));
                    myShopEntity.setProfit_type(jsonObject.getString("profit_type"));
                    myShopEntity.setProfit_value(jsonObject.getString("profit_value"));
                    myShopEntity.setPricing_strategy(jsonObject.getString("pricing_strategy"));
                }
            } else if (object.has("Message") == true && object.getString("Message").equals("数据错误")) {
                showToast(object.getString("Message"));
                return;
            }else {
                showToast(object.getString("Message"));
                return;
            }
            // Runs after myShopEntity is assigned, which showDialog needs for its profit type and
            // value.
            showDialog();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 提交各规格的销售价
     */
    class SubmitPriceTask extends AsyncTask
    {
        /**
         * Task name from the class name; it is not read anywhere in this task.
         */
        private String tagName = getClass().getSimpleName();
        /**
         * Runs getResult off the UI thread; the cast works because execute receives a String[]
         * directly, which becomes params.
         */
        @Override
        protected Object doInBackground(Object[] params)
        {
            return getResult((String[])params);
        }

        @Override
        protected void onPostExecute(Object result)
        {
            whenFinished((String)result);
        }

        /**执行提交价格至商品
         *
         * @param param
         * @return
         */
        protected String getResult(String... param)
        {
            // Sends the collected prices; with no network it returns null after a toast, and any
            // exception from the request leaves result null.
            String result = null;
            try {
                boolean isWifi = AppUtils.isWifiConnected();
                boolean isMobile = AppUtils.isNetworkConnected();
                // Both the Wi-Fi and the general network check must fail before the request is
                // skipped.
                if (!isWifi && !isMobile) {
                    showToast("亲，没网络哦");
                    return null;
                } else {
                    // One JSON object per productsList entry, carrying products_id, price and
                    // products_no.
                    JSONArray array = new JSONArray();
                    for (int i = 0; i < productsList.size(); i++) {
                        ProductPriceEntity productPriceEntity = productsList.get(i);
                        //"products":[{"products_id":"8","price":"3","products_no":"8"},{"products_id":"9","price":"30","products_no":"9"}]
                        String products_id = productPriceEntity.getProductsId();
                        // Missing ids, such as those from a spec that matched no entry, are sent
                        // as empty strings by the checks below.
                        String products_no = productPriceEntity.getProductsNo();
                        String price = productPriceEntity.getPrice();
                        if (TextUtils.isEmpty(price) || "".equals(price)) {
                            price = "";
                        }
                        if (TextUtils.isEmpty(products_id) || "".equals(products_id)) {
                            products_id = "";
                        }
                        if (TextUtils.isEmpty(products_no) || "".equals(products_no)) {
                            products_no = "";
                        }
                        JSONObject jo = new JSONObject();
                        jo.put("products_id", products_id);
                        jo.put("price", price);
                        jo.put("products_no", products_no);
                        array.put(jo);
                    }
                    // The payload names the setgood_pricestate action, the goods_id and the
                    // seller_id, with an empty state and com_id 0.
                    JSONObject json = new JSONObject();
                    json.put("goodAction", "setgood_pricestate");
                    json.put("goods_id", merchandiseEntity.getGoods_id());
                    json.put("state", "");//提交价格
                    json.put("com_id", 0);
                    json.put("seller_id", userEntity.getSeller_id());
                    json.put("products", array);
                    // A blocking SOAP call on the background thread; its string response is passed
                    // to whenFinished.
                    result = SoapClient.requestSoap(json.toString(), ApiConstants.getMainShowGoodsMethod, ApiConstants.goodsWebServiceUrl);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        /**请求完成以后的操作
         *
         * @param result
         */
        protected void whenFinished(String result)
        {
            // Dismisses the loading dialog shown by onClick and re-enables finish before the
            // result is handled, so both happen even on failure.
            LoadingDialogUtil.dismiss();
            finishBtn.setEnabled(true);
            // submitResult decides between finishing with success and showing the server message.
            submitResult(result);

        }
    }

    /**
     * 判断卖家设置的利润是百分比还是金额的异步
     */
    public class SellerQueryTask extends AsyncTask
    {
        /**
         * Same pattern as the submit task: getResult runs in the background and whenFinished runs
         * on the UI thread.
         */
        @Override
        protected Object doInBackground(Object[] params)
        {
            return getResult((String[])params);
        }

        @Override
        protected void onPostExecute(Object result)
        {
            whenFinished((String)result);
        }

        /**执行并得到服务器的结果
         *
         * @param param
         * @return
         */
        protected String getResult(String... param)
        {
            // Asks for the seller's profit setting by seller_id through the get_seller action on a
            // separate endpoint; no network gives null.
            String result = null;
            try {
                boolean isWifi = AppUtils.isWifiConnected();
                boolean isMobile = AppUtils.isNetworkConnected();
                if (!isWifi && !isMobile) {
                    showToast("亲，没网络哦");
                    return null;
                } else {
                    JSONObject json = new JSONObject();
                    json.put("goodAction", "get_seller");
                    json.put("seller_id", userEntity.getSeller_id());
                    result = SoapClient.requestSoap(json.toString(), ApiConstants.getMainShowGoodsAltMethod, ApiConstants.goodsWebServiceAlt2Url);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        /**请求完成以后的操作
         *
         * @param result
         */
        protected void whenFinished(String result) {
            // The profit button is re-enabled before parsing, so it can be pressed again whether
            // or not the dialog opens.
            LoadingDialogUtil.dismiss();
            setProfitBtn.setEnabled(true);
            // Calls the String overload of getData, which parses the setting and opens the price
            // dialog.
            getData(result);
        }
    }


    /**
     *  获取商品的规格
     */
    public class GoodsSpecsTask extends AsyncTask
    {
        /**
         * Same pattern as the other tasks: started from getData(Intent) with an empty String[]
         * parameter array.
         */
        @Override
        protected Object doInBackground(Object[] params)
        {
            return getResult((String[])params);
        }

        @Override
        protected void onPostExecute(Object result)
        {
            whenFinished((String)result);
        }

        /**执行并得到服务器的结果
         *
         * @param param
         * @return
         */
        protected String getResult(String... param)
        {
            // Requests the specs of the current product (good_id) for this seller; with no network
            // it returns null after a toast.
            String result = null;
            try {
                boolean isWifi = AppUtils.isWifiConnected();
                boolean isMobile = AppUtils.isNetworkConnected();
                if (!isWifi && !isMobile) {
                    showToast("亲，没网络哦");
                    return null;
                } else {
                    JSONObject json = new JSONObject();
                    json.put("goodAction", "getgood_specs");
                    json.put("good_id", merchandiseEntity.getGoods_id());
                    json.put("seller_id", userEntity.getSeller_id());
                    // Uses the same method and endpoint as the price submit, but with the
                    // getgood_specs action.
                    result = SoapClient.requestSoap(json.toString(), ApiConstants.getMainShowGoodsMethod, ApiConstants.goodsWebServiceUrl);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        /**请求完成以后的操作
         *
         * @param result
         */
        protected void whenFinished(String result) {
            // addData handles null and empty results by disabling both buttons and showing an
            // error toast.
            addData(result);
        }
    }

}
