/*
 * Routes taps on home-page items to the matching screen. Each constructor stores the owning
 * activity and one kind of item entity. onClick checks which entity field is set, logs the tap for
 * some kinds, and then either opens a screen directly or goes through jumpByEntity and jumpByType.
 * Items whose jump type is 0 resolve to an in-app destination chosen by a numeric code, and jump
 * types 9, 10 and 11 open a web page with optional share data. For some codes, when the user has
 * no mobile number, checkBindMobile asks the server first and then opens either the phone-binding
 * screen or the target screen.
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
import com.elvelin.framework.activity.entity.MainPageV2Entity;
import com.elvelin.framework.activity.entity.StageV2Entity;
import com.elvelin.framework.address_new.AddressListActivity;
import com.elvelin.framework.annualmeeting.AnnualWebViewActivity;
import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.base.SuperOldActivity;
import com.elvelin.framework.black_diamond.helper.BlackDiamondDialogHelper;
import com.elvelin.framework.bounty.response.ShareInfo;
import com.elvelin.framework.bountytask.activity.BountyTaskAndLaunchActivity;
import com.elvelin.framework.couponcenter.activity.CouponCenterActivity;
import com.elvelin.framework.couponcenter.entity.CouponCenterSubEntity;
import com.elvelin.framework.datashare.AttrListActivity;
import com.elvelin.framework.good.list.GoodsListNewActivity;
import com.elvelin.framework.good.pre_sale.MyPreSaleActivity;
import com.elvelin.framework.goodsbidding.detail.AuctionGoodsDetailNewActivity;
import com.elvelin.framework.goodsbidding.main.AuctionGoodsMainActivity;
import com.elvelin.framework.group.GroupActivity2;
import com.elvelin.framework.http.response.entity.GuessLikeEntity;
import com.elvelin.framework.http.response.entity.MainPageEntity;
import com.elvelin.framework.http.response.entity.SquareEntity;
import com.elvelin.framework.http.task.CommonTask;
import com.elvelin.framework.http.task.HomepageLogger;
import com.elvelin.framework.http.task.PlayEarnInfoTask;
import com.elvelin.framework.index.ui.IndexActivity;
import com.elvelin.framework.index.ui.VipBenefitActivity;
import com.elvelin.framework.lottery.activity.LotteryDrawActivity;
import com.elvelin.framework.main.MainItemClickListener;
import com.elvelin.framework.mall_page.model.MallMuduleContentModel;
import com.elvelin.framework.my.MyWalletActivity;
import com.elvelin.framework.mycoupon.activity.MyDuanHuanActivity;
import com.elvelin.framework.myself.activity.ToMakeMoneyActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myself.collect.CollectActivity;
import com.elvelin.framework.myself.guide.activity.MySelfGuideActivity;
import com.elvelin.framework.myshop.ui.ShopHomeActivity;
import com.elvelin.framework.orange_stage.apply.ui.ApplyOrangeStageResultActivity;
import com.elvelin.framework.privatemonery.activity.PrivateMoneyActivity;
import com.elvelin.framework.quick_sale_new.QuickSale2Activity;
import com.elvelin.framework.recharge.v2.RechargeV2Activity;
import com.elvelin.framework.recharge.v2.entity.AdEntity;
import com.elvelin.framework.repository.bean.response.AccountYNHRes;
import com.elvelin.framework.shake.activity.MyShakeActivity;
import com.elvelin.framework.shareearn.v2.MainActivity;
import com.elvelin.framework.store.v2.StoreV2MainActivity;
import com.elvelin.framework.themestreet.ThemeStreetActivity;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AppUtils2;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.TestAccountUtil;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.framework.vip.VipWebActivity;
import com.elvelin.framework.vip.vip2.experience.VipExpActivity;
import com.elvelin.framework.web.WebViewActivity;
import com.elvelin.framework.welcome.wxqq.activity.UserBandPhoneActivity;
import com.taobao.openimui.sample.LoginSampleHelper;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Each shown constructor sets the activity and exactly one entity field, so onClick's chain of
 * null checks picks the branch for that entity. The checks run in a fixed order, and the first
 * non-null field wins.
 */
public class HomeEntityClickListener implements View.OnClickListener {
    private SquareEntity squareEntity;
    /**
     * Serves as the lifecycle owner for the user observer, the context for every Intent, and the
     * host of the progress dialog and toasts, including inside network and live-data callbacks
     * that arrive later.
     */
    private SuperOldActivity activity;
    private MainPageEntity mainPageEntity;
    /**
     * Stays null until the global user live data delivers a value to observeUserEntity. jumpByType
     * reads the live data's current value again if it is still null at click time.
     */
    private UserEntity userEntity;
    private GuessLikeEntity guessLikeEntity;
    private MainPageV2Entity.MainPageV2GoodsEntity goodsEntity;
    private StageV2Entity stageEntity;
    private CouponCenterSubEntity.Banner bannerEntity;
    private AdEntity adEntity;
    private MallMuduleContentModel mallModel;

    /**
     * Every constructor ends with observeUserEntity, so the user is captured against this
     * activity's lifecycle as soon as the listener exists.
     */
    public HomeEntityClickListener(SuperOldActivity activity, AdEntity adEntity) {
        this.activity = activity;
        this.adEntity = adEntity;
        observeUserEntity(activity);
    }

    public HomeEntityClickListener(SuperOldActivity activity, MainPageEntity mainPageEntity) {
        this.activity = activity;
        this.mainPageEntity = mainPageEntity;
        observeUserEntity(activity);
    }

    public HomeEntityClickListener(SuperOldActivity activity, GuessLikeEntity guessLikeEntity) {
        this.activity = activity;
        this.guessLikeEntity = guessLikeEntity;
        observeUserEntity(activity);
    }

    public HomeEntityClickListener(SuperOldActivity activity, MainPageV2Entity.MainPageV2GoodsEntity goodsEntity) {
        this.activity = activity;
        this.goodsEntity = goodsEntity;
        observeUserEntity(activity);
    }

    public HomeEntityClickListener(SuperOldActivity activity, StageV2Entity entity) {
        this.activity = activity;
        this.stageEntity = entity;
        observeUserEntity(activity);
    }

    public HomeEntityClickListener(SuperOldActivity activity, CouponCenterSubEntity.Banner bannerEntity) {
        this.activity = activity;
        this.bannerEntity = bannerEntity;
        observeUserEntity(activity);
    }

    /**
     * Observes the global user live data with the activity as lifecycle owner, so nothing is
     * delivered while the activity is not started. If a value is already set, it arrives once the
     * activity is active.
     */
    private void observeUserEntity(SuperOldActivity activity) {
        final MediatorLiveData<UserEntity> liveData = MaisidiApplication.getGlobalData().getUser();
        liveData.observe(activity, new Observer<UserEntity>() {

            @Override
            public void onChanged(@Nullable UserEntity userEntity) {
                handleUser(userEntity);
            }

            public void handleUser(@Nullable UserEntity mainPageList) {
                // Removing the observer in its own callback makes this a one-shot read. The first
                // value delivered, even null, is stored, and later user changes never reach this
                // listener.
                liveData.removeObserver(this);
                HomeEntityClickListener.this.userEntity = mainPageList;
            }

        });
    }

    @Override
    public void onClick(View v) {
        // Only one entity is expected per instance. The else-if chain means a second non-null
        // field would never be consulted.
        if (mainPageEntity != null) {
            // Main-page items of type 0 treat sid as the in-app code. Any other type is handed to
            // PlayEarnInfoTask by the entity Id instead.
            if (mainPageEntity.type == 0) {
                // An empty sid ends the click before anything is logged.
                if (TextUtils.isEmpty(mainPageEntity.sid))
                    return;

                // If sid is not an integer, for example "abc", the exception is printed and itemId
                // stays 0. The log call below still runs, but jumpByType has no case 0, so no
                // screen opens.
                int itemId = 0;
                try {
                    itemId = Integer.parseInt(mainPageEntity.sid);
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }

                // Only codes that MainItemClickListener.needsLogin reports, tapped by a test user,
                // are sent to login. Other users fall through to the log and the jump.
                if (MainItemClickListener.needsLogin(itemId)) {
                    if (TestAccountUtil.isTestUser()) {
                        AppUtils2.jumpToLogin(activity);
                        return;
                    }
                }

                new HomepageLogger(activity).addHomepageLog("1", String.valueOf(mainPageEntity.Id), mainPageEntity.goods_id, String.valueOf(mainPageEntity.type));
                // Main-page items pass no title and staging flag 0, so ThemeStreetActivity gets a
                // null title and goods detail opens with staging 0.
                jumpByType(itemId, mainPageEntity.goods_id, null, 0);
            } else {
                new HomepageLogger(activity).addHomepageLog("1", String.valueOf(mainPageEntity.Id), mainPageEntity.goods_id, String.valueOf(mainPageEntity.type));
                // The progress dialog is shown before PlayEarnInfoTask starts, with the activity
                // and the entity Id.
                activity.showProgressDialog(R.string.loading);
                new PlayEarnInfoTask().execute(activity, mainPageEntity.Id);
            }
        } else if (squareEntity != null) {
            activity.startActivity(new Intent(activity, ShopHomeActivity.class)
                    .putExtra("vid", squareEntity.vid)
                    .putExtra("name", squareEntity.name));
        } else if (guessLikeEntity != null) {
            // Guess-like taps use a different first log argument from the other entities and pass
            // the entity's state as the last one, then open goods detail directly by goods_id.
            new HomepageLogger(activity).addHomepageLog("5", String.valueOf(guessLikeEntity.Id), String.valueOf(guessLikeEntity.goods_id), String.valueOf(guessLikeEntity.state));
            new CommonTask(activity).openGoodsDetail(String.valueOf(guessLikeEntity.goods_id));
        } else if (goodsEntity != null) {
            // Goods entities are logged with their jump_type before jumpByEntity resolves the
            // destination.
            new HomepageLogger(activity).addHomepageLog("1", String.valueOf(goodsEntity.Id), goodsEntity.goods_id, String.valueOf(goodsEntity.jump_type));
            jumpByEntity(goodsEntity);
        } else if (stageEntity != null) {
            // Stage entities go through jumpByEntity without a log call.
            jumpByEntity(stageEntity);
        } else if (bannerEntity != null) {
            // Banners repeat jumpByEntity's two branches inline. Jump type 0 sends test users to
            // login and parses jump_value as the in-app code; types 9 to 11 open a web page. Any
            // other jump type does nothing.
            if (bannerEntity.jump_type == 0) {
                if (TestAccountUtil.isTestUser()) {
                    AppUtils2.jumpToLogin(activity);
                    return;
                }
                // Banners carry no goods id and pass staging 0, so codes that need an id, such as
                // 29 and 32, return without opening anything.
                jumpByType(Integer.parseInt(bannerEntity.jump_value), "", bannerEntity.title, 0);
            } else if (bannerEntity.jump_type == 9 || bannerEntity.jump_type == 10 || bannerEntity.jump_type == 11) {

                // If the URL carries a login parameter, as judged by AppUtils2.hasLoginParam, the
                // page opens only when checkLogin succeeds.
                if (AppUtils2.hasLoginParam(bannerEntity.jump_value) && !AppUtils2.checkLogin(activity))
                    return;

                Intent intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("url", bannerEntity.jump_value);

                // Share data is attached only when all four banner fields are non-empty. If any
                // one is missing, the web page gets just the URL.
                if (!TextUtils.isEmpty(bannerEntity.share_url)
                        && !TextUtils.isEmpty(bannerEntity.share_img)
                        && !TextUtils.isEmpty(bannerEntity.content)
                        && !TextUtils.isEmpty(bannerEntity.title)) {

                    ShareInfo shareInfo = new ShareInfo();
                    shareInfo.title = bannerEntity.title;
                    shareInfo.share_img = bannerEntity.share_img;
                    shareInfo.share_url = bannerEntity.share_url;
                    shareInfo.note = bannerEntity.content;

                    intent.putExtra("shareInfo", shareInfo);
                }
                activity.startActivity(intent);
            }
        } else if (adEntity != null) {
            // Ads and mall models share jumpByEntity with goods and stage entities.
            jumpByEntity(adEntity);
        } else if (mallModel != null) {
            jumpByEntity(mallModel);
        }
    }

    /**
     * Copies the jump and share fields of four entity classes into locals, then applies one
     * routing rule to all of them. Stage and mall entities store jump_type as a string and parse
     * it here. Ads reuse title as the share title and note as the share content. Only goods
     * entities supply a staging flag, and only goods and mall entities supply an id.
     */
    private void jumpByEntity(Object o) {
        int jumpType = 0;
        String jumpValue = null, title = null, shareUrl = null, shareImg = null, shareTitle = null, shareContent = null, id = null;
        int isStaging = 0;
        // An exception while copying, such as a non-numeric string jump_type, is printed. jumpType
        // then stays at its initial 0, which selects the in-app branch below.
        try {
            if (o instanceof MainPageV2Entity.MainPageV2GoodsEntity) {
                jumpType = ((MainPageV2Entity.MainPageV2GoodsEntity) o).jump_type;
                jumpValue = ((MainPageV2Entity.MainPageV2GoodsEntity) o).jump_value;
                id = ((MainPageV2Entity.MainPageV2GoodsEntity) o).goods_id;
                title = ((MainPageV2Entity.MainPageV2GoodsEntity) o).title;
                isStaging = ((MainPageV2Entity.MainPageV2GoodsEntity) o).is_staging;
                shareUrl = ((MainPageV2Entity.MainPageV2GoodsEntity) o).share_url;
                shareImg = ((MainPageV2Entity.MainPageV2GoodsEntity) o).share_img;
                shareTitle = ((MainPageV2Entity.MainPageV2GoodsEntity) o).share_title;
                shareContent = ((MainPageV2Entity.MainPageV2GoodsEntity) o).share_content;
            } else if (o instanceof StageV2Entity) {
                jumpType = Integer.parseInt(((StageV2Entity) o).jump_type);
                jumpValue = ((StageV2Entity) o).jump_value;
                title = ((StageV2Entity) o).title;
                shareUrl = ((StageV2Entity) o).share_url;
                shareImg = ((StageV2Entity) o).share_img;
                shareTitle = ((StageV2Entity) o).share_title;
                shareContent = ((StageV2Entity) o).share_content;
            } else if (o instanceof AdEntity) {
                jumpType = ((AdEntity) o).jump_type;
                jumpValue = ((AdEntity) o).jump_value;
                title = ((AdEntity) o).title;
                shareUrl = ((AdEntity) o).share_url;
                shareImg = ((AdEntity) o).share_img;
                shareTitle = ((AdEntity) o).title;
                shareContent = ((AdEntity) o).note;
            }else if(o instanceof MallMuduleContentModel){
                // Mall models set no share content, so shareContent stays null and the share check
                // below never attaches share info for them.
                MallMuduleContentModel mallModel = (MallMuduleContentModel)o;
                jumpType = Integer.parseInt(mallModel.jump_type);
                jumpValue = mallModel.jump_value;
                title = mallModel.title;
                shareUrl = mallModel.share_url;
                shareImg = mallModel.share_img;
                shareTitle = mallModel.title;
                id = mallModel.good_id;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Jump type 0 means jumpValue holds the numeric in-app code for jumpByType. Test users are
        // sent to login before any code is parsed.
        if (jumpType == 0) {
            if (TestAccountUtil.isTestUser()) {
                //为试用账号，提到登录弹窗登录
                AppUtils2.jumpToLogin(activity);
                return;
            }
            jumpByType(Integer.parseInt(jumpValue), id, title, isStaging);
        } else if (jumpType == 9 || jumpType == 10 || jumpType == 11) {

            // Same login gate as for banners: a URL with a login parameter needs a successful
            // checkLogin before the page opens.
            if (AppUtils2.hasLoginParam(jumpValue) && !AppUtils2.checkLogin(activity))
                return;

            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra("url", jumpValue);

            // All four share values must be non-empty. For an ad, that means share_url, share_img,
            // title and note.
            if (!TextUtils.isEmpty(shareUrl) && !TextUtils.isEmpty(shareImg)
                    && !TextUtils.isEmpty(shareContent) && !TextUtils.isEmpty(shareTitle)) {

                ShareInfo shareInfo = new ShareInfo();
                shareInfo.title = shareTitle;
                shareInfo.share_img = shareImg;
                shareInfo.share_url = shareUrl;
                shareInfo.note = shareContent;

                intent.putExtra("shareInfo", shareInfo);
            }
            activity.startActivity(intent);
        }
    }

    /**
     * Maps a numeric code to a destination. intoid is a goods, brand, auction or column id
     * depending on the code; title is used only by code 29, and mIsstaging only by code 32. Codes
     * without a case, such as 0, do nothing.
     */
    private void jumpByType(int jumpType, String intoid, String title, int mIsstaging) {
        // The observer may not have fired yet, so the live data's current value is read here as a
        // fallback.
        if (userEntity == null) {
            userEntity = MaisidiApplication.getGlobalData().getUser().getValue();
        }
        // These codes read fields of userEntity, so without a user the click is dropped silently.
        // The other codes run even with a null user, and some of them pass that null along as the
        // UserEntity extra.
        if (userEntity == null && (jumpType == 34 || jumpType == 5 || jumpType == 7 || jumpType == 10
                || jumpType == 12 || jumpType == 43 || jumpType == 45)) {
            return;
        }

        switch (jumpType) {
            case 27:
                activity.startActivity(new Intent(activity, MyDuanHuanActivity.class));
                break;
            case 34:
                // Code 34 opens AttrListActivity when a mobile number is present. Otherwise the
                // binding check with page id 29 runs only for listeners built on a main-page
                // entity; listeners built on other entities do nothing.
                if (!TextUtils.isEmpty(userEntity.getMobile())) {
                    activity.startActivity(new Intent(activity, AttrListActivity.class));
                } else {
                    if (mainPageEntity == null)
                        return;
                    activity.showProgressDialog(R.string.loading);
                    checkBindMobile("29", "");
                }
                break;
            case 38:
                activity.startActivity(new Intent(activity, QuickSale2Activity.class));
                break;
            case 39: //拼团
                new CommonTask(activity).openGroupBuyGoods(true, intoid);
                break;
            case 1:
                // Code 1 needs a product URL in preferences. When it is missing or empty, nothing
                // opens.
                String producturl = AppPreferences.getInstance().getPreferences().getString("produbasecturl", null);
                if (TextUtils.isEmpty(producturl)) {
                    return;
                }
                activity.startActivity(new Intent(activity, ClassifySearchActivity.class)
                        .putExtra("UserEntity", userEntity)
                        .putExtra("producturl", producturl));
                break;
            case 2: //E铺
                activity.startActivity(new Intent(activity, MyShopActivity.class));
                break;
            case 3: //话费充值
                activity.startActivity(new Intent(activity, RechargeV2Activity.class));
                break;
            case 36://手机充值优惠券
                activity.startActivity(new Intent(activity, CouponCenterActivity.class)
                        .putExtra("tab", 1));
                break;
            case 4: //我要赚钱
                activity.startActivity(new Intent(activity, ToMakeMoneyActivity.class)
                        .putExtra("UserEntity", userEntity));
                break;
            case 5: //私房钱包
                // Code 5 follows the same pattern as 34: with a mobile number the screen opens
                // directly, otherwise checkBindMobile with page id 3 decides.
                if (!TextUtils.isEmpty(userEntity.getMobile())) {
                    activity.startActivity(new Intent(activity, PrivateMoneyActivity.class)
                            .putExtra("UserEntity", userEntity)
                    );
                } else {
                    activity.showProgressDialog(R.string.loading);
                    checkBindMobile("3", "");
                }
                break;
            case 6: //我要摇一摇
                activity.startActivity(new Intent(activity, MyShakeActivity.class)
                        .putExtra("UserEntity", userEntity)
                        .putExtra("Bountyid", "5")
                        .putExtra("Bountytype_id", "5")
                        .putExtra("Bountytask_name", "摇一摇"));
                break;
            case 7: //我要赚赏金
                // Code 7 uses page id 15 for the binding check.
                if (!TextUtils.isEmpty(userEntity.getMobile())) {
                    activity.startActivity(new Intent(activity, BountyTaskAndLaunchActivity.class));
                } else {
                    activity.showProgressDialog(R.string.loading);
                    checkBindMobile("15", "");
                }
                break;
            case 50: //黑钻
                // The cast requires the host activity to also be a SuperActivity.
                BlackDiamondDialogHelper.checkBlackDiamond((SuperActivity) activity, 0);
                break;

            case 25: //群管家
                activity.startActivity(new Intent(activity, GroupActivity2.class));
                break;
            case 26: //赢UU福利
                activity.startActivity(new Intent(activity, LotteryDrawActivity.class));
                break;
            case 28: //吾店（店群主页）
                activity.startActivity(new Intent(activity, StoreV2MainActivity.class));
                break;
            case 29://潮品街（栏目）
                // Code 29 needs a non-empty id, which becomes the column's STATE extra together
                // with the passed title.
                if (TextUtils.isEmpty(intoid)) {
                    return;
                }
                activity.startActivity(new Intent(activity, ThemeStreetActivity.class)
                        .putExtra("STATE", intoid)
                        .putExtra("TITLE", title)
                );
                break;

            case 30: //视频会员（栏目）
                // Code 30 opens the same column screen as 29, but with a fixed state and title
                // instead of caller values.
                activity.startActivity(new Intent(activity, ThemeStreetActivity.class)
                        .putExtra("STATE", "972")
                        .putExtra("TITLE", "视频会员"));
                break;
            case 31: //i米会员
                // Code 31 opens a web page whose URL comes from preferences, and does nothing if
                // none is stored.
                String jimi_url = AppPreferences.getInstance().getPreferences().getString("JIMI_URL", null);
                if (TextUtils.isEmpty(jimi_url))
                    return;
                activity.startActivity(new Intent(activity, WebViewActivity.class)
                        .putExtra("url", jimi_url));
                break;
            case 33:
                // Code 33 opens IndexActivity at position 1 through its static helper.
                IndexActivity.startAndnNavToPostion(activity, 1);
                break;
            case 32:// 商品详情
                // Code 32 opens goods detail only with a non-empty goods id, passing the staging
                // flag through.
                if (TextUtils.isEmpty(intoid)) {
                    return;
                }
                new CommonTask(activity).openGoodsDetail(intoid, mIsstaging);
                break;
            case 35: // 年会回顾
                // Code 35 reads its URL from the main-page entity, so it does nothing on listeners
                // built from other entities.
                if (mainPageEntity == null)
                    return;
                activity.startActivity(new Intent(activity, AnnualWebViewActivity.class)
                        .putExtra("url", mainPageEntity.url_address));
                break;
            case 37://品牌商品
                activity.startActivity(new Intent(activity, GoodsListNewActivity.class)
                        .putExtra("brand_id", intoid));
                break;
            case 10: //VIP服务
                // The VIP flag picks the page. With is_vip 1 it opens the shop VIP page for the
                // seller id; any other value opens the non-VIP entry page with vip=0 and the same
                // seller id.
                String vipWebUrl = userEntity.is_vip == 1 ? ApiConstants.getWebUrl() + "/vip/shop_vip.html?seller_id=" + userEntity.getSeller_id()
                        : ApiConstants.getWebUrl() + "/vip/entry_no_vip.html?vip=0&seller_id=" + userEntity.getSeller_id();
                activity.startActivity(new Intent(activity, VipWebActivity.class)
                        .putExtra("url", vipWebUrl));
                break;
            case 11:
                ToastUtil.showToast("此功能尚未开放，敬请期待");
                break;
            case 42: //vip体验
                activity.startActivity(new Intent(activity, VipExpActivity.class));
                break;
            case 44: //问必付
                new CommonTask(activity).openWbfHtml();
                break;
            case 12: //宝宝心愿
                String username = AppPreferences.getInstance().getPreferences().getString("euserName", "");
                String pwd = AppPreferences.getInstance().getPreferences().getString("epwd", "");
                String usertype = AppPreferences.getInstance().getPreferences().getString("usertype", "0");
                // The URL is built before the mobile check so the same string can be handed to
                // checkBindMobile for page id 21. Missing preferences default to an empty username
                // and password and user type 0.
                String baby_wish_url = ApiConstants.getWebUrl() + "/b_baby/indiana/app.html?seller_id=" + userEntity.getSeller_id()
                        + "&username=" + username + "&pwd=" + pwd + "&usetype=" + usertype + "#!/";
                if (!TextUtils.isEmpty(userEntity.getMobile())) {
                    activity.startActivity(new Intent(activity, WebViewActivity.class)
                            .putExtra("url", baby_wish_url)
                            .putExtra("hideTitle", true));
                } else {
                    activity.showProgressDialog(R.string.loading);
                    checkBindMobile("21", baby_wish_url);
                }
                break;
            case 45:
            case 43: //查看额度
                // Codes 43 and 45 need the user's account. Without one nothing happens. VIP level
                // 3 branches on orange_state: "2" shows a toast, "1" waits for the account list,
                // and anything else opens VipBenefitActivity. Level 1 also opens
                // VipBenefitActivity, and every other level opens the wallet.
                if (userEntity.Ynh_Account != null) {
                    if (userEntity.Ynh_Account.getVipLevel() == 3) {
                        if ("2".equals(userEntity.Ynh_Account.orange_state)) {
                            ToastUtil.showToast("您的申请正在审核中，请耐心等待");
                        } else if ("1".equals(userEntity.Ynh_Account.orange_state)) {
                            final MediatorLiveData<ArrayList<AccountYNHRes.YNH>> liveData = MaisidiApplication.getGlobalData().getYnhList();
                            // observeForever is not tied to the activity's lifecycle. A null list
                            // is ignored and the observer stays registered until a non-null list
                            // arrives, then removes itself.
                            liveData.observeForever(new Observer<ArrayList<AccountYNHRes.YNH>>() {

                                @Override
                                public void onChanged(@Nullable ArrayList<AccountYNHRes.YNH> mainPageList) {
                                    handleYnhList(mainPageList);
                                }

                                public void handleYnhList(@Nullable ArrayList<AccountYNHRes.YNH> ynhs) {
                                    if (ynhs == null) {
                                        return;
                                    }
                                    liveData.removeObserver(this);
                                    // Only the first item with type "1" decides the screen, and
                                    // the loop stops there. If no item has that type, no screen
                                    // opens.
                                    for (AccountYNHRes.YNH item : ynhs) {
                                        if ("1".equals(item.type)) {
                                            if (item.bindedBankCard()) { //绑定了银行卡进入私房钱包，否则进入橙分期申请结果页
                                                activity.startActivity(new Intent(activity, MyWalletActivity.class));
                                            } else {
                                                activity.startActivity(new Intent(activity, ApplyOrangeStageResultActivity.class));
                                            }
                                            break;
                                        }
                                    }
                                }

                            });
                        } else {
                            activity.startActivity(new Intent(activity, VipBenefitActivity.class));
                        }
                    } else if (userEntity.Ynh_Account.getVipLevel() == 1) {
                        activity.startActivity(new Intent(activity, VipBenefitActivity.class));
                    } else {
                        activity.startActivity(new Intent(activity, MyWalletActivity.class));
                    }
                }
                break;
            case 46:
                ToastUtil.showToast("功能尚未开放，敬请期待");
                break;
            case 48: //地址库
                activity.startActivity(new Intent(activity, AddressListActivity.class));
                break;
            case 49: //新导购
                activity.startActivity(new Intent(activity, MySelfGuideActivity.class));
                break;
            case 54: //全球预售
                activity.startActivity(new Intent(activity, MyPreSaleActivity.class));
                break;
            case 56:
            case 57:
                // Inside IndexActivity, codes 56 and 57 switch to position 1. From any other
                // activity they open the auction main screen.
                if (activity instanceof IndexActivity) {
                    IndexActivity.startAndnNavToPostion(activity, 1);
                } else {
                    activity.startActivity(new Intent(activity, AuctionGoodsMainActivity.class));
                }
                break;
            case 20:
                // Code 20 passes intoid as the auction id without checking it for empty.
                activity.startActivity(new Intent(activity, AuctionGoodsDetailNewActivity.class)
                        .putExtra("auctionId", intoid));
                break;
            case 47: //收藏的商品
                activity.startActivity(new Intent(activity, CollectActivity.class));
                break;
            case 9: // 客服聊天
                // Code 9 hands the activity to the chat helper's singleton.
                LoginSampleHelper.getInstance().chat(activity);

                break;
            case 8:
                activity.startActivity(new Intent(activity, MyDuanHuanActivity.class));
                break;
        }
    }

    /**
     * Posts a JSON request with the action name, the seller id stored under "euserId" and the
     * given page id to the login service. The asynchronous reply decides between the phone-binding
     * screen and the screen that page id stands for. Callers show the progress dialog first, and
     * the response callback hides it.
     */
    private void checkBindMobile(final String page_id, final String url) {
        try {
            JSONObject jo = new JSONObject();
            jo.put("sellerAction", "get_bind_mobile");

            String seller_id = AppPreferences.getInstance().getPreferences().getString("euserId", "");
            jo.put("seller_id", seller_id);
            jo.put("page_id", page_id);

            AsyncHttpUtils.postJson(jo.toString(),
                    ApiConstants.sellerMainAltMethod, ApiConstants.loginServiceUrl, new AsyncHttpUtils.OnResponseListener() {
                        @Override
                        public void onResponse(int i, String s, Throwable throwable) {
                            try {
                                // The dialog is hidden before the body is parsed, so a malformed
                                // reply caught below still closes it.
                                activity.hideProgressDialog();
                                if (s != null) {
                                    JSONObject json = new JSONObject(s);
                                    if (json.getString("Code").equals("0000")) {
                                        // Data arrives as a string holding JSON, so it is read
                                        // with getString and parsed a second time.
                                        JSONObject data = new JSONObject(json.getString("Data"));
                                        String is_bind_mobile = data.getString("is_bind_mobile");
                                        String text_points = data.getString("text_points");
                                        // text_points is stored in preferences before the binding
                                        // decision, so it is saved for both outcomes.
                                        AppPreferences.getInstance().putString("New_Tourist_login", text_points);
                                        if (is_bind_mobile.equals("1")) {
                                            // When is_bind_mobile is "1", the phone-binding screen
                                            // is started for a result with request code 6 and
                                            // receives the same page id.
                                            activity.startActivityForResult(new Intent(activity, UserBandPhoneActivity.class)
                                                    .putExtra("page_id", page_id), 6);
                                        } else if (is_bind_mobile.equals("0")) {
                                            // When is_bind_mobile is "0", the page id picks the
                                            // target screen. Id 21 reuses the URL passed in, and
                                            // the other ids open fixed screens. Any unlisted id,
                                            // or any other is_bind_mobile value, opens nothing.
                                            if (page_id.equals("21")) {
                                                activity.startActivity(new Intent(activity, WebViewActivity.class)
                                                        .putExtra("url", url)
                                                        .putExtra("hideTitle", true));
                                            } else if (page_id.equals("15")) {
                                                activity.startActivity(new Intent(activity, BountyTaskAndLaunchActivity.class));
                                            } else if (page_id.equals("3")) {
                                                activity.startActivity(new Intent(activity, PrivateMoneyActivity.class));
                                            } else if (page_id.equals("20")) {
                                                activity.startActivity(new Intent(activity, MainActivity.class));
                                            } else if (page_id.equals("29")) {
                                                activity.startActivity(new Intent(activity, AttrListActivity.class));
                                            }
                                        }
                                    } else {
                                        // Any code other than "0000" shows the server's Message as
                                        // a toast.
                                        activity.showToast(json.getString("Message"));
                                    }
                                } else {
                                    // A null response body shows the generic data error toast.
                                    activity.showToast(R.string.dataerr);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (Exception ex) {
            // A failure while building the request is printed, and no request is sent.
            ex.printStackTrace();
        }
    }
}
