/*
 * Runs the app's main tabbed screen. A TabHost tab bar drives a non-swipeable ViewPager of four
 * fragments, and TabsAdapter keeps the two in step while rewriting the shared action bar on each
 * page change. Setup happens in init, which onPermissionsGrant calls once a location is known.
 * init registers one BroadcastReceiver through which other screens switch tabs, offer updates,
 * start guide popups, refresh badges and raise the re-login dialog. After setup the activity
 * fetches a server list of popups and shows them one at a time, each dismissal opening the next,
 * while DownloadTask fetches update files into a progress dialog and hands them to the installer.
 */
package com.elvelin.framework.activity;

import android.arch.lifecycle.Observer;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialog;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.elvelin.framework.ActivityStackManager;
import com.elvelin.framework.activity.popup.ImgPopupWindow;
import com.elvelin.framework.activity.popup.ListPopupWindow;
import com.elvelin.framework.activity.popup.MsgPopupWindow;
import com.elvelin.framework.activity.popup.NewUserPopupWindow;
import com.elvelin.framework.activity.popup.UpdatePopupWindow;
import com.elvelin.framework.activity.popup.entity.PopupTypeEntity;
import com.elvelin.framework.activity.popup.entity.response.PopupResponse;
import com.elvelin.framework.adapter.ClassifyAdapter;
import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.IUserData;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.black_diamond.main.MainVipFragment;
import com.elvelin.framework.bounty.activity.BountyFriendPlanActivity;
import com.elvelin.framework.bounty.activity.BountyNoviceTaskActivity;
import com.elvelin.framework.bounty.response.ShareInfo;
import com.elvelin.framework.bounty.util.BountyShareLauncher;
import com.elvelin.framework.common.BroadcastActions;
import com.elvelin.framework.couponcenter.activity.CouponCenterActivity;
import com.elvelin.framework.db.DbManager;
import com.elvelin.framework.entry.AdvertEntity;
import com.elvelin.framework.good.detail_v3.GoodDetailV3Activity;
import com.elvelin.framework.guide.NewTaskGuide;
import com.elvelin.framework.guide.entity.GuideEntity;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.http.response.LoginResponse;
import com.elvelin.framework.http.response.UpdateResponse;
import com.elvelin.framework.http.task.CommonTask;
import com.elvelin.framework.lottery.activity.LotteryDrawActivity;
import com.elvelin.framework.main.mall.MallFragment;
import com.elvelin.framework.my.MyFragment;
import com.elvelin.framework.myself.activity.MyUserActivity;
import com.elvelin.framework.myself.activity.ToMakeMoneyActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.pay.offline.CodeActivity;
import com.elvelin.framework.pickshopping.response.ClassifyResponse;
import com.elvelin.framework.pickshopping.ui.CopyOfPickshoppingSearchActivity;
import com.elvelin.framework.service.AlarmNotificationService;
import com.elvelin.framework.service.FlickNotificationService;
import com.elvelin.framework.service.GetUrlSerice;
import com.elvelin.framework.service.NotificationService;
import com.elvelin.framework.service.TimeTickService;
import com.elvelin.framework.service.UploadADLogService;
import com.elvelin.framework.service.UploadLogInfoService;
import com.elvelin.framework.service.UploadWriteLogService;
import com.elvelin.framework.shake.activity.MyShakeActivity;
import com.elvelin.framework.task.TaskActivity;
import com.elvelin.framework.trolley.DefaultTrolleyMainCreator;
import com.elvelin.framework.trolley.TrolleyMainCreator;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.AppUtils2;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.util.PackageInfoUtil;
import com.elvelin.framework.util.ProgressDialogUtils;
import com.elvelin.framework.util.PushHelper;
import com.elvelin.framework.util.SoapClient;
import com.elvelin.framework.util.TestAccountUtil;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.framework.util.UserPreferences;
import com.elvelin.framework.web.WebViewActivity;
import com.elvelin.framework.widget.UnScrollableViewPager;
import com.elvelin.framework.widget.VerticalImageSpan;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.selberix.b2bapp.CityLocation;
import com.selberix.b2bapp.GlobalData;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabActivity extends SuperActivity implements DrawerLayout.DrawerListener, View.OnClickListener, AdapterView.OnItemClickListener, IUserData {

    /**
     * Category filter from the last pickshopping-filter broadcast. Together with price_min,
     * price_max and price_profit it is forwarded to the search screen when the search icon is
     * tapped. The receiver resets all four to null before reading a new broadcast.
     */
    private List<ClassifyResponse.ClassifyEntity> list;
    private String price_min;
    private String price_max;
    private String price_profit;
    /**
     * Set in init from the current user's ios_review flag: any value other than 1 makes it true.
     * It is static, so it holds the value from whichever instance ran init last.
     */
    public static boolean vipAble;

    private UnScrollableViewPager mViewPager;
    public View chatTab;
    public View globalTab;
    public View contactsTab;
    public View trolleyTab;
    public View homeTab;
    public View userTab;
    public View messageTab;
    public TabHost mTabHost;
    /**
     * Page index last selected, kept by TabsAdapter.onPageSelected, with lastIndex holding the one
     * before it. The tab-3 click handler sends currentIndex back through ACTION_TAB_CURRENTITEM to
     * keep test users on the page they were already viewing.
     */
    public int currentIndex;
    public int lastIndex;
    /**
     * Set to true by the annual-meeting enter broadcast and back to false by the close broadcast.
     * Nothing else in this class writes it.
     */
    private boolean isShowFloating;
    /**
     * Built once in initFlickDialog and reused by showFlick and dismissFlick. Both of those
     * null-check it, so an alert that arrives before the dialog exists is dropped instead of
     * crashing.
     */
    private AlertDialog flickDialog;

    @Override
    public void onDrawerClosed(View drawerView) {
        ((ImageView) findViewById(R.id.actionbar_back)).setImageResource(R.drawable.fragment_pickshopping_title_classify);
        findViewById(R.id.option_icon).setVisibility(View.VISIBLE);
        findViewById(R.id.option_text).setVisibility(View.GONE);
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        ((ImageView) findViewById(R.id.actionbar_back)).setImageResource(R.drawable.ic_menu_back);
        findViewById(R.id.option_icon).setVisibility(View.GONE);
        findViewById(R.id.option_text).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.option_text)).setText(R.string.confirm);
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

    /**
     * Logs the stored user in again in the background and is started from the flick dialog's
     * positive button. The saved usertype chooses the request method and body fields.
     * doInBackground returns the raw SOAP reply, or null when building the JSON body throws.
     */
    class LoginTask extends AsyncTask<String, Integer, String> {

        private String tag = getClass().getSimpleName();

        @Override
        protected String doInBackground(String... arg0) {
            String resultValue = null;
            try {
                JSONObject jobj = new JSONObject();
                String method = ApiConstants.sellerLoginVHeaderMethod;
                // A missing usertype reads as "0", so it takes the mobile-and-password branch. A
                // usertype other than 0, 2, 3 or 4 keeps the default method but sends a body with
                // only gukey.
                String usertype = AppPreferences.getInstance().getPreferences().getString("usertype", "0");
                if (usertype.equals("0")) {
                    method = ApiConstants.sellerLoginVHeaderMethod;
                    jobj.put("mobile", AppPreferences.getInstance().getPreferences().getString("mobile", ""));
                    jobj.put("password", AppPreferences.getInstance().getPreferences().getString("epwd", ""));
                } else if (usertype.equals("2")) {
                    method = ApiConstants.sellerWXLoginVHeaderMethod;
                    jobj.put("unionid", AppPreferences.getInstance().getPreferences().getString("euserName", ""));
                    jobj.put("openid", AppPreferences.getInstance().getPreferences().getString("epwd", ""));
                    jobj.put("appid", "YOUR_WECHAT_APP_ID");
                } else if (usertype.equals("3")) {
                    method = ApiConstants.sellerQQLoginVHeaderMethod;
                    jobj.put("openid", AppPreferences.getInstance().getPreferences().getString("openid", ""));
                    jobj.put("unionid", AppPreferences.getInstance().getPreferences().getString("euserName", ""));
                } else if (usertype.equals("4")) {
                    method = ApiConstants.sellerSinaLoginVHeaderMethod;
                    jobj.put("openid", AppPreferences.getInstance().getPreferences().getString("euserName", ""));
                }
                // gukey is added for every usertype, after the branch-specific fields.
                jobj.put("gukey", AppUtils.getEmptyValue());
                resultValue = SoapClient.requestSoap(jobj.toString(), method, ApiConstants.loginServiceUrl);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return resultValue;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // An unparsable or null reply gives a null response, and nothing is shown. Only Code
            // "0000" counts as success, and on success this method does nothing more, even when
            // Data is present. On any other code the server's Message is toasted if it is not
            // empty.
            LoginResponse response = GsonUtils.fromJson3(result, LoginResponse.class);
            if (response != null) {
                if (!TextUtils.isEmpty(response.Code) && response.Code.equals("0000")) {
                    if (response.Data == null) {
                        return;
                    }
                } else if (!TextUtils.isEmpty(response.Message)) {
                    showToast(response.Message);
                }
            }
        }
    }

    /**
     * Reads the total unread count from the local database off the main thread, then shows or
     * hides the badge on the user tab. The receiver runs a new instance for each chat, system or
     * refresh message broadcast.
     */
    class UnreadCountTask extends AsyncTask<String, Integer, Integer> {

        @Override
        protected Integer doInBackground(String... params) {
            return DbManager.getInstance().getTotalUnread();
        }

        @Override
        protected void onPostExecute(Integer integer) {
            // Any exception from the badge update is printed and swallowed. This includes a null
            // count from the database, which fails when it is unboxed for the > 0 test.
            try {
                updateUnreadLabel(integer);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void updateUnreadLabel(Integer integer) {

            // Only a positive count shows the label. The label gets no number, unlike the trolley
            // badge in setTrolleyLabel.
            if (integer > 0) {
                userTab.findViewById(R.id.unread_msg_label).setVisibility(View.VISIBLE);
            } else {
                userTab.findViewById(R.id.unread_msg_label).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only sets the status bar mode, inflates the layout and records the app version. Tab setup is
     * left to init, which runs from onPermissionsGrant after a location is available.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStatusBarTrans(false);
        setContentView(R.layout.activity_main);

        AppUtils2.checkAndRecordVersion();
    }

    public void checkPermissions() {
    }

    /**
     * Builds the tabs, registers the receiver, configures push, starts and stops services and
     * kicks off several server requests for the signed-in user. The content view must already be
     * set. Each call registers the receiver again and adds four more tabs, so repeated calls
     * duplicate them.
     */
    public void init() {
        GlobalData globalData = MaisidiApplication.getGlobalData();
        // 设置主页显示哪种用户的界面
        vipAble = globalData.getUser().getValue().ios_review != 1;

        // Used only by showPopupWindow, which loads popup images into it before the image popup is
        // shown and then clears it.
        tmpImg = (SimpleDraweeView) findViewById(R.id.img0);
        mTabHost = (TabHost) findViewById(android.R.id.tabhost);
        mTabHost.setup();
        // A null divider removes the separator lines between tab indicators.
        mTabHost.getTabWidget().setDividerDrawable(null);

        mViewPager = (UnScrollableViewPager) findViewById(R.id.pager);
        // An offscreen limit of 4 with four pages keeps every page attached once created.
        // Switching tabs then does not recreate fragments, and the entries TabsAdapter records in
        // its fragments array stay current.
        mViewPager.setOffscreenPageLimit(4);
        // Swiping is off, so pages change only through tab taps, broadcasts and explicit
        // setCurrentItem calls.
        mViewPager.setCanScroll(false);

        // The adapter constructor sets itself on the pager and registers as both page and tab
        // listener, so it must exist before any addTab call.
        mTabsAdapter = new TabsAdapter(this, mTabHost, mViewPager);
        // getIndicatorView picks each view's icon by matching these labels. Four of the seven
        // views become tab indicators below. The guide popups measure chatTab, contactsTab and
        // userTab on screen to place their highlight.
        chatTab = getIndicatorView(getString(R.string.main_vip));
        globalTab = getIndicatorView(getString(R.string.main_mall));
        contactsTab = getIndicatorView(getString(R.string.main_pm));
        trolleyTab = getIndicatorView(getString(R.string.shopping_trolley));
        homeTab = getIndicatorView(getString(R.string.main_bounty));
        userTab = getIndicatorView(getString(R.string.main_my));
        messageTab = getIndicatorView(getString(R.string.myself_message));

        // The order of addTab calls fixes the page numbers used across the class: 0 mall, 1 VIP, 2
        // trolley, 3 my. onPageSelected, the tab-3 click handler, onClick and the guide popups all
        // hard-code these positions.
        mTabsAdapter.addTab(mTabHost.newTabSpec(MallFragment.class.getSimpleName()).setIndicator(globalTab),
                MallFragment.class, null);
        mTabsAdapter.addTab(mTabHost.newTabSpec(MainVipFragment.class.getSimpleName()).setIndicator(chatTab),
                MainVipFragment.class, null);
        TrolleyMainCreator creator = new DefaultTrolleyMainCreator();
        mTabsAdapter
                .addTab(mTabHost.newTabSpec(creator.getFragmentTag()).setIndicator(trolleyTab), creator.getFragmentClass(), null);
        mTabsAdapter.addTab(mTabHost.newTabSpec(MyFragment.class.getSimpleName()).setIndicator(userTab), MyFragment.class, null);
        // Caches the current seller id under "userid" in app preferences.
        AppPreferences.getInstance().putString("userid", com.elvelin.framework.util.UserSessionHelper.getUser().getSeller_id());

        currentIndex = 0;
        // A "tabNum" extra in the launching intent picks the starting page. Without the extra,
        // currentIndex (0) is used.
        mViewPager.setCurrentItem(getIntent().getIntExtra("tabNum", currentIndex));

        // The filter lists the actions the receiver field dispatches on. Registering with the
        // app's broadcast permission limits delivery to senders that hold that permission, and
        // onDestroy unregisters it.
        IntentFilter filter = new IntentFilter();
        filter.addAction(BroadcastActions.touristLoginAction);
        filter.addAction("com.selberix.b2bapp.ACTION_TAB_CURRENTITEM");
        filter.addAction("com.selberix.b2bapp.ACTION_APP_UPDATE");
        filter.addAction("com.selberix.b2bapp.ACTION_PICKSHOPPING_FILTER");
        filter.addAction("com.selberix.b2bapp.ACTION_PICKSHOPPING_TAB_UNSELECT_ALL");
        filter.addAction("com.selberix.b2bapp.ACTION_PICKSHOPPING_SELECTABLE");
        filter.addAction("com.selberix.b2bapp.ACTION_GUIDE_START");
        filter.addAction("com.selberix.b2bapp.ACTION_GUIDE_START2");
        filter.addAction("com.selberix.b2bapp.ACTION_GUIDE_START3");
        filter.addAction("com.selberix.b2bapp.ACTION_FLICK_ALERT");
        filter.addAction("com.selberix.b2bapp.ACTION_CHAT_MESSAGE");
        filter.addAction("com.selberix.b2bapp.ACTION_SYSTEM_MESSAGE");
        filter.addAction("com.selberix.b2bapp.ACTION_MESSAGE_REFRESH");
        filter.addAction(BroadcastActions.scannerSuccessAction);
        filter.addAction(BroadcastActions.annualMeetingEnterAction);
        filter.addAction(BroadcastActions.annualMeetingEnterCloseAction);
        filter.addAction(BroadcastActions.annualMeetingEnterClickAction);
        filter.addAction("com.selberix.b2bapp.ACTION_POPUP_CLOSE");
        filter.addAction("com.selberix.b2bapp.ACTIO   N_POPUP_SHARE");
        filter.addAction("com.selberix.b2bapp.ACTION_COUPONCENTER_DIALOG");
        registerReceiver(receiver, filter, BroadcastActions.appBroadcastPermission, null);


        // On a fresh install intPushSet writes push_switch = true first, so the read below sees
        // true. Test users and users who turned push off have push stopped. Everyone else has push
        // bound to their seller id and then started.
        intPushSet();
        boolean sign = AppPreferences.getInstance().getPreferences().getBoolean("push_switch", false);
        if (TestAccountUtil.isTestUser() || !sign) {
            PushHelper.stopPush(this);
        } else {
            PushHelper.refreshPush(this, com.elvelin.framework.util.UserSessionHelper.getUser().getSeller_id());
            PushHelper.startPush(this);
        }

        // Message states are reset before the message-refresh broadcast below recounts unread
        // items. The log-info upload service starts only on Wi-Fi, while the write-log service
        // starts on any connection.
        DbManager.getInstance().resetMessageStatus();
        startService(new Intent(this, TimeTickService.class));
        stopService(new Intent(this, NotificationService.class));
        stopService(new Intent(this, AlarmNotificationService.class));
        stopService(new Intent(this, FlickNotificationService.class));
        if (AppUtils.isWifiConnected()) {
            startService(new Intent(this, UploadLogInfoService.class));
        }
        startService(new Intent(this, UploadWriteLogService.class));
        // The guide rows must exist before any ACTION_GUIDE_START broadcast is handled, because
        // those branches read the rows initGuide seeds.
        initGuide();
        // "FIRST" in SHARE_APP_TAG is true only until this run flips it, so sign_timetick is set
        // to "false" just once per install.
        SharedPreferences sharedPreferences = getSharedPreferences("SHARE_APP_TAG", Context.MODE_PRIVATE);
        if (sharedPreferences.getBoolean("FIRST", true)) {
            sharedPreferences.edit().putBoolean("FIRST", false).commit();
            AppPreferences.getInstance().putString("sign_timetick", "false");
        }
        // A pending goods id is cleared before its detail is opened, so it opens only once even if
        // init runs again.
        String id = AppPreferences.getInstance().getPreferences().getString("auto_open_good_id", null);
        if (!TextUtils.isEmpty(id)) {
            AppPreferences.getInstance().putString("auto_open_good_id", null);
            new CommonTask(this).openGoodsDetail(id);
        }
        this.startService(new Intent(this, GetUrlSerice.class));
        this.updateTaskRed();
        // Queries wealth task "5". The reply decides the stored sub_shake flag, as
        // updateTaskShakehtml describes.
        this.updateTaskShakehtml("5");
        // This broadcast comes back to this activity's own receiver, which runs UnreadCountTask so
        // the badge matches the database at startup.
        sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_MESSAGE_REFRESH"));
        // The dialog is built before the flick broadcast below is sent, so showFlick finds it when
        // the receiver handles the alert.
        initFlickDialog();
        if (getIntent().hasExtra("flick") && getIntent().getBooleanExtra("flick", false)) {
            MaisidiApplication.getInstance().sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_FLICK_ALERT").putExtra("platform", getIntent().getStringExtra("platform")));
        }
        // Child 3 is the "my" tab, and this listener replaces the tab's default click. A test user
        // is sent to login, and the broadcast re-selects currentIndex with animation so the pager
        // stays on the page already shown. Any other user moves to page 3 with animation.
        mTabHost.getTabWidget().getChildAt(3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(TestAccountUtil.isTestUser()){
                    AppUtils2.jumpToLogin(TabActivity.this);
                    sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_TAB_CURRENTITEM").putExtra("item", TabActivity.this.currentIndex).putExtra("smoothScroll", true));
                }else{
                    mViewPager.setCurrentItem(3, true);
                }
            }
        });
        /************* 购物车 *************/
        MaisidiApplication.getGlobalData().getCartCount().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@NonNull Integer integer) {
                onTrolleyCountChanged(integer);
            }

            /**
             * 购物车商品改变
             *
             * @param integer
             */
            public void onTrolleyCountChanged(@NonNull Integer integer) {
                setTrolleyLabel(integer);
            }
        });

       // Skipped for test users, matching the push and tab-3 handling above.
       if(!TestAccountUtil.isTestUser()){
            new CommonTask(this).openJimiLogin(false);
       }

        // The popup list is requested last. Its popups anchor to R.id.parent and can raise
        // broadcasts that the receiver registered above must handle.
        getPopupWindow();

    }

    /**
     * Shows the trolley badge for positive counts and caps the text: 7 shows "7", 99 shows "99",
     * and 150 shows "99+". Zero or a negative count hides it.
     */
    private void setTrolleyLabel(int integer) {
        if (integer > 0) {
            trolleyTab.findViewById(R.id.unread_msg_label).setVisibility(View.VISIBLE);
            if (integer > 99) {
                ((TextView) trolleyTab.findViewById(R.id.unread_msg_label)).setText("99+");
            } else {
                ((TextView) trolleyTab.findViewById(R.id.unread_msg_label)).setText(String.valueOf(integer));
            }

        } else {
            trolleyTab.findViewById(R.id.unread_msg_label).setVisibility(View.GONE);
        }
    }

    /**
     * Builds the forced re-login dialog, which cannot be dismissed by back or outside taps. The
     * positive button starts LoginTask. The negative button clears the stored user name and id and
     * the global user id, finishes all activities and opens the login screen in forced mode.
     */
    private void initFlickDialog() {
        flickDialog = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert).create();
        flickDialog.setCancelable(false);
        flickDialog.setTitle(R.string.flick_title);
        flickDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.login_again), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                new LoginTask().execute();
                dismissFlick();
            }
        });
        flickDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.dialog_connectivity_retry_exit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                AppPreferences.getInstance().putString("euserName", "");
                AppPreferences.getInstance().putString("euserId", "");
                MaisidiApplication.getGlobalData().setUserId("");
                dismissFlick();
                ActivityStackManager.getInstance().finishAllActivities();

                AppUtils2.jumpToLoginForced(TabActivity.this);

            }
        });
    }

    /**
     * Closes the dialog if it is showing and then ends the app through
     * ActivityStackManager.killApp.
     */
    private void stopFlick() {
        dismissFlick();
        ActivityStackManager.getInstance().killApp();
    }

    /**
     * The platform string is substituted into the message template. While the dialog is already
     * showing the call does nothing, so repeated alerts neither stack nor replace the message.
     */
    private void showFlick(String platform) {
        if (flickDialog != null && !flickDialog.isShowing()) {
            flickDialog.setMessage(String.format(getString(R.string.flick_dialog_msg), platform));
            flickDialog.show();
        }
    }

    private void dismissFlick() {
        if (flickDialog != null && flickDialog.isShowing()) {
            flickDialog.dismiss();
        }
    }

    /**
     * Posts a login-activity event for activity "1" with the seller id. The reply is not used, and
     * any exception while building the body is printed.
     */
    private void updateTaskRed() {

        try {
            {
                JSONObject jobj = new JSONObject();
                jobj.put("ActivityAction", "login_activity");
                jobj.put("user_id", com.elvelin.framework.util.UserSessionHelper.getUser().getSeller_id());
                jobj.put("activity_id", "1");
                AsyncHttpUtils.postXml(jobj.toString(),
                        ApiConstants.activityMainMethod, ApiConstants.activityServiceUrl, new AsyncHttpUtils.OnResponseListener() {
                            @Override
                            public void onResponse(int statusCode, String responseString, Throwable error) {

                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A new Handler with no arguments posts to the calling thread's looper, so showPopupAD runs
     * there 1000 ms later. Exceptions raised at that point are printed rather than thrown.
     */
    private void showPopup(final AdvertEntity advert) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    showPopupAD(advert);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 1000);
    }

    /**
     * Shows a full-screen, focusable popup with the advert image. A tap on the image acts on
     * advert.type, from 1 to 10, and then closes the popup. An unlisted type only closes it. The
     * close button only dismisses.
     */
    private void showPopupAD(final AdvertEntity advert) {
        View view = getLayoutInflater().inflate(R.layout.popup_ad, null);
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        ImageLoader2.loadImage((SimpleDraweeView) view.findViewById(R.id.popup_ad_img), advert.content);
        view.findViewById(R.id.popup_ad_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserEntity user = com.elvelin.framework.util.UserSessionHelper.getUser();
                if (advert.type == 1) {
                    // For types 1 and 2 a missing model or an empty link makes the tap just close
                    // the popup.
                    if (advert.model != null) {
                        TabActivity.this.startActivity(new Intent(TabActivity.this, GoodDetailV3Activity.class)
                                .putExtra("entity", advert.model));
                    }
                } else if (advert.type == 2) {
                    if (!TextUtils.isEmpty(advert.link)) {
                        TabActivity.this.startActivity(new Intent(TabActivity.this, WebViewActivity.class).putExtra("url",
                                advert.link));
                    }
                } else if (advert.type == 3) {
                    TabActivity.this.startActivity(new Intent(TabActivity.this, ToMakeMoneyActivity.class).putExtra("UserEntity", user));
                } else if (advert.type == 4) {
                    TabActivity.this.startActivity(new Intent(TabActivity.this, BountyNoviceTaskActivity.class)
                            .putExtra("UserEntity", user).putExtra("Bountyid", advert.description).putExtra("Bountytask_name", advert.name));
                } else if (advert.type == 5) {
                    TabActivity.this.startActivity(new Intent(TabActivity.this, BountyFriendPlanActivity.class).putExtra("UserEntity", user)
                            .putExtra("bountyid", advert.description).putExtra("Bountytask_name", advert.name));
                } else if (advert.type == 6) {
                    TabActivity.this.startActivity(new Intent(TabActivity.this, MyShakeActivity.class).putExtra("UserEntity", user)
                            .putExtra("bountyid", advert.description).putExtra("Bountytask_name", advert.name));
                } else if (advert.type == 7) {
                    TabActivity.this.startActivity(new Intent(TabActivity.this, TaskActivity.class));
                } else if (advert.type == 8) {
                    TabActivity.this.startActivity(new Intent(TabActivity.this, LotteryDrawActivity.class).putExtra("UserEntity", user));
                } else if (advert.type == 9) {
                    // Type 9 starts the advert-log upload service and opens no screen.
                    TabActivity.this.startService(new Intent(TabActivity.this, UploadADLogService.class));
                } else if (advert.type == 10) {
                    // Type 10 stores the advert link as annualmeeting_url and then broadcasts the
                    // annual-meeting click action.
                    UserPreferences.getInstance().putString("annualmeeting_url", advert.link);
                    TabActivity.this.sendBroadcast(new Intent(BroadcastActions.annualMeetingEnterClickAction));
                }
                popupWindow.dismiss();
            }
        });
        view.findViewById(R.id.popup_ad_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        popupWindow.showAtLocation((View) findViewById(R.id.parent), Gravity.CENTER, 0, 0);
    }

    /**
     * Asks the server whether the given wealth task is finished and records the answer in the
     * sub_shake preference. Building the request is wrapped so a JSON error only prints.
     */
    private void updateTaskShakehtml(String id) {
        try {
            {
                JSONObject jobj = new JSONObject();
                jobj.put("ActivityAction", "get_wealth_detail_task");
                jobj.put(
                        "seller_id",
                        com.elvelin.framework.util.UserSessionHelper.getUser()
                                .getSeller_id());
                jobj.put("wealthTask_id",
                        id);
                AsyncHttpUtils.postXml(jobj.toString(),
                        ApiConstants.activityMainMethod, ApiConstants.activityServiceUrl, new AsyncHttpUtils.OnResponseListener() {
                            @Override
                            public void onResponse(int statusCode, String responseString, Throwable error) {
                                try {
                                    ShakeTaskStatus(responseString);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            private void ShakeTaskStatus(String result) {
                                try {
                                    // A null body toasts a data error. With Code "0000", Data is
                                    // parsed as a JSON array string and only its first element is
                                    // read. is_finished "1" stores "true", "0" stores "false", and
                                    // any other value leaves sub_shake unchanged. A missing key or
                                    // an empty array throws JSONException, which is caught below.
                                    if (null != result) {
                                        JSONObject jobj;
                                        jobj = new JSONObject(result);
                                        String code;
                                        code = jobj.getString("Code");
                                        if (code.equals("0000")) {
                                            JSONArray jsonResult;
                                            jsonResult = new JSONArray(jobj.getString("Data"));
                                            JSONObject jo;
                                            jo = jsonResult.getJSONObject(0);
                                            String str;
                                            str = jo.getString("is_finished");
                                            if (str.equals("1")) {
                                                AppPreferences.getInstance().putString("sub_shake",
                                                        "true");
                                            } else if (str.equals("0")) {
                                                AppPreferences.getInstance().putString("sub_shake",
                                                        "false");
                                            }
                                        }
                                    } else {
                                        showToast(R.string.dataerr);

                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True between onResume and onPause. When it is false, showPopupWindow ends the whole popup
     * chain at the first image-type popup.
     */
    private boolean isResume;
    private SimpleDraweeView tmpImg;
    private TabsAdapter mTabsAdapter;
    /**
     * Holds only the popup currently shown by showPopupWindow. Each step of the chain overwrites
     * it.
     */
    private PopupWindow popupWindow;
    /**
     * Dispatches every action registered in init. The tourist-login test is a separate if, so a
     * tourist-login intent also runs through the else-if chain, where it matches nothing more.
     * After a tourist login, push is rebound to the new seller id and the popup list is fetched
     * again.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            if (intent.getAction().equals(BroadcastActions.touristLoginAction)) {
                PushHelper.refreshPush(TabActivity.this, com.elvelin.framework.util.UserSessionHelper.getUser().getSeller_id());
                getPopupWindow();
            }
            // Changes page to the "item" extra, animated only if "smoothScroll" is true. Without
            // "item" the intent is ignored. The guide popups and the tab-3 click handler rely on
            // this action.
            if (intent.getAction().equals("com.selberix.b2bapp.ACTION_TAB_CURRENTITEM")) {
                if (intent.hasExtra("item")) {

                    mViewPager.setCurrentItem(intent.getIntExtra("item", 0), intent.getBooleanExtra("smoothScroll", false));
                }

            } else if (intent.getAction().equals("com.selberix.b2bapp.ACTION_APP_UPDATE")) {

                // An update dialog appears only when the "response" extra is a successful
                // UpdateResponse with a non-empty Data.url. Any other payload does nothing.
                UpdateResponse response = null;
                if (intent.hasExtra("response")) {
                    response = (UpdateResponse) intent.getSerializableExtra("response");
                }
                if ((response != null) && !TextUtils.isEmpty(response.Code) && response.Code.equals("0000")) {
                    if (response.Data == null || TextUtils.isEmpty(response.Data.url)) {
                        return;
                    }

                    showUpdateDialog(response.Data);
                }
            } else if (intent.getAction().equals("com.selberix.b2bapp.ACTION_PICKSHOPPING_FILTER")) {
                // Each filter field is cleared before it is read, so an extra left out of a newer
                // broadcast does not keep an older value.
                list = null;
                if (intent.hasExtra("list")) {
                    list = (List<ClassifyResponse.ClassifyEntity>) intent.getSerializableExtra("list");
                }
                price_min = null;
                if (intent.hasExtra("price_min")) {
                    price_min = intent.getStringExtra("price_min");
                }
                price_max = null;
                if (intent.hasExtra("price_max")) {
                    price_max = intent.getStringExtra("price_max");
                }
                price_profit = null;
                if (intent.hasExtra("price_profit")) {
                    price_profit = intent.getStringExtra("price_profit");
                }
            } else if (intent.getAction().equals("com.selberix.b2bapp.ACTION_PICKSHOPPING_TAB_UNSELECT_ALL")) {
                ((CheckBox) findViewById(R.id.actionbar_check)).setChecked(false);
            } else if (intent.getAction().equals("com.selberix.b2bapp.ACTION_PICKSHOPPING_SELECTABLE")) {
                // Switches the action bar between normal and selection mode through showAdd. A
                // missing extra counts as false.
                showAdd(intent.getBooleanExtra("selectable", false));
            } else if (intent.getAction().equals("com.selberix.b2bapp.ACTION_GUIDE_START")) {
                // Each guide popup needs an unfinished new-task guide and a state of 0 in its
                // database row. The three actions check step 1 sub-steps 1, 3 and 5. Pressing a
                // popup stores 1 and skipping stores -1, so each shows at most once unless its row
                // is reset.
                if (!NewTaskGuide.isNewTaskFinished() && (DbManager.getInstance().findGuideState(1, 1) == 0)) {
                    try {
                        showPopupGuide();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (intent.getAction().equals("com.selberix.b2bapp.ACTION_GUIDE_START2")) {
                if (!NewTaskGuide.isNewTaskFinished() && (DbManager.getInstance().findGuideState(1, 3) == 0)) {
                    try {
                        showPopupGuide2();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (intent.getAction().equals("com.selberix.b2bapp.ACTION_GUIDE_START3")) {
                if (!NewTaskGuide.isNewTaskFinished() && (DbManager.getInstance().findGuideState(1, 5) == 0)) {
                    try {
                        showPopupGuide3();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (intent.getAction().equals("com.selberix.b2bapp.ACTION_CHAT_MESSAGE") ||
                    intent.getAction().equals("com.selberix.b2bapp.ACTION_SYSTEM_MESSAGE") ||
                    intent.getAction().equals("com.selberix.b2bapp.ACTION_MESSAGE_REFRESH")) {
                // Any of the three message actions triggers a fresh count from the database
                // instead of using data from the intent.
                new UnreadCountTask().execute();
            } else if (intent.getAction().equals("com.selberix.b2bapp.ACTION_FLICK_ALERT")) {
                // The "platform" extra fills the dialog message. A missing extra passes null to
                // the format.
                showFlick(intent.getStringExtra("platform"));
            } else if (intent.getAction().equals(BroadcastActions.scannerSuccessAction)) {
                // The scanned "good_id" extra goes straight to CommonTask to open the goods
                // detail.
                String data = intent.getStringExtra("good_id");
                new CommonTask(TabActivity.this).openGoodsDetail(data);
            } else if (intent.getAction().equals(BroadcastActions.annualMeetingEnterAction)) {
                isShowFloating = true;
            } else if (intent.getAction().equals(BroadcastActions.annualMeetingEnterCloseAction)) {
                isShowFloating = false;
            }else if(intent.getAction().equals(BroadcastActions.annualMeetingEnterClickAction)){
            }else if(intent.getAction().equals("com.selberix.b2bapp.ACTION_POPUP_CLOSE")){
                // Reports the closed popup's id and type to the server so its state is stored.
                String window_type_id = intent.getStringExtra("window_type_id");
                String window_type = intent.getStringExtra("window_type");
                updateWindowState(window_type_id, window_type);
            }else if(intent.getAction().equals("com.selberix.b2bapp.ACTIO   N_POPUP_SHARE")){
                // The intent must carry a shareInfo extra. Its image, url, title and note go to
                // the share launcher along with shareType, and the sheet is anchored at
                // R.id.parent.
                ShareInfo shareInfo = (ShareInfo) intent.getSerializableExtra("shareInfo");
                new BountyShareLauncher(TabActivity.this, shareInfo.share_img, MaisidiApplication.getInstance().api, shareInfo.share_url, shareInfo.title, shareInfo.note, shareType, "2", "0").show(findViewById(R.id.parent));
            } else if(intent.getAction().equals("com.selberix.b2bapp.ACTION_COUPONCENTER_DIALOG")){
                // Each broadcast builds and shows a new coupon dialog and replaces the
                // couponDialog reference that onNewIntent dismisses.
                initCouponDialog();
            }
        }
    };

    /**
     * Share type passed to BountyShareLauncher for popup shares. Nothing in this class changes it
     * from 1.
     */
    private int shareType = 1;

    /**
     * The dialog cannot be dismissed by back or outside taps. When isupdate is 0 a cancel button
     * is added. For any other value the update button is the only way out, and it starts the
     * download through showDownloadDialog with the entry's isdown and url.
     */
    private void showUpdateDialog(final UpdateResponse.UpdateEntity updateEntity) {

        final AlertDialog updateDialog = new AlertDialog.Builder(this).create();
        updateDialog.setCancelable(false);
        updateDialog.setTitle(R.string.app_update_title);
        if (!TextUtils.isEmpty(updateEntity.describe)) {
            updateDialog.setMessage(updateEntity.describe);
        }
        updateDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.app_update_btn), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                showDownloadDialog(updateEntity.isdown, updateEntity.url);
                dialogInterface.dismiss();
            }
        });
        if (updateEntity.isupdate == 0) {
            updateDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
        }
        updateDialog.show();

    }

    /**
     * The view and dialog of the latest download. DownloadTask reads progressView from the
     * activity for its progress bar, percent and size texts.
     */
    private View progressView;
    private AppCompatDialog progressDialog;

    /**
     * When isdown is 0 the cancel button is visible. It dismisses the dialog and cancels the task
     * with interruption. For other values the download cannot be stopped from the dialog. The url
     * is the task's first argument and "Update" names the storage subdirectory.
     */
    private void showDownloadDialog(int isdown, String url) {
        final DownloadTask downloadTask = new DownloadTask(this);
        progressDialog = new AppCompatDialog(this);
        progressDialog.setCancelable(false);
        progressView = getLayoutInflater().inflate(R.layout.dialog_update, null);
        progressDialog.setContentView(progressView);
        progressView.findViewById(R.id.dialog_update_cancel).setVisibility(isdown == 0 ? View.VISIBLE : View.GONE);
        progressView.findViewById(R.id.dialog_update_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressDialog.dismiss();
                downloadTask.cancel(true);
            }
        });
        progressDialog.show();
        downloadTask.execute(url, "Update");
    }

    /**
     * Downloads a file fully into memory, writes it to app storage and, on success, passes it to
     * AppUtils.installApp. Progress goes to the views in progressView. The result string is the
     * saved path, or null for a non-200 status or any exception.
     */
    class DownloadTask extends AsyncTask<String, Integer, String> {

        private int totalSize;
        private int downloadedBytes;
        private String sizeText;
        private Handler progressHandler;
        private Context context;

        public DownloadTask(Context appContext) {
            // The Handler is created in the constructor, which showDownloadDialog calls on the
            // main thread. The progress-bar maximum posted from doInBackground is therefore
            // applied on the UI thread.
            progressHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    ((ContentLoadingProgressBar) progressView.findViewById(R.id.dialog_update_progressbar)).setMax((Integer) msg.obj);
                }
            };
            this.context = appContext;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Sizes below 1 MiB show whole kilobytes and larger ones show MiB to two decimals. For
         * example, 500000 gives "488K" and 3500000 gives "3.34M". Zero, negative values and
         * exactly 1048576 fall through both tests and return null.
         */
        private String formatSize(int bytes) {
            if (bytes > 0 && bytes < 1024 * 1024) {
                return bytes / 1024 + "K";
            }
            if (bytes > 1024 * 1024) {
                return new DecimalFormat(".##").format(bytes / (1024.0 * 1024.0)) + "M";
            }
            return null;
        }

        @Override
        protected String doInBackground(String... s) {

            String result = null;
            String downloadUrl = s[0];
            String dir = s[1];
            try {

                // Only a connect timeout of 10000 ms is set on the connection.
                URL url = new URL(downloadUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(10000);
                conn.connect();
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    // file length
                    totalSize = conn.getContentLength();
                    sizeText = formatSize(totalSize);
                    // The maximum is posted to the UI thread instead of set here, because
                    // doInBackground runs on a worker thread.
                    progressHandler.obtainMessage(0, totalSize).sendToTarget();
                    InputStream input = conn.getInputStream();
                    // path
                    String path;
                    // The file keeps the url's path below the chosen base. With dir "Update" and a
                    // url path of "/apk/app.apk", it lands at <external files>/Update/apk/app.apk.
                    // If getExternalFilesDir returns null, the same layout is built by hand under
                    // Android/data. Without mounted storage the internal files directory is used,
                    // without the dir part.
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        if (context.getExternalFilesDir(dir) != null) {
                            path = context.getExternalFilesDir(dir).getPath() + url.getFile();
                        } else {
                            path = Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + MaisidiApplication.getInstance().getPackageName() + "/files/" + dir + url.getFile();
                        }
                    } else {
                        path = TabActivity.this.getFilesDir().getPath() + url.getFile();
                    }

                    File file = new File(path);
                    // parent dir
                    File pdir = new File(file.getParent());
                    // The url path can contain folders, so the parent directories are created
                    // before the file.
                    pdir.mkdirs();
                    // file
                    file.createNewFile();
                    // file output
                    ByteArrayOutputStream output = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int bytesRead = 0;
                    // Reads in 1024-byte chunks and publishes each read count, including the final
                    // -1, before the loop breaks at end of stream.
                    do {
                        bytesRead = input.read(buffer);
                        publishProgress(bytesRead);
                        if (bytesRead == -1) {
                            break;
                        }
                        output.write(buffer, 0, bytesRead);
                    } while (true);
                    output.close();
                    input.close();
                    // The whole body is held in memory and written only after it has all been
                    // read. An exception during the read leaves the created file empty and the
                    // result null.
                    byte[] fileBuffer = output.toByteArray();
                    // downloaded
                    FileOutputStream fos = new FileOutputStream(file);
                    fos.write(fileBuffer);
                    fos.close();

                    result = path;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            downloadedBytes += values[0];
            int percent = (int) ((double) downloadedBytes / totalSize * 100);
            ((ContentLoadingProgressBar) progressView.findViewById(R.id.dialog_update_progressbar)).setProgress(downloadedBytes);
            ((TextView) progressView.findViewById(R.id.dialog_update_percent)).setText(percent + "%");
            ((TextView) progressView.findViewById(R.id.dialog_update_size)).setText(formatSize(downloadedBytes) + "/" + sizeText);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The dialog is closed first in every case. An empty or null path toasts a download
            // error, and an existing file is handed to the installer.
            progressDialog.dismiss();
            if (TextUtils.isEmpty(s)) {
                ToastUtil.showToastRes(R.string.app_update_download_error);
            } else {
                File file = new File(s);
                if (file.exists()) {
                    com.elvelin.framework.util.AppUtils.installApp(file);
                }
            }
        }

    }

    /**
     * A "tabNum" of 36 is handled apart from page numbers: it dismisses any coupon dialog and
     * opens the coupon center. Any other value dismisses the shared progress dialog and switches
     * to that page. A "flick" extra raises the re-login alert and a "couponCenter" extra opens the
     * coupon center.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.hasExtra("tabNum")) {
            if (intent.getIntExtra("tabNum", 0) == 36) {
                if (couponDialog != null) {
                    couponDialog.dismiss();
                }
                startActivity(new Intent(this, CouponCenterActivity.class));
            } else {
            ProgressDialogUtils.dismissProgress();
            mViewPager.setCurrentItem(intent.getIntExtra("tabNum", 0));
            }
        }
        if (intent.hasExtra("flick") && intent.getBooleanExtra("flick", false)) {
            // The alert goes out as a broadcast so it reaches showFlick through the receiver, the
            // same path as at first launch in init.
            MaisidiApplication.getInstance().sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_FLICK_ALERT").putExtra("platform", intent.getStringExtra("platform")));
        }
        if(intent.hasExtra("couponCenter")){
            startActivity(new Intent(this,CouponCenterActivity.class));
        }
    }

    @Override
    public void onDestroy() {
        // Cleared so any later isResume check treats the activity as not resumed.
        isResume = false;
        // Wrapped because the receiver is registered only in init, which may never have run.
        // Unregistering a receiver that was never registered throws IllegalArgumentException.
        try {
            unregisterReceiver(this.receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Keeps TabHost and pager in step. A tab change sets the pager item, and a page selection sets
     * the tab and reworks the action bar. Tab content in the TabHost is an empty view, since the
     * pages themselves are pager fragments.
     */
    class TabsAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener, TabHost.OnTabChangeListener {
        /**
         * Sized 4 to match the four tabs added in init. getItem stores each fragment at its
         * position so onPageSelected can reach it, so a fifth tab would need a larger array.
         */
        Fragment[] fragments = new Fragment[4];
        private final Context mContext;
        private final TabHost mTabHost;
        private final UnScrollableViewPager mViewPager;
        private final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();

        final class TabInfo {
            private final String tag;
            private final Class<?> fragmentClass;

            private final Bundle arguments;

            TabInfo(String paramString, Class<?> paramClass, Bundle paramBundle) {
                this.tag = paramString;
                this.fragmentClass = paramClass;
                this.arguments = paramBundle;
            }
        }

        /**
         * Supplies an empty zero-size view as TabHost content, so the TabHost shows only
         * indicators.
         */
        class DummyTabFactory implements TabHost.TabContentFactory {
            private final Context mContext;

            public DummyTabFactory(Context paramContext) {
                this.mContext = paramContext;
            }

            public View createTabContent(String paramString) {
                View localView = new View(this.mContext);
                localView.setMinimumWidth(0);
                localView.setMinimumHeight(0);
                return localView;
            }
        }

        public TabsAdapter(FragmentActivity paramFragmentActivity, TabHost paramTabHost, UnScrollableViewPager paramViewPager) {
            super(paramFragmentActivity.getSupportFragmentManager());
            this.mContext = paramFragmentActivity;
            this.mTabHost = paramTabHost;
            this.mViewPager = paramViewPager;
            this.mTabHost.setOnTabChangedListener(this);
            this.mViewPager.setAdapter(this);
            this.mViewPager.addOnPageChangeListener(this);
        }

        /**
         * Adding to mTabs and to the TabHost together keeps the two lists in the same order. That
         * lets onTabChanged and onPageSelected use one index for both. notifyDataSetChanged makes
         * the pager pick up the new count.
         */
        public void addTab(TabHost.TabSpec paramTabSpec, Class<?> paramClass, Bundle paramBundle) {
            paramTabSpec.setContent(new DummyTabFactory(this.mContext));
            String str = paramTabSpec.getTag();
            TabInfo localTabInfo = new TabInfo(str, paramClass, paramBundle);
            this.mTabs.add(localTabInfo);
            this.mTabHost.addTab(paramTabSpec);
            notifyDataSetChanged();
        }

        public int getCount() {
            return this.mTabs.size();
        }

        /**
         * FragmentPagerAdapter calls this only when no fragment exists yet for the position. The
         * fragment is built from the class name and arguments stored by addTab and recorded in the
         * fragments array.
         */
        public Fragment getItem(int paramInt) {
            TabInfo paramTabInfo = mTabs.get(paramInt);
            Fragment instantiate = Fragment.instantiate(this.mContext, paramTabInfo.fragmentClass.getName(), paramTabInfo.arguments);
            fragments[paramInt] = instantiate;
            return instantiate;
        }

        public void onPageScrollStateChanged(int paramInt) {
        }

        public void onPageScrolled(int paramInt1, float paramFloat, int paramInt2) {
        }

        /**
         * Position 4 leaves currentIndex and lastIndex unchanged, while every other position
         * shifts currentIndex into lastIndex. The action-bar views are then set per page, and the
         * tab bar is moved to match.
         */
        public void onPageSelected(int position) {
            if (position != 4) {
                lastIndex = currentIndex;
                currentIndex = position;
            }

            // A fragment not yet created leaves null in the array, and instanceof then skips the
            // status-bar call.
            if (fragments[position] instanceof StatusBarInitializer) {
                ((StatusBarInitializer) fragments[position]).initStatusBar();
            }
         switch (position) {
             case 0:
                 findViewById(R.id.actionbar_back).setVisibility(View.VISIBLE);
                 ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.main_info);
                 findViewById(R.id.option_icon).setVisibility(View.VISIBLE);
                 findViewById(R.id.option_text).setVisibility(View.GONE);
                 ((TextView) findViewById(R.id.option_text)).setText("");
                 ((ImageView) findViewById(R.id.option_icon)).setImageResource(R.drawable.ico_search);
                 // Page 0 has two action-bar modes, chosen by whether the actionbar_check box has
                 // text. With no text the bar shows back and search icons. Otherwise it shows the
                 // check box with add and cancel texts, the same views showAdd toggles.
                 if (TextUtils.isEmpty(((CheckBox) findViewById(R.id.actionbar_check)).getText())) {
                     findViewById(R.id.actionbar_check).setVisibility(View.GONE);
                     findViewById(R.id.actionbar_check_text).setVisibility(View.GONE);
                     findViewById(R.id.option_text).setVisibility(View.GONE);
                     findViewById(R.id.option_text_left).setVisibility(View.GONE);
                     findViewById(R.id.actionbar_back).setVisibility(View.VISIBLE);
                     findViewById(R.id.option_icon).setVisibility(View.VISIBLE);
                     ((TextView) findViewById(R.id.option_text)).setText("");
                     ((TextView) findViewById(R.id.option_text_left)).setText("");
                 } else {
                     findViewById(R.id.actionbar_back).setVisibility(View.GONE);
                     findViewById(R.id.option_icon).setVisibility(View.GONE);
                     findViewById(R.id.actionbar_check).setVisibility(View.VISIBLE);
                     findViewById(R.id.actionbar_check_text).setVisibility(View.VISIBLE);
                     findViewById(R.id.option_text).setVisibility(View.VISIBLE);
                     findViewById(R.id.option_text_left).setVisibility(View.VISIBLE);
                     ((TextView) findViewById(R.id.option_text)).setText(R.string.pickshopping_addshop);
                     ((TextView) findViewById(R.id.option_text_left)).setText(R.string.cancel);
                 }
                 break;
             case 1:
                 findViewById(R.id.actionbar_back).setVisibility(View.GONE);
                 ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.main_found);
                 findViewById(R.id.option_icon).setVisibility(View.GONE);
                 findViewById(R.id.option_text).setVisibility(View.GONE);
                 ((TextView) findViewById(R.id.option_text)).setText("");
                 findViewById(R.id.actionbar_check).setVisibility(View.GONE);
                 findViewById(R.id.actionbar_check_text).setVisibility(View.GONE);
                 findViewById(R.id.option_text).setVisibility(View.GONE);
                 findViewById(R.id.option_text_left).setVisibility(View.GONE);
                 break;
             case 2:
                 findViewById(R.id.actionbar_back).setVisibility(View.GONE);
                 ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.main_bounty);
                 findViewById(R.id.option_icon).setVisibility(View.GONE);
                 findViewById(R.id.option_text).setVisibility(View.GONE);
                 ((TextView) findViewById(R.id.option_text)).setText("");
                 findViewById(R.id.actionbar_check).setVisibility(View.GONE);
                 findViewById(R.id.actionbar_check_text).setVisibility(View.GONE);
                 findViewById(R.id.option_text).setVisibility(View.GONE);
                 findViewById(R.id.option_text_left).setVisibility(View.GONE);
                 break;
             case 3:
                 findViewById(R.id.actionbar_back).setVisibility(View.GONE);
                 ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.main_my);
                 findViewById(R.id.option_icon).setVisibility(View.GONE);
                 findViewById(R.id.option_text).setVisibility(View.VISIBLE);
                 ((TextView) findViewById(R.id.option_text)).setText(R.string.myself_mingxi);
                 findViewById(R.id.actionbar_check).setVisibility(View.GONE);
                 findViewById(R.id.actionbar_check_text).setVisibility(View.GONE);
                 findViewById(R.id.option_text_left).setVisibility(View.GONE);
                 break;
             case 4:
                 findViewById(R.id.actionbar_back).setVisibility(View.GONE);
                 ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.myself_message);
                 findViewById(R.id.option_icon).setVisibility(View.GONE);
                 findViewById(R.id.option_text).setVisibility(View.GONE);
                 ((TextView) findViewById(R.id.option_text)).setText("");
                 findViewById(R.id.actionbar_check).setVisibility(View.GONE);
                 findViewById(R.id.actionbar_check_text).setVisibility(View.GONE);
                 findViewById(R.id.option_text).setVisibility(View.GONE);
                 findViewById(R.id.option_text_left).setVisibility(View.GONE);
                 break;
         }

            // Descendant focus is blocked while the tab switches, then the previous setting is
            // restored, so tab children do not take focus. setCurrentTab fires onTabChanged, which
            // asks the pager for the page it already shows, and the round trip ends there.
            TabWidget widget = mTabHost.getTabWidget();
            int oldFocusability = widget.getDescendantFocusability();
            widget.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            mTabHost.setCurrentTab(position);
            widget.setDescendantFocusability(oldFocusability);
        }

        public void onTabChanged(String paramString) {
            // A tab tap reaches the pager here, and the pager then calls onPageSelected for the
            // action-bar work.
            int position = mTabHost.getCurrentTab();
            mViewPager.setCurrentItem(position);
        }

    }

    /**
     * Inflates the tab layout and picks icon and label by comparing str with string resources, so
     * callers must pass the resource text itself. main_vip reuses the chat icon background. A
     * string that matches none returns the view with its layout defaults.
     */
    private View getIndicatorView(String str) {
        View view = LayoutInflater.from(TabActivity.this).inflate(R.layout.tabwidget, null);
        ImageView tabImageView = (ImageView) view.findViewById(R.id.iv_tab);
        TextView tabTextView = (TextView) view.findViewById(R.id.tv_tab);

        if (str.equals(getString(R.string.main_info))) {
            tabImageView.setImageResource(R.drawable.tabwidget_btn_chat_bg);
            tabTextView.setText(R.string.main_info);
        } else if (str.equals(getString(R.string.square_title))) {
            tabImageView.setImageResource(R.drawable.tabwidget_btn_golbal_bg);
            tabTextView.setText(R.string.square_title);
        } else if (str.equals(getString(R.string.shopping_trolley))) {
            tabImageView.setImageResource(R.drawable.tabwidget_btn_cart_bg);
            tabTextView.setText(R.string.shopping_trolley);
        } else if (str.equals(getString(R.string.main_pm))) {
            tabImageView.setImageResource(R.drawable.tabwidget_btn_contact_bg);
            tabTextView.setText(R.string.main_pm);
        } else if (str.equals(getString(R.string.main_bounty))) {
            tabImageView.setImageResource(R.drawable.tabwidget_btn_discovery_bg);
            tabTextView.setText(R.string.main_bounty);
        } else if (str.equals(getString(R.string.main_my))) {
            tabImageView.setImageResource(R.drawable.tabwidget_btn_user_bg);
            tabTextView.setText(R.string.main_my);
        } else if (str.equals(getString(R.string.myself_message))) {
            tabImageView.setImageResource(R.drawable.tabwidget_btn_message_bg);
            tabTextView.setText(R.string.myself_message);
        } else if (str.equals(getString(R.string.main_fl))) {
            tabImageView.setImageResource(R.drawable.tabwidget_btn_fl_bg);
            tabTextView.setText(R.string.main_fl);
        } else if (str.equals(getString(R.string.main_stage))) {
            tabImageView.setImageResource(R.drawable.tabwidget_btn_stage_bg);
            tabTextView.setText(R.string.main_stage);
        } else if (str.equals(getString(R.string.main_mall))) {
            tabImageView.setImageResource(R.drawable.tabwidget_btn_shop_bg);
            tabTextView.setText(R.string.main_mall);
        } else if (str.equals(getString(R.string.main_vip))) {
            tabImageView.setImageResource(R.drawable.tabwidget_btn_chat_bg);
            tabTextView.setText(R.string.main_vip);
        }
        return view;
    }

    @Override
    public UserEntity getUserData() {
        return com.elvelin.framework.util.UserSessionHelper.getUser();
    }

    /**
     * Writes push and notification defaults only once. push_init marks them written, so later
     * changes by the user are not overwritten.
     */
    private void intPushSet() {
        if (!AppPreferences.getInstance().getPreferences().getBoolean("push_init", false)) {
            AppPreferences.getInstance().putBoolean("push_init", true);

            AppPreferences.getInstance().putBoolean("push_switch", true);
            AppPreferences.getInstance().putBoolean("push_school", true);
            AppPreferences.getInstance().putBoolean("push_system", true);
            AppPreferences.getInstance().putBoolean("push_newproduct", true);
            AppPreferences.getInstance().putBoolean("push_order", true);
            AppPreferences.getInstance().putBoolean("push_account", true);

            AppPreferences.getInstance().putBoolean("notification_sound", true);
            AppPreferences.getInstance().putBoolean("notification_vibrate", true);

            // The stored values are 28800000 and 79200000 milliseconds, that is 8 and 22 hours.
            AppPreferences.getInstance().putLong("push_start_time", 4 * 2 * 60 * 60 * 1000);
            AppPreferences.getInstance().putLong("push_end_time", 11 * 2 * 60 * 60 * 1000);
        }
    }

    /**
     * Seeds the guide table only when it is empty: five step-1 rows with sub-steps 1 to 5 and
     * seven step-2 rows with sub-steps 1 to 7, twelve rows in all.
     */
    private void initGuide() {
        if (DbManager.getInstance().findGuides().size() == 0) {
            List<GuideEntity> guides = new ArrayList<GuideEntity>();
            for (int i = 0; i < 5; i++) {
                GuideEntity guide = new GuideEntity();
                guide.step = 1;
                guide.subStep = i + 1;
                guide.state = 0;
                guides.add(guide);
            }
            for (int i = 0; i < 7; i++) {
                GuideEntity guide = new GuideEntity();
                guide.step = 2;
                guide.subStep = i + 1;
                // i values 5 and 6 are sub-steps 6 and 7 of step 2, and they start at state 2
                // instead of 0. Pressing the third guide popup sets both back to 0.
                guide.state = (i == 5) || (i == 6) ? 2 : 0;
                guides.add(guide);
            }
            DbManager.getInstance().saveGuides(guides);
        }
    }

    @Override
    public void onResume() {
        isResume = true;
        super.onResume();
    }

    @Override
    public void onPause() {
        isResume = false;
        super.onPause();
    }

    /**
     * Shows a full-screen guide overlay. It places the "press" square over chatTab and the tip 50
     * dp from the top. Pressing records sub-step 1 as done and moves to page 0. The skip button
     * asks for confirmation first.
     */
    private void showPopupGuide() {
        View view = getLayoutInflater().inflate(R.layout.popup_guide, null);
        final PopupWindow popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        View tabView = chatTab;
        int[] location = new int[2];
        tabView.getLocationOnScreen(location);
        int width = tabView.getWidth();
        int height = tabView.getHeight();
        int statusBarHeight = 0;
        // The visible frame's top is used as the status-bar height to turn screen coordinates into
        // popup coordinates. Below API 22 it stays 0, and the raw screen y is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            Rect frame = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            statusBarHeight = frame.top;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        RelativeLayout.LayoutParams tip_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // 50 dp becomes pixels through the display density. At density 3.0 the tip sits 150 px
        // from the top.
        tip_params.setMargins(0, (int) (50 * metrics.density), 0, 0);
        view.findViewById(R.id.tip).setLayoutParams(tip_params);
        // The square uses the tab's shorter side and is centred horizontally on it. A tab 216 px
        // wide and 144 px tall at x = 540 gives a 144 px square at left margin 540 + 36 = 576.
        int press_size = Math.min(width, height);
        RelativeLayout.LayoutParams press_params = new RelativeLayout.LayoutParams(press_size, press_size);
        press_params.setMargins(location[0] + (width - press_size) / 2, location[1] - statusBarHeight, 0, 0);
        view.findViewById(R.id.press).setLayoutParams(press_params);


        String str = getString(R.string.guide_1_1_text);
        SpannableStringBuilder ssb = new SpannableStringBuilder(str);
        // The span covers the single third-from-last character, which the image replaces. In a
        // 20-character string it covers index 17.
        ssb.setSpan(new VerticalImageSpan(this, R.drawable.myself_red), str.length() - 3, str.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((TextView) view.findViewById(R.id.guide_text)).setText(ssb);
        // All three step lines carry the not-done icon here. The second popup marks the first line
        // done, and the third marks the first two.
        Drawable falseDrawable = getResources().getDrawable(R.drawable.icon_false_new);
        falseDrawable.setBounds(0, 0, falseDrawable.getMinimumWidth(), falseDrawable.getMinimumHeight());
        view.findViewById(R.id.guide_text1).setVisibility(View.VISIBLE);
        ((TextView) view.findViewById(R.id.guide_text1)).setCompoundDrawables(falseDrawable, null, null, null);
        ((TextView) view.findViewById(R.id.guide_text1)).setText(R.string.guide_step_text1);
        view.findViewById(R.id.guide_text2).setVisibility(View.VISIBLE);
        ((TextView) view.findViewById(R.id.guide_text2)).setCompoundDrawables(falseDrawable, null, null, null);
        ((TextView) view.findViewById(R.id.guide_text2)).setText(R.string.guide_step_text2);
        view.findViewById(R.id.guide_text3).setVisibility(View.VISIBLE);
        ((TextView) view.findViewById(R.id.guide_text3)).setCompoundDrawables(falseDrawable, null, null, null);
        ((TextView) view.findViewById(R.id.guide_text3)).setText(R.string.guide_step_text3);
        view.findViewById(R.id.btn_break).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skipping needs a confirmation. Its positive button closes the guide and stores
                // -1 for step 1, sub-step 1, so the guide is not shown again. Cancel leaves the
                // guide open.
                new AlertDialog.Builder(TabActivity.this).setCancelable(false).setMessage(R.string.guide_dialog_msg).setPositiveButton(R.string.guide_btn1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        popup.dismiss();
                        DbManager.getInstance().updateGuideByStep(1, 1, -1);
                    }
                }).setNegativeButton(R.string.cancel, null).show();
            }
        });
        view.findViewById(R.id.press).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popup.dismiss();
                // Stores 1 for step 1, sub-step 1 and goes to page 0 through the tab broadcast.
                DbManager.getInstance().updateGuideByStep(1, 1, 1);
                sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_TAB_CURRENTITEM").putExtra("item", 0).putExtra("smoothScroll", true));
            }
        });
        popup.showAtLocation((View) findViewById(R.id.parent), Gravity.CENTER, 0, 0);
    }

    /**
     * Same layout and logic as showPopupGuide, but it anchors on contactsTab and uses the second
     * guide text. It records sub-step 3 of step 1 and moves to page 1 when pressed.
     */
    private void showPopupGuide2() {
        View view = getLayoutInflater().inflate(R.layout.popup_guide, null);
        final PopupWindow popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        View tabView = contactsTab;
        int[] location = new int[2];
        tabView.getLocationOnScreen(location);
        int width = tabView.getWidth();
        int height = tabView.getHeight();
        int statusBarHeight = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            Rect frame = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            statusBarHeight = frame.top;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        RelativeLayout.LayoutParams tip_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tip_params.setMargins(0, (int) (50 * metrics.density), 0, 0);
        view.findViewById(R.id.tip).setLayoutParams(tip_params);
        int press_size = Math.min(width, height);
        RelativeLayout.LayoutParams press_params = new RelativeLayout.LayoutParams(press_size, press_size);
        press_params.setMargins(location[0] + (width - press_size) / 2, location[1] - statusBarHeight, 0, 0);
        view.findViewById(R.id.press).setLayoutParams(press_params);

        String str = getString(R.string.guide_2_1_text);
        SpannableStringBuilder ssb = new SpannableStringBuilder(str);
        ssb.setSpan(new VerticalImageSpan(this, R.drawable.myself_red), str.length() - 3, str.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((TextView) view.findViewById(R.id.guide_text)).setText(ssb);
        Drawable doneDrawable = getResources().getDrawable(R.drawable.icon_success_new);
        doneDrawable.setBounds(0, 0, doneDrawable.getMinimumWidth(), doneDrawable.getMinimumHeight());
        Drawable falseDrawable = getResources().getDrawable(R.drawable.icon_false_new);
        falseDrawable.setBounds(0, 0, falseDrawable.getMinimumWidth(), falseDrawable.getMinimumHeight());
        view.findViewById(R.id.guide_text1).setVisibility(View.VISIBLE);
        ((TextView) view.findViewById(R.id.guide_text1)).setCompoundDrawables(doneDrawable, null, null, null);
        ((TextView) view.findViewById(R.id.guide_text1)).setText(R.string.guide_step_text1);
        view.findViewById(R.id.guide_text2).setVisibility(View.VISIBLE);
        ((TextView) view.findViewById(R.id.guide_text2)).setCompoundDrawables(falseDrawable, null, null, null);
        ((TextView) view.findViewById(R.id.guide_text2)).setText(R.string.guide_step_text2);
        view.findViewById(R.id.guide_text3).setVisibility(View.VISIBLE);
        ((TextView) view.findViewById(R.id.guide_text3)).setCompoundDrawables(falseDrawable, null, null, null);
        ((TextView) view.findViewById(R.id.guide_text3)).setText(R.string.guide_step_text3);
        view.findViewById(R.id.btn_break).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(TabActivity.this).setCancelable(false).setMessage(R.string.guide_dialog_msg).setPositiveButton(R.string.guide_btn1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        popup.dismiss();
                        DbManager.getInstance().updateGuideByStep(1, 3, -1);
                    }
                }).setNegativeButton(R.string.cancel, null).show();
            }
        });
        view.findViewById(R.id.press).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popup.dismiss();
                DbManager.getInstance().updateGuideByStep(1, 3, 1);
                sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_TAB_CURRENTITEM").putExtra("item", 1).putExtra("smoothScroll", true));
            }
        });
        popup.showAtLocation((View) findViewById(R.id.parent), Gravity.CENTER, 0, 0);
    }

    /**
     * Final guide popup. It anchors on userTab, shows the first two steps as done and records
     * sub-step 5 of step 1. On press it also sets step 2 sub-steps 6 and 7 to 0 and moves to page
     * 3.
     */
    private void showPopupGuide3() {
        View view = getLayoutInflater().inflate(R.layout.popup_guide, null);
        final PopupWindow popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        View tabView = userTab;
        int[] location = new int[2];
        tabView.getLocationOnScreen(location);
        int width = tabView.getWidth();
        int height = tabView.getHeight();
        int statusBarHeight = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            Rect frame = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            statusBarHeight = frame.top;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        RelativeLayout.LayoutParams tip_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tip_params.setMargins(0, (int) (50 * metrics.density), 0, 0);
        view.findViewById(R.id.tip).setLayoutParams(tip_params);
        int press_size = Math.min(width, height);
        RelativeLayout.LayoutParams press_params = new RelativeLayout.LayoutParams(press_size, press_size);
        press_params.setMargins(location[0] + (width - press_size) / 2, location[1] - statusBarHeight, 0, 0);
        view.findViewById(R.id.press).setLayoutParams(press_params);

        String str = getString(R.string.guide_3_1_text);
        SpannableStringBuilder ssb = new SpannableStringBuilder(str);
        ssb.setSpan(new VerticalImageSpan(this, R.drawable.myself_red), str.length() - 3, str.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((TextView) view.findViewById(R.id.guide_text)).setText(ssb);
        Drawable doneDrawable = getResources().getDrawable(R.drawable.icon_success_new);
        doneDrawable.setBounds(0, 0, doneDrawable.getMinimumWidth(), doneDrawable.getMinimumHeight());
        Drawable falseDrawable = getResources().getDrawable(R.drawable.icon_false_new);
        falseDrawable.setBounds(0, 0, falseDrawable.getMinimumWidth(), falseDrawable.getMinimumHeight());
        view.findViewById(R.id.guide_text1).setVisibility(View.VISIBLE);
        ((TextView) view.findViewById(R.id.guide_text1)).setCompoundDrawables(doneDrawable, null, null, null);
        ((TextView) view.findViewById(R.id.guide_text1)).setText(R.string.guide_step_text1);
        view.findViewById(R.id.guide_text2).setVisibility(View.VISIBLE);
        ((TextView) view.findViewById(R.id.guide_text2)).setCompoundDrawables(doneDrawable, null, null, null);
        ((TextView) view.findViewById(R.id.guide_text2)).setText(R.string.guide_step_text2);
        view.findViewById(R.id.guide_text3).setVisibility(View.VISIBLE);
        ((TextView) view.findViewById(R.id.guide_text3)).setCompoundDrawables(falseDrawable, null, null, null);
        ((TextView) view.findViewById(R.id.guide_text3)).setText(R.string.guide_step_text3);
        view.findViewById(R.id.btn_break).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(TabActivity.this).setCancelable(false).setMessage(R.string.guide_dialog_msg).setPositiveButton(R.string.guide_btn1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        popup.dismiss();
                        DbManager.getInstance().updateGuideByStep(1, 5, -1);
                    }
                }).setNegativeButton(R.string.cancel, null).show();
            }
        });
        view.findViewById(R.id.press).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popup.dismiss();
                DbManager.getInstance().updateGuideByStep(1, 5, 1);
                DbManager.getInstance().updateGuideByStep(2, 6, 0);
                DbManager.getInstance().updateGuideByStep(2, 7, 0);
                sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_TAB_CURRENTITEM").putExtra("item", 3).putExtra("smoothScroll", true));
            }
        });
        popup.showAtLocation((View) findViewById(R.id.parent), Gravity.CENTER, 0, 0);
    }

    /**
     * Toggles page 0's action bar between normal and selection mode. It sets the same views as the
     * page-0 branches in onPageSelected and also fills the select-all label.
     */
    private void showAdd(boolean selectable) {
        findViewById(R.id.actionbar_back).setVisibility(selectable ? View.GONE : View.VISIBLE);
        findViewById(R.id.option_icon).setVisibility(selectable ? View.GONE : View.VISIBLE);
        findViewById(R.id.actionbar_check).setVisibility(selectable ? View.VISIBLE : View.GONE);
        findViewById(R.id.actionbar_check_text).setVisibility(selectable ? View.VISIBLE : View.GONE);
        findViewById(R.id.option_text).setVisibility(selectable ? View.VISIBLE : View.GONE);
        findViewById(R.id.option_text_left).setVisibility(!selectable ? View.GONE : View.VISIBLE);
        ((TextView) findViewById(R.id.actionbar_check_text)).setText(selectable ? getString(R.string.selectall) : "");
        ((TextView) findViewById(R.id.option_text)).setText(selectable ? getString(R.string.pickshopping_addshop) : "");
        ((TextView) findViewById(R.id.option_text_left)).setText(selectable ? getString(R.string.cancel) : "");
    }

    /**
     * Routes action-bar clicks. option_text and option_text_left act according to the page the
     * pager shows.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.option_icon: {
                // Search needs a stored "produbasecturl". Without it the tap does nothing. The
                // current filter fields go to the search screen with the url.
                String producturl = AppPreferences.getInstance().getPreferences().getString("produbasecturl", null);
                if (TextUtils.isEmpty(producturl)) {
                    return;
                }
                startActivity(new Intent(TabActivity.this, CopyOfPickshoppingSearchActivity.class).putExtra("UserEntity", com.elvelin.framework.util.UserSessionHelper.getUser()).putExtra("producturl", producturl).putExtra("list", (Serializable) list).putExtra("price_min", price_min).putExtra("price_max", price_max).putExtra("price_profit", price_profit));
                break;
            }
            case R.id.actionbar_back: {
                // Broadcasts selectable = true, which the receiver turns into showAdd(true) and
                // selection mode.
                sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_PICKSHOPPING_SELECTABLE").putExtra("selectable", true));
                break;
            }
            case R.id.option_text: {
                // On page 0 the add-goods broadcast carries the check box state. On page 3 the
                // same view opens the user screen. Other pages ignore it.
                if (mViewPager.getCurrentItem() == 0) {
                    boolean isChecked = ((CheckBox) findViewById(R.id.actionbar_check)).isChecked();
                    sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_PICKSHOPPING_SELECT_ADDGOODS").putExtra("isChecked", isChecked));
                } else if (mViewPager.getCurrentItem() == 3) {
                    Intent intent = new Intent(TabActivity.this, MyUserActivity.class);
                    intent.putExtra("UserEntity", com.elvelin.framework.util.UserSessionHelper.getUser());
                    startActivity(intent);
                }
                break;
            }
            case R.id.option_text_left: {
                if (mViewPager.getCurrentItem() == 0) {
                    // Cancel leaves selection mode through the same broadcast the receiver handles
                    // with showAdd(false).
                    sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_PICKSHOPPING_SELECTABLE").putExtra("selectable", false));
                }
                break;
            }

            default:
                break;
        }
    }

    /**
     * Toggles the tapped row's check box. Each row view must carry a ClassifyAdapter.ViewHolder as
     * its tag.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ((ClassifyAdapter.ViewHolder) view.getTag()).check.toggle();
    }

    private void startCapture() {
        startActivity(new Intent(TabActivity.this, CodeActivity.class));
    }

    /**
     * Request code 2 opens the code screen. Request code 1 starts location and runs init once a
     * location arrives, showing the empty view with a retry while none is available. Other codes
     * only reach the superclass.
     */
    public void onPermissionsGrant(int requestCode) {
        super.onPermissionsGrant(requestCode);
        if (requestCode == 2) {
            startCapture();
        } else if (requestCode == 1) {
            GlobalData globalData = MaisidiApplication.getGlobalData();
            // Locating starts only when no value is cached. The observer then either gets the
            // cached value at once or waits for the result.
            if (globalData.getLocation().getValue() == null) {
                globalData.locate();
            }
            globalData.getLocation().observe(this, new Observer<CityLocation>() {
                @Override
                public void onChanged(@Nullable CityLocation cityLocation) {
                    onLocationChanged(cityLocation);
                }

                public void onLocationChanged(@Nullable CityLocation location) {
                    View emptyView=findViewById(R.id.empty);
                    if (location != null) {
                        // The observer removes itself before init, so a later location update
                        // cannot run init a second time.
                        globalData.getLocation().removeObserver(this);
                        emptyView.setVisibility(View.GONE);
                        init();
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                        TextView state = (TextView) emptyView.findViewById(R.id.state);
                        // No location at all shows the GPS message. A stored value with a null
                        // update shows the data-failure message.
                        if (globalData.getLocation().getValue() == null) {
                            state.setText("定位失败了，请确保打开GPS或位置信息");
                        } else {
                            state.setText("抱歉，数据获取失败了");
                        }
                        final TextView action = (TextView) emptyView.findViewById(R.id.action);
                        // A layout without the action view shows only the message, with no retry.
                        if (action == null) {
                            return;
                        }
                        action.setVisibility(View.VISIBLE);
                        action.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Retry works only while there is still no location. It hides the
                                // button and shows a loading text, and the result comes back
                                // through this same observer.
                                if (globalData.getLocation().getValue() == null) {
                                    globalData.locate();
                                    action.setVisibility(View.INVISIBLE);
                                    state.setText(R.string.loading);
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Posts the seller id, app version and device fields to the popup service. A success with a
     * non-empty Data list starts showPopupWindow at index 0. Empty, failed or unparsable replies
     * show nothing. Called from init and again after a tourist login.
     */
    private void getPopupWindow() {
        try {
            JSONObject jobj = new JSONObject();
            jobj.put("seller_id", com.elvelin.framework.util.UserSessionHelper.getUser().getSeller_id());
            jobj.put("key", PackageInfoUtil.getVersionCode());
            jobj.put("versionName", PackageInfoUtil.getVersionName());
            jobj.put("manufacturer",android.os.Build.MANUFACTURER);
            jobj.put("brand",android.os.Build.BRAND);
            jobj.put("model",android.os.Build.MODEL);
            jobj.put("cpu_abi",android.os.Build.CPU_ABI);
            jobj.put("release",android.os.Build.VERSION.RELEASE);
            jobj.put("sdk_int",android.os.Build.VERSION.SDK_INT);
            jobj.put("is_appstore","0");
            AsyncHttpUtils.postXml(jobj.toString(), ApiConstants.getWindowListMethod, ApiConstants.popUpWindowServiceUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String responseString, Throwable error) {
                    PopupResponse response = GsonUtils.fromJson3(responseString, PopupResponse.class);
                    if (response != null) {
                        if (!TextUtils.isEmpty(response.Code) && response.Code.equals("0000")) {
                            if(response.Data == null || response.Data.size() == 0){
                                return;
                            }
                            try {
                                showPopupWindow(response.Data, 0);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (!TextUtils.isEmpty(response.Message)) {

                        }
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shows entities[position] and, on its dismissal, calls itself with position + 1, so popups
     * appear one at a time in list order. Unknown or empty types are skipped at once. For example,
     * with types PW1, XYZ and PW5, PW1 shows, XYZ is skipped when it closes, and PW5 follows.
     */
    private void showPopupWindow(final List<PopupTypeEntity> entities, final int position){
        if(position >= entities.size()){
            return;
        }
        final PopupTypeEntity entity = entities.get(position);
        if(!TextUtils.isEmpty(entity.window_type) && entity.window_type.trim().equals("PW1")){
			/* show PW1 */
            popupWindow = new ListPopupWindow(this, entity);
            ((ListPopupWindow)popupWindow).setOnDismissListener(new ListPopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    try {
                        showPopupWindow(entities, position+1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            popupWindow.showAtLocation((View) findViewById(R.id.parent), Gravity.CENTER, 0, 0);
        }else if(!TextUtils.isEmpty(entity.window_type) && entity.window_type.trim().equals("PW2_1")){
			/* show PW2_1 */
            popupWindow = new UpdatePopupWindow(this, entity);
            ((UpdatePopupWindow)popupWindow).setOnDismissListener(new UpdatePopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    try {
                        showPopupWindow(entities, position+1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            ((UpdatePopupWindow)popupWindow).setOnUpdateListener(new UpdatePopupWindow.OnUpdateListener() {
                @Override
                public void onUpdate(PopupTypeEntity entity) {
                    // The update popup downloads using its first Data entry's isdown and url.
                    showDownloadDialog(entity.Data.get(0).isdown, entity.Data.get(0).url);
                }
            });
            popupWindow.showAtLocation((View) findViewById(R.id.parent), Gravity.CENTER, 0, 0);
        }else if(!TextUtils.isEmpty(entity.window_type) && entity.window_type.trim().equals("PW2_2")){
			/* show PW2_2 */
            popupWindow = new MsgPopupWindow(this, entity);
            ((MsgPopupWindow)popupWindow).setOnDismissListener(new MsgPopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    try {
                        showPopupWindow(entities, position+1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            popupWindow.showAtLocation((View) findViewById(R.id.parent), Gravity.CENTER, 0, 0);
        }else if(!TextUtils.isEmpty(entity.window_type) && (entity.window_type.trim().equals("PW3_1") ||
                entity.window_type.trim().equals("PW3_2") || entity.window_type.trim().equals("PW3_3") || entity.window_type.trim().equals("PW3_4")
                || entity.window_type.trim().equals("PW3_5") || entity.window_type.trim().equals("PW3_6") || entity.window_type.trim().equals("PW6")
                || entity.window_type.trim().equals("PW8"))){
			/* show PW3* PW6 PW8*/
            if(!isResume){
                return;
            }
            // An image type with no data is skipped to the next entry.
            if(entity.Data == null || entity.Data.size() == 0){
                showPopupWindow(entities, position+1);
                return;
            }
            // The image is loaded into tmpImg first. When loading succeeds, tmpImg is cleared and
            // the image popup is shown. When loading fails, the chain moves to the next entry.
            ImageLoader2.loadImage(tmpImg, entity.Data.get(0).img, new BaseControllerListener() {
                @Override
                public void onFinalImageSet(String s, Object o, Animatable animatable) {
                    onImageSet(s, (ImageInfo) o, animatable);
                }

                public void onImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                    ImageLoader2.loadImage(tmpImg, null);
                    popupWindow =
                            new ImgPopupWindow(TabActivity.this, entity);
                    ((ImgPopupWindow)popupWindow).setOnDismissListener(new ImgPopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            try {
                                showPopupWindow(entities, position+1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    popupWindow.showAtLocation((View) findViewById(R.id.parent), Gravity.CENTER, 0, 0);
                }


                @Override
                public void onFailure(String s, Throwable throwable) {
                    try {
                        showPopupWindow(entities, position + 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }else if(!TextUtils.isEmpty(entity.window_type) && entity.window_type.trim().equals("PW5")){
			/* show PW5 */
            popupWindow = new NewUserPopupWindow(this, entity);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    try {
                        showPopupWindow(entities, position+1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            popupWindow.showAtLocation((View) findViewById(R.id.parent), Gravity.CENTER, 0, 0);
        }else{
            // Any other window type, or a blank one, moves straight to the next entry.
            showPopupWindow(entities, position+1);
            return;
        }
    }

    /**
     * Posts the window id and type with state "0" to the popup service. The reply is parsed, but
     * neither branch acts on it.
     */
    private void updateWindowState(String id, String window_type){
        try {
            JSONObject jobj = new JSONObject();
            jobj.put("seller_id", com.elvelin.framework.util.UserSessionHelper.getUser().getSeller_id());
            jobj.put("window_type_id", id);
            jobj.put("window_type", window_type);
            jobj.put("state", "0");
            AsyncHttpUtils.postXml(jobj.toString(), ApiConstants.updateWindowStateMethod, ApiConstants.popUpWindowServiceUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String responseString, Throwable error) {
                    BaseResponse response = GsonUtils.fromJson3(responseString, BaseResponse.class);
                    if (response != null) {
                        if (!TextUtils.isEmpty(response.Code) && response.Code.equals("0000")) {

                        } else if (!TextUtils.isEmpty(response.Message)) {

                        }
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private AlertDialog couponDialog;

    /**
     * Creates a new dialog on each call that back and outside taps cannot dismiss. The positive
     * button opens the coupon center before dismissing, and the negative button only dismisses.
     */
    private void initCouponDialog(){
        couponDialog = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert).create();
        couponDialog.setCancelable(false);
        couponDialog.setTitle(R.string.couponcenter_dialogtitle);
        couponDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.couponcenter_dialogok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                startActivity(new Intent(TabActivity.this,CouponCenterActivity.class));
                couponDialog.dismiss();
            }
        });
        couponDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.couponcenter_dialogcancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                couponDialog.dismiss();
            }
        });
        couponDialog.show();
    }
}
