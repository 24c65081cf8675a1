/*
 * Routes a tap on a mall module, an auction banner or a goods item to an in-app screen, a web page
 * or a WeChat mini program. Each constructor stores one source model and starts a one-shot
 * observation of the global user LiveData, so the current user can be cached for later clicks.
 * onClick checks the sources in turn. Module and banner taps go through dispatchJump, which
 * reduces them to a jump type and value for either jumpToPage's numeric switch or openWebView.
 * Goods taps are decided in onClick by their jump_value. Some pages first need a bound mobile
 * number, and checkBindMobile asks the login service about it before the page opens.
 */
package com.elvelin.framework.listener;

import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.elvelin.framework.activity.ClassifySearchActivity;
import com.elvelin.framework.activity.MyShopActivity;
import com.elvelin.framework.address_new.AddressListActivity;
import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.base.SuperOldActivity;
import com.elvelin.framework.black_diamond.helper.BlackDiamondDialogHelper;
import com.elvelin.framework.bountytask.activity.BountyTaskAndLaunchActivity;
import com.elvelin.framework.couponcenter.activity.CouponCenterActivity;
import com.elvelin.framework.datashare.AttrListActivity;
import com.elvelin.framework.good.list.GoodsListNewActivity;
import com.elvelin.framework.good.pre_sale.MyPreSaleActivity;
import com.elvelin.framework.goodsbidding.detail.AuctionGoodsDetailNewActivity;
import com.elvelin.framework.goodsbidding.main.AuctionGoodsMainActivity;
import com.elvelin.framework.goodsbidding.main.AuctionGoodsMainRes;
import com.elvelin.framework.group.GroupActivity2;
import com.elvelin.framework.http.task.CommonTask;
import com.elvelin.framework.index.ui.IndexActivity;
import com.elvelin.framework.index.ui.VipBenefitActivity;
import com.elvelin.framework.lottery.activity.LotteryDrawActivity;
import com.elvelin.framework.mall_page.model.MallGoodsModel;
import com.elvelin.framework.mall_page.model.MallMuduleContentModel;
import com.elvelin.framework.my.MyWalletActivity;
import com.elvelin.framework.mycoupon.activity.MyDuanHuanActivity;
import com.elvelin.framework.myself.activity.ToMakeMoneyActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myself.collect.CollectActivity;
import com.elvelin.framework.myself.guide.activity.MySelfGuideActivity;
import com.elvelin.framework.orange_stage.apply.ui.ApplyOrangeStageResultActivity;
import com.elvelin.framework.privatemonery.activity.PrivateMoneyActivity;
import com.elvelin.framework.quick_sale_new.QuickSale2Activity;
import com.elvelin.framework.recharge.v2.RechargeV2Activity;
import com.elvelin.framework.repository.bean.response.AccountYNHRes;
import com.elvelin.framework.shake.activity.MyShakeActivity;
import com.elvelin.framework.shareearn.v2.MainActivity;
import com.elvelin.framework.store.v2.StoreV2MainActivity;
import com.elvelin.framework.themestreet.ThemeStreetActivity;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AppUtils2;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.SafeParser;
import com.elvelin.framework.util.StringUtils;
import com.elvelin.framework.util.TestAccountUtil;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.framework.vip.VipWebActivity;
import com.elvelin.framework.vip.vip2.experience.VipExpActivity;
import com.elvelin.framework.web.WebViewActivity;
import com.elvelin.framework.welcome.wxqq.activity.UserBandPhoneActivity;
import com.taobao.openimui.sample.LoginSampleHelper;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public class MallModuleClickListener implements View.OnClickListener {

    /**
     * Host activity: the context for every intent and dialog, and the lifecycle owner of the user
     * observer.
     */
    private SuperOldActivity activity;
    /**
     * Only one of these three sources is set, by the matching constructor, and onClick checks them
     * in this order: module content, banner, goods.
     */
    private MallMuduleContentModel moduleContent;
    private MallGoodsModel goodsModel;
    private AuctionGoodsMainRes.Banner banner;

    /**
     * User taken from the global LiveData. It may still be null when a click arrives, and
     * jumpToPage then reads the LiveData's current value directly.
     */
    private UserEntity userEntity;

    /**
     * Banner taps go through dispatchJump. Banners carry no title, so jumpToPage receives a null
     * title for them.
     */
    public MallModuleClickListener(SuperOldActivity activity, AuctionGoodsMainRes.Banner banner) {
        this.activity = activity;
        this.banner = banner;
        observeUserEntity(activity);
    }

    /**
     * Goods taps are resolved in onClick from jump_value and do not use dispatchJump's jump_type.
     */
    public MallModuleClickListener(SuperOldActivity activity, MallGoodsModel goodsModel) {
        this.activity = activity;
        this.goodsModel = goodsModel;
        observeUserEntity(activity);
    }

    /**
     * Module taps go through dispatchJump and also pass the module title, which only jumpToPage's
     * case 29 reads.
     */
    public MallModuleClickListener(SuperOldActivity activity, MallMuduleContentModel moduleContent) {
        this.activity = activity;
        this.moduleContent = moduleContent;
        observeUserEntity(activity);
    }

    /**
     * LiveData.observe must run on the main thread, so these listeners have to be constructed
     * there. The observer is tied to the activity's lifecycle and keeps only the first value it
     * receives.
     */
    private void observeUserEntity(SuperOldActivity activity) {
        final MediatorLiveData liveData = MaisidiApplication.getGlobalData().getUser();
        liveData.observe(activity, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                captureUserEntity((UserEntity) o);
            }

            // Removing the observer inside its own callback makes the capture one-shot. A null
            // value is also stored and also ends the observation, so later user changes never
            // reach this listener.
            public void captureUserEntity(@Nullable UserEntity userEntity) {
                liveData.removeObserver(this);
                MallModuleClickListener.this.userEntity = userEntity;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The first non-null source wins. A listener with none of them set ignores the tap.
        if (moduleContent != null) {
            dispatchJump(moduleContent);
        } else if (banner != null) {
            dispatchJump(banner);
        } else if (goodsModel != null) {
            // jump_value "55" launches a WeChat mini program through the application's shared
            // WeChat API instance, using the item's original id and, if present, live_url as the
            // page path.
            if (goodsModel.jump_value.equals("55")) {
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = goodsModel.x_applets_original; // 填小程序原始id
                if (StringUtils.isNotEmpty(goodsModel.live_url)) {
                    req.path = goodsModel.live_url;  ////拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
                }
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 启动小程序 0线上版本
                MaisidiApplication.getInstance().api.sendReq(req);
                return;
            }
            // "32" opens goods detail with the numeric goods_id converted to a string, through the
            // same CommonTask helper that jumpToPage's case 32 uses.
            if (goodsModel.jump_value.equals("32")) {
                new CommonTask(activity).openGoodsDetail(String.valueOf(goodsModel.goods_id));
                return;
            }
            // "56" and "57" mirror jumpToPage's cases of the same numbers. Inside IndexActivity
            // the tap switches to navigation position 1; anywhere else it opens the auction main
            // screen.
            if (goodsModel.jump_value.equals("56") || goodsModel.jump_value.equals("57")) {
                if (activity instanceof IndexActivity) {
                    IndexActivity.startAndnNavToPostion(activity, 1);
                } else {
                    activity.startActivity(new Intent(activity, AuctionGoodsMainActivity.class));
                }
                return;
            }
            // Any other jump_value opens the item's url_address in the web view, with the same
            // login check as module H5 jumps.
            openWebView(goodsModel.url_address);
        }
    }

    /**
     * Flattens either source model into common jump fields. Jump type 0 means an in-app page
     * chosen by the numeric jump value, and types 9, 10 and 11 open url_address as H5. Any other
     * type does nothing.
     */
    private void dispatchJump(Object object) {
        // These defaults keep jumpType at 0 when the object is neither model, so such a call still
        // reaches jumpToPage.
        int jumpType = 0;
        String jumpValue = null;
        String title = null;
        String shareUrl = null;
        String shareImg = null;
        String shareTitle = null;
        String shareSubTitle = null;
        String goodId = null;
        String urlAddress = null;
        try {
            if (object instanceof MallMuduleContentModel) {
                final MallMuduleContentModel moduleContent = (MallMuduleContentModel) object;
                // The string jump_type is parsed to an int. For example, "9" becomes 9 and selects
                // the H5 branch below, while "0" makes jump_value the page number for jumpToPage.
                jumpType = SafeParser.parseIntOrZero(moduleContent.jump_type);
                jumpValue = moduleContent.jump_value;
                title = moduleContent.title;
                shareUrl = moduleContent.share_url;
                shareImg = moduleContent.share_img;
                shareTitle = moduleContent.title;
                shareSubTitle = moduleContent.sub_title;
                goodId = moduleContent.good_id;
                urlAddress = moduleContent.url_address;
            } else if (object instanceof AuctionGoodsMainRes.Banner) {
                final AuctionGoodsMainRes.Banner banner = (AuctionGoodsMainRes.Banner) object;
                jumpType = SafeParser.parseIntOrZero(banner.jump_type);
                jumpValue = banner.jump_value;
                shareUrl = banner.share_url;
                goodId = banner.good_id;
                urlAddress = banner.url_address;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (0 == jumpType) {
            // Index is always 0 from this path; only case 32 reads it, for the goods detail.
            jumpToPage(SafeParser.parseIntOrZero(jumpValue), goodId, title, 0);
        }
        // 跳转H5
        else if (jumpType == 9 || jumpType == 10 || jumpType == 11) {
            openWebView(urlAddress);
        }
    }

    /**
     * A URL that AppUtils2.hasLoginParam flags is opened only when AppUtils2.checkLogin passes for
     * the activity. Otherwise this method returns without opening anything.
     */
    private void openWebView(String urlAddress) {
        if (AppUtils2.hasLoginParam(urlAddress) && !AppUtils2.checkLogin(activity)) {
            return;
        }
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("url", urlAddress);
        activity.startActivity(intent);
    }

    /**
     * 跳转到对应页面
     */
    private void jumpToPage(int type, String id, String title, int index) {
        // Fallback for when the one-shot observer has not yet delivered a user.
        if (userEntity == null) {
            userEntity = MaisidiApplication.getGlobalData().getUser().getValue();
        }
        // These types dereference userEntity below, so without a user the jump is dropped
        // silently. Other types go ahead with a user that may be null, and it is put into the
        // intent extras as it is.
        if (userEntity == null && (type == 5 || type == 7 || type == 10 || type == 12
                || type == 34 || type == 43 || type == 45)) {
            return;
        }
        Intent intent;
        // Types with no case (0, 13 to 19, 21 to 24, 40, 41, 51 to 53, 55 and anything above 57)
        // do nothing.
        switch (type) {
            case 1: {
                // The category search screen opens only when a base URL has been saved under
                // "produbasecturl". It receives that URL and the current user.
                String producturl = AppPreferences.getInstance().getPreferences().getString("produbasecturl", null);
                if (TextUtils.isEmpty(producturl)) {
                    return;
                }
                activity.startActivity(new Intent(activity, ClassifySearchActivity.class).putExtra("UserEntity", userEntity).putExtra("producturl", producturl));
            }
            break;
            case 2: {
                // 我的店铺
                intent = new Intent(activity, MyShopActivity.class);
                activity.startActivity(intent);
            }
            break;
            case 3: {
                // 充值
                if (TestAccountUtil.isTestUser()) {
                    AppUtils2.jumpToLogin(activity);
                    return;
                }
                intent = new Intent(activity, RechargeV2Activity.class);
                activity.startActivity(intent);
            }
            break;
            case 4:
                // 赚钱
                intent = new Intent(activity, ToMakeMoneyActivity.class);
                intent.putExtra("UserEntity", userEntity);
                activity.startActivity(intent);
                break;
            case 5:
                // 私人订制
                if (!TextUtils.isEmpty(userEntity.getMobile())) {
                    intent = new Intent(activity, PrivateMoneyActivity.class);
                    intent.putExtra("UserEntity", userEntity);
                    activity.startActivity(intent);
                } else {
                    // The dialog stays up until checkBindMobile's reply handler hides it.
                    activity.showProgressDialog(R.string.loading);
                    checkBindMobile("3", "");
                }
                break;
            case 6:
                // 摇一摇
                intent = new Intent(activity, MyShakeActivity.class);
                intent.putExtra("UserEntity", userEntity);
                intent.putExtra("Bountyid", "5");
                intent.putExtra("Bountytype_id", "5");
                intent.putExtra("Bountytask_name", "摇一摇");
                activity.startActivity(intent);
                break;
            case 7:
                // 汇·任务
                if (!TextUtils.isEmpty(userEntity.getMobile())) {
                    intent = new Intent(activity, BountyTaskAndLaunchActivity.class);
                    activity.startActivity(intent);
                } else {
                    activity.showProgressDialog(R.string.loading);
                    checkBindMobile("15", "");
                }
                break;
            // Types 8 and 27 share one destination.
            case 8:
            case 27:
                activity.startActivity(new Intent(activity, MyDuanHuanActivity.class));
                break;
            case 9:
                LoginSampleHelper.getInstance().chat(activity);
                break;
            case 10: {
                // is_vip equal to 1 selects the member shop page, and any other value the
                // non-member entry page. Both URLs carry the user's seller id.
                String vipUrl = userEntity.is_vip == 1
                        ? ApiConstants.getWebUrl() + "/vip/shop_vip.html?seller_id=" + userEntity.getSeller_id()
                        : ApiConstants.getWebUrl() + "/vip/entry_no_vip.html?vip=0&seller_id=" + userEntity.getSeller_id();
                activity.startActivity(new Intent(activity, VipWebActivity.class).putExtra("url", vipUrl));
                break;
            }
            case 11:
                ToastUtil.showToast("此功能尚未开放，敬请期待");
                break;
            case 12: {
                // Stored credentials and the user type (default "0") are added to the query
                // string. The URL is built before the mobile check so that checkBindMobile can
                // open it under page id "21".
                String userName = AppPreferences.getInstance().getPreferences().getString("euserName", "");
                String pwd = AppPreferences.getInstance().getPreferences().getString("epwd", "");
                String userType = AppPreferences.getInstance().getPreferences().getString("usertype", "0");
                String indianaUrl = ApiConstants.getWebUrl() + "/b_baby/indiana/app.html?seller_id=" + userEntity.getSeller_id()
                        + "&username=" + userName + "&pwd=" + pwd + "&usetype=" + userType + "#!/";
                if (!TextUtils.isEmpty(userEntity.getMobile())) {
                    // hideTitle is set both here and in the page "21" branch of checkBindMobile,
                    // so both routes show the page the same way.
                    activity.startActivity(new Intent(activity, WebViewActivity.class).putExtra("url", indianaUrl).putExtra("hideTitle", true));
                } else {
                    activity.showProgressDialog(R.string.loading);
                    checkBindMobile("21", indianaUrl);
                }
                break;
            }
            case 20:
                // The id passed here is the source's good_id, used as the auction id.
                intent = new Intent(activity, AuctionGoodsDetailNewActivity.class);
                intent.putExtra("auctionId", id);
                activity.startActivity(intent);
                break;
            case 28:
                activity.startActivity(new Intent(activity, StoreV2MainActivity.class));
                break;
            case 29: {
                // 主题街详情
                if (TextUtils.isEmpty(id)) {
                    return;
                }
                intent = new Intent(activity, ThemeStreetActivity.class);
                intent.putExtra("STATE", id);
                intent.putExtra("TITLE", title);
                activity.startActivity(intent);
                break;
            }
            case 30: {
                // 视频会员
                intent = new Intent(activity, ThemeStreetActivity.class);
                // Uses a fixed state string and title instead of the source's id and title.
                intent.putExtra("STATE", "972");
                intent.putExtra("TITLE", "视频会员");
                activity.startActivity(intent);
                break;
            }
            case 31: {
                // 我的集米
                String jimi_url = AppPreferences.getInstance().getPreferences().getString("JIMI_URL", null);
                // Skipped when no URL has been stored under "JIMI_URL".
                if (TextUtils.isEmpty(jimi_url)) {
                    return;
                }
                intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("url", jimi_url);
                activity.startActivity(intent);
                break;
            }
            case 32: {
                if (TextUtils.isEmpty(id)) {
                    return;
                }
                // Index is always 0 when the call comes from dispatchJump.
                new CommonTask(activity).openGoodsDetail(id, index);
            }
            break;
            case 33:
                // 会员中心
                IndexActivity.startAndnNavToPostion(activity, 1);
                break;
            case 34: {
                // 业务订单
                if (!TextUtils.isEmpty(userEntity.getMobile())) {
                    activity.startActivity(new Intent(activity, AttrListActivity.class));
                }
                break;
            }
            // Explicitly does nothing.
            case 35:
                break;
            case 36: {
                // 我的优惠券
                if (TestAccountUtil.isTestUser()) {
                    AppUtils2.jumpToLogin(activity);
                    return;
                }
                Intent couponIntent = new Intent(activity, CouponCenterActivity.class);
                couponIntent.putExtra("tab", 1);
                activity.startActivity(couponIntent);
            }
            break;
            case 37: { // 品牌街跳转至品牌商品列表(复用之前商品列表)
                Intent goodsIntent = new Intent(activity, GoodsListNewActivity.class);
                // The source's good_id is passed as the brand id for the goods list screen.
                goodsIntent.putExtra("brand_id", id);
                activity.startActivity(goodsIntent);
            }
            break;
            case 38: {
                intent = new Intent(activity, QuickSale2Activity.class);
                activity.startActivity(intent);
                break;
            }
            case 39: {
                // 拼团
                new CommonTask(activity).openGroupBuyGoods(true, id);
            }
            break;
            case 42: {
                // vip 体验
                activity.startActivity(new Intent(activity, VipExpActivity.class));
            }
            break;
            case 43:
            case 45: {
                // 橙分期
                if (TestAccountUtil.isTestUser()) {
                    AppUtils2.jumpToLogin(activity);
                    return;
                }
                // A null Ynh_Account makes the tap do nothing. Level 3 is decided by orange_state
                // below, level 1 opens VipBenefitActivity, and every other level opens
                // MyWalletActivity.
                if (null != userEntity.Ynh_Account) {
                    int vipLevel = userEntity.Ynh_Account.getVipLevel();
                    if (vipLevel == 3) {
                        // orange_state "2" only shows a pending-review toast, "1" waits for the
                        // YNH list, and any other value opens VipBenefitActivity.
                        if ("2".equals(userEntity.Ynh_Account.orange_state)) {
                            ToastUtil.showToast("您的申请正在审核中，请耐心等待");
                            return;
                        } else if ("1".equals(userEntity.Ynh_Account.orange_state)) {
                            final MediatorLiveData liveData = MaisidiApplication.getGlobalData().getYnhList();
                            // observeForever is not tied to a lifecycle. The observer stays
                            // registered until a non-null list arrives, and a null emission leaves
                            // it waiting.
                            liveData.observeForever(new Observer() {
                                @Override
                                public void onChanged(@Nullable Object o) {
                                    handleYnhList((ArrayList<AccountYNHRes.YNH>) o);
                                }

                                public void handleYnhList(@Nullable ArrayList<AccountYNHRes.YNH> ynhList) {
                                    if (null != ynhList) {
                                        liveData.removeObserver(this);
                                        // Only the first entry whose type is "1" counts: a bound
                                        // bank card leads to the wallet, otherwise to the
                                        // application result screen. If no entry matches, nothing
                                        // opens, although the observer has already been removed.
                                        Iterator<AccountYNHRes.YNH> iterator = ynhList.iterator();
                                        while (iterator.hasNext()) {
                                            AccountYNHRes.YNH ynh = iterator.next();
                                            if ("1".equals(ynh.type)) {
                                                if (ynh.bindedBankCard()) {
                                                    activity.startActivity(new Intent(activity, MyWalletActivity.class));
                                                } else {
                                                    activity.startActivity(new Intent(activity, ApplyOrangeStageResultActivity.class));
                                                }
                                                break;
                                            }
                                        }
                                    }
                                }
                            });
                        } else {
                            activity.startActivity(new Intent(activity, VipBenefitActivity.class));
                        }
                    } else if (vipLevel == 1) {
                        intent = new Intent(activity, VipBenefitActivity.class);
                        activity.startActivity(intent);
                    } else {
                        intent = new Intent(activity, MyWalletActivity.class);
                        activity.startActivity(intent);
                    }
                }
            }
            break;
            case 44: {
                new CommonTask(activity).openWbfHtml();
            }
            break;
            case 25: {
                intent = new Intent(activity, GroupActivity2.class);
                activity.startActivity(intent);
            }
            break;
            case 26: {
                intent = new Intent(activity, LotteryDrawActivity.class);
                activity.startActivity(intent);
            }
            break;
            case 46: {
                ToastUtil.showToast("功能尚未开放，敬请期待");
            }
            break;
            case 47: {
                if (TestAccountUtil.isTestUser()) {
                    AppUtils2.jumpToLogin(activity);
                    return;
                }
                Intent collectIntent = new Intent(activity, CollectActivity.class);
                activity.startActivity(collectIntent);
            }
            break;
            case 48: {
                if (TestAccountUtil.isTestUser()) {
                    AppUtils2.jumpToLogin(activity);
                    return;
                }
                activity.startActivity(new Intent(activity, AddressListActivity.class));
            }
            break;
            case 49: {
                if (TestAccountUtil.isTestUser()) {
                    AppUtils2.jumpToLogin(activity);
                    return;
                }
                activity.startActivity(new Intent(activity, MySelfGuideActivity.class));
            }
            break;
            case 50: {
                // Casts the host to SuperActivity, so this case needs the listener's activity to
                // be a SuperActivity at runtime, or a ClassCastException is thrown.
                BlackDiamondDialogHelper.checkBlackDiamond((SuperActivity) activity, 0);
            }
            break;
            case 54: {
                if (TestAccountUtil.isTestUser()) {
                    AppUtils2.jumpToLogin(activity);
                    return;
                }
                activity.startActivity(new Intent(activity, MyPreSaleActivity.class));
            }
            break;
            case 56:
            case 57: {
                // Same branching as goods jump_value "56"/"57" in onClick.
                if (activity instanceof IndexActivity) {
                    IndexActivity.startAndnNavToPostion(activity, 1);
                } else {
                    activity.startActivity(new Intent(activity, AuctionGoodsMainActivity.class));
                }
            }
            break;
        }
    }

    /**
     * 校验是否绑定手机
     */
    private void checkBindMobile(final String pageId, final String url) {
        // Posts a get_bind_mobile request with the stored seller id and the caller's page id. The
        // reply then opens either the phone binding screen (request code 6) or, when already
        // bound, the page that pageId names; url is read only for "21".
        try {
            final JSONObject object = new JSONObject();
            object.put("sellerAction", "get_bind_mobile");
            object.put("seller_id", AppPreferences.getInstance().getPreferences().getString("euserId", ""));
            object.put("page_id", pageId);
            // The request is asynchronous. Nothing opens during this call, only later in the
            // response callback.
            AsyncHttpUtils.postXml(object.toString(), ApiConstants.sellerMainAltMethod, ApiConstants.loginServiceUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int code, String xml, Throwable error) {
                    // Errors while handling the reply are only printed. Because the dialog is
                    // hidden first, a malformed reply just leaves the user on the current screen.
                    try {
                        handleBindResponse(xml);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                private void handleBindResponse(String xml) throws Exception {
                    // Hides the progress dialog that the caller showed, before the reply is
                    // examined.
                    activity.hideProgressDialog();
                    if (xml != null) {
                        // The body is parsed as JSON text. Code "0000" means success, and Data
                        // holds a nested JSON string that is parsed a second time.
                        JSONObject jsonObject = new JSONObject(xml);
                        String code = jsonObject.getString("Code");
                        if (code.equals("0000")) {
                            JSONObject data = new JSONObject(jsonObject.getString("Data"));
                            String is_bind_mobile = data.getString("is_bind_mobile");
                            // text_points from the reply is saved under New_Tourist_login before
                            // any branching.
                            AppPreferences.getInstance().putString("New_Tourist_login", data.getString("text_points"));
                            // is_bind_mobile "1" routes to the binding screen and "0" to the
                            // target page. Any other value opens nothing.
                            if (is_bind_mobile.equals("1")) {
                                // 跳转绑定手机号
                                activity.startActivityForResult(new Intent(activity, UserBandPhoneActivity.class).putExtra("page_id", pageId), 6);
                            } else if (is_bind_mobile.equals("0")) {
                                // Maps the page id back to the caller's page: "21" opens the
                                // prepared web URL with the title hidden, while "15" and "3" open
                                // the same screens as cases 7 and 5.
                                if (pageId.equals("21")) {
                                    activity.startActivity(new Intent(activity, WebViewActivity.class).putExtra("url", url).putExtra("hideTitle", true));
                                } else if (pageId.equals("15")) {
                                    Intent intent = new Intent(activity, BountyTaskAndLaunchActivity.class);
                                    activity.startActivity(intent);
                                } else if (pageId.equals("3")) {
                                    Intent intent = new Intent(activity, PrivateMoneyActivity.class);
                                    activity.startActivity(intent);
                                } else if (pageId.equals("20")) {
                                    Intent intent = new Intent(activity, MainActivity.class);
                                    activity.startActivity(intent);
                                } else if (pageId.equals("29")) {
                                    Intent intent = new Intent(activity, AttrListActivity.class);
                                    activity.startActivity(intent);
                                }
                            }
                        } else {
                            // A non-success code shows the server's Message text.
                            activity.showToast(jsonObject.getString("Message"));
                        }
                    } else {
                        // A null body shows the generic data error string.
                        activity.showToast(R.string.dataerr);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
