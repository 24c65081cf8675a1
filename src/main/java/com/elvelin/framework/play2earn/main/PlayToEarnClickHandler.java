/*
 * Turns a key/value entry into navigation. An empty or "-1" key does nothing, key "11" opens its
 * value as a web URL, and otherwise the value picks a screen to open for the stored user. Some
 * screens need a mobile number on the user; without one, the handler asks its
 * PlayToEarnPhonePresenter to start phone binding with a page id, and onBandPhoneResult later
 * routes on that same id. The handler is also the presenter's BaseView, passing messages and
 * loading states to an optional outer view.
 */
package com.elvelin.framework.play2earn.main;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.elvelin.framework.activity.ClassifySearchActivity;
import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.BaseView;
import com.elvelin.framework.bountytask.activity.BountyTaskAndLaunchActivity;
import com.elvelin.framework.common.KeyValue;
import com.elvelin.framework.group.GroupActivity2;
import com.elvelin.framework.lottery.activity.LotteryDrawActivity;
import com.elvelin.framework.mycoupon.activity.MyDuanHuanActivity;
import com.elvelin.framework.myself.activity.ToMakeMoneyActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.privatemonery.activity.PrivateMoneyActivity;
import com.elvelin.framework.recharge.v2.RechargeV2Activity;
import com.elvelin.framework.repository.RepositoryProvider;
import com.elvelin.framework.repository.bean.response.GetBandPhoneResponse;
import com.elvelin.framework.repository.bean.response.GetRechargeEnableResponse;
import com.elvelin.framework.scoreshop.activity.ScoreShoppingActivity;
import com.elvelin.framework.shake.activity.MyShakeActivity;
import com.elvelin.framework.shareearn.v2.MainActivity;
import com.elvelin.framework.task.TaskActivity;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.web.WebViewActivity;
import com.elvelin.framework.welcome.wxqq.activity.UserBandPhoneActivity;

public class PlayToEarnClickHandler implements View.OnClickListener, BaseView {

    /**
     * Context used to start every destination screen and the phone-binding screen for result.
     */
    Activity activity;
    /**
     * Current entry; onClick(View, KeyValue) replaces it before each dispatch, and while it is
     * null clicks are ignored.
     */
    KeyValue<String, String> entry;
    /**
     * Presenter for the recharge check and the phone-binding request; the constructor creates it
     * with this handler as its view, so it exists before the first click.
     */
    PlayToEarnPhonePresenter guard;
    /**
     * Sent as the "UserEntity" extra to several screens and checked for a mobile number; the
     * phone-gated cases read it without a null check, so it must be non-null when they run.
     */
    UserEntity userEntity;

    @Override
    public Object getPresenter() {
        return getGuard();
    }

    @Override
    public void setPresenter(Object presenter) {
        // Only a PlayToEarnPhonePresenter is accepted; any other object fails the cast with
        // ClassCastException.
        setGuard((PlayToEarnPhonePresenter) presenter);
    }

    public PlayToEarnClickHandler(Activity activity, KeyValue<String, String> entry, UserEntity userEntity) {
        this.activity = activity;
        this.entry = entry;
        this.userEntity = userEntity;
        // Passing this makes the handler the presenter's view, so presenter feedback arrives
        // through showMsg, showLoading and stopLoading below.
        guard = new PlayToEarnPhonePresenter(this, RepositoryProvider.createRepository(activity), userEntity);
    }

    public PlayToEarnClickHandler(Activity activity, BaseView<?> view, KeyValue<String, String> entry, UserEntity userEntity) {
        this(activity, entry, userEntity);
        // Without this outer view, messages and loading calls from the guard are dropped.
        setView(view);
    }

    public void onClick(View v, KeyValue<String, String> entry) {
        // Lets one handler serve many items: the entry is stored first, then the normal click path
        // runs on it.
        this.entry = entry;
        onClick(v);
    }

    @Override
    public void onClick(View v) {
        if(entry == null) return;

        // Both key and value must be non-empty, even though each branch below uses only one of
        // them.
        if (TextUtils.isEmpty(entry.getKey()) || TextUtils.isEmpty(entry.getValue())) {
            return;
        }

        if("-1".equals(entry.getKey())) {
            return;
        }

        //H5
        if("11".equals(entry.getKey())) {
            // For key "11" the value itself is the URL, so the value switch below is never
            // reached.
            activity.startActivity(new Intent(activity, WebViewActivity.class).putExtra("url", entry.getValue()));
            return;
        }

        // A value not listed here, and "8", falls through with no action.
        switch (entry.getValue()) {
            case "1":
                // The screen opens only when a non-empty URL is stored under this preference key;
                // otherwise the tap does nothing.
                String url = AppPreferences.getInstance().getPreferences().getString("produbasecturl", null);
                if (!TextUtils.isEmpty(url)) {
                    activity.startActivity(new Intent(activity, ClassifySearchActivity.class).putExtra("UserEntity", userEntity).putExtra("producturl", url));
                }
                break;
            case "3":
                // 话费充值
                guard.checkRechargeEnable();
                break;
            case "4":
                activity.startActivity(new Intent(activity, ToMakeMoneyActivity.class).putExtra("UserEntity", userEntity));
                break;
            case "5":
                // Cases "5", "7" and "11" share one rule: with a mobile number the screen opens at
                // once, and without one the guard starts binding with page id "3", "15" or "20",
                // which onBandPhoneResult maps back to the same screen.
                if(!TextUtils.isEmpty(userEntity.getMobile())) {
                    activity.startActivity(new Intent(activity, PrivateMoneyActivity.class).putExtra("UserEntity", userEntity));
                } else {
                    guard.bindPhone("3");
                }
                break;
            case "6":
                // 摇一摇
                activity.startActivity(new Intent(activity, MyShakeActivity.class).putExtra("UserEntity", userEntity).putExtra("Bountyid", "5")
                        .putExtra("Bountytype_id", "5").putExtra("Bountytask_name", "摇一摇"));
                break;
            case "7":
                // 赏金任务
                if(!TextUtils.isEmpty(userEntity.getMobile())) {
                    activity.startActivity(new Intent(activity, BountyTaskAndLaunchActivity.class));
                } else {
                    guard.bindPhone("15");
                }
                break;
            case "8":
                break;
            case "11":
                if(!TextUtils.isEmpty(userEntity.getMobile())) {
                    activity.startActivity(new Intent(activity, com.elvelin.framework.shareearn.v2.MainActivity.class));
                } else {
                    guard.bindPhone("20");
                }
                break;
            case "25":
                // 拼团
                activity.startActivity(new Intent(activity, GroupActivity2.class));
                break;
            case "26":
                // 购物抽奖
                activity.startActivity(new Intent(activity, LotteryDrawActivity.class).putExtra("UserEntity", userEntity));
                break;
            case "27":
                activity.startActivity(new Intent(activity, ScoreShoppingActivity.class));
                break;
            case "28":
                activity.startActivity(new Intent(activity, TaskActivity.class));
                break;
            case "29":
                // 兑换中心
                activity.startActivity(new Intent(activity, MyDuanHuanActivity.class).putExtra("UserEntity", userEntity));
                break;
        }
    }

    /**
     * Replaces the presenter built in the constructor; later clicks use the new one.
     */
    public void setGuard(PlayToEarnPhonePresenter guard) {
        this.guard = guard;
    }

    BaseView<?> view;

    public void setView(BaseView<?> view) {
        this.view = view;
    }

    @Override
    public void showMsg(String msg) {
        // view is null unless the four-argument constructor or setView supplied one.
        if(view != null) {
            view.showMsg(msg);
        }
    }

    @Override
    public void showLoading(int loadType) {
        if(view != null) {
            view.showLoading(loadType);
        }
    }

    @Override
    public void stopLoading(int loadType) {
        if(view != null) {
            view.stopLoading(loadType);
        }
    }

    public PlayToEarnPhonePresenter getGuard() {
        return guard;
    }

    public void onBandPhoneResult(GetBandPhoneResponse.Data data, String pageId) {
        // The text is stored before branching, so it is saved whatever the binding state is.
        AppPreferences.getInstance().putString("New_Tourist_login", data.text_points);
        // 1 starts phone binding for result with request code 6 and the page id; 0 opens the
        // screen for that page id; any other value only stores the text.
        if(data.is_bind_mobile == 1) {
            activity.startActivityForResult(new Intent(activity, UserBandPhoneActivity.class).putExtra("page_id", pageId), 6);
        }
        else if(data.is_bind_mobile == 0){
            // Page id "21" is not among those onClick passes. It builds a web URL from the API
            // base URL, the user's seller id and the stored preferences euserName, epwd and
            // usertype (default "0"), then opens it with the title hidden.
            if ("21".equals(pageId)) {
                final String euserName = AppPreferences.getInstance().getPreferences()
                        .getString("euserName", "");
                final String epwd = AppPreferences.getInstance().getPreferences()
                        .getString("epwd", "");
                final String usertype = AppPreferences.getInstance().getPreferences()
                        .getString("usertype", "0");

                String targetUrl = ApiConstants.getWebUrl() + "/b_baby/indiana/app.html?seller_id="
                        + userEntity.getSeller_id() + "&username=" + euserName + "&pwd=" + epwd
                        + "&usetype=" + usertype + "#!/";
                activity.startActivity(new Intent(activity, WebViewActivity.class).putExtra("url", targetUrl).putExtra("hideTitle", true));
            } else if ("15".equals(pageId)) {
                activity.startActivity(new Intent(activity, BountyTaskAndLaunchActivity.class));
            } else if ("3".equals(pageId)) {
                activity.startActivity(new Intent(activity, PrivateMoneyActivity.class).putExtra("UserEntity", userEntity));
            } else if ("20".equals(pageId)) {
                activity.startActivity(new Intent(activity, com.elvelin.framework.shareearn.v2.MainActivity.class));
            }
        }
    }

    public void onRechargeEnableResult(GetRechargeEnableResponse.Data statusData) {
        // Opens the recharge screen whatever statusData contains.
        activity.startActivity(new Intent(activity, RechargeV2Activity.class));
    }
}
