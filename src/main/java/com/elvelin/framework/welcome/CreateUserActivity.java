/*
 * onCreate encrypts the password, shows a progress dialog and starts RegisterTask, which posts a
 * JSON registration body from a background thread. onPostExecute parses the reply, applies the
 * daily login-record check, saves the user and hands off to ToUser. ToUser chooses the next screen
 * from the stored seller type. Each failure path finishes the activity, most of them after a
 * toast.
 */
package com.elvelin.framework.welcome;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.elvelin.framework.ActivityStackManager;
import com.elvelin.framework.activity.TabTransitionActivity;
import com.elvelin.framework.api.ApiConfig;
import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.login.LoginRecordManager;
import com.elvelin.framework.login2.ui.LoginRegisterBindPhoneIndexActivity;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.ChannelUtils;
import com.elvelin.framework.util.CheckUtil;
import com.elvelin.framework.util.HttpUtil;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建用户：手机号注册的最后一步。PasswordActivity 传入已校验的手机号 "Phone" 和密码 "PassWord"，
 * 这里用它们注册，成功后保存用户信息并进入主界面。
 */
public class CreateUserActivity extends SuperActivity {

    private String Phone;
    /**
     * Stays null when encryption throws. onCreate stops in that case, so RegisterTask only ever
     * runs with an encrypted value.
     */
    private String mpassword = null;// 转换密码

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null if the extra is missing. The mobile key is then left out of the request, because
        // JSONObject.put with a null value removes the key.
        this.Phone = getIntent().getStringExtra("Phone");
        String password = getIntent().getStringExtra("PassWord");
        try {
            // 密码先加密
            mpassword = CheckUtil.encryptPassword(password);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mpassword == null) {
            showToast(R.string.dataerr);
            finish();
            return;
        }
        //显示加载中界面
        showProgressDialog(R.string.loading);
        // Passes no parameters. doInBackground ignores params and reads Phone and mpassword from
        // the activity.
        new RegisterTask().execute();
    }

    /**
     * 成功之后跳转到主界面
     */
    private void ToUser() {
        // Defaults to "0" when the preference is unset. Only "2" is refused, and by this point the
        // account has already been created and saved.
        String dt_seller_type = AppPreferences.getInstance().getPreferences().getString("dt_seller_type", "0");
        if (dt_seller_type.equals("2")) {
            showToast("该角色不允许登录");
            finish();
        } else if (ActivityStackManager.getInstance().hasActivity(LoginRegisterBindPhoneIndexActivity.class)) {
            sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_REGISTER"));
            ActivityStackManager.getInstance().finishActivitiesByClass(LoginRegisterBindPhoneIndexActivity.class);
            finish();
        } else {
            startActivity(new Intent(getApplicationContext(), TabTransitionActivity.class));
            finish();
        }
    }

    // 手机号注册
    public class RegisterTask extends AsyncTask<String, Void, String> {

        private String response = null;

        @Override
        protected String doInBackground(String... params) {
            try {
                JSONObject map = new JSONObject();
                map.put("seller_name", "");
                map.put("password", mpassword);
                map.put("mobile", Phone);
                map.put("reg_ip", AppUtils.getLocalIpAddress());
                map.put("up_seller_id", AppPreferences.getInstance().getPreferences().getString("up_sell_id", ""));// 发展人id
                // The channel fills both register_type and download_source.
                map.put("register_type", ChannelUtils.getChannel());
                map.put("region_type", "0");
                map.put("download_source", ChannelUtils.getChannel());
                // If building the JSON throws, response stays null, which onPostExecute reports as
                // a failed registration.
                response = HttpUtil.post(map.toString(), ApiConstants.sellerRegisterMethod, ApiConfig.SERVER);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            hideProgressDialog();
            try {
                if (result == null) {
                    showToast("创建用户失败");
                    finish();
                    return;
                }
                JSONObject obj = new JSONObject(result);
                // getString throws when Code or Message is absent. Control then goes to the catch
                // at the end, which finishes without a toast.
                String code = obj.getString("Code");
                String message = obj.getString("Message");
                if (code.equals("0000")) {
                    JSONObject json = new JSONObject(obj.getString("Data"));
                    String userid = json.getString("id");
                    // The test is equality with 5. With five records today and none for this id,
                    // the account is refused. With four, it proceeds, and addRecord makes five.
                    if (LoginRecordManager.getInstance().countToday() == 5
                            && LoginRecordManager.getInstance().countTodayByAccount(userid) == 0) {
                        showToast(String.format(getString(R.string.accountfail), "0755-00000000"));
                        finish();
                        return;
                    }
                    // Adds this id to today's records, so the count check sees it on later
                    // attempts.
                    LoginRecordManager.getInstance().addRecord(userid);
                    AppUtils.saveUserInfo(userid, Phone, "0", mpassword, userid,
                            json.getString("seller_type"), "", json.getString("is_pass"));
                    MaisidiApplication.getGlobalData().setUserId(userid);
                    ToUser();
                } else {
                    // Any code other than "0000" shows the server's Message and finishes.
                    showToast(message);
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A malformed reply or a missing field ends here, with no toast shown.
                finish();
            }
        }
    }
}
