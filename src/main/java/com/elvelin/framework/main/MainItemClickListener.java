/*
 * Turns a tap on a home-page entry into navigation. onClick reads the bound MainItem and takes one
 * of three routes: a web page, a bargain page built from the item's URL, or a native screen chosen
 * by jumpDestId in a switch. A static table of destination ids decides whether a test account is
 * sent to login before a native jump. Some native entries first need a bound phone number. For
 * those the listener asks the presenter, and the reply comes back later in onGotBandPhoneData,
 * which opens either the phone-binding screen or the page the tap asked for. Web and native taps
 * are logged through HomepageLogger after the jump starts; the bargain route is not logged.
 */
package com.elvelin.framework.main;

import android.app.Activity;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;

import com.elvelin.framework.activity.ClassifySearchActivity;
import com.elvelin.framework.activity.MyShopActivity;
import com.elvelin.framework.address_new.AddressListActivity;
import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.black_diamond.helper.BlackDiamondDialogHelper;
import com.elvelin.framework.bounty.response.ShareInfo;
import com.elvelin.framework.bountytask.activity.BountyTaskAndLaunchActivity;
import com.elvelin.framework.couponcenter.activity.CouponCenterActivity;
import com.elvelin.framework.datashare.AttrListActivity;
import com.elvelin.framework.good.list.GoodsListNewActivity;
import com.elvelin.framework.good.pre_sale.MyPreSaleActivity;
import com.elvelin.framework.goodsbidding.detail.AuctionGoodsDetailNewActivity;
import com.elvelin.framework.goodsbidding.main.AuctionGoodsMainActivity;
import com.elvelin.framework.group.GroupActivity2;
import com.elvelin.framework.http.task.CommonTask;
import com.elvelin.framework.http.task.HomepageLogger;
import com.elvelin.framework.index.ui.IndexActivity;
import com.elvelin.framework.index.ui.VipBenefitActivity;
import com.elvelin.framework.lottery.activity.LotteryDrawActivity;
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
import com.elvelin.framework.repository.RepositoryProvider;
import com.elvelin.framework.repository.bean.response.AccountYNHRes;
import com.elvelin.framework.repository.bean.response.GetBandPhoneResponse;
import com.elvelin.framework.shake.activity.MyShakeActivity;
import com.elvelin.framework.shareearn.v2.MainActivity;
import com.elvelin.framework.store.v2.StoreV2MainActivity;
import com.elvelin.framework.themestreet.ThemeStreetActivity;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AppUtils2;
import com.elvelin.framework.util.TestAccountUtil;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.framework.util.UserSessionHelper;
import com.elvelin.framework.vip.VipWebActivity;
import com.elvelin.framework.vip.vip2.experience.VipExpActivity;
import com.elvelin.framework.web.KanjiaWebViewActivity;
import com.elvelin.framework.web.WebViewActivity;
import com.elvelin.framework.welcome.wxqq.activity.UserBandPhoneActivity;
import com.selberix.b2bapp.MaisidiApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

/**
 * item点击事件监听
 */

public class MainItemClickListener implements View.OnClickListener, MainOnClickContract.View {

    /**
     * MainItem jumpDestId 是否需要登陆
     */
    public static final SparseBooleanArray needLoginFlags = new SparseBooleanArray();

    static {
        // An id that is absent from this table counts as needing login, because needsLogin falls
        // back to true. Ids such as 2, 44, 46 and 57 are absent, so only an explicit false entry
        // exempts an id.
        needLoginFlags.put(1, false);
        needLoginFlags.put(3, true);
        needLoginFlags.put(4, true);
        needLoginFlags.put(5, true);
        needLoginFlags.put(6, true);
        needLoginFlags.put(7, true);
        needLoginFlags.put(8, true);
        needLoginFlags.put(9, true);
        needLoginFlags.put(10, true);
        needLoginFlags.put(11, true);
        needLoginFlags.put(12, true);
        needLoginFlags.put(25, false);
        needLoginFlags.put(26, true);
        needLoginFlags.put(27, true);
        needLoginFlags.put(28, true);
        needLoginFlags.put(29, false);
        needLoginFlags.put(30, false);
        needLoginFlags.put(31, true);
        needLoginFlags.put(32, false);
        needLoginFlags.put(33, false);
        needLoginFlags.put(34, true);
        needLoginFlags.put(35, true);
        needLoginFlags.put(36, true);
        needLoginFlags.put(37, false);
        needLoginFlags.put(38, false);
        needLoginFlags.put(39, false);
        needLoginFlags.put(42, true);
        needLoginFlags.put(43, true);
        needLoginFlags.put(45, true);
        needLoginFlags.put(47, true);
        needLoginFlags.put(48, true);
        needLoginFlags.put(49, true);
        needLoginFlags.put(50, true);
        needLoginFlags.put(54, true);
        needLoginFlags.put(56, false);
        needLoginFlags.put(56, false);
        needLoginFlags.put(20, false);
    }

    /**
     * The default of true covers ids missing from the table. For example, needsLogin(3) is true
     * from the table, needsLogin(29) is false, and needsLogin(44) is true because 44 is not
     * listed.
     */
    public static boolean needsLogin(int jumpDestId) {
        return needLoginFlags.get(jumpDestId, true);
    }

    Context context;
    MainItem item;
    MainDelegateView view;
    /**
     * This is filled during construction: the MainOnClickPresenter constructor calls setPresenter
     * on this view, which stores it through bindPresenter. The bind-phone branches in onClick and
     * the reply in onGotBandPhoneData depend on it.
     */
    MainOnClickContract.Presenter presenter;

    /**
     * Creating the presenter is enough to wire it, because the presenter hands itself back through
     * setPresenter, so the new instance is not kept here. This constructor leaves item null, and
     * onClick ignores taps until an item is set.
     */
    public MainItemClickListener(Context context, MainDelegateView view) {
        this.context = context;
        this.view = view;
        //noinspection ConstantConditions
        new MainOnClickPresenter(this, RepositoryProvider.createRepository(context));
    }

    /**
     * This delegates to the two-argument constructor first, so the presenter is already bound when
     * the item is stored.
     */
    public MainItemClickListener(Context context, MainDelegateView view, MainItem item) {
        this(context, view);
        this.item = item;
    }

    @Override
    public void onClick(View v) {

        // Without a context or an item there is nothing to start, so the tap is dropped.
        if (context == null || item == null) return;

        // The routes are tried in the order toWeb, toBargin, toNative. An item that matches none
        // of them does nothing and is not logged.
        if (item.toWeb()) {
            // Only URLs that carry a login parameter require a logged-in user. When checkLogin
            // returns false, the jump stops.
            if (AppUtils2.hasLoginParam(item.getUrl())) {//检测是否已经登录
                if (!AppUtils2.checkLogin(context)) return;
            }
            //jump to webview
            Intent net = new Intent(context, WebViewActivity.class)
                    .putExtra("url", item.getUrl());
            // The share info extra is added only when the item has one.
            ShareInfo shareInfo = item.getShareInfo();
            if (shareInfo != null) {
                net.putExtra("shareInfo", shareInfo);
            }
            String title = item.getTitle();//有title则优先传title
            if (!TextUtils.isEmpty(title)) {
                net.putExtra("title", title);
            } else {
                // The item name is the fallback title. When both title and name are empty, no
                // title extra is sent.
                if (!TextUtils.isEmpty(item.getName())) {
                    net.putExtra("title", item.getName());
                }
            }
            // The log entry is written after the screen is started, with jumpDestId turned into a
            // string.
            context.startActivity(net);
            // 新统计
            new HomepageLogger(context).addHomepageLog(item.getStaticId(), item.getId(), item.getGoodId(), item.getJumpDestId() + "");
        } else if (item.toBargin()) {
            //测试账号不能访问
            if (TestAccountUtil.isTestUser()) {
                // The cast assumes the context is an Activity. A test user is sent to login
                // instead of the bargain page.
                AppUtils2.jumpToLogin((Activity) context);
                return;
            }

            String msg;
            // The URL is decoded first so that its query parameters can be read. If decoding
            // fails, the raw URL is used unchanged.
            try {
                msg = URLDecoder.decode(item.getUrl(), "utf-8");
            } catch (UnsupportedEncodingException e) {
                msg = item.getUrl();
                e.printStackTrace();
            }
            // bargain_id, goods_id and goods_price are read from the decoded URI. An absent
            // parameter comes back as null and is concatenated as the text null.
            Uri uri = Uri.parse(msg);
            // The link is built from two stored preference values (empty when unset), the
            // session's seller id and the three parameters read from the item URL.
            String link = "https://wx.shop.example/zt/bargain/inter_change.html?type=create" +
                    "&phone=" + AppPreferences.getInstance().getPreferences().getString("euserName", "") +
                    "&password=" + AppPreferences.getInstance().getPreferences().getString("epwd", "") +
                    "&seller_id=" + UserSessionHelper.getUser().seller_id +
                    "&bargain_id=" + uri.getQueryParameter("bargain_id") +
                    "&goods_id=" + uri.getQueryParameter("goods_id") +
                    "&goods_price=" + uri.getQueryParameter("goods_price") +
                    "&service=" + "beta";

            // The bargain web screen receives only the assembled link as its url extra.
            context.startActivity(new Intent(context, KanjiaWebViewActivity.class)
                    .putExtra("url", link));
        } else if (item.toNative()) {//本地跳转
            int jumpDestId = item.getJumpDestId();
            // A value of -1 ends the tap before the login check, and no log entry is written.
            if (jumpDestId == -1) return;

            // Only test users are diverted here. Every other user goes on to the switch.
            if (needsLogin(jumpDestId)) {
                if (TestAccountUtil.isTestUser()) {
                    AppUtils2.jumpToLogin((Activity) context);
                    return;
                }
            }

            // The session user is read once before the switch. The cases below pass it as an extra
            // or read its mobile number, VIP state, seller id or account record from it.
            UserEntity user = UserSessionHelper.getUser();
            switch (jumpDestId) {
                case 20:
                    context.startActivity(new Intent(context, AuctionGoodsDetailNewActivity.class)
                            .putExtra("auctionId", item.getGoodId()));
                    break;
                case 54:
                    context.startActivity(new Intent(context, MyPreSaleActivity.class));
                    break;
                case 1://全部分类
                    // Case 1 needs a product URL saved under produbasecturl. If none is saved, the
                    // method returns, which also skips the homepage log.
                    String url = AppPreferences.getInstance().getPreferences().getString("produbasecturl", null);
                    if (TextUtils.isEmpty(url)) return;
                    context.startActivity(new Intent(context, ClassifySearchActivity.class)
                            .putExtra("UserEntity", user)
                            .putExtra("producturl", url)
                    );
                    break;
                case 2://我的b2b店铺
                    context.startActivity(new Intent(context, MyShopActivity.class));
                    break;
                case 3://充值中心
                    context.startActivity(new Intent(context, RechargeV2Activity.class));
                    break;
                case 4://赚钱中心
                    context.startActivity(new Intent(context, ToMakeMoneyActivity.class)
                            .putExtra("UserEntity", user)
                    );
                    break;
                case 5://私房钱
                    // Cases 5, 7, 12 and 34 follow the same pattern. With a mobile number, the
                    // screen opens directly. Without one, the presenter checks phone binding with
                    // page id "3", "15", "21" or "29", and onGotBandPhoneData maps that id back to
                    // the same destination.
                    if (!TextUtils.isEmpty(user.getMobile())) {
                        context.startActivity(new Intent(context, PrivateMoneyActivity.class)
                                .putExtra("UserEntity", user));
                    } else {
                        presenter.getbandPhone(user.getSeller_id(), "3", "");
                    }
                    break;
                case 6://摇一摇
                    context.startActivity(new Intent(context, MyShakeActivity.class)
                            .putExtra("UserEntity", user)
                            .putExtra("Bountyid", "5")
                            .putExtra("Bountytype_id", "5")
                            .putExtra("Bountytask_name","摇一摇")
                    );
                    break;
                case 7://赏金
                    if (!TextUtils.isEmpty(user.getMobile())) {
                        context.startActivity(new Intent(context, BountyTaskAndLaunchActivity.class));
                    } else {
                        presenter.getbandPhone(user.getSeller_id(), "15", "");
                    }
                    break;
                case 8:
                case 27:
                    context.startActivity(new Intent(context, MyDuanHuanActivity.class));
                    break;
                case 9://客服
                    AppUtils2.openCustomerService(context);
                    break;
                case 10://vip中心
                    // An is_vip value of 1 gets the shop VIP page; any other value gets the entry
                    // page with vip=0. For seller 42 the result is the base web URL followed by
                    // /vip/shop_vip.html?seller_id=42.
                    String url2 = user.is_vip == 1
                            ? ApiConstants.getWebUrl() + "/vip/shop_vip.html?seller_id=" + user.getSeller_id()
                            : ApiConstants.getWebUrl() + "/vip/entry_no_vip.html?vip=0&seller_id=" + user.getSeller_id();
                    context.startActivity(new Intent(context, VipWebActivity.class)
                            .putExtra("url", url2));
                    break;
                case 11:
                    ToastUtil.showToast("此功能尚未开放，敬请期待");
                    break;
                case 12:
                    // The user name, password and user type come from preferences, and the user
                    // type defaults to "0".
                    String userName = AppPreferences.getInstance().getPreferences().getString("euserName", "");
                    String pwd = AppPreferences.getInstance().getPreferences().getString("epwd", "");
                    String userType = AppPreferences.getInstance().getPreferences().getString("usertype", "0");
                    // The URL ends with the #!/ fragment. It is also handed to the presenter, so
                    // the same page can open once the binding check says no binding is needed.
                    String url3 = ApiConstants.getWebUrl() + "/b_baby/indiana/app.html?seller_id=" + user.getSeller_id()
                            + "&username=" + userName + "&pwd=" + pwd + "&usetype=" + userType + "#!/";
                    if (!TextUtils.isEmpty(user.getMobile())) {
                        context.startActivity(new Intent(context, WebViewActivity.class)
                                .putExtra("url", url3)
                                .putExtra("hideTitle", true));
                    } else {
                        presenter.getbandPhone(user.getSeller_id(), "21", url3);
                    }
                    break;
                case 25:
                    context.startActivity(new Intent(context, GroupActivity2.class));
                    break;
                case 26:
                    context.startActivity(new Intent(context, LotteryDrawActivity.class));
                    break;
                case 28:
                    context.startActivity(new Intent(context, StoreV2MainActivity.class));
                    break;
                case 29:
                    // Case 29 needs a goodId, which is sent as the theme street STATE. An empty
                    // goodId ends the tap without a log entry.
                    if (TextUtils.isEmpty(item.getGoodId())) return;
                    context.startActivity(new Intent(context, ThemeStreetActivity.class)
                            .putExtra("STATE", item.getGoodId()));
                    break;
                case 30:
                    context.startActivity(new Intent(context, ThemeStreetActivity.class)
                            .putExtra("STATE", "972")
                            .putExtra("TITLE", "视频会员"));
                    break;
                case 31:
                    // Case 31 opens a URL stored under JIMI_URL. If nothing is stored, the tap
                    // ends without a log entry.
                    String jiemi_url = AppPreferences.getInstance().getPreferences().getString("JIMI_URL", null);
                    if(TextUtils.isEmpty(jiemi_url)) return;
                    context.startActivity(new Intent(context, WebViewActivity.class)
                            .putExtra("url", jiemi_url));
                    break;
                case 32:
                    // Case 32 opens goods detail through CommonTask with the item's goods ids,
                    // staging and quick-sale part. An empty goodId ends the tap without a log
                    // entry.
                    if (TextUtils.isEmpty(item.getGoodId())) return;
                    new CommonTask(context).openGoodsDetail(item.getGoodId(), item.getYNGGoodId(), item.getStaging(), 0, item.getQuickSalePart(),null);
                    break;
                case 33:
                    // Case 33 calls IndexActivity.startAndnNavToPostion with position 1. Cases 56
                    // and 57 use the same call when the context is already an IndexActivity.
                    IndexActivity.startAndnNavToPostion(context, 1);
                    break;
                case 34:
                    if (!TextUtils.isEmpty(user.getMobile())) {
                        context.startActivity(new Intent(context, AttrListActivity.class));
                    } else {
                        if (item == null) return;
                        presenter.getbandPhone(user.getSeller_id(), "29", "");
                    }
                    break;
                // Case 35 opens nothing but still reaches the homepage log below.
                case 35:
                    break;
                case 36:
                    context.startActivity(new Intent(context, CouponCenterActivity.class)
                            .putExtra("tab", 1));
                    break;
                case 37:
                    // The brand list receives the item's goodId as brand_id, and the item name is
                    // passed along with it.
                    context.startActivity(new Intent(context, GoodsListNewActivity.class)
                            .putExtra("brand_id", item.getGoodId())
                            .putExtra("name", item.getName())
                    );
                    break;
                case 38:
                    context.startActivity(new Intent(context, QuickSale2Activity.class));
                    break;
                case 39:
                    new CommonTask(context).openGroupBuyGoods(true, item.getGoodId());
                    break;
                case 42:
                    context.startActivity(new Intent(context, VipExpActivity.class));
                    break;
                case 43:
                case 45:
                    // Cases 43 and 45 act only when the user has an account record. Level 3 is
                    // split by orange_state: "2" shows a toast, "1" waits for the account list,
                    // and any other value opens VIP benefits. Level 1 opens VIP benefits, and
                    // every other level opens the wallet.
                    if (user.Ynh_Account != null) {
                        int vipLevel = user.Ynh_Account.getVipLevel();
                        if (vipLevel == 3) {
                            if ("2".equals(user.Ynh_Account.orange_state)) //审核中
                                ToastUtil.showToast("您的申请正在审核中，请耐心等待");
                            else if ("1".equals(user.Ynh_Account.orange_state)) {

                                // The account list comes from application-wide LiveData.
                                // observeForever needs no lifecycle owner, which this listener
                                // does not have. If a value is already present, LiveData delivers
                                // it as soon as the observer is registered.
                                final MediatorLiveData<ArrayList<AccountYNHRes.YNH>> liveData = MaisidiApplication.getGlobalData().getYnhList();
                                liveData.observeForever(new Observer<ArrayList<AccountYNHRes.YNH>>() {
                                    @Override
                                    public void onChanged(@Nullable ArrayList<AccountYNHRes.YNH> ynhs) {
                                        // A null value leaves the observer registered, so it keeps
                                        // waiting for a later list. The first non-null list
                                        // removes the observer, so at most one navigation happens.
                                        if (ynhs != null) {
                                            liveData.removeObserver(this);
                                            // Only the first entry of type "1" counts. A bound
                                            // bank card opens the wallet; otherwise the
                                            // application result screen opens. If no entry has
                                            // type "1", nothing opens.
                                            for (AccountYNHRes.YNH ynh : ynhs) {
                                                if ("1".equals(ynh.type)) {
                                                    if (ynh.bindedBankCard()) {
                                                        context.startActivity(new Intent(context, MyWalletActivity.class));
                                                    } else {
                                                        context.startActivity(new Intent(context, ApplyOrangeStageResultActivity.class));
                                                    }
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                });

                            } else {
                                context.startActivity(new Intent(context, VipBenefitActivity.class));
                            }
                        } else if (vipLevel == 1) {
                            context.startActivity(new Intent(context, VipBenefitActivity.class));
                        } else {
                            context.startActivity(new Intent(context, MyWalletActivity.class));
                        }
                    }
                    break;
                case 44:
                    // Id 44 is not in needLoginFlags, so a test user is diverted to login before
                    // reaching this case.
                    new CommonTask(context).openVisitUrl();
                    break;
                case 46:
                    ToastUtil.showToast("功能尚未开放，敬请期待");
                    break;
                case 47://收藏
                    context.startActivity(new Intent(context, CollectActivity.class));
                    break;
                case 48://地址
                    context.startActivity(new Intent(context, AddressListActivity.class));
                    break;
                case 49://指南
                    context.startActivity(new Intent(context, MySelfGuideActivity.class));
                    break;
                case 50:
                    // The cast assumes the context is a SuperActivity.
                    BlackDiamondDialogHelper.checkBlackDiamond((SuperActivity) context, 0);
                    break;
                case 56:
                case 57:
                    // Inside IndexActivity, the auction entry goes through startAndnNavToPostion
                    // with position 1. From any other screen, the auction main screen is started.
                    if (context instanceof IndexActivity) {
                        IndexActivity.startAndnNavToPostion(context, 1);
                    } else {
                        context.startActivity(new Intent(context, AuctionGoodsMainActivity.class));
                    }
                    break;
                default:
                    break;
            }
            // Every case that breaks reaches this log, including cases that open nothing, such as
            // 35 and unknown ids. Cases that return early are never logged.
            new HomepageLogger(context).addHomepageLog(item.getStaticId(), item.getId(), item.getGoodId(), jumpDestId + "");
        }
    }


    @Override
    public void showMsg(String msg) {
        // When the bind-phone request fails, the presenter's callback sends the server message
        // here, and it is shown as a toast.
        ToastUtil.showToast(msg);
    }

    @Override
    public void showLoading(int requestCode) {
        // Loading state is forwarded to the delegate view when one exists. With no view, it is
        // dropped.
        if (view != null) view.showLoading(requestCode);
    }

    @Override
    public void stopLoading(int requestCode) {
        if (view != null) view.stopLoading(requestCode);
    }

    @Override
    public MainOnClickContract.Presenter getPresenter() {
        return currentPresenter();
    }

    public MainOnClickContract.Presenter currentPresenter() {
        return presenter;
    }

    @Override
    public void setPresenter(MainOnClickContract.Presenter presenter) {
        // The presenter's constructor calls this method, and that call is how the presenter field
        // gets filled.
        bindPresenter(presenter);
    }

    public void bindPresenter(MainOnClickContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onGotBandPhoneData(GetBandPhoneResponse.Data data, String id, String pageUrl) {
        // The points text is saved before any branch runs, so it is stored whatever the binding
        // state is.
        AppPreferences.getInstance().putString("New_Tourist_login", data.text_points);
        // A value of 1 opens the phone-binding screen for a result, with request code 6 and the
        // page id. A value of 0 opens the page the tap asked for. Any other value does nothing.
        if (data.is_bind_mobile == 1) {
            ((Activity) context).startActivityForResult(new Intent(context, UserBandPhoneActivity.class)
                    .putExtra("page_id", id), 6);
        } else if (data.is_bind_mobile == 0) {
            // Page id "21" reopens the web page that was carried through the presenter, with its
            // title hidden, as case 12 does. The other ids open fixed screens.
            if ("21".equals(id)) {
                context.startActivity(new Intent(context, WebViewActivity.class)
                        .putExtra("url", pageUrl)
                        .putExtra("hideTitle", true));
            } else if ("15".equals(id)) {//赏金任务
                context.startActivity(new Intent(context, BountyTaskAndLaunchActivity.class));
            } else if ("3".equals(id)) {//私房钱
                context.startActivity(new Intent(context, PrivateMoneyActivity.class));
            } else if ("20".equals(id)) {
                context.startActivity(new Intent(context, MainActivity.class));
            } else if ("29".equals(id)) {
                context.startActivity(new Intent(context, AttrListActivity.class));
            }
        }
    }

}
