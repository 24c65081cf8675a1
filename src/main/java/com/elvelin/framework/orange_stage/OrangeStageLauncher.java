/*
 * Routes an apply request for the current user. A user with no mobile number is sent to phone
 * binding. Anyone else triggers a basic auth fetch, and the returned status decides whether to
 * open the bill web page, show a review toast, open the result screen or open the application
 * form. A process-wide LiveData flag marks a fetch in flight so that repeat calls are dropped; it
 * is raised before the fetch and lowered by the response or by the activity's destroy. The class
 * also splits phone-like strings into blocks of four, with optional masking.
 */
package com.elvelin.framework.orange_stage;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.OnLifecycleEvent;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.common.WeakRefObserver;
import com.elvelin.framework.login2.util.LoginHelper;
import com.elvelin.framework.orange_stage.apply.OrangeStageStateRes;
import com.elvelin.framework.orange_stage.apply.ui.ApplyOrangeStageActivity;
import com.elvelin.framework.orange_stage.apply.ui.ApplyOrangeStageResultActivity;
import com.elvelin.framework.util.StringUtils;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.framework.util.UserSessionHelper;
import com.elvelin.framework.web.WebViewActivity;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

public class OrangeStageLauncher {
    /**
     * Shared by every caller in the process; it starts with no value, which startApply treats the
     * same as false.
     */
    public static MutableLiveData<Boolean> applying  = new MutableLiveData<>();//缓存申请状态

    public static MutableLiveData<Boolean> getApplying(){
        return applying;
    }

    public static void setApplying(boolean applying){
        getApplying().setValue(applying);
    }

    /**
     * code only reaches the phone-binding screen, while shopkeeperId and sellerId only reach the
     * application form.
     */
    public static void startApply(AppCompatActivity activity,int code,String shopkeeperId,String sellerId){
        Boolean value=getApplying().getValue();
        if(value!=null&&value){
            return;
        }
        // The flag is not raised on this path, so the user can call again right after binding a
        // number.
        if(StringUtils.isEmpty(UserSessionHelper.getUser().getMobile())){
            LoginHelper.startBindPhone(activity,code);
        }else {
            navigateByAuthStatus(activity,shopkeeperId,sellerId);
        }
    }

    private static void navigateByAuthStatus(AppCompatActivity activity, String shopkeeperId, String sellerId) {
        // Set before the request so repeated taps are dropped. The callback clears it on every
        // outcome, including a null response, and it is also cleared if the activity is destroyed first.
        setApplying(true);
        // Bound to this activity only, so a screen destroyed before the response arrives cannot
        // leave the flag stuck at true.
        final LifecycleObserver destroyObserver = new LifecycleObserver() {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            public void onDestroy() {
                setApplying(false);
            }
        };
        activity.getLifecycle().addObserver(destroyObserver);
        // Observed with the activity as owner, so values arrive only while it is active, and each
        // emitted value runs handleAuthState.
        OrangeStageRequests.getBasicAuthResult()
                .observe(activity, new Observer() {
                    @Override
                    public void onChanged(@Nullable Object o) {
                        handleAuthState((OrangeStageStateRes) o);
                    }

                    public void handleAuthState(@Nullable OrangeStageStateRes res){
                        setApplying(false);
                        // Dropped once the flag is cleared, so a later destroy of this activity
                        // cannot clear a flag raised by a newer request.
                        activity.getLifecycle().removeObserver(destroyObserver);
                        if(res==null){
                            ToastUtil.showToastRes(R.string.requesterror);
                        }else {
                            if(res.isSuccess()&&res.Data!=null){
                                if("1".equals(res.Data.authStatus)){//展示橘子账单
                                   openOrangeBill(activity);
                                }else if("3".equals(res.Data.authStatus)||"5".equals(res.Data.authStatus)){//审核中
                                    ToastUtil.showToast("您的申请正在审核中，请耐心等待");
                                }else if("2".equals(res.Data.authStatus)||"4".equals(res.Data.authStatus)){//展示申请结果
                                    activity.startActivity(new Intent(activity,ApplyOrangeStageResultActivity.class)
                                            .putExtra("state", res.Data.authStatus));
                                }else {
                                    // Any other status, null included, starts the form; the two
                                    // extras are read there as the recommend code and channel.
                                    activity.startActivity(new Intent(activity, ApplyOrangeStageActivity.class)
                                            .putExtra("shopkeeperid", shopkeeperId)
                                            .putExtra("seller_id", sellerId));
                                }
                            }else {
                                // Reached both for a failed response and for a success with no
                                // Data.
                                ToastUtil.showToast(res.Message);
                            }
                        }
                    }
                });
    }

    public static String formatMobile(String mobile) {
        return formatMasked(mobile,false);
    }

    /**
     * Adds a space before every fourth character and, when masked, replaces all but the last three
     * characters with '*'. Example with "12345678901" (length 11): unmasked gives "1234 5678 901",
     * and masked gives "**** **** 901" because indexes 0 to 7 are below 8. Strings of three
     * characters or fewer are never masked, and null returns null.
     */
    public static String formatMasked(String mobile,boolean masked) {
        if (mobile == null) return null;

        StringBuilder sb = new StringBuilder();
        int len = mobile.length();
        for (int i = 0; i < len; ++i) {
            if (i>0&&(i%4)==0) {
                sb.append(" ");
            }
            sb.append(masked&&i<(len-3) ? '*' : mobile.charAt(i));
        }
        return sb.toString();
    }

    /**
     * Waits for the global user info to be non-null, then opens the bill page with that value
     * appended as the userInfo query parameter.
     */
    public static void openOrangeBill(final AppCompatActivity activity){
        MutableLiveData<String> liveData=MaisidiApplication.getGlobalData().getUserInfo();
        liveData.observe(activity, new WeakRefObserver<String, AppCompatActivity>(activity) {
            @Override
            public void onChanged(@Nullable String s) {
                handleUrl(s);
            }

            public void handleUrl(@Nullable String userInfo){
                if(userInfo!=null){
                    // Removed before navigating so that a later update of user info does not open
                    // the page again; null values leave the observer in place.
                    liveData.removeObserver(this);
                    activity.startActivity(new Intent(activity,WebViewActivity.class)
                            .putExtra("url",ApiConstants.getWebUrl()+"/h5/orangeBill/index.html?userInfo="+userInfo));
                }
            }
        });
    }
}
