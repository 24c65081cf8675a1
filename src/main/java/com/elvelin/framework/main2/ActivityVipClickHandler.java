/*
 * Carries out VIP click actions from an Activity. It opens the login, auth result or quota screen,
 * or starts an account-apply status request through a new CommonTask with the given request code.
 */
package com.elvelin.framework.main2;

import android.app.Activity;
import android.content.Intent;

import com.elvelin.framework.auth.AuthResultActivity;
import com.elvelin.framework.http.task.CommonTask;
import com.elvelin.framework.myself.bill.quota.QuotaActivity;
import com.elvelin.framework.util.AppUtils2;

public class ActivityVipClickHandler extends VipClickHandler
{
    Activity activity;
    public ActivityVipClickHandler(Activity activity){
        this.activity=activity;
    }
    @Override
    public void onLogin()
    {
        AppUtils2.jumpToLogin(activity);
    }

    @Override
    public void onOpenedVip()
    {
        activity.startActivity(new Intent(activity, AuthResultActivity.class));
    }

    @Override
    public void onOpenQuotaPage()
    {
        activity.startActivity(new Intent(activity, QuotaActivity.class));
    }

    @Override
    public void onOpenVip()
    {

    }

    @Override
    public void runCommonTask(int requestCode)
    {
        new CommonTask(activity).openAccountApplyStatus(requestCode,0);
    }
}
