/*
 * Shows and edits a seller's shop settings: logo, name, announcement, signboard, a default-markup
 * switch with a price-or-percentage panel, and links to pricing strategy and sharing.
 * LoadSellerTask sends a get_seller JSON request through SoapClient off the main thread, and
 * getData(String) parses the reply into a MyShopEntity that setData copies into fields and views.
 * Each shop row opens its own editor with startActivityForResult, and a successful result starts a
 * fresh load. The switch, radio and text listeners write is_default, profit_type and
 * setting_profit_value, which SubmitSettingTask sends as set_seller when 完成 is tapped; on success
 * it broadcasts and finishes. Onboarding guide popups are laid over the screen when the window
 * gains focus.
 */
package com.elvelin.framework.myshop.my.setting_ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.db.DbManager;
import com.elvelin.framework.guide.NewTaskGuide;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myshop.entity.MyShopEntity;
import com.elvelin.framework.myshop.util.LoadingDialogUtil;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.DoubleParser;
import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.util.SoapClient;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.framework.util.UserSessionHelper;
import com.elvelin.framework.widget.UISwitchButton;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的店铺设置
 */
public class NewMyShopSetActivity extends SuperActivity implements View.OnClickListener {
    /**
     * Seller whose shop is shown; taken from the "UserEntity" extra or, failing that, from the
     * session. Its seller_id goes into both requests, and the object is passed on to every editor
     * screen.
     */
    UserEntity userEntity;
    LinearLayout shophead_portrait_ll, shopName_ll, shopsignboard_ll;//店招
    LinearLayout add_set_defalut_price_ll;//设置是否默认
    LinearLayout shopannouncement_ll, set_pricing_setting_price_adjustment_ll, set_pricing_setting_share_ll;//店铺公告
    SimpleDraweeView shopTopImg;
    TextView shopNameTv, announcementTv, shareTv;
    UISwitchButton set_defalut_priceMySelfSwitchButton;//设置默认
    ImageView set_pricing_setting_price_adjustment_Img, set_pricing_setting_share_Img;


    /**
     * Values cached by the last successful load and passed as extras to the editor screens, so an
     * editor opens with what is currently shown.
     */
    String shopName, shopImageUrl, signboardUrl, announcement;
    private PtrFrameLayout mPtrFrame;

    /**
     * is_default is "0" or "1" once loaded, and "" after a load resets it; the submit button does
     * nothing while it is empty. profit_value is forced to "0" when the server sends an empty
     * value.
     */
    String is_default, profit_type, profit_value, pricing_strategy;//是否默认；加价类型：1=按价格加价，2=按百分比加价;加价值
    /**
     * setting_profit_value is the markup text that is actually submitted. It is set from the
     * loaded value, then overwritten whenever a radio button is picked or either amount field is
     * edited.
     */
    String setting_profit_value, imgbase;//定价策略提交

    /**
     * Lives from registerReceiver in onCreate to unregisterReceiver in onDestroy.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent is ignored; otherwise the action string is compared, and on a match
            // the seller data is reloaded.
            if (intent == null) return;
            if (intent.getAction().equals("com.selberix.b2bapp.ACTION_PRICING_STRATEGY_SUCCESS")) {
                new LoadSellerTask().execute(new String[0]);
            }
        }
    };

    @Override
    @SuppressLint("InflateParams")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_myshop_set_activity);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().show();

        // The custom view fills the whole action bar, centred.
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View view = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(view, params);

        // Only the custom view is displayed, so back navigation comes from the actionbar_back
        // click handled in onClick rather than from the home button.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.myshop_set);

        // option_text is the 完成 (submit) button. getData disables it until the first load reply
        // arrives.
        findViewById(R.id.option_text).setOnClickListener(this);
        findViewById(R.id.option_text).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.option_text)).setText("完成");

        // The receiver is registered for the whole lifetime of the activity.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.selberix.b2bapp.ACTION_PICKSHOP_PRICING_STRATEGY_SUCCESS");
        registerReceiver(receiver, filter);

        // Views must be bound before the load starts, because the task's result callback writes
        // into them; the click and switch listeners are attached afterwards.
        initView();
        getData();
        addListener();
    }

    /**
     * Starts the first load and blocks input until it answers: the submit button is disabled and a
     * loading dialog shown, and both are undone in applySellerInfoResult and getData(String).
     */
    private void getData() {
        Intent intent = getIntent();
        userEntity = (UserEntity) intent.getExtras().getSerializable("UserEntity");
        // Falls back to the session user when the launching intent carries no UserEntity.
        if (userEntity == null) userEntity = UserSessionHelper.getUser();

        new LoadSellerTask().execute(new String[0]);
        findViewById(R.id.option_text).setEnabled(false);
        LoadingDialogUtil.show(this, "正在加载，请稍候...");
    }


    private void initView() {
        shophead_portrait_ll = (LinearLayout) findViewById(R.id.myshop_set_headTv_RelativeLayout);
        shopName_ll = (LinearLayout) findViewById(R.id.myshop_set_myshop_nameTv_RelativeLayout);
        shopannouncement_ll = (LinearLayout) findViewById(R.id.myshop_set_myshop_announcementTv_RelativeLayout);
        shopsignboard_ll = (LinearLayout) findViewById(R.id.myshop_set_myshop_signboardTv_RelativeLayout);
        // The four shop rows stay disabled until a load reply arrives, because their editors need
        // the cached shopName, shopImageUrl and other values.
        shophead_portrait_ll.setEnabled(false);
        shopName_ll.setEnabled(false);
        shopannouncement_ll.setEnabled(false);
        shopsignboard_ll.setEnabled(false);

        shopTopImg = (SimpleDraweeView) findViewById(R.id.myshop_set_head_portrait);
        shopNameTv = (TextView) findViewById(R.id.myshop_set_name);
        announcementTv = (TextView) findViewById(R.id.myshop_set_announcement);
        set_defalut_priceMySelfSwitchButton = (UISwitchButton) findViewById(R.id.myshop_set_set_pricing_setting_MySelfSwitchButton);
        add_set_defalut_price_ll = (LinearLayout) findViewById(R.id.myshop_set_set_pricing_setting_add);

        set_pricing_setting_price_adjustment_Img = (ImageView) findViewById(R.id.myshop_set_set_pricing_setting_price_adjustment_Img);
        set_pricing_setting_price_adjustment_ll = (LinearLayout) findViewById(R.id.myshop_set_set_pricing_setting_price_adjustment_ll);
        shareTv = (TextView) findViewById(R.id.myshop_set_set_pricing_setting_share);
        set_pricing_setting_share_Img = (ImageView) findViewById(R.id.myshop_set_set_pricing_setting_share_Img);
        set_pricing_setting_share_ll = (LinearLayout) findViewById(R.id.myshop_set_set_pricing_setting_share_ll);


        mPtrFrame = (PtrFrameLayout) findViewById(R.id.swipe_refresh_widget);
        // Pulling down reloads the seller data; getData(String) calls refreshComplete when the
        // reply arrives.
        mPtrFrame.setPtrHandler(new PtrHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                new LoadSellerTask().execute(new String[0]);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
                                             View header) {
                // Defers to the library's default test, which allows a pull only when the content
                // cannot scroll further up.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        ((com.elvelin.framework.common.CustomPtrFrameLayout) mPtrFrame).init(mPtrFrame.getContext());
    }

    /**
     * Copies a parsed entity into the cached fields and widgets. When is_default is empty, the
     * switch is left as it was and the markup panel stays hidden, as applySellerInfoResult left
     * it.
     */
    private void setData(MyShopEntity msEntity) {
        shopImageUrl = msEntity.getShopImgUrl();
        shopName = msEntity.getShopName();
        signboardUrl = msEntity.getSignboardUrl();
        announcement = msEntity.getAnnouncement();


        // Shop logo at 36 by 36.
        ImageLoader2.loadImage(shopTopImg, msEntity.getShopImgUrl(), 36, 36, true);

        if (!TextUtils.isEmpty(shopName) && !"".equals(shopName)) {
            shopNameTv.setText(shopName);
        } else {
            shopNameTv.setText("");
        }
        if (!TextUtils.isEmpty(announcement) && !"".equals(announcement)) {
            announcementTv.setText(announcement);
        } else {
            announcementTv.setText("");
        }


        is_default = msEntity.getIs_default();
        profit_type = msEntity.getProfit_type();
        profit_value = msEntity.getProfit_value();
        pricing_strategy = msEntity.getPricing_strategy();
        // The "0" default applies only to the value handed to the markup panel.
        // setting_profit_value below still takes the raw server value.
        if(TextUtils.isEmpty(profit_value)) profit_value = "0";
        setting_profit_value = msEntity.getProfit_value();

        // Any non-empty value other than "0" is treated as "1" and stored back as "1".
        if (!TextUtils.isEmpty(is_default)) {//1是默认；0是非默认
            if (is_default.equals("0")) {//0
                set_defalut_priceMySelfSwitchButton.setChecked(false);
                is_default = "0";
                add_set_defalut_price_ll.setVisibility(View.GONE);
                // Cleared after setChecked, so the container ends with one panel or none, whether
                // or not the switch's change listener already added one when its state changed.
                add_set_defalut_price_ll.removeAllViews();
            } else {//1
                set_defalut_priceMySelfSwitchButton.setChecked(true);
                is_default = "1";
                add_set_defalut_price_ll.setVisibility(View.VISIBLE);
                add_set_defalut_price_ll.removeAllViews();
                // Builds the markup panel from the just-loaded type and value, e.g. type "2" with
                // value "15" gives the percentage mode with 15 filled in.
                addsetDefalutPrice(profit_type, profit_value);
            }
        }
    }

    private void addListener() {
        shophead_portrait_ll.setOnClickListener(this);
        shopName_ll.setOnClickListener(this);
        shopannouncement_ll.setOnClickListener(this);
        shopsignboard_ll.setOnClickListener(this);

        set_pricing_setting_price_adjustment_ll.setOnClickListener(this);//定价策略
        set_pricing_setting_share_ll.setOnClickListener(this);//分享

        //设置是否默认
        set_defalut_priceMySelfSwitchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Turning on re-adds the panel from the last loaded profit_type and profit_value,
                // so earlier edits are not kept. Turning off removes it, which is why each later
                // "on" adds only one panel.
                if (isChecked) {
                    is_default = "1";
                    add_set_defalut_price_ll.setVisibility(View.VISIBLE);
                    addsetDefalutPrice(profit_type, profit_value);
                } else {
                    is_default = "0";
                    add_set_defalut_price_ll.setVisibility(View.GONE);
                    add_set_defalut_price_ll.removeAllViews();
                }
            }
        });
    }

    /**
     * 设置默认
     */
    private void addsetDefalutPrice(String profit_type, String profit_value) {
        // Inflates the markup panel and appends it to add_set_defalut_price_ll. The parameters
        // shadow the fields of the same name, so the field copies are written through this. Only
        // the enabled field of the two can be typed into, and the mode and the value used for
        // submit follow the radio button.
        final View layout = LayoutInflater.from(this).inflate(R.layout.no_set_defalut_price, null);
        final LinearLayout price_ll = (LinearLayout) layout.findViewById(R.id.no_set_defalut_price_price_ll);
        final RadioButton price_CheckBox = (RadioButton) layout.findViewById(R.id.no_set_defalut_price_price_radioButton);
        final EditText price_et = (EditText) layout.findViewById(R.id.no_set_defalut_price_price_et);
        final LinearLayout percentage_ll = (LinearLayout) layout.findViewById(R.id.no_set_defalut_price_percentage_ll);
        final RadioButton percentage_CheckBox = (RadioButton) layout.findViewById(R.id.no_set_defalut_price_percentage_radioButton);
        final EditText percentage_et = (EditText) layout.findViewById(R.id.no_set_defalut_price_percentage_et);

        // With an empty type nothing is preset, and both buttons and fields keep their layout
        // defaults.
        if (!TextUtils.isEmpty(profit_type)) {//加价类型：1=按价格加价，2=按百分比加价
            // Example: type "1", value "8.5" puts 8.5 in the price field, makes profit_type "1"
            // and setting_profit_value "8.5", and greys the price box as the active one.
            if (profit_type.equals("1")) {//1--加价
                price_et.setText(profit_value);
                percentage_et.setText("");
                this.profit_type = "1";
                setting_profit_value = profit_value;
                price_CheckBox.setChecked(true);
                percentage_CheckBox.setChecked(false);
                price_et.setEnabled(true);
                percentage_et.setEnabled(false);
                price_ll.setBackgroundResource(R.drawable.box_gray_border);
                percentage_ll.setBackgroundResource(R.drawable.box_white_border);
            } else if (profit_type.equals("2")) {//2--百分比
                price_et.setText("");
                percentage_et.setText(profit_value);
                this.profit_type = "2";
                setting_profit_value = profit_value;
                price_CheckBox.setChecked(false);
                percentage_CheckBox.setChecked(true);
                price_et.setEnabled(false);
                percentage_et.setEnabled(true);
                price_ll.setBackgroundResource(R.drawable.box_white_border);
                percentage_ll.setBackgroundResource(R.drawable.box_gray_border);
            } else {//默认
                // Any unknown type, such as "3", falls back to price mode with 0.00, so a later
                // submit sends type "1" and value 0.
                price_et.setText("0.00");
                percentage_et.setText("");
                setting_profit_value = "0.00";
                this.profit_type = "1";
                price_CheckBox.setChecked(true);
                percentage_CheckBox.setChecked(false);
                price_et.setEnabled(true);
                percentage_et.setEnabled(false);
                price_ll.setBackgroundResource(R.drawable.box_gray_border);
                percentage_ll.setBackgroundResource(R.drawable.box_white_border);
            }
        }


        // The listeners are attached after the initial setText and setChecked calls, so presetting
        // the panel does not trigger them.
        price_CheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() { //价格加价
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    price_et.setEnabled(true);
                    percentage_et.setEnabled(false);
                    // The two buttons are kept exclusive by hand. Unchecking the other button
                    // fires its listener with false, which does nothing, so the calls do not
                    // bounce back and forth.
                    price_CheckBox.setChecked(true);
                    percentage_CheckBox.setChecked(false);
                    NewMyShopSetActivity.this.profit_type = "1";
                    // Switching mode takes the value already in the price field, which is "" if
                    // that field was never filled.
                    setting_profit_value = price_et.getText().toString();
                    price_ll.setBackgroundResource(R.drawable.box_gray_border);
                    percentage_ll.setBackgroundResource(R.drawable.box_white_border);
                }
            }
        });

        // Each edit replaces the submitted value. Only the enabled field can be typed into, so the
        // value follows the active mode.
        price_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable et) {
                String text = price_et.getText().toString();
                setting_profit_value = text;
            }
        });

        // Mirror of the price listener for percentage mode: profit_type becomes "2" and the
        // percentage field's text becomes the submitted value.
        percentage_CheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() { //按照比例加价
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    NewMyShopSetActivity.this.profit_type = "2";
                    setting_profit_value = percentage_et.getText().toString();
                    price_CheckBox.setChecked(false);
                    percentage_CheckBox.setChecked(true);
                    price_et.setEnabled(false);
                    percentage_et.setEnabled(true);
                    price_ll.setBackgroundResource(R.drawable.box_white_border);
                    percentage_ll.setBackgroundResource(R.drawable.box_gray_border);
                }
            }
        });

        // Same as the price watcher, for the percentage field.
        percentage_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable et) {
                String text = percentage_et.getText().toString();
                setting_profit_value = text;
            }
        });

        // Appended without clearing. Callers clear the container first or rely on it being empty.
        add_set_defalut_price_ll.addView(layout);
    }

    @Override
    public void onClick(View v) {
        // Request codes tie each editor to its handling in onActivityResult: 105 logo, 101 name,
        // 102 announcement, 103 signboard, 701 pricing strategy. The share screen is started
        // without a result.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.actionbar_back:
                // Leaving through the back button always reports RESULT_OK.
                setResult(Activity.RESULT_OK);
                finish();
                break;
            case R.id.myshop_set_headTv_RelativeLayout:// 头像
                intent.setClass(getApplicationContext(),
                        MyshopSetShopImg.class);
                intent.putExtra("ShopImgUrl", shopImageUrl);
                intent.putExtra("UserEntity", userEntity);

                startActivityForResult(intent, 105);
                break;
            case R.id.myshop_set_myshop_nameTv_RelativeLayout:// 店名
                intent.setClass(getApplicationContext(),
                        MyshopSetName.class);
                intent.putExtra("ShopNameString", shopName);
                intent.putExtra("UserEntity", userEntity);
                startActivityForResult(intent, 101);
                break;
            case R.id.myshop_set_myshop_announcementTv_RelativeLayout:// 公告
                intent.setClass(getApplicationContext(),
                        MyshopSetAnnouncement.class);
                intent.putExtra("Announcement", announcement);
                intent.putExtra("UserEntity", userEntity);
                startActivityForResult(intent, 102);
                break;
            case R.id.myshop_set_myshop_signboardTv_RelativeLayout:// 店招
                intent.setClass(getApplicationContext(),
                        NewMyshopSetSignboard.class);
                intent.putExtra("Signboard", signboardUrl);
                intent.putExtra("UserEntity", userEntity);
                startActivityForResult(intent, 103);
                break;
            // The current pricing_strategy goes out with the request, and a RESULT_OK reply with a
            // "pricing_strategy" extra replaces it.
            case R.id.myshop_set_set_pricing_setting_price_adjustment_ll://定价策略
                intent.setClass(getApplicationContext(), SettingPriceAdjustmentActivity.class);
                intent.putExtra("UserEntity", userEntity);
                intent.putExtra("pricing_strategy", pricing_strategy);
                startActivityForResult(intent, 701);
                break;
            case R.id.myshop_set_set_pricing_setting_share_ll://分享
                intent.setClass(getApplicationContext(), SettingShareActivity.class);
                intent.putExtra("UserEntity", userEntity);
                startActivity(intent);
                break;
            case R.id.option_text:
                // Empty is_default means no load reply has filled it yet, or the server sent no
                // pricing keys, so nothing is submitted.
                if (TextUtils.isEmpty(is_default)) return;

                // With markup off, only is_default is sent, and no value check or loading dialog
                // is needed.
                if (is_default.equals("0")) {//0
                    new SubmitSettingTask().execute(new String[0]);
                } else {

                    // Only "" or a lone "." are rejected here; for example "12.5" passes. The
                    // return comes before the disable below, so the button stays usable for a
                    // retry.
                    if (TextUtils.isEmpty(setting_profit_value) || "".equals(setting_profit_value) || ".".equals(setting_profit_value)) {
                        showToast("请输入一个大于零或等于零的数字");
                        findViewById(R.id.option_text).setEnabled(true);
                        return;
                    }
                    // The loading dialog is dismissed by getSubmitData when the reply arrives.
                    new SubmitSettingTask().execute(new String[0]);
                    LoadingDialogUtil.show(this, "正在提交，请稍候...");
                }

                // The button stays disabled while the request runs. handleSubmitResult re-enables
                // it when the reply arrives.
                findViewById(R.id.option_text).setEnabled(false);

                break;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Guide steps (2,2), (2,3) and (2,4) are checked in that order, and only the
                    // first whose stored state is 0 is shown. Once the new-task guide is finished,
                    // none is shown.
                    if (!NewTaskGuide.isNewTaskFinished()
                            && DbManager.getInstance().findGuideState(2, 2) == 0) {
                        try {
                            // Any failure while building the popup, for example a target view that
                            // cannot be found, is caught and printed so that focus handling
                            // continues.
                            showPopupGuide(R.id.myshop_set_set_head_portrait, R.string.guide_2_3_text, 2, 2);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (!NewTaskGuide.isNewTaskFinished()
                            && DbManager.getInstance().findGuideState(2, 3) == 0) {
                        try {
                            showPopupGuide(R.id.myshop_set_set_nameImg, R.string.guide_2_4_text, 2, 3);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (!NewTaskGuide.isNewTaskFinished()
                            && DbManager.getInstance().findGuideState(2, 4) == 0) {
                        try {
                            showPopupGuide(R.id.myshop_set_set_announcementImg, R.string.guide_2_5_text, 2, 4);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * Main-thread handler, created with the activity, used only to post the guide check.
     */
    private Handler handler = new Handler();

    /**
     * Edits made in another screen are shown by reloading from the server, not by reading returned
     * data, except for the pricing strategy. The logo, name and announcement results also store
     * guide state 1 for their step.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case 701://① 定价策略 设置
                if (resultCode == Activity.RESULT_OK) {
                    // Kept only in memory and sent along the next time the pricing-strategy screen
                    // opens.
                    pricing_strategy = data.getStringExtra("pricing_strategy");
                }
                break;
            case 105:// 头像
                if (resultCode == Activity.RESULT_OK) {
                    DbManager.getInstance().updateGuideByStep(2, 2,
                            1);
                    new LoadSellerTask().execute(new String[0]);
                }
                break;
            case 101:// 店名

                if (resultCode == Activity.RESULT_OK) {
                    DbManager.getInstance().updateGuideByStep(2, 3,
                            1);
                    new LoadSellerTask().execute(new String[0]);
                }
                break;
            case 102:// 公告
                if (resultCode == Activity.RESULT_OK) {
                    DbManager.getInstance().updateGuideByStep(2, 4,
                            1);
                    new LoadSellerTask().execute(new String[0]);
                }
                // Sent after the announcement editor returns, whatever its result code.
                Intent shopshare = new Intent("com.selberix.b2bapp.ACTION_GUIDE_START2_SHARE");
                sendBroadcast(shopshare);
                break;
            case 103:// 店招
                // The signboard result reloads but records no guide step.
                if (resultCode == Activity.RESULT_OK) {
                    new LoadSellerTask().execute(new String[0]);
                }
                break;

            default:
                break;
        }

    }

    /**
     * 获取店铺信息任务
     */
    public class LoadSellerTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] params) {
            return fetchSellerInfo((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            applySellerInfoResult((String) result);
        }


        /**
         * Runs on the worker thread. Returns null when neither Wi-Fi nor another network is
         * connected, or when building or sending the request throws; otherwise it returns the raw
         * reply text.
         */
        protected String fetchSellerInfo(String... params) {
            String response = null;
            try {
                boolean isWifiConnected = AppUtils.isWifiConnected();
                boolean isNetworkConnected = AppUtils
                        .isNetworkConnected();
                if (!isWifiConnected && !isNetworkConnected) {
                    showToast("亲，没网络哦");
                } else {
                    JSONObject jsonObject=new JSONObject();
                    jsonObject.put("goodAction", "get_seller");
                    jsonObject.put("seller_id", userEntity.getSeller_id());

                    response = SoapClient.requestSoap(
                            jsonObject.toString(),
                            ApiConstants.getMainShowGoodsAltMethod,
                            ApiConstants.goodsWebServiceAlt2Url);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        /**
         * Runs on the main thread. It re-enables submit and clears the markup state and panel
         * before parsing, so a failed or incomplete reply leaves is_default empty, and onClick
         * then refuses to submit.
         */
        protected void applySellerInfoResult(String response) {
            findViewById(R.id.option_text).setEnabled(true);
            is_default = "";
            profit_type = "";
            profit_value = "";
            add_set_defalut_price_ll.setVisibility(View.GONE);
            add_set_defalut_price_ll.removeAllViews();

            getData(response);
        }
    }

    /**
     * Ends the refresh animation, closes the loading dialog and enables the rows before parsing,
     * so these happen even when parsing fails.
     */
    private void getData(String response) {
        try {
            mPtrFrame.refreshComplete();
            LoadingDialogUtil.dismiss();

            shophead_portrait_ll.setEnabled(true);
            shopName_ll.setEnabled(true);
            shopannouncement_ll.setEnabled(true);
            shopsignboard_ll.setEnabled(true);

            // A null or malformed response makes this throw, and the catch below only prints it.
            JSONObject obj = new JSONObject(response);
            if (obj.has("Message") && obj.getString("Message").equals("成功")) {

                String dataString = obj.getString("Data");
                JSONArray jsonArray = new JSONArray(dataString);

                // Only the first element of the Data array is used.
                JSONObject jsonObject = jsonArray.getJSONObject(0);

                MyShopEntity msEntity = new MyShopEntity();
                msEntity.setSeller_id(userEntity.getSeller_id());// 用户
                // getString throws when a key is absent, so a reply missing any of these fields
                // skips setData entirely.
                msEntity.setShopImgUrl(jsonObject.getString("zshoplogo"));// 店铺头像图片
                msEntity.setShopName(jsonObject.getString("zshop_name"));// 店铺名
                msEntity.setSignboardUrl(jsonObject.getString("paper_img"));// 店铺店招图片
                msEntity.setAnnouncement(jsonObject.getString("zannouncement"));// 店铺公告

                msEntity.setVisitorNum(jsonObject.getString("visitors"));// 访客量
                msEntity.setTotalSalesNum(jsonObject.getString("salenum"));// 销售总量
                msEntity.setAddSellingNum(jsonObject.getString("goodsnum"));// 上架商品数量
                msEntity.setCustome_num(jsonObject.getString("clientnum"));// 顾客数量
                msEntity.setAccomplishorder(jsonObject.getString("accomplishorder"));// 已完成订单
                msEntity.setAllorder(jsonObject.getString("allorder"));// 所有订单
                msEntity.setCloseOrder(jsonObject.getString("closeOrder"));// 订单关闭
                msEntity.setConsignmentOrder(jsonObject.getString("consignmentOrder"));// 待收货订单
                msEntity.setObligationOrder(jsonObject.getString("obligationOrder"));// 待付款订单
                msEntity.setSendgoodsOrder(jsonObject.getString("SendgoodsOrder"));// 待发货订单

                // The four pricing keys are read only when is_default is present, and then all
                // four must exist.
                if(jsonObject.has("is_default")){
                    msEntity.setIs_default(jsonObject.getString("is_default"));
                    msEntity.setProfit_type(jsonObject.getString("profit_type"));
                    msEntity.setProfit_value(jsonObject.getString("profit_value"));
                    msEntity.setPricing_strategy(jsonObject.getString("pricing_strategy"));
                }

                setData(msEntity);

            } else if (obj.has("Message")
                    && obj.getString("Message").equals("数据错误")) {
                showToast(obj.getString("Message"));
            } else {
                // Both failure branches show the server's Message; a reply without Message throws
                // inside getString and is only printed.
                showToast(obj.getString("Message"));
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The only guide popup; any earlier one is dismissed before a new one is created.
     */
    PopupWindow popup = null;

    /**
     * Lays a full-screen popup over the screen that highlights viewId with a square, shows textId
     * near the bottom, and offers a skip button. guideType and guideStep name the stored guide
     * entry that each choice updates.
     */
    private void showPopupGuide(final int viewId, final int textId, final int guideType, final int guideStep) {

        if (popup != null) {
            if (popup.isShowing())
                popup.dismiss();
            popup = null;
        }

        View layout = getLayoutInflater().inflate(R.layout.popup_guide, null);
        // Full-screen and focusable, so it takes all touches until it is dismissed.
        popup = new PopupWindow(layout, RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT, true);

        View view = findViewById(viewId);

        int[] location = new int[2];
        // Screen coordinates of the target view, used to place the highlight square over it.
        view.getLocationOnScreen(location);
        int w = view.getWidth(), h = view.getHeight();


        // On API 22 and above, the top of the visible display frame is subtracted from the y
        // coordinate; below 22 no offset is applied.
        int statusBarHeight = 0;
        if (Build.VERSION.SDK_INT >= 22) {
            Rect rectangle = new Rect();
            Window window = getWindow();
            window.getDecorView().getWindowVisibleDisplayFrame(
                    rectangle);
            statusBarHeight = rectangle.top;
        }

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The tip sits 100 dp above the bottom edge.
        params.setMargins(0, 0, 0, (int) (100 * dm.density));
        layout.findViewById(R.id.tip).setLayoutParams(params);

        // The square is the view's shorter side plus 20 dp. Example: a 200 by 80 px view at
        // density 2 gives 80 + 40 = 120 px.
        int sel = Math.min(w, h) + (int) (20 * dm.density);

        params = new RelativeLayout.LayoutParams(sel, sel);
        // Centres the square on the view. With the example above, the left margin is x + (200 -
        // 120) / 2 = x + 40, and the top is y - statusBarHeight + (80 - 120) / 2, which is 20 px
        // above the view's top.
        params.setMargins(location[0] + ((w - sel) / 2), location[1] - statusBarHeight + ((h - sel) / 2), 0, 0);
        layout.findViewById(R.id.press).setLayoutParams(params);

        ((TextView) layout.findViewById(R.id.guide_text)).setText(textId);

        layout.findViewById(R.id.btn_break).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(NewMyShopSetActivity.this)
                        .setCancelable(false)
                        .setMessage(R.string.guide_dialog_msg)
                        .setPositiveButton(R.string.guide_btn1,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // Skipping after confirmation stores -1 for this step.
                                        popup.dismiss();
                                        DbManager.getInstance()
                                                .updateGuideByStep(
                                                        guideType,
                                                        guideStep, -1);
                                    }
                                })
                        .setNegativeButton(R.string.cancel, null)
                        .show();
            }
        });

        layout.findViewById(R.id.press).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Tapping the highlight stores 2 for the step, then opens the same editor
                        // with the same request code as the matching row, so onActivityResult
                        // treats the result the same way.
                        popup.dismiss();
                        DbManager.getInstance().updateGuideByStep(
                                guideType,
                                guideStep, 2);
                        Intent intent = new Intent();
                        switch (viewId) {
                            case R.id.myshop_set_set_head_portrait:
                                intent.setClass(getApplicationContext(),
                                        MyshopSetShopImg.class);
                                intent.putExtra("ShopImgUrl", shopImageUrl);
                                intent.putExtra("UserEntity", userEntity);

                                startActivityForResult(intent, 105);
                                break;
                            case R.id.myshop_set_set_nameImg:
                                intent.setClass(getApplicationContext(),
                                        MyshopSetName.class);
                                intent.putExtra("ShopNameString", shopName);
                                intent.putExtra("UserEntity", userEntity);
                                startActivityForResult(intent, 101);
                                break;
                            case R.id.myshop_set_set_announcementImg:
                                intent.setClass(getApplicationContext(),
                                        MyshopSetAnnouncement.class);
                                intent.putExtra("Announcement", announcement);
                                intent.putExtra("UserEntity", userEntity);
                                startActivityForResult(intent, 102);
                                break;
                        }

                    }
                });
        popup.showAtLocation((View) findViewById(R.id.myshop_set_activity_main),
                Gravity.CENTER, 0, 0);
    }


    /**
     * 设置默认加价任务
     */
    public class SubmitSettingTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] params) {
            return submitSetting((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleSubmitResult((String) result);
        }


        /**
         * Runs on the worker thread and reads is_default, profit_type and setting_profit_value as
         * they stand at that moment. onClick only starts this task with is_default non-empty.
         * Returns null when offline or when the request throws.
         */
        protected String submitSetting(String... params) {
            String response = null;
            try {
                boolean isWifiConnected = AppUtils.isWifiConnected();
                boolean isNetworkConnected = AppUtils
                        .isNetworkConnected();
                if (!isWifiConnected && !isNetworkConnected) {
                    showToast("亲，没网络哦");
                } else {
                    JSONObject jsonObject=new JSONObject();
                    jsonObject.put("goodAction", "set_seller");
                    jsonObject.put("seller_id", userEntity.getSeller_id());
                    if(is_default.equals("0")){
                        jsonObject.put("is_default",is_default);//是否默认加价；0：不是；1：默认加价；
                    }else{
                        jsonObject.put("is_default",is_default);//是否默认加价；0：不是；1：默认加价；
                        jsonObject.put("profit_type",profit_type);//加价类型：1=按价格加价，2=按百分比加价
                        // The text is converted to a number before sending, using
                        // DoubleParser.parseDoubleSafe.
                        jsonObject.put("profit_value", DoubleParser.parseDoubleSafe(setting_profit_value));//加价值
                    }
                    response = SoapClient.requestSoap(
                            jsonObject.toString(),
                            ApiConstants.getMainShowGoodsAltMethod,
                            ApiConstants.goodsWebServiceAlt2Url);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        protected void handleSubmitResult(String response) {
            // The button is re-enabled here so an unsuccessful submit can be retried; on success
            // the activity finishes anyway.
            findViewById(R.id.option_text).setEnabled(true);
            getSubmitData(response);
        }
    }

    /**
     * On success it shows a toast, broadcasts the pricing-strategy success action, and finishes
     * with RESULT_OK. Otherwise the server's Message is shown and the screen stays open for
     * another try.
     */
    private void getSubmitData(String response) {
        try {
            LoadingDialogUtil.dismiss();

            JSONObject obj = new JSONObject(response);
            if (obj.has("Message") && obj.getString("Message").equals("成功")) {
                // A null or malformed reply throws before this point and is only printed, after
                // the loading dialog has already been closed.
                ToastUtil.showToast("修改成功");
                Intent pricing_strategy = new Intent("com.selberix.b2bapp.ACTION_PRICING_STRATEGY_SUCCESS");
                sendBroadcast(pricing_strategy);
                setResult(Activity.RESULT_OK);
                finish();
            } else if (obj.has("Message")
                    && obj.getString("Message").equals("数据错误")) {
                showToast(obj.getString("Message"));
            } else {
                showToast(obj.getString("Message"));
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Balances the registerReceiver in onCreate.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

}
