/*
 * Builds the signed-in seller's personal page: onCreateView picks one of four layouts from the
 * stored seller type, initView binds the views and fills them from the session UserEntity, and
 * initEvent routes taps to onClick, which opens the matching screens. Data loads the first time
 * the fragment becomes visible and again on every pull-to-refresh. In both cases initData starts
 * SellerBasicInfoService and fetches banners, while two more requests fill the red-packet and
 * order badges. The broadcast receiver then swaps in the reloaded user and calls resetView; it
 * also tracks the message dot and the shop info used for sharing. The normalized xml_type is
 * shared by most methods and decides which optional views exist, and a delayed handler message
 * drives a two-step guide whose progress is stored through DbManager.
 */
package com.elvelin.framework.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvelin.framework.util.DateUtils;
import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.activity.response.OrderNumResponse;
import com.elvelin.framework.adapter.AdsenseAdapter;
import com.elvelin.framework.base.SuperFragment;
import com.elvelin.framework.base.SuperOldActivity;
import com.elvelin.framework.entry.AdvertEntity;
import com.elvelin.framework.goldticket.activity.GoldTicketActivity;
import com.elvelin.framework.http.response.BannersResponse;
import com.elvelin.framework.http.task.CommonTask;
import com.elvelin.framework.income.activity.MySelfInComeActivity;
import com.elvelin.framework.main.MainDelegateView;
import com.elvelin.framework.main.view_holder.MainBanner1Holder;
import com.elvelin.framework.main2.view_holder.IViewHolder;
import com.elvelin.framework.message.MessageNewActivity;
import com.elvelin.framework.message.SchoolMessageListActivity;
import com.elvelin.framework.mycoupon.MyCouponV2Activity;
import com.elvelin.framework.mycoupon.activity.MyDuanHuanActivity;
import com.elvelin.framework.myred.activity.MyRedFirstActivity;
import com.elvelin.framework.myself.activity.MyFriendsActivity;
import com.elvelin.framework.myself.activity.MyFriendsErrorShowActivity;
import com.elvelin.framework.myself.activity.MyUserActivity;
import com.elvelin.framework.myself.activity.ToMakeMoneyActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myself.collect.CollectActivity;
import com.elvelin.framework.myself.commission.activity.MySelfCommissionActivity;
import com.elvelin.framework.myself.guide.activity.MySelfGuideActivity;
import com.elvelin.framework.myself.setting.SettingActivity;
import com.elvelin.framework.myself.setting.account_info.AccountInfoActivity;
import com.elvelin.framework.myself.wallet.activity.MySelfWalletActivity;
import com.elvelin.framework.myself.wallet.activity.MySelfWalletYuEActivity;
import com.elvelin.framework.myshop.customer.management.ui.CustomerMangaerFragmentActivity;
import com.elvelin.framework.myshop.entity.MyShopEntity;
import com.elvelin.framework.myshop.my.setting_ui.NewMyShopSetActivity;
import com.elvelin.framework.myshop.order.management.ui.OrderManagementFragmentActivity;
import com.elvelin.framework.myshop.shopping.manage.ui.ShoppingManageActivity;
import com.elvelin.framework.pickshopping.ui.v2.AddressManagerActivity;
import com.elvelin.framework.pickshopping.util.SharePanel;
import com.elvelin.framework.privatemonery.activity.PrivateMoneyActivity;
import com.elvelin.framework.scoreshop.activity.MyGiftFragmentActivity;
import com.elvelin.framework.service.SellerBasicInfoService;
import com.elvelin.framework.shake.activity.MyShakeActivity;
import com.elvelin.framework.shanghurez.activity.MyShanghuInfoActivity;
import com.elvelin.framework.shanghurez.activity.ShanghuContactActivity;
import com.elvelin.framework.trolley.TrolleyMainActivity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.LogUtil;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.framework.util.UserSessionHelper;
import com.elvelin.framework.util.DialogUtils;
import com.elvelin.framework.util.DoubleParser;
import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.SoapClient;
import com.elvelin.framework.web.WebViewActivity;
import com.elvelin.framework.widget.AlwaysMarqueeTextView;
import com.elvelin.framework.widget.UnScrollViewPager;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own pager listener for dot tracking, as the click listener of every entry row, as
 * status-bar initializer for the host, as the delegate of the banner holder and as touch listener
 * of the unscrollable pager, so all of these callbacks land on the same fields.
 */
@SuppressLint("ResourceAsColor")
public class MyselfFragment extends SuperFragment implements ViewPager.OnPageChangeListener, View.OnClickListener, StatusBarInitializer, MainDelegateView, UnScrollViewPager.OnViewPagerTouchListener {


    /**
     * Replaced by UserSessionHelper.getUser() in initView and again in the receiver after a
     * successful seller-info broadcast; every Intent that carries "UserEntity" passes whatever
     * object is held here at tap time.
     */
    UserEntity userEntity = new UserEntity();
    private String tag = getClass().getSimpleName();
    /**
     * Stays null until an ACTION_GET_MY_SHOP_INFO_SUCCESS broadcast delivers the shop; share()
     * returns without doing anything while it is null.
     */
    private MyShopEntity myShopEntity = null;
    /**
     * Handed to SharePanel by share() and switched on in qqShareListener.onCancel; nothing in this
     * class changes it from 1.
     */
    private int shareType = 1;
    private UnScrollViewPager mViewPager;
    private LinearLayout lly_mMyself_score, shanghu_yao;
    LinearLayout myself_commission_ll;
    private LinearLayout llyt_dots;
    private LinearLayout mLlyt_myself_moremoney, myshanghu_info;
    private RelativeLayout mPager_parent;
    private LinearLayout mMyself_setting;
    private RelativeLayout fragment_myshop_vistor_manager_rl;
    private LinearLayout llyt_mystore, llyt_myself_shake, llyt_setting_gift, llyt_private_monery, llyt_myself_sh;
    private LinearLayout mLlyt_myfriends, mLlyt_setting_guide, mLevel, fragment_myshop_kefu, fragment_myshop_chat;
    private ImageView mImageRank;
    private AlwaysMarqueeTextView mMyself_name;
    private LinearLayout linear_myself_subsidies, linear_myself_revenue, linear_myself_red, linear_myself_coupon, llyt_myself_user, llyt_option_text, llyt_message, myself_nosign, llyt_ye, llyt_myself_wallet,llyt_setting_lxtg;
    private LinearLayout llyt_shoppingcart, llyt_myself_order,lly_my_bottomred, lly_my_scoreshop;
    private LinearLayout lly_my_orderdfk, lly_my_orderdfh, lly_my_orderdsh, lly_my_ordersh, lly_my_shopset, lly_my_shopshare, lly_my_shopmanger, lly_my_yxxy, lly_my_addr;
    private AdsenseAdapter adapter;
    private TextView mYShow, mRed, mYongjin, mMyself_score_txt, level_txt, mRank, mPrestige, userid, mCouPon, shanghu_status, mMysign_score, Rednum, yue, xb_wjs, privatenum;
    private TextView daifukuan_num, daifahuo_num, daishouhuo_num, levels_typetxt;
    private SimpleDraweeView uHederphoto;
    SimpleDraweeView bg;
    /**
     * Set once by the first visible call of setMenuVisibility and not reset anywhere in the class,
     * so later visibility changes skip the load; reloads then come from pull-to-refresh, request
     * code 2 results and a successful sign-in.
     */
    private boolean loaded_data;
    private PtrFrameLayout mPtrFrame;
    /**
     * After onCreateView, xml_type holds only "0", "1", "3" or "4", since any other stored value
     * is rewritten to "0"; views such as the wallet row and balance labels are looked up only when
     * it is "0" and stay null otherwise.
     */
    private String xml_type, xml_is_pass;
    ViewGroup banner;
    /**
     * Created at the end of initView, so it is null until the view exists; onStart and onStop
     * check for that before resuming or pausing it.
     */
    IViewHolder<MainBanner1Holder> bannerHolder;
    /**
     * The Data object of the last successful RedTask as a JSON string, forwarded to
     * MyRedFirstActivity as the "redObj" extra.
     */
    private String redstr;
    private ImageView vip_big;
    /**
     * Built in onCreate from the host activity, so it is null before that callback has run.
     */
    public com.elvelin.framework.main2.VipClickHandler vipOnClickHandler;
    /**
     * The unread-message label; shown by ACTION_MESSAGE_DOT_SHOW or UnreadTask, and hidden by
     * UnreadTask or by updateMessageDot when neither stored message flag is set.
     */
    View dot;
    /**
     * Auto-advance timer of the ad pager; started in initView, then cancelled and cleared in
     * onDestroyView.
     */
    private CountDownTimer pagerTimer;

    ImageView vip_type;

    /**
     * Inflates with attachToRoot false because the fragment manager attaches the returned view
     * itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The seller type picks one of four layouts; an empty value or any other value such as "2"
        // falls back to the "0" layout and is then treated as "0" by later checks.
        xml_type = AppPreferences.getInstance().getPreferences().getString("dt_seller_type", "0");
        xml_is_pass = AppPreferences.getInstance().getPreferences().getString("is_pass", null);
        View root_view;
        if (!TextUtils.isEmpty(xml_type)) {
            if (xml_type.equals("0")) {
                //消版
                root_view = inflater.inflate(R.layout.dt_activity_myself_xb, container, false);
            } else if (xml_type.equals("1")) {
                //商户
                root_view = inflater.inflate(R.layout.dt_activity_myself_sh, container, false);
            } else if (xml_type.equals("3")) {
                //推广版
                root_view = inflater.inflate(R.layout.dt_activity_myself_tg, container, false);
            } else if (xml_type.equals("4")) {
                //线上版
                root_view = inflater.inflate(R.layout.dt_activity_myself_xs, container, false);
            } else {
                root_view = inflater.inflate(R.layout.dt_activity_myself_xb, container, false);
                xml_type = "0";
            }
        } else {
            //默认为消版
            root_view = inflater.inflate(R.layout.dt_activity_myself_xb, container, false);
            xml_type = "0";
        }
        // initView must run before initEvent: initEvent sets listeners on the fields that initView
        // looks up, and both branch on xml_type, which has to be normalized first.
        initView(root_view);
        initEvent();

        // Each action added here has a branch in receiver.onReceive; an action left out of this
        // filter never reaches that branch.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.selberix.b2bapp.ACTION_SELLER_BASIC_INFO");
        filter.addAction("com.selberix.b2bapp.ACTION_CHAT_MESSAGE");
        filter.addAction("com.selberix.b2bapp.ACTION_SYSTEM_MESSAGE");
        filter.addAction("com.selberix.b2bapp.ACTION_MESSAGE_REFRESH");
        filter.addAction("com.selberix.b2bapp.ACTION_MESSAGE_DOT_SHOW");
        filter.addAction("com.selberix.b2bapp.ACTION_MESSAGE_DOT_HIDE");
        filter.addAction("com.selberix.b2bapp.ACTION_GET_MY_SHOP_INFO_SUCCESS");
        // Registered on the activity rather than through the fragment, so the matching
        // unregisterReceiver in onDestroy also goes through getActivity().
        getActivity().registerReceiver(receiver, filter);
        return root_view;
    }

    /**
     * Called by the host pager when this page becomes the shown one (true) or stops being shown
     * (false); only the true case does anything here.
     */
    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);

        if (menuVisible) {
            // Every time the page becomes visible a guide check is queued one second later, so the
            // guide popups can appear again on a later visit while their DbManager state is still
            // 0.
            handler.sendEmptyMessageDelayed(0, 1000);

            if (!loaded_data) {
                loaded_data = true;
                // The loading dialog shown here is hidden by the red-count response or by the
                // seller-info broadcast, whichever arrives first; get_order_num does not hide it.
                showProgressDialog(R.string.loading);
                initData();
                this.getUpdateTaskRedNum();
                get_order_num();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        if (bannerHolder != null)
            bannerHolder.getRealHolder().resume();
    }

    @Override
    public void onStop() {
        super.onStop();

        if (bannerHolder != null)
            bannerHolder.getRealHolder().pause();
    }

    /**
     * Shows the first guide step, a full-screen focusable popup whose press area is a square laid
     * over the score view (R.id.myself_score) of the anchor. The break button asks for
     * confirmation and then sets guide step (2, 6) to -1. Tapping the press area sets that step to
     * 2, starts the sign-in through myselfScore, and chains to showPopupGuide2 while step (2, 7)
     * is still 0.
     */
    private void showPopupGuide(View anchor) {
        View guide = getActivity().getLayoutInflater().inflate(R.layout.popup_guide, null);
        final PopupWindow popupWindow = new PopupWindow(guide, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        View view_draw = anchor.findViewById(R.id.myself_score);
        int[] location = new int[2];
        // getLocationOnScreen gives the view's top-left corner in screen pixels; width and height
        // are only non-zero once the view has been laid out.
        view_draw.getLocationOnScreen(location);
        int view_w = view_draw.getWidth(), view_h = view_draw.getHeight();

        // The top of the visible display frame is subtracted from the y position below, turning
        // the screen coordinate into one measured from the popup's content; below API 22 nothing
        // is subtracted.
        int statusBarHeight = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            Rect rect = new Rect();
            getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            statusBarHeight = rect.top;
        }

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        RelativeLayout.LayoutParams tip_l = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tip_l.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // Places the tip text 200 dp below the popup top, converted to pixels with the display
        // density.
        tip_l.setMargins(0, (int) (200 * metrics.density), 0, 0);
        guide.findViewById(R.id.tip).setLayoutParams(tip_l);

        // The press square is 20 dp wider than the target's smaller side and centered on it.
        // Example at density 2 with a 100 x 60 view at (300, 500) and a 50 px status bar: press_w
        // = 40 + 60 = 100, left margin = 300 + (100 - 100) / 2 = 300, top margin = 500 - 50 + (60
        // - 100) / 2 = 430.
        int press_w = (int) (20 * metrics.density) + Math.min(view_w, view_h);
        RelativeLayout.LayoutParams press_l = new RelativeLayout.LayoutParams(press_w, press_w);
        press_l.setMargins(location[0] + (view_w - press_w) / 2, location[1] - statusBarHeight + (view_h - press_w) / 2, 0, 0);
        guide.findViewById(R.id.press).setLayoutParams(press_l);

        ((TextView) guide.findViewById(R.id.guide_text)).setText(R.string.guide_3_2_text);
        guide.findViewById(R.id.btn_break).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setCancelable(false) means the dialog closes only through its two buttons; the
                // negative one leaves the popup open and the guide step unchanged.
                new AlertDialog.Builder(getActivity()).setCancelable(false).setMessage(R.string.guide_dialog_msg).setPositiveButton(R.string.guide_btn1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        popupWindow.dismiss();
                        com.elvelin.framework.db.DbManager.getInstance().updateGuideByStep(2, 6, -1);
                    }
                }).setNegativeButton(R.string.cancel, null).show();
            }
        });
        guide.findViewById(R.id.press).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();

                com.elvelin.framework.db.DbManager.getInstance().updateGuideByStep(2, 6, 2);
                myselfScore();
                // The second guide is only chained while its step is still 0; any exception from
                // it, for example when getView() returns null, is caught and printed.
                if (com.elvelin.framework.db.DbManager.getInstance().findGuideState(2, 7) == 0) {
                    try {
                        showPopupGuide2(getView());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // With MATCH_PARENT size, Gravity.CENTER makes the popup cover the whole window, so the
        // margins computed above line up with the on-screen positions they were taken from.
        popupWindow.showAtLocation((View) anchor.findViewById(R.id.parent), Gravity.CENTER, 0, 0);
    }

    /**
     * Second guide step with the same geometry as showPopupGuide, but over the make-money icon
     * (R.id.llyt_myself_moremoney_icon), with 10 dp padding and the tip at the very top. Break
     * sets step (2, 7) to -1; pressing sets it to 2 and opens ToMakeMoneyActivity with the current
     * user.
     */
    private void showPopupGuide2(View anchor) {
        View guide = getActivity().getLayoutInflater().inflate(R.layout.popup_guide, null);
        final PopupWindow popupWindow = new PopupWindow(guide, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        View view_draw = anchor.findViewById(R.id.llyt_myself_moremoney_icon);
        int[] location = new int[2];
        view_draw.getLocationOnScreen(location);
        int view_w = view_draw.getWidth(), view_h = view_draw.getHeight();

        int statusBarHeight = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            Rect rect = new Rect();
            getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            statusBarHeight = rect.top;
        }

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        RelativeLayout.LayoutParams tip_l = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tip_l.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        tip_l.setMargins(0, (int) (0 * metrics.density), 0, 0);
        guide.findViewById(R.id.tip).setLayoutParams(tip_l);

        // Example at density 3 with a 48 x 48 icon: press_w = 30 + 48 = 78, so the square starts
        // (48 - 78) / 2 = -15 px left of and above the icon, overhanging it by 15 px on each side.
        int press_w = (int) (10 * metrics.density) + Math.min(view_w, view_h);
        RelativeLayout.LayoutParams press_l = new RelativeLayout.LayoutParams(press_w, press_w);
        press_l.setMargins(location[0] + (view_w - press_w) / 2, location[1] - statusBarHeight + (view_h - press_w) / 2, 0, 0);
        guide.findViewById(R.id.press).setLayoutParams(press_l);

        ((TextView) guide.findViewById(R.id.guide_text)).setText(R.string.guide_3_3_text);
        guide.findViewById(R.id.btn_break).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(getActivity()).setCancelable(false).setMessage(R.string.guide_dialog_msg).setPositiveButton(R.string.guide_btn1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        popupWindow.dismiss();
                        com.elvelin.framework.db.DbManager.getInstance().updateGuideByStep(2, 7, -1);
                    }
                }).setNegativeButton(R.string.cancel, null).show();
            }
        });
        guide.findViewById(R.id.press).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();

                com.elvelin.framework.db.DbManager.getInstance().updateGuideByStep(2, 7, 2);
                // Unlike the first step, pressing here opens the screen directly and chains no
                // further guide.
                startActivity(new Intent(getActivity(), ToMakeMoneyActivity.class).putExtra("UserEntity", userEntity));
            }
        });

        popupWindow.showAtLocation((View) anchor.findViewById(R.id.parent), Gravity.CENTER, 0, 0);
    }

    /**
     * Sets the message dot from the stored flags before any broadcast arrives, then calls
     * adapterStausBar from the base class.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        updateMessageDot();
        adapterStausBar();
    }

    /**
     * The dot shows when either stored flag, messageNormal or messageCustomerService, is true;
     * missing keys count as false, so it hides only when both are false or absent.
     */
    private void updateMessageDot() {
        if (!(AppPreferences.getInstance().getPreferences().getBoolean("messageNormal", false) || AppPreferences.getInstance().getPreferences().getBoolean("messageCustomerService", false))) {
            dot.setVisibility(View.GONE);
        } else {
            dot.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        // Without the cancel the timer would keep ticking after the view is gone and keep calling
        // setCurrentItem on the old pager.
        if (pagerTimer != null) {
            pagerTimer.cancel();
            pagerTimer = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered;
        // that case is caught and printed so onDestroy still reaches super.
        try {
            getActivity().unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity() is available here because onCreate runs after the fragment has been
        // attached.
        vipOnClickHandler = new com.elvelin.framework.main2.ActivityVipClickHandler(getActivity());
    }

    /**
     * Requires the host to be a SuperOldActivity, otherwise the cast throws; a detached fragment
     * skips the call.
     */
    @Override
    public void initStatusBar() {
        if (getActivity() != null)
            ((SuperOldActivity) getActivity()).setStatusBarTrans(false);
    }

    /**
     * Guarded because it is also called from the sign-in result, from pull-to-refresh and from
     * onActivityResult, any of which can run when no activity is attached.
     */
    private void initData() {
        if (getActivity() == null)
            return;

        // The service's outcome is handled by the receiver's ACTION_SELLER_BASIC_INFO branch,
        // which hides the loading dialog, ends the pull-to-refresh and reloads the user.
        getActivity().startService(new Intent(getActivity(), SellerBasicInfoService.class));
        new CommonTask(getActivity()).getBanners(65, new CommonTask.GetBannersCallBack() {
            @Override
            public void onGotBanners(BannersResponse.Data result) {
                // A null result is passed on to the holder as null rather than skipping the call.
                bannerHolder.handleData(null == result ? null : result.banner_2);
            }
        });
    }


    /**
     * Views that exist only in some layouts (the guide row, the customer-service and chat rows,
     * the bottom collection row and the score-shop row) are null-checked; every other row must
     * exist in all four layouts or the call throws a NullPointerException.
     */
    private void initEvent() {
        myself_nosign.setOnClickListener(this);
        mMyself_setting.setOnClickListener(this);
        mLlyt_myfriends.setOnClickListener(this);
        mLlyt_myself_moremoney.setOnClickListener(this);
        if (mLlyt_setting_guide != null)
            mLlyt_setting_guide.setOnClickListener(this);
        linear_myself_subsidies.setOnClickListener(this);
        linear_myself_revenue.setOnClickListener(this);
        linear_myself_red.setOnClickListener(this);
        linear_myself_coupon.setOnClickListener(this);
        uHederphoto.setOnClickListener(this);
        llyt_myself_shake.setOnClickListener(this);
        llyt_option_text.setOnClickListener(this);
        llyt_myself_user.setOnClickListener(this);
        uHederphoto.setOnClickListener(this);
        llyt_setting_gift.setOnClickListener(this);
        llyt_private_monery.setOnClickListener(this);
        llyt_myself_sh.setOnClickListener(this);
        myshanghu_info.setOnClickListener(this);
        myself_commission_ll.setOnClickListener(this);
        shanghu_yao.setOnClickListener(this);
        llyt_setting_lxtg.setOnClickListener(this);
        if (fragment_myshop_kefu != null) fragment_myshop_kefu.setOnClickListener(this);
        if (fragment_myshop_chat != null) fragment_myshop_chat.setOnClickListener(this);
        llyt_message.setOnClickListener(this);
        llyt_mystore.setOnClickListener(this);
        llyt_myself_order.setOnClickListener(this);
        fragment_myshop_vistor_manager_rl.setOnClickListener(this);
        llyt_shoppingcart.setOnClickListener(this);
        lly_my_orderdfk.setOnClickListener(this);
        lly_my_orderdfh.setOnClickListener(this);
        lly_my_orderdsh.setOnClickListener(this);
        lly_my_shopset.setOnClickListener(this);
        lly_my_shopshare.setOnClickListener(this);
        lly_my_shopmanger.setOnClickListener(this);
        lly_my_yxxy.setOnClickListener(this);
        lly_my_addr.setOnClickListener(this);
        if (lly_my_bottomred != null) lly_my_bottomred.setOnClickListener(this);
        if(lly_my_scoreshop != null) lly_my_scoreshop.setOnClickListener(this);
        lly_my_ordersh.setOnClickListener(this);

        // The wallet and balance rows are only looked up for type "0" in initView, so their
        // listeners are only set in that case.
        if (xml_type.equals("0")) {
            llyt_myself_wallet.setOnClickListener(this);
            llyt_ye.setOnClickListener(this);
        }

    }

    /**
     * Binds and fills the views in a fixed order: the bottom layout is inflated first, the user is
     * loaded before any text is set, the pager timer starts, and resetView then applies the same
     * data once more together with the VIP background and the level icons.
     */
    private void initView(View root_view) {
        // The shop-mode value can be null; null counts as true here, so center_layout shows only
        // for an explicit false, and the bottom layout below is chosen by the same rule.
        Boolean no_flavor = MaisidiApplication.getGlobalData().getShopMode().getValue();
        root_view.findViewById(R.id.center_layout).setVisibility((no_flavor != null && !no_flavor) ? View.VISIBLE : View.GONE);
        ViewGroup bottom_container = root_view.findViewById(R.id.bottom_layout);
        // Cleared first so the chosen bottom layout is inflated once into an empty container, and
        // before the lookups below so any of them that target its views can find them.
        bottom_container.removeAllViews();
        getLayoutInflater().inflate((no_flavor == null || no_flavor) ? R.layout.dt_activity_myself_bottom_xb_no_flavor : R.layout.dt_activity_myself_bottom_xb, bottom_container, true);
        dot = root_view.findViewById(R.id.unread_msg_label);

        root_view.findViewById(R.id.actionbar_view).setBackgroundColor(getResources().getColor(R.color.material_deep_orange_A400));
        root_view.findViewById(R.id.actionbar_back).setVisibility(View.GONE);
        ((TextView) root_view.findViewById(R.id.actionbar_title)).setText(R.string.main_my);
        root_view.findViewById(R.id.option_text).setVisibility(View.VISIBLE);

        // A pull fires the same three loads as the first visible call; the refresh indicator stops
        // only in the receiver's seller-info branch through refreshComplete.
        mPtrFrame = (PtrFrameLayout) root_view.findViewById(R.id.myself_swipe_refresh_widget);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                initData();
                MyselfFragment.this.getUpdateTaskRedNum();
                get_order_num();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Allows a pull only when the content cannot scroll further up, so the refresh
                // gesture does not take over normal scrolling.
                return in.srain.cube.views.ptr.PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        ((com.elvelin.framework.common.CustomPtrFrameLayout) mPtrFrame).init(mPtrFrame.getContext());


        mViewPager = (UnScrollViewPager) root_view.findViewById(R.id.pager);
        llyt_dots = (LinearLayout) root_view.findViewById(R.id.llyt_dots);
        mViewPager.addOnPageChangeListener(this);
        mViewPager.setOnViewPagerTouchListener(this);

        // Read before any text below is set; the two logo URLs are copied to AppPreferences under
        // myshop_logo and myUser_logo on each build of the view.
        userEntity = UserSessionHelper.getUser();
        AppPreferences.getInstance().putString("myshop_logo", userEntity.getShop_logo());
        AppPreferences.getInstance().putString("myUser_logo", userEntity.getLogo_url());
        bg = (SimpleDraweeView) root_view.findViewById(R.id.bg);
        vip_type = (ImageView) root_view.findViewById(R.id.vip_type);
        mLevel = (LinearLayout) root_view.findViewById(R.id.level);
        uHederphoto = (SimpleDraweeView) root_view.findViewById(R.id.usericon);
        mMysign_score = (TextView) root_view.findViewById(R.id.mysign_score);
        lly_mMyself_score = (LinearLayout) root_view.findViewById(R.id.myself_score);
        mMyself_score_txt = (TextView) root_view.findViewById(R.id.myself_score_txt);
        mMyself_setting = (LinearLayout) root_view.findViewById(R.id.myself_setting);
        mLlyt_myfriends = (LinearLayout) root_view.findViewById(R.id.llyt_myfriends);
        mLlyt_myself_moremoney = (LinearLayout) root_view.findViewById(R.id.llyt_myself_moremoney);
        mMyself_name = (AlwaysMarqueeTextView) root_view.findViewById(R.id.myself_name);
        mLlyt_setting_guide = (LinearLayout) root_view.findViewById(R.id.llyt_setting_guide);
        mYShow = (TextView) root_view.findViewById(R.id.yingshou);
        mRed = (TextView) root_view.findViewById(R.id.redbak);
        mYongjin = (TextView) root_view.findViewById(R.id.yongjin);
        mCouPon = (TextView) root_view.findViewById(R.id.coupon);
        mRank = (TextView) root_view.findViewById(R.id.rank);
        mPrestige = (TextView) root_view.findViewById(R.id.prestige);
        Rednum = (TextView) root_view.findViewById(R.id.rednum);
        mImageRank = (ImageView) root_view.findViewById(R.id.imageRank);

        mPager_parent = (RelativeLayout) root_view.findViewById(R.id.pager_parent);

        llyt_myself_shake = (LinearLayout) root_view.findViewById(R.id.llyt_myself_shake);
        llyt_option_text = (LinearLayout) root_view.findViewById(R.id.llyt_option_text);
        llyt_myself_user = (LinearLayout) root_view.findViewById(R.id.llyt_myself_user);
        llyt_setting_gift = (LinearLayout) root_view.findViewById(R.id.llyt_setting_gift);
        llyt_private_monery = (LinearLayout) root_view.findViewById(R.id.llyt_private_monery);

        llyt_myself_sh = (LinearLayout) root_view.findViewById(R.id.llyt_myself_sh);
        myshanghu_info = (LinearLayout) root_view.findViewById(R.id.myshanghu_info);
        fragment_myshop_kefu = (LinearLayout) root_view.findViewById(R.id.fragment_myshop_kefu);
        fragment_myshop_chat = (LinearLayout) root_view.findViewById(R.id.fragment_myshop_chat);
        shanghu_yao = (LinearLayout) root_view.findViewById(R.id.shanghu_yao);

        level_txt = (TextView) root_view.findViewById(R.id.level_txt);
        levels_typetxt = (TextView) root_view.findViewById(R.id.levels_typetxt);
        shanghu_status = (TextView) root_view.findViewById(R.id.shanghu_status);
        userid = (TextView) root_view.findViewById(R.id.userid);
        // For seller id 1234 this shows "(NO.1234)"; resetView sets the same text again.
        userid.setText("(NO." + userEntity.getSeller_id() + ")");
        lly_my_orderdfk = (LinearLayout) root_view.findViewById(R.id.lly_my_orderdfk);
        lly_my_orderdfh = (LinearLayout) root_view.findViewById(R.id.lly_my_orderdfh);
        lly_my_orderdsh = (LinearLayout) root_view.findViewById(R.id.lly_my_orderdsh);
        lly_my_shopset = (LinearLayout) root_view.findViewById(R.id.lly_my_shopset);
        lly_my_shopshare = (LinearLayout) root_view.findViewById(R.id.lly_my_shopshare);
        lly_my_shopmanger = (LinearLayout) root_view.findViewById(R.id.lly_my_shopmanger);
        lly_my_yxxy = (LinearLayout) root_view.findViewById(R.id.lly_my_yxxy);
        lly_my_addr = (LinearLayout) root_view.findViewById(R.id.lly_my_addr);
        lly_my_bottomred = (LinearLayout) root_view.findViewById(R.id.lly_my_bottomred);
        lly_my_ordersh = (LinearLayout) root_view.findViewById(R.id.lly_my_ordersh);
        vip_big = (ImageView) root_view.findViewById(R.id.vip_big);
        myself_commission_ll= (LinearLayout) root_view.findViewById(R.id.llyt_myself_tc);
        myself_nosign = (LinearLayout) root_view.findViewById(R.id.myself_nosign);
        llyt_setting_lxtg = (LinearLayout) root_view.findViewById(R.id.llyt_setting_lxtg);
        daifukuan_num = (TextView) root_view.findViewById(R.id.daifukuan_num);
        daifahuo_num = (TextView) root_view.findViewById(R.id.daifahuo_num);
        daishouhuo_num = (TextView) root_view.findViewById(R.id.daishouhuo_num);

        lly_my_scoreshop = (LinearLayout) root_view.findViewById(R.id.lly_my_scoreshop);

        privatenum = (TextView) root_view.findViewById(R.id.privatenum);

        int[] size = AppUtils.getScreenSize();
        // Keeps the pager at a 720:290 ratio of the width taken from AppUtils.getScreenSize(), e.g. a width of 1080
        // gives a height of 1080 * 290 / 720 = 435 (integer division).
        int layout_h = size[0] * 290 / 720;
        LogUtil.log(tag, size[0] + "/" + layout_h);
        mPager_parent.setLayoutParams(new LinearLayout.LayoutParams(size[0], layout_h));

        ImageLoader2.loadImage(uHederphoto, userEntity.getLogo_url(), 74, 74, true);
        // Falls back to the mobile number when the seller name is null or empty.
        if (TextUtils.isEmpty(userEntity.getSeller_name()))
            mMyself_name.setText(userEntity.getMobile());
        else
            mMyself_name.setText(userEntity.getSeller_name());
        // Income for non-"0" types is the sum of the two parsed strings, e.g. "12.5" and "3" give
        // 15.5, which is then passed to formatDecimal with 2; type "0" shows gold_amount instead.
        Double income = DoubleParser.parseDoubleSafe(userEntity.getAllIncome()) + DoubleParser.parseDoubleSafe(userEntity.getAllCommission());
        if (!xml_type.equals("0")) {
            mYShow.setText(AppUtils.formatDecimal(income + "", 2));
        } else {
            mYShow.setText(AppUtils.formatDecimal(userEntity.gold_amount + "", 2));
        }

        mRed.setText(AppUtils.formatDecimal(userEntity.getRed_amount() + "", 2));
        mYongjin.setText(AppUtils.formatDecimal(userEntity.Surplus_Ious_Quota + "", 2));
        mCouPon.setText(userEntity.getCoupons_count() + "");
        mPrestige.setText(userEntity.getPrestige());
        mMyself_score_txt.setText(userEntity.getScore());
        // Both ranks must be integer strings; Integer.parseInt throws NumberFormatException on
        // anything else and nothing here catches it. Example: rank "5" with old rank "8" shows "5"
        // with the down arrow, while equal ranks show a dash and leave mImageRank's visibility as
        // the layout set it.
        int new_rank = Integer.parseInt(userEntity.getRank());
        int old_rank = Integer.parseInt(userEntity.getOld_rank());
        if (new_rank > old_rank) {
            mRank.setText(userEntity.getRank());
            mImageRank.setBackgroundResource(R.drawable.myselfup);
            mImageRank.setVisibility(View.VISIBLE);
        } else if (new_rank < old_rank) {
            mRank.setText(userEntity.getRank());
            mImageRank.setBackgroundResource(R.drawable.myselfdown);
            mImageRank.setVisibility(View.VISIBLE);
        } else {
            mRank.setText("—");
        }
        // Status "1" hides both sign-in entries and disables the score row, "0" hides both entries
        // as well, and any other value leaves them as inflated; a null status throws on equals.
        if(userEntity.getSign_statu().equals("1")) {
            myself_nosign.setVisibility(View.GONE);
            lly_mMyself_score.setVisibility(View.GONE);
            mMysign_score.setText("已签到");
            mMysign_score.setVisibility(View.GONE);
            lly_mMyself_score.setEnabled(false);
            lly_mMyself_score.setBackgroundResource(R.drawable.sight_up_03);
        }else if(userEntity.getSign_statu().equals("0")){
            lly_mMyself_score.setVisibility(View.GONE);
            myself_nosign.setVisibility(View.GONE);
        }
        // The adapter starts empty; onPageSelected returns early while its list is empty.
        adapter = new AdsenseAdapter(getActivity());
        mViewPager.setAdapter(adapter);

        linear_myself_subsidies = (LinearLayout) root_view.findViewById(R.id.linear_myself_subsidies);
        linear_myself_revenue = (LinearLayout) root_view.findViewById(R.id.linear_myself_revenue);
        linear_myself_red = (LinearLayout) root_view.findViewById(R.id.linear_myself_red);
        linear_myself_coupon = (LinearLayout) root_view.findViewById(R.id.linear_myself_coupon);

        // A timer of Long.MAX_VALUE milliseconds never finishes in practice, so this advances the
        // pager by one page every 5000 ms until the view is destroyed; onPageSelected wraps
        // the position onto the dots.
        pagerTimer = new CountDownTimer(Long.MAX_VALUE, 5000) {
            public void onTick(long millisUntilFinished) {
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
            }

            public void onFinish() {
            }
        }.start();

        // Draws the level icons once here; resetView at the end clears mLevel and draws them
        // again, so the icons on screen come from that second pass.
        this.dt_layout();

        llyt_message = (LinearLayout) root_view.findViewById(R.id.llyt_message);
        llyt_mystore = (LinearLayout) root_view.findViewById(R.id.llyt_mystore);
        llyt_myself_order = (LinearLayout) root_view.findViewById(R.id.llyt_myself_order);
        fragment_myshop_vistor_manager_rl = (RelativeLayout) root_view.findViewById(R.id.fragment_myshop_vistor_manager_rl);

        llyt_shoppingcart = (LinearLayout) root_view.findViewById(R.id.llyt_shoppingcart);
        // Only type "0" layouts carry the wallet rows; for other types yue, xb_wjs, llyt_ye and
        // llyt_myself_wallet stay null, and resetView and initEvent check the same condition
        // before using them.
        if (xml_type.equals("0")) {
            llyt_myself_wallet = (LinearLayout) root_view.findViewById(R.id.llyt_myself_wallet);
            yue = (TextView) root_view.findViewById(R.id.yue);
            xb_wjs = (TextView) root_view.findViewById(R.id.xb_wjs);
            // Both amounts are prefixed with the currency sign after formatting with 2.
            yue.setText("￥" + AppUtils.formatDecimal(userEntity.balance_amount + "", 2));
            xb_wjs.setText("￥" + AppUtils.formatDecimal(userEntity.no_settlement_amount + "", 2));
            llyt_ye = (LinearLayout) root_view.findViewById(R.id.llyt_ye);
        }
        // is_vip 1 with vip_type 12 shows the yearly badge, is_vip 1 with any other positive
        // vip_type shows the plain badge, and everything else, including is_vip 1 with vip_type 0,
        // shows the gray one.
        if (userEntity.is_vip == 1 && userEntity.vip_type == 12) {
            vip_big.setImageResource(R.drawable.vip_year);
        } else if (userEntity.is_vip == 1 && userEntity.vip_type > 0) {
            vip_big.setImageResource(R.drawable.vip);
        } else {
            vip_big.setImageResource(R.drawable.vip_gray);
        }

        banner = (ViewGroup) root_view.findViewById(R.id.banner1);
        // The holder receives this fragment as its MainDelegateView, so its calls come back to
        // getUserEntity, showMsg, showLoading and stopLoading below; the SafeViewHolder wrapper is
        // what onStart, onStop and initData talk to.
        bannerHolder = new com.elvelin.framework.main2.view_holder.SafeViewHolder<>(new MainBanner1Holder(banner, 4.1860466f, false, this));

        // Re-applies most values set above and adds the login-dependent VIP background; the
        // receiver calls it again after each successful reload.
        resetView();
    }

    /**
     * Types "0", "1", "3" and "4" each draw their own level icons; onCreateView maps every other
     * value to "0".
     */
    private void dt_layout() {
        if (xml_type.equals("0")) {
            this.level();
        } else {
            if (xml_type.equals("1")) {
                this.level_sh();
            } else if (xml_type.equals("3")) {
                this.level_tg();
            } else if (xml_type.equals("4")) {
                this.level_xs();
            }
        }
    }

    private void addDotsView(List<AdvertEntity> list) {
        try {
            llyt_dots.removeAllViews();
            for (int i = 0; i < list.size(); i++) {
                ImageView v = (ImageView) getActivity().getLayoutInflater().inflate(R.layout.adsense_dot_item, null);
                v.setEnabled(true);
                llyt_dots.addView(v);
            }
            llyt_dots.getChildAt(0).setEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One Intent is built up front; the cases that need another target or a clean Intent replace
     * it. Screens started with request code 2 make onActivityResult reload the user and the red
     * count when they return.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.llyt_myself_tc:
                intent.putExtra("UserEntity", userEntity);
                intent.setClass(getActivity(), MySelfCommissionActivity.class);
                startActivity(intent);
                break;

            case R.id.lly_my_scoreshop:
                startActivity(new Intent(getActivity(), MyDuanHuanActivity.class).putExtra("UserEntity", userEntity));
                break;
            case R.id.lly_my_shopshare:
                share();
                break;
            // The three pending-order rows differ only in the orderNum extra (1, 2 or 3) sent to
            // OrderManagementFragmentActivity; llyt_myself_order opens the same screen without
            // that extra.
            case R.id.lly_my_orderdfk:
                intent = new Intent();
                intent.putExtra("UserEntity", userEntity);
                intent.putExtra("orderNum", 1);
                intent.setClass(getActivity(), OrderManagementFragmentActivity.class);
                startActivity(intent);
                break;
            case R.id.lly_my_orderdfh:
                intent = new Intent();
                intent.putExtra("UserEntity", userEntity);
                intent.putExtra("orderNum", 2);
                intent.setClass(getActivity(), OrderManagementFragmentActivity.class);
                startActivity(intent);
                break;
            case R.id.lly_my_orderdsh:
                intent = new Intent();
                intent.putExtra("UserEntity", userEntity);
                intent.putExtra("orderNum", 3);
                intent.setClass(getActivity(), OrderManagementFragmentActivity.class);
                startActivity(intent);
                break;
            case R.id.lly_my_ordersh:
                // Opens WebViewActivity on a fixed contact page; llyt_myfriends and
                // fragment_myshop_kefu open the same page.
                startActivity(new Intent(getContext(),WebViewActivity.class).putExtra("url","https://wx.mall.example/zt/contact/index.html"));
                break;
            case R.id.lly_my_shopmanger:
                intent.putExtra("UserEntity", userEntity);
                intent.setClass(getActivity(), ShoppingManageActivity.class);
                startActivity(intent);
                break;
            case R.id.lly_my_shopset:
                intent.setClass(getActivity(), NewMyShopSetActivity.class);
                intent.putExtra("UserEntity", userEntity);
                // Request code 104 has no case in onActivityResult, so returning from the shop
                // settings reloads nothing.
                startActivityForResult(intent, 104);
                break;
            case R.id.lly_my_yxxy:
                startActivity(new Intent(getActivity(), SchoolMessageListActivity.class).putExtra("UserEntity", userEntity).putExtra("title", getString(R.string.order_manage_school)).putExtra("type", 1));
                break;
            case R.id.lly_my_addr:
                intent.putExtra("UserEntity", userEntity);
                intent.setClass(getActivity(), AddressManagerActivity.class);
                // The address request code likewise only reaches super.onActivityResult.
                startActivityForResult(intent, ApiConstants.addressListRequestCode);
                break;
            case R.id.lly_my_bottomred:
                intent.setClass(getActivity(), CollectActivity.class);
                startActivity(intent);
                break;
            case R.id.llyt_myself_shake:
                // Fixed bounty id, type id and task name strings are passed along with the user.
                intent = new Intent(getActivity(), MyShakeActivity.class);
                intent.putExtra("UserEntity", userEntity);
                intent.putExtra("Bountyid", "5");
                intent.putExtra("Bountytype_id", "5");
                intent.putExtra("Bountytask_name", "摇一摇");
                startActivity(intent);
                break;
            case R.id.llyt_option_text:
                //进入个人账户信息界面
                intent = new Intent(getActivity(), MyUserActivity.class);
                intent.putExtra("UserEntity", userEntity);
                getActivity().startActivity(intent);
                break;
            case R.id.llyt_message:
                intent.setClass(getActivity(), MessageNewActivity.class);
                startActivity(intent);
                break;
            case R.id.llyt_mystore:
                startActivity(new Intent(getActivity(), MyShopActivity.class));
                break;
            case R.id.llyt_myself_order:
                intent = new Intent();
                intent.putExtra("UserEntity", userEntity);
                intent.setClass(getActivity(), OrderManagementFragmentActivity.class);
                startActivity(intent);
                break;
            case R.id.llyt_myself_user:
                // Settings and account info return with request code 2, which reloads seller info
                // and the red count.
                startActivityForResult(new Intent(getContext(), SettingActivity.class), 2);
                break;
            case R.id.usericon:
                startActivityForResult(new Intent(getActivity(), AccountInfoActivity.class), 2);
                break;
            case R.id.fragment_myshop_vistor_manager_rl:
                intent = new Intent();
                intent.putExtra("UserEntity", userEntity);
                intent.setClass(getActivity(), CustomerMangaerFragmentActivity.class);
                startActivity(intent);
                break;
            case R.id.llyt_shoppingcart:
                startActivity(new Intent(getActivity(), TrolleyMainActivity.class));
                break;
            case R.id.linear_myself_red:
                // RedTask's onPostExecute hides the dialog that is shown right after the task
                // starts.
                new RedTask().execute();
                showProgressDialog(R.string.loading);
                break;
            case R.id.linear_myself_revenue:
                // Non-"0" types open the income screen with the user; type "0" opens the gold
                // ticket screen, matching what mYShow displays for each type.
                if (!xml_type.equals("0")) {
                    intent = new Intent(getActivity(), MySelfInComeActivity.class);
                    intent.putExtra("UserEntity", userEntity);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(getActivity(), GoldTicketActivity.class));
                }
                break;
            case R.id.linear_myself_subsidies:
                // Same CommonTask call as the chat row, but with arguments (1, 0) instead of (0,
                // 1).
                new CommonTask(getActivity()).openAccountApplyStatus(1, 0);
                break;
            case R.id.linear_myself_coupon:
                intent = new Intent(getActivity(), MyCouponV2Activity.class);
                intent.putExtra("UserEntity", userEntity);
                startActivity(intent);
                break;
            case R.id.myself_nosign:
                myselfScore();
                break;
            case R.id.llyt_myself_wallet:
                startActivity(new Intent(getActivity(), MySelfWalletActivity.class));
                break;
            case R.id.llyt_ye:
                // WalletTask hides this dialog in onPostExecute whether the request succeeds or
                // not.
                showProgressDialog(R.string.loading);
                new WalletTask().execute();
                break;
            case R.id.llyt_setting_gift:
                intent = new Intent();
                intent.putExtra("UserEntity", userEntity);
                intent.setClass(getActivity(), MyGiftFragmentActivity.class);
                startActivity(intent);
                break;
            case R.id.myself_setting:
                startActivityForResult(new Intent(getContext(), SettingActivity.class), 2);
                break;
            case R.id.llyt_myfriends: {
                startActivity(new Intent(getContext(), WebViewActivity.class).putExtra("url", "https://wx.mall.example/zt/contact/index.html"));
            }
            break;
            case R.id.llyt_myself_sh:
                break;
            case R.id.llyt_myself_moremoney: {
                intent.setClass(getActivity(), ToMakeMoneyActivity.class);
                intent.putExtra("UserEntity", userEntity);
                startActivity(intent);
            }
            break;
            case R.id.llyt_setting_guide: {
                Intent intent_guid = new Intent(getActivity(), MySelfGuideActivity.class);
                intent_guid.putExtra("UserEntity", userEntity);
                startActivity(intent_guid);
            }
            break;
            case R.id.llyt_private_monery: {
                intent = new Intent();
                intent.putExtra("UserEntity", userEntity);
                intent.setClass(getActivity(), PrivateMoneyActivity.class);
                startActivity(intent);
            }
            break;
            case R.id.myshanghu_info: {
                intent = new Intent();
                intent.putExtra("UserEntity", userEntity);
                intent.setClass(getActivity(), MyShanghuInfoActivity.class);
                startActivity(intent);
            }
            break;
            case R.id.llyt_setting_lxtg:
                startActivity(new Intent(getActivity(), ShanghuContactActivity.class));
                break;
            case R.id.fragment_myshop_kefu:
                startActivity(new Intent(getContext(), WebViewActivity.class).putExtra("url", "https://wx.mall.example/zt/contact/index.html"));
                break;
            case R.id.fragment_myshop_chat:
                new CommonTask(getActivity()).openAccountApplyStatus(0, 1);
                break;
            default:
                break;
        }
    }

    /**
     * Reads leveldis one digit at a time and adds one icon per digit: 1 star, 2 moon, 3 sun, 4
     * crown, 0 a white dash; other digits add nothing. Example "2210" adds moon, moon, star, dash.
     * A non-digit character throws NumberFormatException.
     */
    private void level() {
        for (int i = 0; i < userEntity.getLeveldis().length(); i++) {
            // Subtracting 1 shifts the digits so that 0 maps to -1 (the dash) and 1 to 4 map to 0
            // to 3.
            int a = Integer.parseInt(userEntity.getLeveldis().substring(i, i + 1)) - 1;

            if (i != -1) {
                if (a == 0) {
                    TextView text = new TextView(getActivity());
                    text.setTextSize(3);
                    text.setBackgroundResource(R.drawable.user_level_star);
                    mLevel.addView(text);
                } else if (a == 1) {
                    TextView text = new TextView(getActivity());
                    text.setTextSize(3);
                    text.setBackgroundResource(R.drawable.user_level_moon);
                    mLevel.addView(text);
                } else if (a == 2) {
                    TextView text = new TextView(getActivity());
                    text.setTextSize(3);
                    text.setBackgroundResource(R.drawable.user_level_sun);
                    mLevel.addView(text);
                } else if (a == 3) {
                    TextView text = new TextView(getActivity());
                    text.setTextSize(3);
                    text.setBackgroundResource(R.drawable.user_level_crown);
                    mLevel.addView(text);
                } else if (a == -1) {
                    TextView text = new TextView(getActivity());
                    text.setTextSize(12);
                    text.setText("—");
                    text.setTextColor(getResources().getColor(R.color.white));
                    mLevel.addView(text);
                }
            }
        }
    }

    /**
     * Same digit-by-digit scheme as level() but with seller icons: 1 heart, 2 diamond, 3 red
     * crown, 4 crown, 0 dash. Example "31" adds a red crown, then a heart.
     */
    private void level_sh() {
        for (int i = 0; i < userEntity.getLeveldis().length(); i++) {
            int a = Integer.parseInt(userEntity.getLeveldis().substring(i, i + 1)) - 1;
            if (i != -1) {
                if (a == 0) {
                    TextView text = new TextView(getActivity());
                    text.setTextSize(3);
                    text.setBackgroundResource(R.drawable.heart_seller);
                    mLevel.addView(text);
                } else if (a == 1) {
                    TextView text = new TextView(getActivity());
                    text.setTextSize(3);
                    text.setBackgroundResource(R.drawable.diamond_seller);
                    mLevel.addView(text);
                } else if (a == 2) {
                    TextView text = new TextView(getActivity());
                    text.setTextSize(3);
                    text.setBackgroundResource(R.drawable.crown_seller_red);
                    mLevel.addView(text);
                } else if (a == 3) {
                    TextView text = new TextView(getActivity());
                    text.setTextSize(3);
                    text.setBackgroundResource(R.drawable.user_level_crown);
                    mLevel.addView(text);
                } else if (a == -1) {
                    TextView text = new TextView(getActivity());
                    text.setTextSize(12);
                    text.setText("—");
                    text.setTextColor(getResources().getColor(R.color.white));
                    mLevel.addView(text);
                }
            }
        }
    }

    /**
     * Compares the whole leveldis string instead of single digits: "0" and "1" add an empty white
     * text view and the starting title, "2" to "7" add one badge and the matching title, and any
     * other value adds nothing and leaves levels_typetxt unchanged. levels_typetxt must exist in
     * the type "3" layout.
     */
    private void level_tg() {
        if (userEntity.getLeveldis().equals("1") || userEntity.getLeveldis().equals("0")) {
            TextView text = new TextView(getActivity());
            text.setTextSize(12);
            text.setTextColor(getResources().getColor(R.color.white));
            mLevel.addView(text);
            levels_typetxt.setText("初始认证推广");
        } else if (userEntity.getLeveldis().equals("2")) {
            TextView text = new TextView(getActivity());
            text.setTextSize(3);
            text.setBackgroundResource(R.drawable.iron48);
            text.setTextColor(getResources().getColor(R.color.white));
            mLevel.addView(text);
            levels_typetxt.setText("铁牌推广");
        } else if (userEntity.getLeveldis().equals("3")) {
            TextView text = new TextView(getActivity());
            text.setTextSize(3);
            text.setBackgroundResource(R.drawable.bronze48);
            text.setTextColor(getResources().getColor(R.color.white));
            mLevel.addView(text);
            levels_typetxt.setText("铜牌推广");
        } else if (userEntity.getLeveldis().equals("4")) {
            TextView text = new TextView(getActivity());
            text.setTextSize(3);
            text.setBackgroundResource(R.drawable.silver48);
            text.setTextColor(getResources().getColor(R.color.white));
            mLevel.addView(text);
            levels_typetxt.setText("银牌推广");
        } else if (userEntity.getLeveldis().equals("5")) {
            TextView text = new TextView(getActivity());
            text.setTextSize(3);
            text.setBackgroundResource(R.drawable.gold48);
            text.setTextColor(getResources().getColor(R.color.white));
            mLevel.addView(text);
            levels_typetxt.setText("金牌推广");
        } else if (userEntity.getLeveldis().equals("6")) {
            TextView text = new TextView(getActivity());
            text.setTextSize(3);
            text.setBackgroundResource(R.drawable.pt48);
            text.setTextColor(getResources().getColor(R.color.white));
            mLevel.addView(text);
            levels_typetxt.setText("铂金推广");
        } else if (userEntity.getLeveldis().equals("7")) {
            TextView text = new TextView(getActivity());
            text.setTextSize(3);
            text.setBackgroundResource(R.drawable.diamond_48);
            text.setTextColor(getResources().getColor(R.color.white));
            mLevel.addView(text);
            levels_typetxt.setText("钻石推广");
        }
    }

    /**
     * Whole-string match again: "1" to "8" each add one badge; anything else, including "0", adds
     * nothing.
     */
    private void level_xs() {
        if (userEntity.getLeveldis().equals("1")) {
            TextView text = new TextView(getActivity());
            text.setTextSize(3);
            text.setBackgroundResource(R.drawable.v1_48);
            mLevel.addView(text);
        } else if (userEntity.getLeveldis().equals("2")) {
            TextView text = new TextView(getActivity());
            text.setTextSize(3);
            text.setBackgroundResource(R.drawable.v2_48);
            mLevel.addView(text);
        } else if (userEntity.getLeveldis().equals("3")) {
            TextView text = new TextView(getActivity());
            text.setTextSize(3);
            text.setBackgroundResource(R.drawable.v3_48);
            mLevel.addView(text);
        } else if (userEntity.getLeveldis().equals("4")) {
            TextView text = new TextView(getActivity());
            text.setTextSize(3);
            text.setBackgroundResource(R.drawable.v4_48);
            mLevel.addView(text);
        } else if (userEntity.getLeveldis().equals("5")) {
            TextView text = new TextView(getActivity());
            text.setTextSize(3);
            text.setBackgroundResource(R.drawable.v5_48);
            mLevel.addView(text);
        } else if (userEntity.getLeveldis().equals("6")) {
            TextView text = new TextView(getActivity());
            text.setTextSize(3);
            text.setBackgroundResource(R.drawable.v6_48);
            mLevel.addView(text);
        } else if (userEntity.getLeveldis().equals("7")) {
            TextView text = new TextView(getActivity());
            text.setTextSize(3);
            text.setBackgroundResource(R.drawable.v7_48);
            mLevel.addView(text);
        } else if (userEntity.getLeveldis().equals("8")) {
            TextView text = new TextView(getActivity());
            text.setTextSize(3);
            text.setBackgroundResource(R.drawable.v8_48);
            mLevel.addView(text);
        }
    }

    /**
     * The sign-in request is sent only when AppUtils.isNetworkAvailable() is true; otherwise only the network error
     * message appears.
     */
    private void myselfScore() {
        if (AppUtils.isNetworkAvailable()) {
            new SignTask().execute();
        } else {
            ToastUtil.showToast(R.string.networkerr);
        }
    }

    /**
     * Customer-service and chat rows are exclusive: ios_review 1 shows customer service and hides
     * chat, and any other value does the reverse; both are null-checked because not every layout
     * has them.
     */
    private void resetView() {
        if(fragment_myshop_kefu != null) fragment_myshop_kefu.setVisibility(userEntity.ios_review == 1 ? View.VISIBLE : View.GONE);
        if(fragment_myshop_chat != null) fragment_myshop_chat.setVisibility(userEntity.ios_review == 1 ? View.GONE : View.VISIBLE);
        // Without login, or with none of Ious_state 1, white > 0 or vip_level >= 2, the default
        // background shows and the type icon hides. Once logged in, vip_level 2 or more gets the
        // top background and icon; below that the refer background shows, with the refer icon
        // unless Ious_state is 1 and Ious_Quota is positive.
        if (userEntity.hasLogin()) {
            if (userEntity.Ious_state == 1 || userEntity.white > 0 || userEntity.vip_level >= 2) {
                if (userEntity.vip_level < 2) {
                    bg.setImageURI("res:///" + R.drawable.vip_refer_bg);
                    if (userEntity.Ious_state == 0 || userEntity.Ious_Quota <= 0) {
                        vip_type.setImageResource(R.drawable.yngmenber_mypage_ico_vip_refer);
                    } else {
                        vip_type.setImageResource(R.drawable.yngmenber_mypage_ico_vip);
                    }
                } else {
                    bg.setImageURI("res:///" + R.drawable.vip_vip_bg);
                    vip_type.setImageResource(R.drawable.yngmenber_mypage_ico_vvip);
                }
                // The icon hides only for Ious_state 0, white > 0 and vip_level < 2. Example:
                // Ious_state 0, white 3, vip_level 1 gives the refer background with no icon;
                // Ious_state 1, Ious_Quota 500, vip_level 0 gives the refer background with the
                // plain VIP icon shown.
                vip_type.setVisibility((userEntity.Ious_state == 0 && userEntity.white > 0 && userEntity.vip_level < 2) ? View.GONE : View.VISIBLE);
            } else {
                vip_type.setVisibility(View.GONE);
                bg.setImageURI("res:///" + R.drawable.vip_default_bg);
            }
        } else {
            vip_type.setVisibility(View.GONE);
            bg.setImageURI("res:///" + R.drawable.vip_default_bg);
        }

        userid.setText("(NO." + userEntity.getSeller_id() + ")");
        ImageLoader2.loadImage(uHederphoto, userEntity.getLogo_url(), 74, 74, true);

        // The level methods only add views, so without this clear each reload would append another
        // set of icons.
        mLevel.removeAllViews();
        this.dt_layout();
        Double income = DoubleParser.parseDoubleSafe(userEntity.getAllIncome()) + DoubleParser.parseDoubleSafe(userEntity.getAllCommission());
        if (!xml_type.equals("0")) {
            mYShow.setText(AppUtils.formatDecimal(income + "", 2));
        } else {
            mYShow.setText(AppUtils.formatDecimal(userEntity.gold_amount + "", 2));
        }
        mRed.setText(AppUtils.formatDecimal(userEntity.getRed_amount() + "", 2));
        mYongjin.setText(AppUtils.formatDecimal(userEntity.Surplus_Ious_Quota + "", 2));
        mCouPon.setText(userEntity.getCoupons_count() + "");
        mPrestige.setText(userEntity.getPrestige());

        if (TextUtils.isEmpty(userEntity.getSeller_name()))
            mMyself_name.setText(userEntity.getMobile());
        else
            mMyself_name.setText(userEntity.getSeller_name());
        int new_rank = Integer.parseInt(userEntity.getRank());
        int old_rank = Integer.parseInt(userEntity.getOld_rank());
        if (new_rank > old_rank) {
            mRank.setText(userEntity.getRank());
            mImageRank.setBackgroundResource(R.drawable.myselfup);
            mImageRank.setVisibility(View.VISIBLE);
        } else if (new_rank < old_rank) {
            mRank.setText(userEntity.getRank());
            mImageRank.setBackgroundResource(R.drawable.myselfdown);
            mImageRank.setVisibility(View.VISIBLE);
        } else {
            mRank.setText("—");
        }
        mMyself_score_txt.setText(userEntity.getScore());
        if(userEntity.getSign_statu().equals("1")) {
            lly_mMyself_score.setVisibility(View.GONE);
            myself_nosign.setVisibility(View.GONE);
            mMysign_score.setText("已签到");
            mMysign_score.setVisibility(View.GONE);
            lly_mMyself_score.setEnabled(false);
            lly_mMyself_score.setBackgroundResource(R.drawable.sight_up_03);
        }else if(userEntity.getSign_statu().equals("0")){
            lly_mMyself_score.setVisibility(View.GONE);
            myself_nosign.setVisibility(View.GONE);
        }
        // yue and xb_wjs exist only for type "0", hence the same guard as in initView.
        if (xml_type.equals("0")) {
            yue.setText("￥" + AppUtils.formatDecimal(userEntity.balance_amount + "", 2));
            xb_wjs.setText("￥" + AppUtils.formatDecimal(userEntity.no_settlement_amount + "", 2));
        }
        if (userEntity.is_vip == 1 && userEntity.vip_type == 12) {
            vip_big.setImageResource(R.drawable.vip_year);
        } else if (userEntity.is_vip == 1 && userEntity.vip_type > 0) {
            vip_big.setImageResource(R.drawable.vip);
        } else {
            vip_big.setImageResource(R.drawable.vip_gray);
        }
    }

    private void getData(String result) {
        hideProgressDialog();
        if (result != null) {
            try {
                JSONObject obj = new JSONObject(result);
                String code = obj.getString("Code");

                if (code.equals("0000")) {
                    Intent i = new Intent(getActivity(), MyFriendsActivity.class);
                    i.putExtra("UserEntity", userEntity);
                    startActivity(i);
                } else {
                    this.hideProgressDialog();
                    Intent i = new Intent(getActivity(), MyFriendsErrorShowActivity.class);
                    i.putExtra("UserEntity", userEntity);
                    startActivity(i);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Intent i = new Intent(getActivity(), MyFriendsErrorShowActivity.class);
            i.putExtra("UserEntity", userEntity);
            startActivity(i);
        }
    }

    /**
     * Fetches wallet data off the main thread and opens the balance screen with it. doInBackground
     * returns null when offline or when the request throws, and onPostExecute then shows the
     * data-error toast.
     */
    public class WalletTask extends AsyncTask<String, Void, String> {
        private String result = null;

        @Override
        protected String doInBackground(String... arg0) {
            try {
                if (AppUtils.isNetworkAvailable()) {
                    JSONObject obj = new JSONObject();
                    obj.put("sellerAction", "get_my_wallet");
                    obj.put("seller_id", userEntity.getSeller_id());
                    obj.put("type", "1");
                    // Sent to loginServiceUrl with sellerMainMethod; SignTask uses the same method
                    // but sellerServiceUrl.
                    result = SoapClient.requestSoap(obj.toString(), ApiConstants.sellerMainMethod, ApiConstants.loginServiceUrl);
                } else {
                    ToastUtil.showToast(R.string.networkerr);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            hideProgressDialog();
            if (result != null) {
                try {
                    JSONObject object = new JSONObject(result);
                    // On "0000" the Data field is parsed again and passed on as the "json" string
                    // extra; any other code shows the server's Message.
                    if (object.getString("Code").equals("0000")) {
                        JSONObject json = new JSONObject(object.getString("Data"));
                        Intent i = new Intent(getActivity(), MySelfWalletYuEActivity.class);
                        i.putExtra("json", json.toString());
                        startActivity(i);
                    } else {
                        showToast(object.getString("Message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                showToast(R.string.dataerr);
            }
        }
    }

    /**
     * Asks for this seller's red-packet summary and only toggles the Rednum badge: a no_open of 0
     * hides it and any other count shows it, e.g. "5" makes it visible. It also hides the loading
     * dialog, so on the first load this response can close the dialog before seller info arrives.
     */
    private void getUpdateTaskRedNum() {
        try {
            JSONObject obj = new JSONObject();
            obj.put("ActivityAction", "get_redall");
            obj.put("user_id", userEntity.getSeller_id());
            obj.put("user_type", "0");

            AsyncHttpUtils.postXml(obj.toString(),
                    ApiConstants.activityMainMethod,
                    ApiConstants.activityServiceUrl, new AsyncHttpUtils.OnResponseListener() {

                        @Override
                        public void onResponse(int code, String res, Throwable e) {
                            try {
                                // Anything handleReponse throws that its own JSONException catch
                                // misses, such as a NumberFormatException from a non-numeric
                                // no_open, is caught and printed here.
                                handleReponse(res);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        private void handleReponse(String res) {
                            hideProgressDialog();
                            if (res != null) {
                                try {
                                    JSONObject obj = new JSONObject(res);
                                    String Code = obj.getString("Code");
                                    String Message = obj.getString("Message");
                                    if (Code.equals("0000")) {
                                        JSONObject sub_json = new JSONObject(obj.getString("Data"));
                                        int i = Integer.valueOf(sub_json.getString("no_open"));
                                        if (i == 0) {
                                            Rednum.setVisibility(View.GONE);
                                        } else if (i >= 99) {
                                            Rednum.setVisibility(View.VISIBLE);
                                        } else {
                                            Rednum.setVisibility(View.VISIBLE);
                                        }

                                    } else {
                                        showToast(Message);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                showToast(R.string.dataerr);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the same get_redall request as getUpdateTaskRedNum, but synchronously through
     * SoapClient off the main thread, and uses the answer to open the red-packet screen instead of
     * updating the badge.
     */
    public class RedTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... arg0) {
            String result = null;
            try {
                JSONObject obj = new JSONObject();
                obj.put("ActivityAction", "get_redall");
                obj.put("user_id", userEntity.getSeller_id());
                obj.put("user_type", "0");

                result = SoapClient.requestSoap(obj.toString(),
                        ApiConstants.activityMainMethod,
                        ApiConstants.activityServiceUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                hideProgressDialog();
                if (result != null) {
                    try {
                        JSONObject obj = new JSONObject(result);
                        String Code = obj.getString("Code");
                        String Message = obj.getString("Message");
                        if (Code.equals("0000")) {
                            JSONObject sub_json = new JSONObject(obj.getString("Data"));
                            redstr = sub_json.toString();
                            Intent i = new Intent(getActivity(), MyRedFirstActivity.class);
                            i.putExtra("UserEntity", userEntity);
                            i.putExtra("redObj", redstr);
                            // Request code 2, so returning from the red-packet screen reloads
                            // seller info and the red count.
                            startActivityForResult(i, 2);
                            // Written after the screen is started; if any of the three keys is
                            // missing, getString throws JSONException, the remaining writes are
                            // skipped, and the screen is already open.
                            AppPreferences.getInstance().putString("red_unremoved", sub_json.getString("no_open"));
                            AppPreferences.getInstance().putString("red_removed", sub_json.getString("open_num"));
                            AppPreferences.getInstance().putString("red_nousedremoved", sub_json.getString("overdue_num"));
                        } else {
                            showToast(Message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    showToast(R.string.dataerr);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the sign-in for the current seller. On "0000" it marks guide step (2, 6) as 1, stores
     * the sign time under sign_statuold, shows the awarded score and reloads seller info, so that
     * resetView picks up the new sign status.
     */
    public class SignTask extends AsyncTask<String, Void, String> {
        private String result = null;

        @Override
        protected String doInBackground(String... params) {
            try {
                JSONObject obj = new JSONObject();
                obj.put("signAction", "signin_seller_in");
                obj.put("seller_id", userEntity.getSeller_id());
                // Only JSONException is caught here; an unchecked exception from the request
                // propagates out of doInBackground.
                result = SoapClient.requestSoap(obj.toString(), ApiConstants.sellerMainMethod, ApiConstants.sellerServiceUrl);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                if (result == null) {
                    ToastUtil.showToast("签到失败");
                    return;
                }
                JSONObject o = new JSONObject(result);
                String code = o.getString("Code");
                // Data is parsed before the code is checked, so an error response whose Data is
                // not a JSON object string throws JSONException and shows no message at all.
                JSONObject j = new JSONObject(o.getString("Data"));
                String msg = o.getString("Message");
                if (code.equals("0000")) {
                    com.elvelin.framework.db.DbManager.getInstance().updateGuideByStep(2, 6, 1);

                    String sign_time = DateUtils.formatDateTime(System.currentTimeMillis());
                    AppPreferences.getInstance().putString("sign_statuold", sign_time);
                    ToastUtil.showToast("签到成功+" + j.getString("signin_score") + "积分");
                    showProgressDialog(R.string.loading);
                    initData();
                } else {
                    ToastUtil.showToast(msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs before resultCode is looked at, so codes 0 and 2 act even on a cancelled result;
        // code 0 only shows the loading dialog, which this method does not hide.
        switch (requestCode) {
            case 0:
                showProgressDialog(R.string.loading);
                break;
            case 2:
                showProgressDialog(R.string.loading);
                initData();
                this.getUpdateTaskRedNum();
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);

        // Results for 10103 are handed to Tencent.handleResultData with qqShareListener, but only
        // when the result is RESULT_OK.
        if (requestCode == 10103) {
            if (resultCode == Activity.RESULT_OK) {
                Tencent.handleResultData(data, qqShareListener);
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 0) {
            if (data != null && data.getData() != null) {
                Uri uri = data.getData();
                DialogUtils.showPickedImage(getActivity(), uri);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    /**
     * Maps the pager position onto the dots with a modulo, e.g. position 7 with 3 ads selects dot
     * 1; all dots are enabled and the current one is then disabled. The empty check avoids a
     * modulo by zero, and a missing dot view throws an exception that is caught and printed.
     */
    @Override
    public void onPageSelected(int arg0) {
        try {
            if (adapter.getList().size() == 0)
                return;
            int location = arg0 % adapter.getList().size();
            for (int i = 0; i < llyt_dots.getChildCount(); i++) {
                llyt_dots.getChildAt(i).setEnabled(true);
            }
            llyt_dots.getChildAt(location).setEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passed to Tencent.handleResultData for request code 10103 results.
     */
    IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onCancel() {
            switch (shareType) {
                case 2:
                    break;
                case 3:
                    break;
            }

        }

        @Override
        public void onComplete(Object response) {
        }

        @Override
        public void onError(UiError e) {
        }
    };

    /**
     * Called by the UnScrollViewPager with its touch state, which is forwarded to
     * enableSwipeRefresh.
     */
    @Override
    public void onTouch(boolean enable) {
        enableSwipeRefresh(enable);
    }

    private void enableSwipeRefresh(boolean enabled) {
    }

    /**
     * Returns silently until a shop entity has arrived by broadcast and a non-empty shopurl is
     * stored. An empty or "null" announcement, name or image falls back to a default description,
     * then to the seller name or mobile, then to a fixed default icon address.
     */
    private void share() {
        if (null == myShopEntity) {
            return;
        }
        String surl = AppPreferences.getInstance().getPreferences().getString("shopurl", null);
        String desc = myShopEntity.getAnnouncement();
        if (TextUtils.isEmpty(surl)) {
            return;
        }
        // The literal string "null" also counts as missing, alongside the empty string.
        if (desc.isEmpty() || "".equals(desc) || "null".equals(desc)) {
            desc = "我的店铺";
        }
        String name = myShopEntity.getShopName();
        if (name.isEmpty() || "".equals(name) || "null".equals(name)) {
            // fall back to the seller name, then to the mobile number
            String seller_name = userEntity.getSeller_name();
            name = TextUtils.isEmpty(seller_name) || "null".equals(seller_name) ? userEntity.getMobile() : seller_name;
        }
        String img_url = myShopEntity.getShopImgUrl();
        if (img_url.isEmpty() || "".equals(img_url) || "null".equals(img_url)) {
            img_url = "http://adminweb.mall.example/upload/appimg/app_icon_64.png";
        }
        // A stored shopurl of exactly "null" passes the emptiness check above and ends here with a
        // toast instead of the share panel.
        if (surl.isEmpty() || "".equals(surl) || "null".equals(surl)) {
            this.showToast("后台错误");

        } else {
            SharePanel s = new SharePanel(getActivity(), img_url, MaisidiApplication.getInstance().api, surl, name, desc, shareType, userEntity.getSeller_id(), "0");
            LogUtil.log("分享店铺地址", surl);
            // The panel is anchored to the activity's R.id.parent view, so the host layout must
            // contain that id.
            s.show(getActivity().findViewById(R.id.parent));
        }
    }

    /**
     * The delegate gets the current entity, which the receiver replaces after each successful
     * reload.
     */
    @Override
    public UserEntity getUserEntity() {
        return userEntity;
    }

    /**
     * Loads the pending-order counts for this seller and updates the three order badges plus the
     * privatenum dot; unlike getUpdateTaskRedNum, it does not hide the loading dialog.
     */
    private void get_order_num() {
        JsonObject params = new JsonObject();
        params.addProperty("orderAction", "get_order_num");
        params.addProperty("seller_id", this.userEntity.getSeller_id());
        AsyncHttpUtils.postXml(params.toString(),
                ApiConstants.orderActionMainMethod,
                ApiConstants.orderServiceUrl, new AsyncHttpUtils.OnResponseListener() {

                    @Override
                    public void onResponse(int code, String res, Throwable e) {
                        try {
                            handleReponse(res);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    private void handleReponse(String res) {
                        OrderNumResponse orderNumResponse = GsonUtils.fromJson3(res, OrderNumResponse.class);
                        // Badges update only when parsing succeeded, Code is non-empty and
                        // isSuccess() holds; otherwise they keep their previous state.
                        if (orderNumResponse != null && !TextUtils.isEmpty(orderNumResponse.Code) && orderNumResponse.isSuccess()) {
                            int i = orderNumResponse.Data.pay_num;
                            // Each badge hides at 0, shows "99+" from 99 up, and otherwise shows
                            // the exact count: 98 shows "98", while 99 and 120 both show "99+".
                            if (i == 0) {
                                daifukuan_num.setVisibility(View.GONE);
                            } else if (i >= 99) {
                                daifukuan_num.setVisibility(View.VISIBLE);
                                daifukuan_num.setText("99+");
                            } else {
                                daifukuan_num.setVisibility(View.VISIBLE);
                                daifukuan_num.setText(String.valueOf(orderNumResponse.Data.pay_num));
                            }
                            i = orderNumResponse.Data.send_num;
                            if (i == 0) {
                                daifahuo_num.setVisibility(View.GONE);
                            } else if (i >= 99) {
                                daifahuo_num.setVisibility(View.VISIBLE);
                                daifahuo_num.setText("99+");
                            } else {
                                daifahuo_num.setVisibility(View.VISIBLE);
                                daifahuo_num.setText(String.valueOf(orderNumResponse.Data.send_num));
                            }
                            i = orderNumResponse.Data.shipped_num;
                            if (i == 0) {
                                daishouhuo_num.setVisibility(View.GONE);
                            } else if (i >= 99) {
                                daishouhuo_num.setVisibility(View.VISIBLE);
                                daishouhuo_num.setText("99+");
                            } else {
                                daishouhuo_num.setVisibility(View.VISIBLE);
                                daishouhuo_num.setText(String.valueOf(orderNumResponse.Data.shipped_num));
                            }
                            // virtual_point only toggles the visibility of privatenum; no count is
                            // written into it.
                            i = orderNumResponse.Data.virtual_point;
                            if (i == 0) {
                                privatenum.setVisibility(View.GONE);
                            } else {
                                privatenum.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
    }

    @Override
    public void showMsg(String s) {
        showToast(s);
    }

    /**
     * The delegate_model argument is ignored; every delegate request uses the same loading dialog.
     */
    @Override
    public void showLoading(int delegate_model) {
        showProgressDialog(R.string.loading);
    }

    @Override
    public void stopLoading(int delegate_model) {
        hideProgressDialog();
    }

    /**
     * Receives the delayed message from setMenuVisibility; the message's what value is not
     * checked.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Posts a runnable onto the same handler, deferring the check by one more pass of the
            // message queue.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // show the sign-in guide first, then the make-money guide
                    if (!com.elvelin.framework.guide.NewTaskGuide.isNewTaskFinished() && com.elvelin.framework.db.DbManager.getInstance().findGuideState(1, 1) != 0) {
                        // Guides run only while the new-task flow is unfinished and guide state
                        // (1, 1) is not 0; the receiver sets (1, 1) to -1 on each seller-info
                        // broadcast. Step (2, 6) is offered first, and step (2, 7) only once (2,
                        // 6) is no longer 0.
                        if (!com.elvelin.framework.guide.NewTaskGuide.isNewTaskFinished() && com.elvelin.framework.db.DbManager.getInstance().findGuideState(2, 6) == 0)
                            try {
                                // getView() can be null once the view is gone; the resulting
                                // exception is caught and printed.
                                showPopupGuide(getView());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        else if (!com.elvelin.framework.guide.NewTaskGuide.isNewTaskFinished() && com.elvelin.framework.db.DbManager.getInstance().findGuideState(2, 7) == 0)
                            try {
                                showPopupGuide2(getView());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                    }
                }
            });
        }
    };

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (null == intent) {
                return;
            }
            if (intent.getAction().equals("com.selberix.b2bapp.ACTION_SELLER_BASIC_INFO")) {
                try {
                    // Runs on every seller-info broadcast, success or failure: it hides the
                    // dialog, marks guide state (1, 1) as -1 and stops the pull-to-refresh.
                    hideProgressDialog();
                    com.elvelin.framework.db.DbManager.getInstance().updateGuideByStep(1, 1, -1);
                    mPtrFrame.refreshComplete();
                    // The extra only decides between success and failure; on success the entity is
                    // read again through UserSessionHelper.getUser() rather than taken from the intent.
                    UserEntity user = intent.hasExtra("entity") ? (UserEntity) intent.getSerializableExtra("entity") : null;
                    if (user == null) {
                        String msg = intent.getStringExtra("Message");
                        // The failure toast shows the broadcast's Message extra.
                        showToast(msg);
                    } else {
                        userEntity = UserSessionHelper.getUser();
                        resetView();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (intent.getAction().equals("com.selberix.b2bapp.ACTION_CHAT_MESSAGE")
                        || intent.getAction().equals("com.selberix.b2bapp.ACTION_SYSTEM_MESSAGE")
                        || intent.getAction().equals("com.selberix.b2bapp.ACTION_MESSAGE_REFRESH")) {
                    // The three message actions recount unread messages off the main thread
                    // instead of reading a count from the broadcast.
                    new UnreadTask().execute();
                } else if (intent.getAction().equals("com.selberix.b2bapp.ACTION_MESSAGE_DOT_SHOW")) {
                    // The show action forces the dot on directly, while the hide action goes
                    // through updateMessageDot and keeps the dot if either stored flag is still
                    // set.
                    dot.setVisibility(View.VISIBLE);
                } else if (intent.getAction().equals("com.selberix.b2bapp.ACTION_MESSAGE_DOT_HIDE")) {
                    updateMessageDot();
                } else if (intent.getAction().equals("com.selberix.b2bapp.ACTION_GET_MY_SHOP_INFO_SUCCESS")) {
                    // The shop info that share() needs, as loaded by the shop screens.
                    myShopEntity = (MyShopEntity) intent.getSerializableExtra("entity");
                }
            }
        }
    };

    /**
     * Reads the total unread count from DbManager in the background and shows or hides the unread
     * label on the main thread.
     */
    private class UnreadTask extends AsyncTask<String, Void, Integer> {

        @Override
        protected Integer doInBackground(String... strings) {
            return com.elvelin.framework.db.DbManager.getInstance().getTotalUnread();
        }

        @Override
        protected void onPostExecute(Integer result) {
            try {
                // A null count throws on unboxing, and getView() returning null after the view is
                // destroyed throws as well; both are caught and printed.
                int unread = result;
                if (unread > 0) {
                    // Looks up the same R.id.unread_msg_label view that dot holds; the hide branch
                    // also clears its text.
                    getView().findViewById(R.id.unread_msg_label).setVisibility(View.VISIBLE);
                } else {
                    ((TextView) dot).setText(null);
                    dot.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
