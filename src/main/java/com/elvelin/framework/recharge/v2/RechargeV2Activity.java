/*
 * Runs the mobile recharge screen: the user enters or picks a phone number, chooses call credit or
 * a data package, taps a denomination, optionally stacks discounts, and submits an order that is
 * handed to the cashier screen. Typing is handled by the text watcher, which groups digits as
 * 3-4-4 and, once the number is complete, looks up the carrier and then loads the spec grid for
 * the selected type. Tapping a spec stores it in rechargeEntity and fetches per-order caps, which
 * enable the discount checkboxes. Every change to virtual, gold, balance or coupon goes through
 * onCount, which derives pay_amount from real_amount. A banner pager, advanced by a
 * handler-started CountDownTimer, and a one-off ad dialog are loaded at creation.
 */
package com.elvelin.framework.recharge.v2;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.PopupWindowCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayout;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvelin.framework.adapter.MainPagerAdapter;
import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.black_diamond.BlackDiamondRepository;
import com.elvelin.framework.black_diamond.response.BlackDiamondQuotaRes;
import com.elvelin.framework.exp_mode.Params;
import com.elvelin.framework.exp_mode.SubmitOrderCodeActivity;
import com.elvelin.framework.exp_mode.SubmitOrderCodeRes;
import com.elvelin.framework.goldticket.activity.PickGoldTicketActivity;
import com.elvelin.framework.goldticket.activity.entity.GoldTicketParamEntity;
import com.elvelin.framework.http.response.entity.MainPageEntity;
import com.elvelin.framework.index.global.LiveRequester;
import com.elvelin.framework.index.repo.GoodsRepo;
import com.elvelin.framework.login2.util.LoginHelper;
import com.elvelin.framework.mycoupon.OrderConfirmCouponActivity;
import com.elvelin.framework.mycoupon.entiy.MyCouponEntity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.order_new.cashier_v5.CashierV5Activity;
import com.elvelin.framework.order_new.cashier_v5.PayParam;
import com.elvelin.framework.order_new.order_confirm_v5.WarnDialog;
import com.elvelin.framework.pickshopping.ui.v2.entity.MaxCouponResponse;
import com.elvelin.framework.pickshopping.ui.v2.response.OrderAccountResponse;
import com.elvelin.framework.pickshopping.ui.v2.response.SubmitV2Response;
import com.elvelin.framework.pickshopping.util.CommonUtils;
import com.elvelin.framework.popup.InputMobileRecordPopupWindow;
import com.elvelin.framework.recharge.activity.RechargeRecordActivity;
import com.elvelin.framework.recharge.entity.RechargeEntity;
import com.elvelin.framework.recharge.response.CarrierResponse;
import com.elvelin.framework.recharge.response.RechargeBannerResponse;
import com.elvelin.framework.recharge.response.RechargeResponse;
import com.elvelin.framework.recharge.v2.entity.CarrierEntity;
import com.elvelin.framework.recharge.v2.response.AdResponse;
import com.elvelin.framework.repository.bean.request.SubmitOrderCodeReq;
import com.elvelin.framework.themestreet.ThemeStreetActivity;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.DoubleParser;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.LongParser;
import com.elvelin.framework.util.Logger;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.framework.util.UserSessionHelper;
import com.elvelin.framework.web.WebViewActivity;
import com.elvelin.framework.widget.UnScrollViewPager;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.selberix.b2bapp.R;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements both listener interfaces so that onClick can route toolbar, link, discount-row and
 * pay taps by view id, and onCheckedChanged can react to the discount checkboxes.
 */
public class RechargeV2Activity extends SuperActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Holds one inflated rbtn_base wrapper per spec, each with a RadioButton as child 0. Its tag
     * holds the list that is currently shown, and checkPosition reads that list back by index.
     */
    private GridLayout grid_spec;
    private LinearLayout grid_spec_bg;

    private UnScrollViewPager mViewPager;
    private MainPagerAdapter adapter;
    private LinearLayout llyt_dots;
    private RelativeLayout pager_parent;

    /**
     * Screen width in pixels, used to give the banner a fixed aspect ratio.
     */
    private int screenWidth;

    private LinearLayout llyt_mobile;
    private EditText mobile;
    private TextView carrier;
    private RadioGroup recharge_type;

    private LinearLayout llyt_private;
    private CheckBox checkbox_private;

    private LinearLayout llyt_gold;
    private CheckBox checkbox_gold;
    private TextView arrow_gold;

    private LinearLayout llyt_balance;
    private CheckBox checkbox_balance;

    private LinearLayout llyt_coupon;
    private CheckBox checkbox_coupon;
    private TextView arrow_coupon;

    private TextView pay;

    private UserEntity userEntity;

    /**
     * Set in checkPosition. For call credit it is the face value; for a data package it equals the
     * price. It is sent as total_amount only in the call-credit order.
     */
    private double total_amount;
    /**
     * The price actually charged for the selected spec. onCount subtracts the deductions from it,
     * and it is sent as the order amount.
     */
    private double real_amount;

    /**
     * The entered number with spaces removed. It is set only when the field reaches 13 characters,
     * and it is read by the spec queries and both order requests.
     */
    private String mobileStr;
    /**
     * Carrier name from the last successful lookup. The call-credit config request and the lookup
     * history depend on it.
     */
    private String carrierStr;
    /**
     * Name shown in the carrier label. The contact picker sets it, or the lookup sets a
     * default-name string when the number is the user's own. It is cleared after each lookup so a
     * name is applied only once.
     */
    private String displayname = "";

    /**
     * The spec the user last tapped. It stays null until a tap, and pay, coupon selection and
     * order submission all read it.
     */
    private RechargeEntity rechargeEntity;

    /**
     * Screen density factor. AbsoluteSizeSpan takes pixels, so 16 * density at density 3 gives a
     * 48-pixel first line.
     */
    private float density;

    /**
     * Request code for the bind-phone screen. A RESULT_OK for it in onActivityResult re-runs pay.
     */
    private static final int REQ_BIND_PHONE_WX_BEFORE_PAYMENT = 3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_recharge_v2);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Replaces the default action bar title with a custom view that fills the bar, so back,
        // title and record link come from actionbar_view.
        getSupportActionBar().show();
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT
                , ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View v = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        v.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        getSupportActionBar().setCustomView(v, layoutParams);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        // Back and the record link both go through onClick, where their ids are matched.
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.recharge_v2_title);
        findViewById(R.id.option_text).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.option_text)).setText(R.string.recharge_v2_title_record);
        findViewById(R.id.option_text).setOnClickListener(this);

        pager_parent = (RelativeLayout) findViewById(R.id.pager_parent);
        mViewPager = (UnScrollViewPager) findViewById(R.id.pager);
        llyt_dots = (LinearLayout) findViewById(R.id.llyt_dots);

        llyt_mobile = (LinearLayout) findViewById(R.id.llyt_mobile);
        mobile = (EditText) findViewById(R.id.mobile);
        carrier = (TextView) findViewById(R.id.carrier);

        recharge_type = (RadioGroup) findViewById(R.id.recharge_type);

        grid_spec_bg = (LinearLayout) findViewById(R.id.grid_spec_bg);
        grid_spec = (GridLayout) findViewById(R.id.grid_spec);

        llyt_gold = (LinearLayout) findViewById(R.id.llyt_gold);
        llyt_balance = (LinearLayout) findViewById(R.id.llyt_balance);
        llyt_coupon = (LinearLayout) findViewById(R.id.llyt_coupon);

        checkbox_gold = (CheckBox) findViewById(R.id.checkbox_gold);
        checkbox_balance = (CheckBox) findViewById(R.id.checkbox_balance);
        checkbox_coupon = (CheckBox) findViewById(R.id.checkbox_coupon);
        arrow_gold = (TextView) findViewById(R.id.arrow_gold);
        arrow_coupon = (TextView) findViewById(R.id.arrow_coupon);
        pay = (TextView) findViewById(R.id.pay);

        // Keeps the dot indicator in step with the banner and records drag state so that
        // auto-advance can pause while the user is touching the pager.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageSelected(int position) {
                try {
                    // The dot index is the position modulo the banner count. With 3 banners,
                    // position 7 maps to dot 1, which is disabled to mark it as current while all
                    // other dots are enabled. Any exception here, such as a missing dot child, is
                    // printed and ignored.
                    if (adapter.getList().size() != 0) {
                        int newcurrent = position % adapter.getList().size();
                        for (int i = 0; i < llyt_dots.getChildCount(); i++) {
                            llyt_dots.getChildAt(i).setEnabled(true);
                        }
                        llyt_dots.getChildAt(newcurrent).setEnabled(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
                // These are ViewPager scroll states: 0 is idle, 1 is dragging and 2 is settling.
                // Auto-advance is allowed only when idle.
                switch (arg0) {
                    case 0:
                        isOnPageScroll = false;
                        break;
                    case 1:
                        isOnPageScroll = true;
                        break;
                    case 2:
                        isOnPageScroll = true;
                        break;
                }
            }
        });

        // The private-amount row is null-checked at every use in this class.
        if (checkbox_private != null)
            checkbox_private.setOnCheckedChangeListener(this);
        checkbox_gold.setOnCheckedChangeListener(this);
        checkbox_balance.setOnCheckedChangeListener(this);
        checkbox_coupon.setOnCheckedChangeListener(this);

        // The user supplies seller_id for every request and the own mobile used for prefill and
        // the default-name check.
        userEntity = UserSessionHelper.getUser();
        density = AppUtils.getScreenDensity();
        screenWidth = AppUtils.getScreenSize()[0];

        // 切换话费/流量
        recharge_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // recharge_type0 means call credit and any other checked id means data. Each
                // switch resets the grid to placeholders and clears discounts. Real specs are
                // fetched only if a complete number has already been captured in mobileStr.
                if(checkedId == R.id.recharge_type0) {
                    init(false);

                    if (TextUtils.isEmpty(mobileStr)) return;
                    getUyourechargeConfig();
                } else {
                    init(true);

                    if (TextUtils.isEmpty(mobileStr)) return;
                    getFlowrechargeList();
                }

            }
        });

        // The listener is attached first so that this selection, when it changes the checked id,
        // builds the call-credit placeholder grid through init.
        recharge_type.check(R.id.recharge_type0);

        // The watcher is attached before the prefill so that setting the user's own number runs
        // the watcher and starts the carrier lookup.
        mobile.addTextChangedListener(textWatcher);

        if (!TextUtils.isEmpty(userEntity.mobile)) {
            // An 11-digit number formats to 13 characters, which is the watcher's threshold for a
            // complete number.
            mobile.setText(formatMobile(userEntity.mobile));
        }

        // 弹窗广告
        getPopupWindow();

        // 顶部广告位
        getUyourechargeAds();
    }

    /**
     * Puts the screen back to its pre-selection state. The grid gets placeholder specs whose price
     * is -1, so they show no price line. Spec buttons are disabled, all discounts are cleared, and
     * pay is disabled with its default label.
     */
    private void init(boolean isFlow) {
        List<RechargeEntity> list = getDefaultSpecList(isFlow);
        initBorder(list.size());
        initSpec(list);
        setSpecEnabled(false);
        setOrderAccountEnabled();
        // 按钮
        pay.setEnabled(false);
        pay.setText(R.string.recharge_v2_recharge_now);
    }

    // 弹窗广告
    private void getPopupWindow() {
        // Failed or empty responses are dropped without a toast. Only a "0000" response carrying
        // Data opens the ad dialog.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("ActionName", "get_popup_window");
        jsonObject.addProperty("seller_id", userEntity.getSeller_id());
        AsyncHttpUtils.request(jsonObject.toString(), ApiConstants.rechargeMainMethod, ApiConstants.rechargeServiceUrl,
                new AsyncHttpUtils.OnResponseListener() {
                    @Override
                    public void onResponse(int code, String body, Throwable error) {
                        AdResponse response = GsonUtils.fromJson3(body, AdResponse.class);
                        if (response == null || TextUtils.isEmpty(response.Code) || !response.Code.equals("0000")) {
                            if (response != null && !TextUtils.isEmpty(response.Message)) {
                                return;
                            }
                            return;
                        }
                        if (response.Data == null)
                            return;
                        AdDialogFragment.newInstance(response.Data).show(getSupportFragmentManager(), AdDialogFragment.class.getName());
                    }
                });
    }

    // 轮播图
    private void getUyourechargeAds() {
        // Unlike the popup ad, a failure here shows a toast. On success the pager is shown with
        // its height set to 182/720 of screen width, so a 1080-pixel-wide screen gives 273 pixels.
        // Auto-advance starts through the handler after 5 seconds.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("UyouRechargeAction", "get_uyourecharge_ads");
        jsonObject.addProperty("seller_id", userEntity.getSeller_id());
        AsyncHttpUtils.request(jsonObject.toString(), ApiConstants.uyouRechargeMainMethod, ApiConstants.uyouRechargeServiceUrl,
                new AsyncHttpUtils.OnResponseListener() {
                    @Override
                    public void onResponse(int code, String body, Throwable error) {
                        RechargeBannerResponse response = GsonUtils.fromJson3(body, RechargeBannerResponse.class);
                        if (response == null || TextUtils.isEmpty(response.Code) || !response.Code.equals("0000")) {
                            if (response != null && !TextUtils.isEmpty(response.Message)) {
                                showToast(response.Message);
                                return;
                            }
                            showToast(R.string.requesterror);
                            return;
                        }
                        // With no banners the pager parent keeps its layout visibility and no
                        // timer is started.
                        if (response.Data == null || response.Data.size() == 0) return;
                        pager_parent.setVisibility(View.VISIBLE);
                        pager_parent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, screenWidth * 182 / 720));
                        adapter = new MainPagerAdapter(RechargeV2Activity.this, response.Data);
                        mViewPager.setAdapter(adapter);
                        addDotIndicators(response.Data, llyt_dots);
                        // Message 0 is the only one the handler acts on; it creates or restarts
                        // the 5-second timer.
                        handler.sendEmptyMessageDelayed(0, 5000);
                    }

                    // Adds one dot per banner, all enabled, then disables dot 0 so it marks the
                    // first page. The disabled state is what the page listener moves around.
                    private void addDotIndicators(List<MainPageEntity> indicatorList, LinearLayout llyt_dots) {
                        try {
                            llyt_dots.removeAllViews();
                            for (int i = 0; i < indicatorList.size(); i++) {
                                ImageView image = (ImageView) getLayoutInflater().inflate(R.layout.adsense_dot_item, null);
                                image.setEnabled(true);
                                llyt_dots.addView(image);
                            }
                            llyt_dots.getChildAt(0).setEnabled(false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });
    }

    /**
     * Placeholder grids shown before server specs arrive: eight call-credit face values, or nine
     * data sizes in M and G.
     */
    private List<RechargeEntity> getDefaultSpecList(boolean isFlow) {
        List<RechargeEntity> list = new ArrayList<>();

        if (!isFlow) {
            // 话费
            list.add(getDefaultSpec(10));
            list.add(getDefaultSpec(20));
            list.add(getDefaultSpec(30));
            list.add(getDefaultSpec(50));
            list.add(getDefaultSpec(100));
            list.add(getDefaultSpec(200));
            list.add(getDefaultSpec(300));
            list.add(getDefaultSpec(500));
        } else {
            // 流量
            list.add(getDefaultSpec(10, "M"));
            list.add(getDefaultSpec(30, "M"));
            list.add(getDefaultSpec(70, "M"));
            list.add(getDefaultSpec(150, "M"));
            list.add(getDefaultSpec(500, "M"));
            list.add(getDefaultSpec(1, "G"));
            list.add(getDefaultSpec(2, "G"));
            list.add(getDefaultSpec(3, "G"));
            list.add(getDefaultSpec(4, "G"));
        }

        return list;
    }

    /**
     * A real_amount of -1 is the marker initSpec uses to show the face value alone, without a
     * sell-price line.
     */
    private RechargeEntity getDefaultSpec(double total_amount) {
        RechargeEntity entity = new RechargeEntity();
        entity.total_amount = total_amount;
        entity.real_amount = -1;
        return entity;
    }

    /**
     * A price of -1 plays the same role for data packages. isFlow routes the entity to the package
     * fields in initSpec and checkPosition.
     */
    private RechargeEntity getDefaultSpec(double package_amount, String package_unit) {
        RechargeEntity entity = new RechargeEntity();
        entity.package_amount = package_amount;
        entity.package_unit = package_unit;
        entity.price = -1;
        entity.isFlow = true;
        return entity;
    }

    /**
     * Toggles each wrapper group in the grid rather than the RadioButton inside it. It does
     * nothing when the grid is empty.
     */
    private void setSpecEnabled(boolean enabled) {
        int count = grid_spec.getChildCount();
        if (count == 0) return;
        for (int i = 0; i < count; i++) {
            grid_spec.getChildAt(i).setEnabled(enabled);
        }
    }

    /**
     * Formats the number as the user types and decides when it is complete. Inserts and deletes
     * made on s inside afterTextChanged re-enter this watcher, so each spacing step runs through
     * it again.
     */
    TextWatcher textWatcher = new TextWatcher() {

        // The length before the edit. It is compared with afterLength to tell an insertion from a
        // deletion.
        private int beforeLength;
        private int afterLength;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            beforeLength = s.length();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            afterLength = s.length();
            // 13 characters is 11 digits plus two spaces. At that point the number is captured,
            // the grid is reset, any history popup is closed and the carrier lookup starts. The
            // method returns before the spacing logic.
            if (afterLength >= 13) {
                mobileStr = s.toString().trim().replace(" ", "");
                init(recharge_type.getCheckedRadioButtonId() == R.id.recharge_type1);

                if (popupWindow != null && popupWindow.isShowing()) popupWindow.dismiss();
                getMobilephoneService(mobileStr);
                return;
            } else {
                // Any shorter number hides the carrier label and resets the grid for the current
                // type.
                carrier.setVisibility(View.GONE);
                init(recharge_type.getCheckedRadioButtonId() == R.id.recharge_type1);
            }

            // The cursor position, not the text length, decides where a separator belongs.
            int index = mobile.getSelectionStart();
            int end = mobile.getSelectionEnd();

            // With the cursor at the start there is no character before it to inspect.
            if (index < 1) return;

            // s1 is the character just typed. A blank typed anywhere other than index 4 or 9 is
            // deleted, so users cannot add their own spaces. When the cursor lands at 3 or 8, a
            // space is appended: typing the third digit of "13" gives "138 ".
            if (afterLength > beforeLength) {//添加字符
                CharSequence s1 = s.subSequence(index - 1, end);
                if ((index == 4 || index == 9) || (!TextUtils.isEmpty(s1.toString().trim()))) {
                    if (index == 3 || index == 8) {
                        s.insert(index, " ");
                    }
                } else {
                    s.delete(index - 1, end);
                }
            } else if (afterLength < beforeLength) {//删除字符
                if (index == 3 || index == 8) {
                    s.delete(index - 1, end);
                }
            }

            // Looks up saved numbers matching the digits typed so far. With no matches any open
            // popup is closed.
            List<CarrierEntity> carriers = CarrierHistory.searchCarriers(s.toString().trim().replace(" ", ""));

            if (carriers == null || carriers.size() == 0) {
                if (popupWindow != null && popupWindow.isShowing()) popupWindow.dismiss();
                return;
            }

            // A new popup is built only when none is showing. Its width matches the input row, and
            // the row's top-only rounded background is swapped back by the dismiss listener.
            if (popupWindow == null || !popupWindow.isShowing()) {
                popupWindow = null;
                popupWindow = new InputMobileRecordPopupWindow(RechargeV2Activity.this, carriers, llyt_mobile.getWidth());
                popupWindow.setOnSelectListener(new InputMobileRecordPopupWindow.OnSelectListener() {
                    @Override
                    public void onSelect(String mobile) {
                        // Setting the chosen number runs the watcher again, and a full number
                        // reaches the carrier lookup.
                        RechargeV2Activity.this.mobile.setText(formatMobile(mobile));
                    }
                });
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        llyt_mobile.setBackgroundResource(R.drawable.box_white_conner10);
                    }
                });
                llyt_mobile.setBackgroundResource(R.drawable.box_white_top_conner10);
                PopupWindowCompat.showAsDropDown(popupWindow, llyt_mobile, 0, 0, Gravity.CENTER);
            } else {
                // An already visible popup just gets the new match list.
                popupWindow.update(carriers);
            }
        }
    };

    /**
     * The history popup. It is shared by the watcher, which creates, updates and dismisses it.
     */
    private InputMobileRecordPopupWindow popupWindow;

    /**
     * Strips "+86", dashes and spaces, then adds a space after the characters at index 2 and 6, so
     * "13812345678" becomes "138 1234 5678". Input of other lengths is spaced the same way.
     */
    private String formatMobile(String mobile) {
        mobile = mobile.replace("+86", "").replace("-", "").replace(" ", "");
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < mobile.length(); i++) {
            if (i == 2 || i == 6) {
                stringBuilder.append(mobile.substring(i, i + 1) + " ");
                continue;
            }
            stringBuilder.append(mobile.substring(i, i + 1));
        }
        return stringBuilder.toString();
    }

    /**
     * On message 0, the handler lazily creates a timer whose duration is Long.MAX_VALUE with a
     * 5-second tick. Cancel followed by start restarts an existing timer instead of stacking a
     * second one.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                timer = timer == null
                        ? new CountDownTimer(Long.MAX_VALUE, 5000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Skips a tick while the user drags or the page settles. With fewer than
                        // two banners nothing moves; otherwise the pager scrolls smoothly to the
                        // next item.
                        if (!isOnPageScroll) {
                            List<MainPageEntity> advertisement = ((MainPagerAdapter) mViewPager.getAdapter()).getList();
                            if (advertisement == null || advertisement.size() <= 1)
                                return;
                            mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
                        }
                    }

                    @Override
                    public void onFinish() {
                    }
                } : timer;
                timer.cancel();
                timer.start();
            }
        }

        ;
    };
    private CountDownTimer timer;

    /**
     * Removes any pending start message and stops the timer so that ticks do not reach the pager
     * after the screen is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeMessages(0);
        if (timer != null) timer.cancel();
    }

    /**
     * Written by the page listener and read by the timer tick.
     */
    private boolean isOnPageScroll = false;

    /**
     * Resolves the carrier for a complete number. On success it shows and records the carrier,
     * then loads the spec list for whichever type is checked at response time.
     */
    private void getMobilephoneService(String mobile) {
        showProgressDialog(R.string.loading);

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("UyouRechargeAction", "get_mobilephone_service");
        jsonObject.addProperty("seller_id", userEntity.getSeller_id());
        jsonObject.addProperty("mobilephone", mobile);
        AsyncHttpUtils.request(jsonObject.toString(), ApiConstants.uyouRechargeMainMethod, ApiConstants.uyouRechargeServiceUrl,
                new AsyncHttpUtils.OnResponseListener() {
                    @Override
                    public void onResponse(int code, String body, Throwable error) {
                        hideProgressDialog();

                        CarrierResponse response = GsonUtils.fromJson3(body, CarrierResponse.class);
                        if (response == null || TextUtils.isEmpty(response.Code) || !response.Code.equals("0000")) {
                            if (response != null && !TextUtils.isEmpty(response.Message)) {
                                showToast(response.Message);
                                return;
                            }
                            showToast(R.string.requesterror);
                            return;
                        }
                        carrier.setVisibility(View.VISIBLE);
                        carrierStr = response.Data.carrier;

                        // The stored user mobile is compared with the space-free number. When they
                        // match, the label uses the default-name string.
                        if (!TextUtils.isEmpty(userEntity.mobile) && userEntity.mobile.equals(mobile)) {
                            RechargeV2Activity.this.displayname = getString(R.string.recharge_v2_defaultname);
                        }

                        // The label is built from displayname and carrierStr; a null name becomes
                        // an empty string.
                        carrier.setText(String.format(getString(R.string.recharge_v2_carrier), RechargeV2Activity.this.displayname == null ? "" : RechargeV2Activity.this.displayname, carrierStr));

                        // Saves the number with its name and carrier so that later typing can
                        // offer it in the history popup.
                        CarrierHistory.saveCarrier(mobile, displayname, carrierStr);

                        // Cleared so that a contact name picked earlier is not reused for a later,
                        // typed number.
                        displayname = "";

                        if(recharge_type.getCheckedRadioButtonId() == R.id.recharge_type0) {
                            getUyourechargeConfig();
                        } else {
                            getFlowrechargeList();
                        }

                    }
                });
    }

    /**
     * Loads call-credit specs for the captured number and carrier, then replaces the placeholder
     * grid with the server list.
     */
    private void getUyourechargeConfig() {
        showProgressDialog(R.string.loading);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("UyouRechargeAction", "get_uyourecharge_config");
        jsonObject.addProperty("seller_id", userEntity.getSeller_id());
        jsonObject.addProperty("mobile", mobileStr);
        jsonObject.addProperty("carrier", carrierStr);
        AsyncHttpUtils.request(jsonObject.toString(), ApiConstants.uyouRechargeMainMethod, ApiConstants.uyouRechargeServiceUrl,
                new AsyncHttpUtils.OnResponseListener() {
                    @Override
                    public void onResponse(int code, String body, Throwable error) {
                        hideProgressDialog();

                        RechargeResponse response = GsonUtils.fromJson3(body, RechargeResponse.class);
                        if (response == null || TextUtils.isEmpty(response.Code) || !response.Code.equals("0000")) {
                            if (response != null && !TextUtils.isEmpty(response.Message)) {
                                showToast(response.Message);
                                return;
                            }
                            showToast(R.string.requesterror);
                            return;
                        }
                        initBorder(response.Data.size());
                        initSpec(response.Data);
                    }
                });
    }

    /**
     * Loads data packages from the other recharge service, keyed by phone_num rather than by
     * carrier.
     */
    private void getFlowrechargeList() {
        showProgressDialog(R.string.loading);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("ActionName", "get_flowrecharge_list");
        jsonObject.addProperty("seller_id", userEntity.getSeller_id());
        jsonObject.addProperty("phone_num", mobileStr);
        AsyncHttpUtils.request(jsonObject.toString(), ApiConstants.rechargeMainMethod, ApiConstants.rechargeServiceUrl,
                new AsyncHttpUtils.OnResponseListener() {
                    @Override
                    public void onResponse(int code, String body, Throwable error) {
                        hideProgressDialog();

                        RechargeResponse response = GsonUtils.fromJson3(body, RechargeResponse.class);
                        if (response == null || TextUtils.isEmpty(response.Code) || !response.Code.equals("0000")) {
                            if (response != null && !TextUtils.isEmpty(response.Message)) {
                                showToast(response.Message);
                                return;
                            }
                            showToast(R.string.requesterror);
                            return;
                        }

                        // Each server entity is flagged so that initSpec and checkPosition read
                        // package_amount, package_unit and price instead of the call-credit
                        // fields.
                        for (int i = 0; i < response.Data.size(); i++) {
                            response.Data.get(i).isFlow = true;
                        }

                        initBorder(response.Data.size());
                        initSpec(response.Data);
                    }
                });
    }

    private void initBorder(int count) {
    }

    /**
     * Stores the list as the grid tag for checkPosition and rebuilds the grid with 3 columns. The
     * row count is the ceiling of count / 3: 8 specs give 3 rows and 9 give 3.
     */
    private void initSpec(List<RechargeEntity> specList) {
        grid_spec.setTag(specList);

        int count = specList.size();
        grid_spec.removeAllViews();

        int index = (count % 3 > 0) ? (count / 3 + 1) : (count / 3);
        grid_spec.setColumnCount(3);
        grid_spec.setRowCount(index);

        for (int i = 0; i < count; i++) {
            ViewGroup group = (ViewGroup) getLayoutInflater().inflate(R.layout.rbtn_base, grid_spec, false);
            RadioButton button = (RadioButton) group.getChildAt(0);
            // Each wrapper is one third of the grid's current width.
            group.getLayoutParams().width = grid_spec.getWidth() / 3;

            RechargeEntity entity = specList.get(i);
            if (!entity.isFlow) {
                // Placeholders show only the face value with the currency suffix. Priced specs
                // show two lines, the face value at 16 and the sell price at 12, both scaled by
                // density.
                if (entity.real_amount == -1) {
                    button.setText(String.valueOf((int) entity.total_amount) + getString(R.string.money_txt));
                } else {
                    String firstStr = String.valueOf((int) entity.total_amount) + getString(R.string.money_txt);
                    String lastStr = String.format(getString(R.string.recharge_v2_sell_price), String.valueOf(entity.real_amount));
                    String string = firstStr + "\n" + lastStr;

                    SpannableStringBuilder builder = new SpannableStringBuilder(string);
                    AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan((int) (16 * density));
                    // The first span covers firstStr. The second starts one character later,
                    // skipping the newline, and runs to the end.
                    builder.setSpan(sizeSpan, 0, firstStr.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    AbsoluteSizeSpan sizeSpan2 = new AbsoluteSizeSpan((int) (12 * density));
                    builder.setSpan(sizeSpan2, firstStr.length() + 1, string.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                    button.setText(builder);
                }
            } else {
                if (entity.price == -1) {
                    button.setText(String.valueOf((int) entity.package_amount) + entity.package_unit);
                } else {
                    String firstStr = String.valueOf((int) entity.package_amount) + entity.package_unit;
                    String lastStr = String.format(getString(R.string.recharge_v2_sell_price), String.valueOf(entity.price));
                    String string = firstStr + "\n" + lastStr;

                    SpannableStringBuilder builder = new SpannableStringBuilder(string);
                    AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan((int) (16 * density));
                    builder.setSpan(sizeSpan, 0, firstStr.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    AbsoluteSizeSpan sizeSpan2 = new AbsoluteSizeSpan((int) (12 * density));
                    builder.setSpan(sizeSpan2, firstStr.length() + 1, string.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                    // Only priced data packages are gated on enabel == 1; call-credit buttons keep
                    // their inflated enabled state.
                    button.setEnabled(entity.enabel == 1);
                    button.setText(builder);
                }
            }

            // The index is captured so that each button reports its own position into the tag
            // list.
            final int position = i;
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkPosition(position);
                }
            });
            grid_spec.addView(group);
        }
    }

    /**
     * Each RadioButton sits in its own wrapper rather than in a RadioGroup, so exclusivity is done
     * by hand: only the tapped position stays checked.
     */
    private void checkPosition(int position) {
        int count = grid_spec.getChildCount();
        if (count == 0) return;

        for (int i = 0; i < count; i++) {
            RadioButton button = (RadioButton) ((ViewGroup) grid_spec.getChildAt(i)).getChildAt(0);
            button.setChecked(i == position);
        }

        Object tag = grid_spec.getTag();
        if (tag == null) return;
        if (!(tag instanceof List)) return;

        // The entity is read from the tag list, so the position must index the list that built the
        // grid.
        rechargeEntity = ((List<RechargeEntity>) grid_spec.getTag()).get(position);

        // For call credit with face value 100 and price 98, total_amount is 100 and real_amount is
        // 98. For a data package priced 5, both are 5.
        total_amount = rechargeEntity.isFlow ? rechargeEntity.price : rechargeEntity.total_amount;
        real_amount = rechargeEntity.isFlow ? rechargeEntity.price : rechargeEntity.real_amount;

        getOrderAccount(rechargeEntity, rechargeEntity.productId, real_amount);
    }

    /**
     * Clears every discount and disables pay before the request, so that caps from a previous spec
     * cannot be used while this one loads. On success, caps and availability are set from the
     * smaller of the spec limit and the account amount.
     */
    private void getOrderAccount(RechargeEntity entity, long productId, double amount) {
        setOrderAccountEnabled();
        // 按钮
        pay.setEnabled(false);
        pay.setText(R.string.recharge_v2_recharge_now);

        showProgressDialog(R.string.loading);

        JsonObject jo = new JsonObject();
        jo.addProperty("orderAction", "get_order_account");
        jo.addProperty("seller_id", userEntity.getSeller_id());

        JsonArray inner_product_list = new JsonArray();
        // The product id is sent as a string inside a one-element array.
        inner_product_list.add(String.valueOf(productId));
        jo.add("product_list", inner_product_list);

        jo.addProperty("amount", amount);

        AsyncHttpUtils.request(jo.toString(), ApiConstants.orderActionMainMethod, ApiConstants.orderServiceUrl,
                new AsyncHttpUtils.OnResponseListener() {
                    @Override
                    public void onResponse(int statusCode, String body, Throwable error) {
                        hideProgressDialog();

                        OrderAccountResponse response = GsonUtils.fromJson3(body, OrderAccountResponse.class);
                        if (response == null || TextUtils.isEmpty(response.Code) || !response.Code.equals("0000")) {
                            if (response != null && !TextUtils.isEmpty(response.Message)) {
                                showToast(response.Message);
                                return;
                            }
                            showToast(R.string.requesterror);
                            return;
                        }

                        // 红包&私有金额
                        max_virtual_amount = Math.min(entity.isFlow ? entity.pinmoney_offset : entity.max_virtual_amount, response.Data.virtual_amount);
                        if (llyt_private != null) llyt_private.setEnabled(max_virtual_amount > 0);
                        if (checkbox_private != null) {
                            checkbox_private.setEnabled(max_virtual_amount > 0);
                            // The tag records availability so that setEnabled can later re-enable
                            // only sources that were available.
                            checkbox_private.setTag(max_virtual_amount > 0);
                            checkbox_private.setText(
                                    max_virtual_amount > 0
                                            ? String.format(getString(R.string.recharge_v2_private_available), CommonUtils.formatPrice(max_virtual_amount))
                                            : getString(R.string.recharge_v2_private_unavailable)
                            );
                        }

                        // 金票&打折券
                        max_goldstamp_amount = Math.min(entity.isFlow ? entity.ticket_offset : entity.max_goldstamp_amount, response.Data.gold_amount);
                        setGold();

                        // 余额
                        max_balance_amount = response.Data.new_balance;
                        llyt_balance.setEnabled(max_balance_amount > 0);
                        checkbox_balance.setEnabled(max_balance_amount > 0);
                        checkbox_balance.setTag(max_balance_amount > 0);
                        checkbox_balance.setText(
                                max_balance_amount > 0
                                        ? String.format(getString(R.string.recharge_v2_balance_available), CommonUtils.formatPrice(max_balance_amount))
                                        : getString(R.string.recharge_v2_balance_unavailable)
                        );
                        // 优惠券
                        coupons_count = response.Data.coupons_count;
                        coupons_no_count = response.Data.coupons_no_count;
                        setCoupon();
                        // 按钮
                        pay.setEnabled(true);
                        onCount();
                        // When coupons exist, the best one is requested and applied automatically.
                        if (coupons_count > 0)
                            get_order_coupons();
                    }
                });
    }

    /**
     * Per-order caps set by getOrderAccount. useMax, onCountGold and the balance checkbox draw on
     * them.
     */
    private double max_virtual_amount;
    private double max_goldstamp_amount;
    private double max_balance_amount;

    /**
     * Enables the gold row, checkbox and arrow only when the cap is positive. The label shows the
     * cap amount.
     */
    private void setGold() {
        llyt_gold.setEnabled(max_goldstamp_amount > 0);
        checkbox_gold.setEnabled(max_goldstamp_amount > 0);
        checkbox_gold.setTag(max_goldstamp_amount > 0);
        checkbox_gold.setText(
                max_goldstamp_amount > 0
                        ? String.format(getString(R.string.recharge_v2_gold_available), CommonUtils.formatPrice(max_goldstamp_amount))
                        : getString(R.string.recharge_v2_gold_unavailable)
        );
        arrow_gold.setEnabled(max_goldstamp_amount > 0);
    }

    private int coupons_count;
    private int coupons_no_count;

    /**
     * The same pattern as setGold, keyed on the usable coupon count. The count is passed through
     * formatPrice for the label.
     */
    private void setCoupon() {
        llyt_coupon.setEnabled(coupons_count > 0);
        checkbox_coupon.setEnabled(coupons_count > 0);
        checkbox_coupon.setTag(coupons_count > 0);
        checkbox_coupon.setText(
                coupons_count > 0
                        ? String.format(getString(R.string.recharge_v2_coupon_available), CommonUtils.formatPrice(coupons_count))
                        : getString(R.string.recharge_v2_coupon_unavailable)
        );
        arrow_coupon.setEnabled(coupons_count > 0);
    }

    /**
     * Asks the activity service for the single best coupon (max_limit 1) for the selected product
     * and price. The seller id is sent as user_id.
     */
    private void get_order_coupons() {
        showProgressDialog();

        JsonObject joAdd = new JsonObject();
        joAdd.addProperty("ActivityAction", "get_order_coupons");
        joAdd.addProperty("user_id", userEntity.seller_id);
        joAdd.addProperty("user_type", "0");
        joAdd.addProperty("amount", String.valueOf(rechargeEntity.isFlow ? rechargeEntity.price : rechargeEntity.real_amount));

        joAdd.addProperty("usable", 0);
        JsonArray products = new JsonArray();
        products.add(rechargeEntity.productId);
        joAdd.add("product_list", products);
        joAdd.addProperty("max_limit", 1);

        AsyncHttpUtils.request(joAdd.toString(), ApiConstants.activityMainAltMethod, ApiConstants.activityServiceAltUrl,
                new AsyncHttpUtils.OnResponseListener() {
                    @Override
                    public void onResponse(int code, String body, Throwable error) {
                        try {
                            hideProgressDialog();

                            MaxCouponResponse response = GsonUtils.fromJson3(body, MaxCouponResponse.class);
                            if (response == null || TextUtils.isEmpty(response.Code) || !response.isSuccess()) {
                                if (response != null && !TextUtils.isEmpty(response.Message)) {
                                    showToast(response.Message);
                                    return;
                                }
                                showToast(R.string.requesterror);
                                return;
                            }

                            // A missing coupon, or one whose id or amount parses to 0, leaves the
                            // coupon unapplied.
                            if (response.Data == null || response.Data.maxCoupon == null
                                    || LongParser.parseLongSafe(response.Data.maxCoupon.Id) == 0
                                    || DoubleParser.parseDoubleSafe(response.Data.maxCoupon.amount) == 0
                                    ) {
                                return;
                            }

                            // Checking the box runs onCheckedChanged, which only marks the row
                            // selected. The amount takes effect through onCount below.
                            checkbox_coupon.setChecked(true);
                            coupon_id = LongParser.parseLongSafe(response.Data.maxCoupon.Id);
                            coupon = DoubleParser.parseDoubleSafe(response.Data.maxCoupon.amount);
                            onCount();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Clears all four discount sources. Each reset zeroes its amount, unchecks and disables its
     * checkbox, and restores the default label.
     */
    private void setOrderAccountEnabled() {
        resetPrivate();
        resetGold();
        resetBalance();
        resetCoupon();
    }

    // 红包&私有金额
    private void resetPrivate() {
        virtual = 0;
        if (llyt_private != null) llyt_private.setEnabled(false);
        if (checkbox_private != null) {
            checkbox_private.setChecked(false);
            checkbox_private.setEnabled(false);
            checkbox_private.setText(R.string.recharge_v2_private);
        }
    }

    // 金票&打折券
    private void resetGold() {
        // Also empties the chosen ticket list, so that the next order submission sends no
        // goldstamp entries.
        goldList.clear();
        gold = 0;
        llyt_gold.setEnabled(false);
        checkbox_gold.setChecked(false);
        checkbox_gold.setEnabled(false);
        checkbox_gold.setText(R.string.recharge_v2_gold);
        arrow_gold.setEnabled(false);
    }

    // 余额
    private void resetBalance() {
        balance = 0;
        llyt_balance.setEnabled(false);
        checkbox_balance.setChecked(false);
        checkbox_balance.setEnabled(false);
        checkbox_balance.setText(R.string.recharge_v2_balance);
    }

    // 优惠券
    private void resetCoupon() {
        coupon_id = 0;
        coupon = 0;
        llyt_coupon.setEnabled(false);
        checkbox_coupon.setChecked(false);
        checkbox_coupon.setEnabled(false);
        checkbox_coupon.setText(R.string.recharge_v2_coupon);
        arrow_coupon.setEnabled(false);
    }

    /**
     * Taps arrive after a CompoundButton has already toggled, so the checkbox branches read the
     * new state.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 顶部
            case R.id.actionbar_back: // 返回
                finish();
                break;
            case R.id.option_text: // 充值记录
                startActivity(new Intent(this, RechargeRecordActivity.class));
                break;
            // Contacts go through the base permission flow; a grant reaches onPermissionsGrant,
            // which opens the picker.
            case R.id.contacts: // 联系人
                checkPermissions();
                break;
            // 充值信息
            case R.id.faq:
                // Help and contact pages open in the in-app web view.
                startActivity(new Intent(this, WebViewActivity.class).putExtra("url", "https://www.mall.example/zt/20170825_rechargequestion/index.html"));
                break;
            case R.id.kefu:
                startActivity(new Intent(this, WebViewActivity.class).putExtra("url", "https://wx.mall.example/zt/20180510_connectus/index.html"));
                break;
            // These two ids open other screens instead of switching the recharge type in this
            // activity.
            case R.id.recharge_type2:
                // 视频会员
                startActivity(new Intent(this, ThemeStreetActivity.class).putExtra("STATE", "972").putExtra("TITLE", "视频会员"));
                break;
            case R.id.recharge_type3:
                // 优游卡
                startActivity(new Intent(this, WebViewActivity.class).putExtra("url", "https://www.mall.example/functions/uyouCard/uyouCard.html"));
                break;
            // 优惠信息
            case R.id.checkbox_gold:
                // An unchecked state means the user just turned gold off, so the tickets are
                // dropped and the remainder is redistributed. Otherwise the picker opens with the
                // current selection and replies under code 1008.
                if (!checkbox_gold.isChecked()) {
                    setGoldFalse();
                    return;
                }
                startActivityForResult(new Intent(this, PickGoldTicketActivity.class).putExtra("list", (Serializable) goldList), 1008);
                break;
            case R.id.arrow_gold:
                startActivityForResult(new Intent(this, PickGoldTicketActivity.class).putExtra("list", (Serializable) goldList), 1008);
                break;
            // The same pattern for coupons: turning off clears the coupon, and turning on opens
            // the coupon picker.
            case R.id.checkbox_coupon:
                if (!checkbox_coupon.isChecked()) {
                    setCouponFalse();
                    return;
                }
                selectCoupon();
                break;
            case R.id.arrow_coupon:
                selectCoupon();
                break;
            // 付款
            case R.id.pay:
                pay();
                break;
            default:
                break;
        }
    }

    /**
     * Payment is gated in order: the phone must be bound, demo users get a code screen instead,
     * and accounts with a positive black-card amount must pass a quota check. Only then does doPay
     * submit.
     */
    private void pay() {
        LiveData<Boolean> d = UserSessionHelper.isMobileBoundLiveData();
        d.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean bound) {
                // A null value means binding state is not known yet, so the observer keeps
                // waiting.
                if (bound == null) {
                    return;
                }
                // The observer removes itself once it has a value, so later emissions cannot start
                // a second payment.
                d.removeObserver(this);
                // bind phone before payment
                if (!bound) {
                    // The bind screen replies under REQ_BIND_PHONE_WX_BEFORE_PAYMENT, and
                    // onActivityResult calls pay again on success.
                    LoginHelper.startBindPhone(RechargeV2Activity.this, REQ_BIND_PHONE_WX_BEFORE_PAYMENT);
                    return;
                }
                if (userEntity.IsDemonstrationUser == 1) {
                    getCodeWenDisplay();
                    return;
                }
                if (userEntity.Ynh_Account != null && userEntity.Ynh_Account.getBlackCardToPayAmount().compareTo(BigDecimal.ZERO) > 0) {
                    showProgressDialog("请稍后");
                    BlackDiamondRepository.getInstance(LiveRequester.getInstance()).queryQuota(userEntity.getSeller_id()).observe(RechargeV2Activity.this, new Observer<BlackDiamondQuotaRes>() {
                        @Override
                        public void onChanged(@Nullable BlackDiamondQuotaRes blackDiamondQuotaRes) {
                            hideProgressDialog();
                            if (blackDiamondQuotaRes == null) {
                                ToastUtil.showToastRes(R.string.requesterror);
                                return;
                            }
                            // A locked account shows the warning dialog and stops the payment.
                            if (blackDiamondQuotaRes.isAccountLocked()) {
                                WarnDialog warnDialog = new WarnDialog();
                                warnDialog.show(getSupportFragmentManager(), WarnDialog.class.getName());
                                return;
                            }
                            doPay();
                        }
                    });
                } else {
                    doPay();
                }
            }
        });
    }

    /**
     * Chooses the order request by spec type. rechargeEntity must already be set by a spec tap.
     */
    private void doPay() {
        if (!rechargeEntity.isFlow)
            setUyourechargeOrder();
        else
            setFlowrechargeOrder();
    }

    /**
     * Requests a submit-order code with type 4 for data and 3 for call credit. The image path is
     * prefixed with the server URL only when the response says to buy directly.
     */
    private void getCodeWenDisplay() {
        showProgressDialog("请稍后");
        GoodsRepo.getInstance(LiveRequester.getInstance()).getSubmitOrderCode(
                new SubmitOrderCodeReq(userEntity.getSeller_id(), rechargeEntity.isFlow ? 4 : 3))
                .observe(this, new Observer<SubmitOrderCodeRes>() {
                    @Override
                    public void onChanged(@Nullable SubmitOrderCodeRes res) {
                        hideProgressDialog();
                        if (res == null) {
                            ToastUtil.showToastRes(R.string.requesterror);
                            return;
                        }
                        if (!res.isSuccess()) {
                            ToastUtil.showToast(res.Message);
                            return;
                        }
                        SubmitOrderCodeRes.Data data = res.Data;
                        if (data != null) {
                            boolean buyDirectly = res.buyDirectly();
                            SubmitOrderCodeActivity.start(RechargeV2Activity.this, new Params(data.shop_name, (buyDirectly ? ApiConstants.getServerUrl() : "") + data.imgurl, buyDirectly));
                        }
                    }
                });
    }

    //  处理金票取消
    private void setGoldFalse() {
        // setGold restores the label and arrow state. The tickets are then cleared, and useMax
        // refills the freed amount from the other checked sources.
        setGold();
        goldList.clear();
        gold = 0;
        onCount();
        useMax();
    }

    // 处理打折券取消
    private void setCouponFalse() {
        // The same steps as setGoldFalse, for the coupon.
        setCoupon();
        coupon_id = 0;
        coupon = 0;
        onCount();
        useMax();
    }

    /**
     * Opens the coupon picker with the selected spec's price as totalPrice, a one-item product
     * list and both coupon counts. The product id is sent under the coupon_id key. The result
     * comes back as 1009.
     */
    private void selectCoupon() {
        List<Long> list = new ArrayList<>();
        list.add(rechargeEntity.productId);
        Intent intent = new Intent(this, OrderConfirmCouponActivity.class);
        intent.putExtra("totalPrice", String.valueOf(rechargeEntity.isFlow ? rechargeEntity.price : rechargeEntity.real_amount));
        intent.putExtra("coupon_id", String.valueOf(rechargeEntity.productId));
        intent.putExtra("product_list", (Serializable) list);
        intent.putExtra("coupons_count", coupons_count);
        intent.putExtra("coupons_no_count", coupons_no_count);
        startActivityForResult(intent, 1009);
    }

    /**
     * Amounts deducted from real_amount. onCount derives pay_amount from them, and the order
     * requests send them.
     */
    private double virtual;
    private double gold;
    private double balance;
    private double coupon;
    private double pay_amount;

    private long coupon_id;

    /**
     * Raw result from the ticket picker. onCountGold copies it into goldList and trims the copy.
     */
    private List<GoldTicketParamEntity> tempGoldList;
    private List<GoldTicketParamEntity> goldList = new ArrayList<>();

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            // 余额
            case R.id.checkbox_balance:
                // Balance covers the remainder at the time of the tap, up to its cap. With
                // pay_amount 30 and a cap of 50 it takes 30; with a cap of 20 it takes 20.
                balance = isChecked ? Math.min(pay_amount, max_balance_amount) : 0.0d;
                onCount();
                // Turning balance off frees an amount that useMax then tries to cover from the
                // other checked sources.
                if (!isChecked) {
                    useMax();
                }
                llyt_balance.setSelected(isChecked);
                break;
            // Coupon and gold amounts are set elsewhere; here only the row's selected state
            // follows the box.
            case R.id.checkbox_coupon:
                llyt_coupon.setSelected(isChecked);
                break;
            case R.id.checkbox_gold:
                llyt_gold.setSelected(isChecked);
                break;
        }
    }

    /**
     * Spreads the current remainder over the checked sources in the order private, gold, balance,
     * coupon, stopping once one covers it. For example, with pay_amount 20, a private cap of 15
     * unused and a balance cap of 10: virtual becomes 15, leaving 5, and then balance becomes 5.
     */
    private void useMax() {
        if (pay_amount <= 0) return;

        if (checkbox_private != null && checkbox_private.isChecked()) {
            if ((max_virtual_amount - virtual) >= pay_amount) {
                virtual += pay_amount;
                onCount();
                return;
            } else {
                virtual = max_virtual_amount;
                onCount();
            }
        }

        // Gold is recomputed from tempGoldList against the new remainder rather than topped up by
        // a fixed amount.
        if (checkbox_gold.isChecked()) {
            onCountGold();
            onCount();
        }

        if (checkbox_balance.isChecked()) {
            if ((max_balance_amount - balance) >= pay_amount) {
                balance += pay_amount;
                onCount();
                return;
            } else {
                balance = max_balance_amount;
                onCount();
            }
        }
        if (checkbox_coupon.isChecked()) {
            onCount();
        }
    }

    /**
     * Subtracts every deduction from real_amount and clamps the result at 0. For example, 98 - 0 -
     * 10 - 20 - 5 gives 63. A positive result shows the amount on the pay button and re-enables
     * unused sources; zero restores the default label and disables them.
     */
    private void onCount() {
        pay_amount = real_amount - virtual - gold - balance - coupon;
        pay_amount = pay_amount > 0 ? pay_amount : 0.0d;

        Logger.info(tag, "onCount() --------------------result--------------------");
        Logger.info(tag, "onCount() virtual: " + virtual);
        Logger.info(tag, "onCount() gold: " + gold);
        Logger.info(tag, "onCount() balance: " + balance);
        Logger.info(tag, "onCount() coupon: " + coupon);
        Logger.info(tag, "onCount() pay_amount: " + pay_amount);

        if (pay_amount > 0) {
            pay.setText(String.format(getString(R.string.recharge_v2_comfirm_pay), CommonUtils.formatPrice(pay_amount)));
            setEnabled(true);
        } else {
            pay.setText(R.string.recharge_v2_recharge_now);
            setEnabled(false);
        }
    }

    /**
     * Affects only sources whose tag says they were available and that are still unchecked. When
     * pay_amount reaches 0, the remaining sources are locked so nothing more can be stacked.
     */
    private void setEnabled(boolean enabled) {
        if (checkbox_private != null && checkbox_private.getTag() != null && checkbox_private.getTag() instanceof Boolean
                && (boolean) checkbox_private.getTag() && !checkbox_private.isChecked())
            checkbox_private.setEnabled(enabled);
        if (checkbox_gold.getTag() != null && checkbox_gold.getTag() instanceof Boolean
                && (boolean) checkbox_gold.getTag() && !checkbox_gold.isChecked()) {
            checkbox_gold.setEnabled(enabled);
            arrow_gold.setEnabled(enabled);
        }
        if (checkbox_balance.getTag() != null && checkbox_balance.getTag() instanceof Boolean
                && (boolean) checkbox_balance.getTag() && !checkbox_balance.isChecked())
            checkbox_balance.setEnabled(enabled);
        if (checkbox_coupon.getTag() != null && checkbox_coupon.getTag() instanceof Boolean
                && (boolean) checkbox_coupon.getTag() && !checkbox_coupon.isChecked()) {
            checkbox_coupon.setEnabled(enabled);
            arrow_coupon.setEnabled(enabled);
        }
    }


    // ==========================================================================================

    /*
     * 联系人
     */
    public void checkPermissions() {
        // The base class runs the permission request with an empty list. A grant comes back
        // through onPermissionsGrant.
        checkPermissions(new ArrayList<String>(), false);
    }

    @Override
    public void onPermissionsGrant(int requestCode) {
        super.onPermissionsGrant(requestCode);
        // Opens the contact picker once the base class reports the grant.
        start();
    }

    private void start() {
        // The picked contact returns under request code 1007.
        startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 1007);
    }

    // ==========================================================================================

    // 生成话费交易订单号
    private void setUyourechargeOrder() {
        // Submits a call-credit order. The pay object holds every chosen gold ticket, the coupon
        // as an empty object when none is applied, a zero red amount, and balance and virtual
        // formatted as prices.
        showProgressDialog(R.string.loading);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("UyouRechargeAction", "set_uyourecharge_order");
        jsonObject.addProperty("seller_id", userEntity.getSeller_id());
        jsonObject.addProperty("mobilephone", mobileStr);
        jsonObject.addProperty("total_amount", total_amount);
        jsonObject.addProperty("real_amount", real_amount);
        jsonObject.addProperty("pay_amount", CommonUtils.formatPrice(pay_amount));

        JsonObject jsonObject1 = new JsonObject();

        JsonArray jsonArray = new JsonArray();
        if (goldList != null && goldList.size() != 0) {
            for (int i = 0; i < goldList.size(); i++) {
                JsonObject jo = new JsonObject();
                jo.addProperty("stamp_id", goldList.get(i).gid);
                jo.addProperty("stamp_amount", goldList.get(i).amount);
                jsonArray.add(jo);
            }
        }
        jsonObject1.add("goldstamp", jsonArray);

        JsonObject jsonObject2 = new JsonObject();
        // When coupon is 0, coupon_id is not sent, even if it was set.
        if (coupon != 0) {
            jsonObject2.addProperty("coupon_id", coupon_id);
            jsonObject2.addProperty("coupon_amount", coupon);
        }
        jsonObject1.add("coupon", jsonObject2);

        jsonObject1.addProperty("red_amount", 0);
        jsonObject1.addProperty("balance_amount", CommonUtils.formatPrice(balance));
        jsonObject1.addProperty("virtual_amount", CommonUtils.formatPrice(virtual));

        jsonObject.add("pay", jsonObject1);
        AsyncHttpUtils.request(jsonObject.toString(), ApiConstants.uyouRechargeMainMethod, ApiConstants.uyouRechargeServiceUrl,
                new AsyncHttpUtils.OnResponseListener() {
                    @Override
                    public void onResponse(int code, String body, Throwable error) {
                        // Both order types share getSubmitOrderData for the reply.
                        getSubmitOrderData(body);
                    }
                });
    }

    /**
     * On success, the cashier receives type 2, the three order ids and the local pay_amount, and
     * this screen finishes. Failures show a toast and leave the screen open for another attempt.
     */
    private void getSubmitOrderData(String body) {
        hideProgressDialog();
        SubmitV2Response response = GsonUtils.fromJson3(body, SubmitV2Response.class);
        if (response == null || TextUtils.isEmpty(response.Code) || !response.Code.equals("0000")) {
            if (response != null && !TextUtils.isEmpty(response.Message)) {
                showToast(response.Message);
                return;
            }
            showToast(R.string.requesterror);
            return;
        }

        PayParam payParam = new PayParam(2, response.Data.orderId
                , response.Data.orderNo, response.Data.pay_orderId, pay_amount, false
        );
        CashierV5Activity.pay(RechargeV2Activity.this, payParam);
        finish();
    }

    // 生成流量交易订单号
    private void setFlowrechargeOrder() {
        // Submits a data order. The package size goes with a unit code of 1 for M and 2 otherwise,
        // followed by the same pay object layout as the call-credit order.
        showProgressDialog(R.string.loading);

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("ActionName", "set_flowrecharge_order");
        jsonObject.addProperty("seller_id", userEntity.getSeller_id());
        jsonObject.addProperty("flow_package", rechargeEntity.package_amount);
        jsonObject.addProperty("flow_unit", rechargeEntity.package_unit.equals("M") ? 1 : 2);
        jsonObject.addProperty("mobilephone", mobileStr);
        jsonObject.addProperty("real_amount", real_amount);
        jsonObject.addProperty("pay_amount", CommonUtils.formatPrice(pay_amount));

        JsonObject jsonObject1 = new JsonObject();

        JsonArray jsonArray = new JsonArray();
        if (goldList != null && goldList.size() != 0) {
            for (int i = 0; i < goldList.size(); i++) {
                JsonObject jo = new JsonObject();
                jo.addProperty("stamp_id", goldList.get(i).gid);
                jo.addProperty("stamp_amount", goldList.get(i).amount);
                jsonArray.add(jo);
            }
        }
        jsonObject1.add("goldstamp", jsonArray);

        JsonObject jsonObject2 = new JsonObject();
        if (coupon != 0) {
            jsonObject2.addProperty("coupon_id", coupon_id);
            jsonObject2.addProperty("coupon_amount", coupon);
        }
        jsonObject1.add("coupon", jsonObject2);

        jsonObject1.addProperty("red_amount", 0);
        jsonObject1.addProperty("balance_amount", CommonUtils.formatPrice(balance));
        jsonObject1.addProperty("virtual_amount", CommonUtils.formatPrice(virtual));

        jsonObject.add("pay", jsonObject1);
        AsyncHttpUtils.request(jsonObject.toString(), ApiConstants.rechargeMainMethod, ApiConstants.rechargeServiceUrl,
                new AsyncHttpUtils.OnResponseListener() {
                    @Override
                    public void onResponse(int code, String body, Throwable error) {
                        getSubmitOrderData(body);
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQ_BIND_PHONE_WX_BEFORE_PAYMENT:
                if (resultCode == RESULT_OK) {
                    pay();
                }
                break;
            // Reads the picked contact's id and name, then collects every phone number stored
            // under that id.
            case 1007: // 联系人
                if (resultCode != RESULT_OK) return;
                //创建一个集合
                List<String> phones = new ArrayList<>();
                //我们用内容解析者对象，查询sqlite数据库里面的联系人，然后获取出来
                Cursor cursor = getContentResolver().query(data.getData(), null, null, null, null);
                // The name kept is the last row's. The next carrier lookup shows it and then
                // clears it.
                displayname = "";
                while (cursor.moveToNext()) {
                    String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                    displayname = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    //再去contactcontact中查询，该联系人id下所有的phone信息，返回一个cursor指针。
                    Cursor phonecursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI
                            , null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
                    //因为每个联系人可能有多个电话号码，所以需要遍历
                    while (phonecursor.moveToNext()) {
                        String phoneNum = phonecursor.getString(phonecursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        //把电话号码遍历添加到list队列里
                        phones.add(phoneNum);
                    }
                    phonecursor.close();
                }
                cursor.close();

                // A contact without numbers leaves the field unchanged.
                if (phones.size() == 0) return;

                final String[] names = new String[phones.size()];
                for (int i = 0; i < phones.size(); i++) {
                    names[i] = phones.get(i);
                }

                // A single number is filled in directly. With several, a single-choice dialog lets
                // the user pick one, and setting the text runs the watcher.
                if (names.length == 1) {
                    mobile.setText(formatMobile(names[0]));
                    return;
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(RechargeV2Activity.this);
                builder.setSingleChoiceItems(names, -1
                        , new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                mobile.setText(formatMobile(names[which]));
                            }
                        });
                builder.setNegativeButton(R.string.cancel, null);
                builder.show();
                break;
            case 1008: // 选择金票
                // A missing or empty list is treated as cancelling gold.
                tempGoldList = data != null && data.hasExtra("list") ? ((List<GoldTicketParamEntity>) data.getSerializableExtra("list")) : null;

                if (tempGoldList == null || tempGoldList.size() == 0) {
                    checkbox_gold.setChecked(false);
                    setGoldFalse();
                    return;
                }
                // Checking runs onCheckedChanged for the row highlight; onCountGold then applies
                // the tickets against the remainder.
                checkbox_gold.setChecked(true);
                onCountGold();
                onCount();
                break;
            case 1009: // 优惠券
                // An entity that is missing or not marked checked clears the coupon, as if the box
                // had been unchecked.
                MyCouponEntity entity = data != null && data.hasExtra("CouponEntity") ? (MyCouponEntity) data.getSerializableExtra("CouponEntity") : null;
                if (entity == null || !entity.checked) {
                    checkbox_coupon.setChecked(false);
                    setCouponFalse();
                    return;
                }
                checkbox_coupon.setChecked(true);
                // The coupon's id and amount come from the picked entity and are parsed safely, so
                // unparseable values become 0.
                coupon_id = LongParser.parseLongSafe(entity.Id);
                coupon = DoubleParser.parseDoubleSafe(entity.amount);
                onCount();
                break;
        }
    }

    /**
     * Rebuilds goldList from tempGoldList, which must be non-null, sums the ticket amounts, and
     * trims from the end so the total fits the allowed target. The list copy holds the same entity
     * objects, so a trimmed amount also changes the matching entry in tempGoldList.
     */
    private void onCountGold() {
        goldList.clear();
        gold = 0;
        goldList.addAll(tempGoldList);

        double value = 0 ;
        for (int i = 0; i < goldList.size(); i++ ) {
            value += DoubleParser.parseDoubleSafe(goldList.get(i).amount);
        }

        // This is the amount gold tickets may cover: the smaller of the cap and the price left
        // after coupon, balance and virtual. Example: cap 60, real_amount 40, coupon 5, tickets
        // 20 and 25 give value 45, target 35 and pluse -10.
        double target = Math.min(max_goldstamp_amount, real_amount - coupon - balance - virtual);
        double pluse = target - value;
        if (pluse < 0) {// need to minus it, trimming from the last ticket
            double no = -pluse;
            // Continuing the example, the excess is 10 and the last ticket is 25, so that ticket
            // becomes 15 and the loop stops. A ticket no larger than the remaining excess is
            // removed and its amount subtracted from the excess.
            for (int i = goldList.size() - 1; i >= 0; i--) {
                double x = DoubleParser.parseDoubleSafe(goldList.get(i).amount);
                if (no < x) {
                    goldList.get(i).amount = CommonUtils.formatPrice(x - no);
                    break;
                } else {
                    goldList.remove(i);
                    no -= x;
                }
            }
            // value + pluse equals target, so gold ends at exactly the allowed amount.
            gold = value + pluse;
        }
        else {
            // When the tickets sum to no more than the target, they are used in full.
            gold = value;
        }
    }
}
