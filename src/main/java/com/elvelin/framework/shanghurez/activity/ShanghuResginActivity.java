/*
 * Lets a seller register a merchant account by phone and SMS code, and share an invite for the
 * merchant app. On start, ShareUrlTask fetches the share content behind a progress dialog. The
 * get-code button sends an SMS request, and a successful reply starts a 60-second countdown
 * through the handler. The submit button validates the form and posts it with RegisterTask. Each
 * task posts JSON through HttpUtil on a background thread, then parses the reply on the UI thread,
 * where it hides the progress dialog. A registration reply with Code "0000" and a JSON Data opens
 * ShanghuDownloadActivity with that Data.
 */
package com.elvelin.framework.shanghurez.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elvelin.framework.util.CommonUtils;
import com.elvelin.framework.util.HttpUtil;
import com.elvelin.framework.util.ImageUtils;
import com.elvelin.framework.util.UserSessionHelper;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.bounty.util.BountyShareLauncher;
import com.elvelin.framework.config.ApiConfig;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.tencent.connect.common.Constants;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家邀请众包成功者---商家注册再赚佣金
 */
public class ShanghuResginActivity extends SuperActivity implements View.OnClickListener
{

    private String tag = getClass().getSimpleName();
    private EditText shanghu_phone;
    private EditText shanghu_regin_code;
    private Button shanghu_get_code;
    private EditText shanghu_password;
    private EditText shanghu_password2;
    private Button shanghu_success_btn;
    private UserEntity userEntity;
    private Button shanghu_down_btn;
    private CodeCountdownTimer time;
    private String downUrl;
    private String img_url;
    private String titleimg;
    private String tcontent;
    private String tname;
    private String urltype;
    private  String  Bountyid;
    private  String  Bountytask_name;
    private  String  Bountytype_id;
    /**
     * Message 0 comes from SendCodeTask after a successful request. reginGetCode has already
     * created time before sending, so it is set when this runs.
     */
    private Handler handler = new Handler() {

        public void handleMessage(android.os.Message msg)
        {
            switch(msg.what){
                case 0:
                    // 启动倒计时
                    time.start();
                    break;
            }
        }

    };
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dt_shanghu_resgin);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().show();
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View view = getLayoutInflater().inflate(R.layout.actionbar_view2, null);
        getSupportActionBar().setCustomView(view, params);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.actionbar_title)).setText("邀请商户");
        initView();
        initEvent();
    }

    private void initEvent()
    {
        shanghu_down_btn.setOnClickListener(this);
        shanghu_get_code.setOnClickListener(this);
        shanghu_success_btn.setOnClickListener(this);

    }

    private void initView()
    {
        userEntity = UserSessionHelper.getUser();
        shanghu_phone = (EditText) findViewById(R.id.shanghu_phone);
        shanghu_regin_code = (EditText) findViewById(R.id.shanghu_regin_code);
        shanghu_password = (EditText) findViewById(R.id.shanghu_password);
        shanghu_password2 = (EditText) findViewById(R.id.shanghu_password2);
        shanghu_get_code = (Button) findViewById(R.id.shanghu_get_code);
        shanghu_success_btn = (Button) findViewById(R.id.shanghu_success_btn);
        shanghu_down_btn = (Button) findViewById(R.id.shanghu_down_btn);
        //分享内容接口
        new ShareUrlTask().execute(new String[0]);
        showProgressDialog(R.string.loading);

    }
    @Override
    public void onClick(View v)
    {
        switch(v.getId())
        {
        case R.id.actionbar_back:
            this.finish();
            break;
        case R.id.shanghu_get_code:
            // 获取验证码
            showProgressDialog(R.string.loading);
            reginGetCode();
            break;
        case R.id.shanghu_success_btn:
            // 注册商家
            ShanghuResgin();

            break;
        case R.id.shanghu_down_btn:
           // Uses the fields filled by ShareUrlTask, with shareType 1 and the flags "0" and "1";
           // before that task succeeds they are null.
           BountyShareLauncher shareDialog=new BountyShareLauncher(ShanghuResginActivity.this, titleimg, MaisidiApplication.getInstance().api, urltype, tname, tcontent, shareType, "0", "1");
            shareDialog.show(findViewById(R.id.shanghu_resgin));
            break;
        }
    }

    private void ShanghuResgin()
    {

        String phone = shanghu_phone.getText().toString().trim();
        String regincode = shanghu_regin_code.getText().toString().trim();
        String password = shanghu_password.getText().toString().trim();
        String password2 = shanghu_password2.getText().toString().trim();
       	        // Checks run in order, and only the first failure is reported: empty phone, empty
       	        // code, a password or confirmation shorter than 6 characters, then a mismatch. A
       	        // phone that fails isPhoneNumber returns with no message.
       	        if (TextUtils.isEmpty(phone)) {
            showToast(R.string.phoneerr);
        } else if (TextUtils.isEmpty(regincode)) {
            showToast(R.string.dt_shanghu_yzm);
        } else if (! CommonUtils.isNotEmpty(password)||password.length() < 6) {
            showToast(R.string.resgin_passwordone);
        } else if (! CommonUtils.isNotEmpty(password2)||password2.length() < 6) {
            showToast(R.string.resgin_passwordtwos);
        } else if (!password.equals(password2)) {
            showToast(R.string.modifynew_pwderr);
        }else if (!CommonUtils.isPhoneNumber(phone)) {
            return;
        }else {
                try
                {
                    // The array order must match requestRegister: encoded password, phone, IP,
                    // seller id, code. Any exception here, including one from a missing user, is
                    // printed, and no request is sent.
                    String passwordMD5 = CommonUtils.encodePassword(password);
                    String ip = CommonUtils.getLocalIp();
                    new RegisterTask().execute(new String[] { passwordMD5, phone, ip, userEntity.getSeller_id(), regincode });
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }





    }

    private void reginGetCode()
    {
        boolean isnetWork = CommonUtils.isNetworkAvailable();
        String phoneNumber = shanghu_phone.getText().toString().trim();
        boolean isPhoneNumber = CommonUtils.isPhoneNumber(phoneNumber);
        // A new 60-second timer that ticks each second is created on every tap, before the network
        // and phone checks, so the handler always starts the latest one.
        time = new CodeCountdownTimer(60000, 1000);
        // Both failure branches hide the dialog shown by onClick, because no task will run to hide
        // it.
        if (isnetWork)
        {
            if (isPhoneNumber)
            {
                new SendCodeTask().execute(new String[] { phoneNumber });
                showProgressDialog(R.string.loading);
            }
            else
            {
                hideProgressDialog();
                showToast(R.string.phoneerr);
            }

        }
        else
        {
            hideProgressDialog();
            showToast(R.string.networkerr);
        }

    }
    /**
     * 短信验证任务
     *
     */
    public class SendCodeTask extends AsyncTask
    {
        private String result = null;

        @Override
        protected Object doInBackground(Object ... params)
        {
            // This cast works because execute was given a String[]; passing loose Object arguments
            // would make it fail.
            return requestCode((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result)
        {
            handleResult((String) result);
        }

        protected String requestCode(String ... params)
        {
            try
            {
                JSONObject json = new JSONObject();
                json.put("mobile", params[0]);
                String jsonStr = json.toString();
                result = HttpUtil.post(jsonStr, ApiConfig.SEND_CODE_ENDPOINT, ApiConfig.COMMON_KEY);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            // On a JSONException the result stays null, and parseResult then only hides the
            // dialog.
            return result;
        }

        protected void handleResult(String result)
        {
            parseResult(result);
        }

        private void parseResult(String result)
        {
            hideProgressDialog();
            if (result != null)
            {
                try
                {
                    JSONObject json = new JSONObject(result);
                    String code = json.getString("Code");
                    // Any other Code shows the server Message as a toast; the countdown does not
                    // start and the button is not disabled.
                    if (code.equals("0000"))
                    {
                        handler.sendEmptyMessage(0);
                    }
                    else
                    {
                        showToast(json.getString("Message"));
                    }

                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * 倒计时
     *
     */
    class CodeCountdownTimer extends CountDownTimer
    {

        public CodeCountdownTimer(long millisInFuture, long countDownInterval)
        {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish()
        {
            // 倒计时完毕之后
            shanghu_get_code.setText("重新验证");
            shanghu_get_code.setClickable(true);
        }

        /**
         * The first tick arrives right at start, so the text counts down from about 60 to 1; for
         * example, 59000 ms left shows 59秒. The button stays unclickable until onFinish restores
         * it.
         */
        @Override
        public void onTick(long millisUntilFinished)
        {
            // 倒计时启动
            shanghu_get_code.setClickable(false);
            shanghu_get_code.setText((millisUntilFinished / 1000) + "秒");
        }

    }
    /*
     * 商家注册任务AsyncTask
     */
    public class RegisterTask extends AsyncTask
    {
        private String result = null;

        @Override
        protected Object doInBackground(Object ... params)
        {
            return requestRegister((String[]) params);

        }

        @Override
        protected void onPostExecute(Object result)
        {
            handleResult((String) result);
        }

        protected String requestRegister(String ... params)
        {
            try
            {
                JSONObject json = new JSONObject();
                // Values map from the array built in ShanghuResgin, params[0] password through
                // params[4] code; download_source comes from CommonUtils instead.
                json.put("sellerAction", "set_machseller_reg");
                json.put("password", params[0]);
                json.put("mobile", params[1]);
                json.put("reg_ip", params[2]);
                json.put("seller_id", params[3]);
                json.put("verifycode", params[4]);
                json.put("download_source", CommonUtils.getDownloadSource());
                String jsonStr = json.toString();
                result = HttpUtil.post(jsonStr, ApiConfig.REGISTER_ENDPOINT, ApiConfig.COMMON_KEY);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            return result;
        }

        protected void handleResult(String result)
        {
            parseResult(result);
        }

        private void parseResult(String result)
        {
            hideProgressDialog();
            String message = null;
            try
            {
                // Message is read before the switch, so a reply without Message throws and shows
                // no toast.
                if (result != null)
                {
                    JSONObject json = new JSONObject(result);
                    String code = json.getString("Code");
                    message = json.getString("Message");
                    switch(code){
                        case "0000":
                            // 校验Data是否为合法JSON
                            new JSONObject(json.getString("Data"));
                            startActivity(new Intent(getApplicationContext(),ShanghuDownloadActivity.class) .putExtra("downUrl", json.getString("Data")));
                            break;
                    }
                    // Shown for every Code, success or not, once Code, Message and, on success,
                    // Data have parsed.
                    showToast(message);
                }
                else
                {
                    // A null result, which includes a JSONException while building the request,
                    // shows the generic data error.
                    showToast(R.string.dataerr);
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }



    /**
     * 邀请商户数据接口
     *
     */
    public class ShareUrlTask extends AsyncTask
    {
        private String result = null;
        @Override
        protected Object doInBackground(Object ... params)
        {
            return requestShareUrl((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result)
        {
            handleResult((String) result);
        }

        protected String requestShareUrl(String ... params)
        {
            try
            {
                JSONObject json = new JSONObject();
                json.put("addressAction", "get_share_url");
 	            // Needs the user loaded in initView; the reply's Data carries url, title, txt,
 	            // logo and img_url.
 	            json.put("seller_id", userEntity.getSeller_id());

                String jsonStr = json.toString();
                result = HttpUtil.post(jsonStr, ApiConfig.SHARE_URL_ENDPOINT, ApiConfig.SHARE_URL_KEY);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            return result;
        }

        protected void handleResult(String result)
        {
            parseResult(result);
        }

        private void parseResult(String result)
        {
            hideProgressDialog();

            if (result != null)
            {
                try
                {
                    JSONObject json = new JSONObject(result);
                    String code = json.getString("Code");
                    String Message= json.getString("Message");
                    switch(code){
                        case "0000":
                            // Data arrives as a string holding JSON and is parsed a second time. A
                            // missing key throws, which stops the assignments at that point and
                            // leaves the later fields null.
                            JSONObject json2 = new JSONObject(json.getString("Data"));
                            urltype=json2.getString("url");//下载地址
                            tname=json2.getString("title");//邀请商家标题
                            tcontent=json2.getString("txt");//邀请商家内容
                            titleimg=json2.getString("logo");//头像
                            img_url=json2.getString("img_url");//二维码
                            break;
                        default:
                            // A non-success reply forwards the server Message, as the obj of
                            // message 0, to the application's handler; the share fields stay null.
                            MaisidiApplication.getInstance().handler.obtainMessage(0, Message).sendToTarget();
                            break;
                    }



                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }

            }

        }

    }


    /**
     * Stays at 1 in this class and is passed to the share dialog.
     */
    private int shareType = 1;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // QQ share results are consumed here only on RESULT_OK, and the return keeps them out of
        // the image-pick branch.
        if (requestCode == Constants.REQUEST_QQ_SHARE)
        { // QQ分享
            if (resultCode == Activity.RESULT_OK)
            {
                Tencent.handleResultData(data, qqShareListener);
            }
            return;
        }
        if (resultCode == RESULT_OK)
        {
            // Only request code 0 with a returned Uri is handled, and it goes to ImageUtils.
            if (requestCode == 0)
            {
                if (data != null && data.getData() != null)
                {
                    Uri selectedImage = data.getData();
                    ImageUtils.handlePickedImage(this, selectedImage);
                }
            }
        }
    }

    IUiListener qqShareListener = new IUiListener()
    {
        @Override
        public void onCancel()
        {
            if (shareType != 5)
            {
            }
        }

        @Override
        public void onComplete(Object response)
        {
        }

        @Override
        public void onError(UiError e)
        {
        }
    };

}
