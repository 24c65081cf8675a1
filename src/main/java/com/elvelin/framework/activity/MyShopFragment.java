/*
 * Shows the seller's shop dashboard: logo, name and the visitor, income, goods-on-sale,
 * pending-order and customer counts. MyShopInfoTask posts a get_seller request in the background,
 * getData parses the reply into myShopEntity, and setData writes it into the views. The first load
 * starts when the fragment first becomes the visible menu page. Reloads come from pull-to-refresh,
 * from a settings screen returning OK for request 104, or from some broadcasts, while other
 * broadcasts adjust counts in place. A delayed handler message may show one of two guide popups,
 * which share the popup field and record progress through DbManager.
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
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConfig;
import com.elvelin.framework.base.SuperFragment;
import com.elvelin.framework.db.DbManager;
import com.elvelin.framework.guide.NewTaskGuide;
import com.elvelin.framework.message.SchoolMessageListActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myshop.customer.management.ui.CustomerMangaerFragmentActivity;
import com.elvelin.framework.myshop.entity.MyShopEntity;
import com.elvelin.framework.myshop.gatheringmanager.ui.MyShopGatheMangerActivity;
import com.elvelin.framework.myshop.my.setting_ui.MyShopSetActivity;
import com.elvelin.framework.myshop.my.setting_ui.NewMyShopSetActivity;
import com.elvelin.framework.myshop.my_preview.MyShopPreViewActivity;
import com.elvelin.framework.myshop.order.management.ui.OrderManagementFragmentActivity;
import com.elvelin.framework.myshop.shopping.manage.ui.ShoppingManageActivity;
import com.elvelin.framework.pickshopping.util.SharePanel;
import com.elvelin.framework.service.GetUrlSerice;
import com.elvelin.framework.util.LogUtil;
import com.elvelin.framework.util.AppConfig;
import com.elvelin.framework.util.CheckUtil;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.framework.util.UserManager;
import com.elvelin.framework.util.DialogUtils;
import com.elvelin.framework.util.ImageLoader;
import com.elvelin.framework.util.HttpUtil;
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

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the swipe layout's refresh listener and as the single click handler for every view wired
 * in addlistener.
 */
@SuppressWarnings("unused")
public class MyShopFragment extends SuperFragment implements OnRefreshListener, OnClickListener {

    SimpleDraweeView shop_image;
    ImageView setShopImg; // 设置店铺
    RelativeLayout shopping_manageRl; // 宝贝管理
    RelativeLayout orde_manageRl; // 订单管理
    RelativeLayout vistor_managerRl;// 访客管理
    RelativeLayout shop_image_rl; // 店铺链接主界面
    LinearLayout weapon_ll; // 微武器
    TextView shopNameTv; // 店铺名称
    TextView visitorNumTv;// 访客数量
    TextView totalSalesNumTv; // 店铺总收入
    TextView total_salesNumTv;
    TextView today_personNumTv;
    TextView addSellingNumTv; // 在售宝贝数量
    TextView pendingNumTv; // 待发货订单数量
    TextView custome_numTv;// 顾客量
    TextView previewTv; // 预览
    TextView shareTv; // 分享
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Becomes true on the first visible call to setMenuVisibility, so the initial load with a
     * progress dialog runs once per instance; because the instance is retained, the flag survives
     * activity recreation.
     */
    private boolean loaded_data;
    UserEntity userEntity;
    /**
     * Stays null until the first successful response is parsed, so share and the weapon entry
     * return early until then; each later response replaces it.
     */
    MyShopEntity myShopEntity = null;
    RelativeLayout shop_background_rl; // 店铺背景
    private IWXAPI api;
    /**
     * Passed unchanged to SharePanel; nothing here reassigns it.
     */
    private int shareType = 1;
    String shopImageUrl;
    RelativeLayout mMyshop_gathering_manager_rl;
    /**
     * Updates the dashboard from app-wide broadcasts: single add, remove and payment events adjust
     * the shown counts locally, and bulk or explicit refresh events refetch the whole record.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // An intent without an action is not checked here, so only a null intent is rejected.
            if (intent == null) {
                return;
            }
            if (intent.getAction().equals("com.selberix.b2bapp.ACTION_SHOPPING_ADDGOODS")) {
                // The count is read back from the label text; if it does not parse, for example
                // while still empty before the first load, num stays 0 and the label becomes "1".
                int num = 0;
                try {
                    num = Integer.parseInt(addSellingNumTv.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                addSellingNumTv.setText(String.valueOf(num + 1));
            } else if (intent.getAction().equals("com.selberix.b2bapp.ACTION_SHOPPING_UNDERCARRIAGE") || intent.getAction().equals("com.selberix.b2bapp.ACTION_SHOPPING_DELETE")) {
                int num = 0;
                try {
                    num = Integer.parseInt(addSellingNumTv.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // One good taken off sale or deleted lowers the shown number by one, for example
                // "5" becomes "4", without asking the server.
                addSellingNumTv.setText(String.valueOf(num - 1));
            } else if (intent.getAction().equals("com.selberix.b2bapp.ACTION_ORDER_PAY_SUCCESS")) {
                int num = 0;
                try {
                    num = Integer.parseInt(pendingNumTv.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A paid order becomes one more order waiting for shipment, so the pending count
                // goes up by one.
                pendingNumTv.setText(String.valueOf(num + 1));
            } else if (intent.getAction().equals("com.selberix.b2bapp.ACTION_SHOPPING_REFRESH") || intent.getAction().equals("com.selberix.b2bapp.ACTION_SHOPPING_ADDALLGOODS_OTHER") || intent.getAction().equals("com.selberix.b2bapp.ACTION_SHOPPING_DELETE_MULTI") || intent.getAction().equals("com.selberix.b2bapp.ACTION_SHOPPING_UNDERCARRIAGE_MULTI")) {
                // Bulk changes refetch the full shop record, so every label is replaced by server
                // values; no progress dialog is shown for this reload.
                new MyShopInfoTask().execute();
            } else if (intent.getAction().equals("com.selberix.b2bapp.ACTION_GUIDE_START2_SHARE")) {
                // Shows the share guide only while the task guide is unfinished and step (2, 5)
                // still has state 0; the guide itself stores -1 or 2 for that step, so it does not
                // reappear.
                if (!NewTaskGuide.isNewTaskFinished() && DbManager.getInstance().findGuideState(2, 5) == 0) {
                    try {
                        // getView() may return null once the view is gone; the dereference inside
                        // showPopupGuide2 would then throw, and the exception is only logged.
                        showPopupGuide2(getView());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (intent.getAction().equals("com.selberix.b2bapp.ACTION_GET_MY_SHOP_INFO")) {
                // The fetch reports success with a different action,
                // ACTION_GET_MY_SHOP_INFO_SUCCESS, so this receiver does not trigger itself again.
                new MyShopInfoTask().execute();
            }
        }

    };
    LinearLayout fragment_myshop_chat;
    LinearLayout fragment_myshop_school;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once per instance; because the instance is retained, it is not re-read when the
        // activity is recreated.
        userEntity = UserManager.getUserEntity();
        // The WeChat API handle is kept for SharePanel, which receives it in share().
        api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID", false);
        // The Tencent instance and its UserInfo are stored on the application singleton; QQ share
        // results come back through onActivityResult and qqShareListener.
        MaisidiApplication.getInstance().mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getActivity());
        MaisidiApplication.getInstance().mInfo = new UserInfo(getActivity(), MaisidiApplication.getInstance().mTencent.getQQToken());
        // With a retained instance, onCreate is not rerun after a configuration change, so the
        // objects created above live as long as the fragment.
        this.setRetainInstance(true);
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        try {
            // Inflated without a parent, so the layout's root layout parameters are not applied.
            view = inflater.inflate(R.layout.tab03, null);
            // initView must run before addlistener, because addlistener sets listeners on the
            // fields that initView assigns.
            initView(view);
            addlistener();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.selberix.b2bapp.ACTION_SHOPPING_REFRESH");
            intentFilter.addAction("com.selberix.b2bapp.ACTION_SHOPPING_ADDGOODS");
            intentFilter.addAction("com.selberix.b2bapp.ACTION_SHOPPING_UNDERCARRIAGE");
            intentFilter.addAction("com.selberix.b2bapp.ACTION_SHOPPING_DELETE");
            intentFilter.addAction("com.selberix.b2bapp.ACTION_ORDER_PAY_SUCCESS");
            intentFilter.addAction("com.selberix.b2bapp.ACTION_SHOPPING_ADDALLGOODS_OTHER");
            intentFilter.addAction("com.selberix.b2bapp.ACTION_SHOPPING_DELETE_MULTI");
            intentFilter.addAction("com.selberix.b2bapp.ACTION_SHOPPING_UNDERCARRIAGE_MULTI");
            intentFilter.addAction("com.selberix.b2bapp.ACTION_GUIDE_START2_SHARE");
            intentFilter.addAction("com.selberix.b2bapp.ACTION_GET_MY_SHOP_INFO");
            // Registered on the host activity and unregistered in onDestroyView, so counts keep
            // updating while other screens are in front.
            getActivity().registerReceiver(receiver, intentFilter);
        } catch (Exception e) {
            // On any failure the exception is only logged and the method may return null or a view
            // without listeners or receiver.
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if (menuVisible) {
            // Each time the page becomes visible, the guide check is scheduled one second later;
            // the guides read anchor positions and sizes from laid-out views.
            handler.sendEmptyMessageDelayed(0, 1000);
            // Only the first visible call loads data; later visibility changes rely on refresh,
            // results and broadcasts.
            if (!loaded_data) {
                loaded_data = true;
                showProgressDialog(R.string.loading);
                new MyShopInfoTask().execute();
            }
        }
    }

    /**
     * Ignores the message contents and posts a runnable to its own queue. Step (1, 4) is checked
     * first, and step (2, 5) only if the first is already done or skipped, so at most one guide
     * opens per message.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!NewTaskGuide.isNewTaskFinished() && DbManager.getInstance().findGuideState(1, 4) == 0) {
                        try {
                            showPopupGuide(getView());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (!NewTaskGuide.isNewTaskFinished() && DbManager.getInstance().findGuideState(2, 5) == 0) {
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
    /**
     * Shared by both guides; opening either one first dismisses a guide that is still showing.
     */
    PopupWindow popup;

    /**
     * Opens a full-screen guide that places a tappable square over the shop settings icon. Tapping
     * the square opens settings, and the break button can skip the step after a confirmation.
     */
    private void showPopupGuide(View view) {
        if (popup != null && popup.isShowing())
            popup.dismiss();
        View contentView = getActivity().getLayoutInflater().inflate(R.layout.popup_guide, null);
        popup = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        View anchor = view.findViewById(R.id.main_fragment_myshop_shop_set_image);
        int[] location = new int[2];
        // Screen coordinates of the anchor's top-left corner; the square is positioned from these.
        anchor.getLocationOnScreen(location);
        int w = anchor.getWidth();
        int h = anchor.getHeight();
        int statusBarHeight = 0;

        // The top of the visible display frame is taken as the status bar height and subtracted
        // from the anchor's y, because the popup's content is laid out below it; on older versions
        // the offset stays 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            Rect outRect = new Rect();
            getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
            statusBarHeight = outRect.top;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The tip text is pinned to the bottom with a 100 dp margin, for example 300 px at density
        // 3.
        layoutParams.setMargins(0, 0, 0, (int) (100 * metrics.density));
        contentView.findViewById(R.id.tip).setLayoutParams(layoutParams);
        // The square is the anchor's shorter side plus 20 dp, centred over the anchor. With w =
        // 60, h = 48 and density 2, dx = 48 + 40 = 88, so it starts 14 px left of the anchor and
        // 20 px above it on screen.
        int dx = Math.min(w, h) + ((int) (20 * metrics.density));
        RelativeLayout.LayoutParams layoutParams1 = new LayoutParams(dx, dx);
        layoutParams1.setMargins(location[0] + (w - dx) / 2, location[1] - statusBarHeight + (h - dx) / 2, 0, 0);
        contentView.findViewById(R.id.press).setLayoutParams(layoutParams1);
        ((TextView) contentView.findViewById(R.id.guide_text)).setText(R.string.guide_2_2_text);
        // Skipping needs confirmation: the positive button closes the guide and stores -1 for step
        // (1, 4), and cancel leaves the guide open.
        contentView.findViewById(R.id.btn_break).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(getActivity()).setCancelable(false).setMessage(R.string.guide_dialog_msg).setPositiveButton(R.string.guide_btn1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        popup.dismiss();
                        DbManager.getInstance().updateGuideByStep(1, 4, -1);
                    }
                }).setNegativeButton(R.string.cancel, null).show();
            }
        });
        // Pressing the highlighted square marks step (1, 4) as 1 and opens the settings screen for
        // request 104, so returning with OK reloads the shop data.
        contentView.findViewById(R.id.press).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                DbManager.getInstance().updateGuideByStep(1, 4, 1);
                Intent intent = new Intent();
                intent.setClass(getActivity(), MyShopSetActivity.class);
                intent.putExtra("UserEntity", userEntity);
                startActivityForResult(intent, 104);
            }
        });
        // The popup is MATCH_PARENT in both directions and centred on the main layout, so it
        // covers the screen and the square lines up with the anchor's screen position.
        popup.showAtLocation((View) view.findViewById(R.id.main_fragment_myshop_shop_main_rl), Gravity.CENTER, 0, 0);
    }

    /**
     * Works like showPopupGuide but highlights the share label. The square has no extra padding,
     * pressing it stores 2 for step (2, 5) and starts sharing, and skipping stores -1.
     */
    private void showPopupGuide2(View view) {
        if (popup != null && popup.isShowing())
            popup.dismiss();
        View contentView = getActivity().getLayoutInflater().inflate(R.layout.popup_guide, null);
        popup = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        View anchor = view.findViewById(R.id.fragment_myshop_shop_manage_shopping_share);
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int w = anchor.getWidth();
        int h = anchor.getHeight();
        int statusBarHeight = 0;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            Rect outRect = new Rect();
            getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
            statusBarHeight = outRect.top;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.setMargins(0, 0, 0, (int) (100 * metrics.density));
        contentView.findViewById(R.id.tip).setLayoutParams(layoutParams);
        // Without padding the square's side is the share label's shorter side, for example 40 px
        // for a 120 x 40 label.
        int dx = Math.min(w, h);
        RelativeLayout.LayoutParams layoutParams1 = new LayoutParams(dx, dx);
        layoutParams1.setMargins(location[0] + (w - dx) / 2, location[1] - statusBarHeight + (h - dx) / 2, 0, 0);
        contentView.findViewById(R.id.press).setLayoutParams(layoutParams1);
        ((TextView) contentView.findViewById(R.id.guide_text)).setText(R.string.guide_2_6_text);
        contentView.findViewById(R.id.btn_break).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(getActivity()).setCancelable(false).setMessage(R.string.guide_dialog_msg).setPositiveButton(R.string.guide_btn1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        popup.dismiss();
                        DbManager.getInstance().updateGuideByStep(2, 5, -1);
                    }
                }).setNegativeButton(R.string.cancel, null).show();
            }
        });
        contentView.findViewById(R.id.press).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                DbManager.getInstance().updateGuideByStep(2, 5, 2);
                // The guide is already dismissed and the step recorded, so if share returns early
                // because no shop data or URL exists yet, nothing further happens.
                share();
            }
        });
        popup.showAtLocation((View) view.findViewById(R.id.main_fragment_myshop_shop_main_rl), Gravity.CENTER, 0, 0);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        try {
            // Matches the registration in onCreateView; unregistering a receiver that was never
            // registered throws, for example after a failure during view creation, and the
            // exception is only logged.
            getActivity().unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroyView();
    }

    /**
     * Binds view fields, styles the title bar without a back button, and hides entries by seller
     * type.
     */
    private void initView(View view) {
        // 标题部分
        view.findViewById(R.id.actionbar_view).setBackgroundColor(getResources().getColor(R.color.material_deep_orange_A400));
        view.findViewById(R.id.actionbar_back).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.actionbar_title)).setText(R.string.main_found);

        shopNameTv = (TextView) view.findViewById(R.id.main_fragment_myshop_shop_title);
        visitorNumTv = (TextView) view.findViewById(R.id.main_fragment_myshop_shop_visitorNum);
        totalSalesNumTv = (TextView) view.findViewById(R.id.main_fragment_myshop_shop_totalSalesNum);
        addSellingNumTv = (TextView) view.findViewById(R.id.fragment_myshop_goods_manager_addSellingNum);
        pendingNumTv = (TextView) view.findViewById(R.id.fragment_myshop_order_manager_pendingNum);
        custome_numTv = (TextView) view.findViewById(R.id.fragment_myshop_vistor_manager_custome_num);
        shopping_manageRl = (RelativeLayout) view.findViewById(R.id.fragment_myshop_goods_manager_rl);
        orde_manageRl = (RelativeLayout) view.findViewById(R.id.fragment_myshop_order_manager_rl);
        vistor_managerRl = (RelativeLayout) view.findViewById(R.id.fragment_myshop_vistor_manager_rl);
        shop_image_rl = (RelativeLayout) view.findViewById(R.id.main_fragment_myshop_shop_rl);
        weapon_ll = (LinearLayout) view.findViewById(R.id.fragment_myshop_weiwuqi_manager_ll);
        // Made visible first, so seller types other than "1" and "3" keep the weapon entry shown.
        weapon_ll.setVisibility(View.VISIBLE);
        setShopImg = (ImageView) view.findViewById(R.id.main_fragment_myshop_shop_set_image);
        shop_image = (SimpleDraweeView) view.findViewById(R.id.main_fragment_myshop_shop_image);
        mMyshop_gathering_manager_rl = (RelativeLayout) view.findViewById(R.id.fragment_myshop_gathering_manager_rl);
        shop_background_rl = (RelativeLayout) view.findViewById(R.id.main_fragment_myshop_shop_rl);
        shareTv = (TextView) view.findViewById(R.id.fragment_myshop_shop_manage_shopping_share);
        previewTv = (TextView) view.findViewById(R.id.fragment_myshop_shop_manage_preview);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.main_fragment_myshop_swipe_refresh_widget);
        // The refresh spinner cycles through these four colours.
        swipeRefreshLayout.setColorScheme(getResources().getColor(R.color.color1), getResources().getColor(R.color.color2), getResources().getColor(R.color.color3), getResources().getColor(R.color.color4));
        swipeRefreshLayout.setOnRefreshListener(this);

        fragment_myshop_chat = (LinearLayout) view.findViewById(R.id.fragment_myshop_chat);
        fragment_myshop_school = (LinearLayout) view.findViewById(R.id.fragment_myshop_school);
        //根据卖家类型判断显示相应的模块
        String dt_seller_type = AppConfig.getInstance().getPreferences().getString("dt_seller_type", "0");
        if (dt_seller_type.equals("1")) {
            fragment_myshop_chat.setVisibility(View.GONE);//企业连
            fragment_myshop_school.setVisibility(View.GONE);//同学录
            weapon_ll.setVisibility(View.GONE);
        } else if (dt_seller_type.equals("3")) {
            fragment_myshop_chat.setVisibility(View.GONE);
            weapon_ll.setVisibility(View.GONE);
        }
    }

    /**
     * Copies a parsed entity into the views. The shop name falls back to the seller name and then
     * to the mobile number, for example an empty name with seller name "null" shows the mobile
     * number.
     */
    @SuppressLint("NewApi")
    private void setData(MyShopEntity entity) {
        // 图片
        String url = entity.getShopImgUrl();
        ImageLoader.display(shop_image, url, 72, 72, true);
        // 店铺名称
        String shopName = entity.getShopName();
        // isEmpty and "".equals test the same case; the literal text "null" is also treated as no
        // name, since getString returns it for JSON nulls.
        if (shopName.isEmpty() || "".equals(shopName) || "null".equals(shopName)) {
            String siteName = userEntity.getSeller_name();
            if (TextUtils.isEmpty(siteName) || "null".equals(siteName)) {
                shopName = userEntity.getMobile();
            } else {
                shopName = siteName;
            }
        }
        // The resolved name and logo are written back into userEntity, so later intents that carry
        // UserEntity include them.
        userEntity.shop_name = shopName;
        userEntity.shop_logo = url;
        shopNameTv.setText(shopName);
        // 访客量
        visitorNumTv.setText(entity.getVisitorNum());
        // 总收入
        totalSalesNumTv.setText(entity.getTotalSalesNum());
        // 在售宝贝量
        addSellingNumTv.setText(entity.getAddSellingNum());
        // 待发货定单量
        pendingNumTv.setText(entity.getSendgoodsOrder());
        custome_numTv.setText(entity.getCustome_num());
    }

    /**
     * Every tappable entry routes to the shared onClick, which tells them apart by view id.
     */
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
     * Parses a get_seller response and either shows the shop data or toasts the server message. It
     * hides the progress dialog and stops the refresh spinner first, so both end even when result
     * is null and the JSONObject constructor throws; onPostExecute only logs that.
     */
    @SuppressLint("NewApi")
    private void getData(String responseData) throws Exception {
        hideProgressDialog();
        swipeRefreshLayout.setRefreshing(false);
        JSONObject json = new JSONObject(responseData);
        // Success is recognised only by the exact success text in Message; any other text goes to
        // the toast branches below.
        if (json.has("Message") && json.getString("Message").equals("成功")) {
            String dataString = json.getString("Data");
            // An empty or "null" Data field shows a toast and leaves the current labels and entity
            // unchanged.
            if (dataString.isEmpty() || "".equals(dataString) || "null".equals(dataString)) {
                ToastUtil.show("没有数据");
                return;
            }
            // Data is itself a JSON array encoded as a string. Each element builds a new entity,
            // so with several elements only the last one is broadcast and shown.
            JSONArray array = new JSONArray(dataString);
            for (int i = 0; i < array.length(); i++) {
                final JSONObject childJSON = array.getJSONObject(i);
                // The seller id comes from the logged-in user, not from the response.
                myShopEntity = new MyShopEntity();
                // 卖家ID
                myShopEntity.setSeller_id(userEntity.getSeller_id());
                // 店铺图片
                myShopEntity.setShopImgUrl(childJSON.getString("zshoplogo"));
                // 店铺名称
                myShopEntity.setShopName(childJSON.getString("zshop_name"));
                // 横幅图片
                myShopEntity.setSignboardUrl(childJSON.getString("paper_img"));
                // 店铺公告
                myShopEntity.setAnnouncement(childJSON.getString("zannouncement"));
                // 访客量
                myShopEntity.setVisitorNum(childJSON.getString("visitors"));
                // 总收入
                myShopEntity.setTotalSalesNum(childJSON.getString("salenum"));
                // 当前在售宝贝数量
                myShopEntity.setAddSellingNum(childJSON.getString("goodsnum"));
                // getString throws when a key is missing, so each of these keys must be present or
                // the whole parse stops and nothing is shown.
                myShopEntity.setCustome_num(childJSON.getString("clientnum"));
                myShopEntity.setAccomplishorder(childJSON.getString("accomplishorder"));
                myShopEntity.setAllorder(childJSON.getString("allorder"));
                myShopEntity.setCloseOrder(childJSON.getString("closeOrder"));
                myShopEntity.setConsignmentOrder(childJSON.getString("consignmentOrder"));
                myShopEntity.setObligationOrder(childJSON.getString("obligationOrder"));
                // 待发货订单量
                myShopEntity.setSendgoodsOrder(childJSON.getString("SendgoodsOrder"));
                // The pricing fields are read only when is_default is present, and then all four
                // keys are required.
                if (childJSON.has("is_default")) {
                    myShopEntity.setIs_default(childJSON.getString("is_default"));
                    myShopEntity.setProfit_type(childJSON.getString("profit_type"));
                    myShopEntity.setProfit_value(childJSON.getString("profit_value"));
                    myShopEntity.setPricing_strategy(childJSON.getString("pricing_strategy"));
                }
            }
            // Other screens get the new entity through this broadcast before the labels here are
            // updated.
            getActivity().sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_GET_MY_SHOP_INFO_SUCCESS").putExtra("entity", myShopEntity));
            setData(myShopEntity);
        } else if (json.has("Message") && json.getString("Message").equals("数据错误")) {
            showToast(json.getString("Message"));
        } else {
            showToast(json.getString("Message"));
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(final View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.fragment_myshop_chat:
                //我的店铺 企业连
                intent.setClass(getActivity(), WebViewActivity.class);
                // Opens a fixed web page in the in-app web view.
                intent.putExtra("url", "https://web.store.example/zt/20180510_connect/index.html");
                startActivity(intent);
                break;
            case R.id.fragment_myshop_gathering_manager_rl:
                // 收款管理
                intent.setClass(getActivity(), MyShopGatheMangerActivity.class);
                startActivity(intent);
                break;
            case R.id.fragment_myshop_school:
                // The school list needs the user record, so the click does nothing without it.
                if (userEntity == null)
                    return;
                startActivity(new Intent(getActivity(), SchoolMessageListActivity.class)
                        .putExtra("UserEntity", userEntity)
                        .putExtra("title", getString(R.string.order_manage_school))
                        .putExtra("type", 1));
                break;
            case R.id.fragment_myshop_shop_manage_shopping_share:
                share();
                break;
            case R.id.fragment_myshop_weiwuqi_manager_ll:
                // 微武器
                if (myShopEntity == null)
                    return;
                String shopImgUrl = myShopEntity.getShopImgUrl();
                if (TextUtils.isEmpty(shopImgUrl))
                    return;

                AppConfig.getInstance().putString("ShopImgUrl", shopImgUrl);
                intent.setClass(getActivity(), WeaponActivity.class);
                startActivity(intent);
                break;
            // The header area, the settings icon and the logo all open the same settings screen
            // with request 104, so a result of OK reloads the shop.
            case R.id.main_fragment_myshop_shop_rl:
                // 店铺设置
                intent.setClass(getActivity(), NewMyShopSetActivity.class);
                intent.putExtra("UserEntity", userEntity);
                startActivityForResult(intent, 104);
                break;
            case R.id.main_fragment_myshop_shop_set_image:
                // 店铺设置
                intent.setClass(getActivity(), NewMyShopSetActivity.class);
                intent.putExtra("UserEntity", userEntity);
                startActivityForResult(intent, 104);
                break;
            case R.id.main_fragment_myshop_shop_image:
                // 店铺设置
                intent.setClass(getActivity(), NewMyShopSetActivity.class);
                intent.putExtra("UserEntity", userEntity);
                startActivityForResult(intent, 104);
                break;
            case R.id.fragment_myshop_vistor_manager_rl:
                // 访客管理
                intent.putExtra("UserEntity", userEntity);
                intent.setClass(getActivity(), CustomerMangaerFragmentActivity.class);
                startActivity(intent);
                break;
            case R.id.fragment_myshop_order_manager_rl:
                // 订单管理
                intent.putExtra("UserEntity", userEntity);
                intent.setClass(getActivity(), OrderManagementFragmentActivity.class);
                startActivity(intent);
                break;
            case R.id.fragment_myshop_goods_manager_rl:
                // 宝贝管理
                intent.putExtra("UserEntity", userEntity);
                intent.setClass(getActivity(), ShoppingManageActivity.class);
                startActivity(intent);
                break;
            case R.id.fragment_myshop_shop_manage_preview:
                // 预览
                String perviewUrl = AppConfig.getInstance().getPreferences().getString("shopurl", null);
                if (TextUtils.isEmpty(perviewUrl))
                    return;
                // A random number from 0 up to 10000 is added as rm, so each preview URL differs;
                // for example a stored URL ending in "?id=7" becomes "?id=7&rm=4821.33…#/shop2b".
                intent.putExtra("PreViewUrl", perviewUrl + "&rm=" + Math.random() * 10000 + "#/shop2b");
                intent.putExtra("MyShopEntity", myShopEntity);
                intent.putExtra("UserEntity", userEntity);
                intent.setClass(getActivity(), MyShopPreViewActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the share card from the loaded shop and the stored shop URL. The title is the
     * announcement or a default text, the text is the shop name with the same fallback as setData,
     * and the image is the logo or a default icon.
     */
    private void share() {
        if (myShopEntity == null)
            return;
        String url = AppConfig.getInstance().getPreferences().getString("shopurl", null);
        String title = myShopEntity.getAnnouncement();
        // An empty URL is rejected here silently; the later check only adds the text "null" case,
        // which shows an error toast.
        if (TextUtils.isEmpty(url))
            return;
        if (title.isEmpty() || "".equals(title) || "null".equals(title)) {
            title = "我的店铺";// 公告为空 分享标题：我的店铺；公告非空 分享标题：公告
        }
        String text = myShopEntity.getShopName();
        if (text.isEmpty() || "".equals(text) || "null".equals(text)) {
            String siteName = userEntity.getSeller_name();
            if (TextUtils.isEmpty(siteName) || "null".equals(siteName)) {
                text = userEntity.getMobile();
            } else {
                text = siteName;// 店铺名为空时用卖家名称，卖家名称也为空时用手机号
            }
        }
        String imgUrl = myShopEntity.getShopImgUrl();
        // A missing or "null" logo is replaced by a fixed default icon URL, so the share card
        // always has an image.
        if (imgUrl.isEmpty() || "".equals(imgUrl) || "null".equals(imgUrl)) {
            imgUrl = "http://admin.store.example/upload/appimg/app_icon_64.png";
        }
        if (url.isEmpty() || "".equals(url) || "null".equals(url)) {
            showToast("后台错误");
            return;
        }
        // The panel gets the image, WeChat API, link, text, title, shareType and seller id; the
        // final "0" is passed unchanged.
        final SharePanel share = new SharePanel(getActivity(), imgUrl, api, url, text, title, shareType, userEntity.getSeller_id(), "0");
        LogUtil.log("分享店铺地址", url);
        // The panel is anchored on the main layout, found through the activity's view tree.
        share.show(getActivity().findViewById(R.id.main_fragment_myshop_shop_main_rl));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Requests 104 come from the settings screens and the first guide; only a result of OK
        // triggers a reload with a progress dialog.
        if (requestCode == 104 && resultCode == Activity.RESULT_OK) {
            try {
                showProgressDialog(R.string.loading);
                new MyShopInfoTask().execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Results for request code 10103 are handed to the Tencent SDK only when OK, and it
        // reports through qqShareListener.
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
    public void onRefresh() {
        // 刷新数据
        try {
            // Besides refetching the shop, the refresh also asks GetUrlSerice to fetch the shop
            // URL used by preview and share.
            startService(new Intent(getActivity(), GetUrlSerice.class).putExtra("action", "com.selberix.b2bapp.ACTION_GET_SHOPURL"));
            showProgressDialog(R.string.loading);
            new MyShopInfoTask().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives QQ share results; none of the callbacks change any state here.
     */
    IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onCancel() {
            int type = shareType;
        }

        @Override
        public void onComplete(Object response) {
        }

        @Override
        public void onError(UiError e) {
        }
    };

    /**
     * Fetches the shop record off the main thread and passes the raw response to getData on the
     * main thread.
     */
    public class MyShopInfoTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... args) {
            String result = null;
            try {
                // Without a Wi-Fi or mobile connection no request is sent and the result stays
                // null.
                boolean conn_wifi = CheckUtil.isWifiConnected();
                boolean conn_mobile = CheckUtil.isMobileConnected();
                if (conn_wifi || conn_mobile) {
                    // The request body is a JSON object such as
                    // {"goodAction":"get_seller","seller_id":"42"}, posted to the shop service
                    // path and host from ApiConfig.
                    JSONObject postData = new JSONObject();
                    postData.put("goodAction", "get_seller");
                    postData.put("seller_id", userEntity.getSeller_id());
                    result = HttpUtil.post(postData.toString(), ApiConfig.SHOP_SERVICE_PATH, ApiConfig.SHOP_SERVICE_HOST);

                } else {
                    showToast("亲，没网络哦");
                }
            } catch (Exception e) {
                // A failed request is only logged and returns null, which getData then fails to
                // parse.
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                getData(result);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

}
