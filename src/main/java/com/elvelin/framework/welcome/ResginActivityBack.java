/*
 * Registration screen where the user picks a region and enters a mobile number before the
 * verification-code step. On creation it reads the upstream seller id from an XML resource and
 * starts RegionLoadTask. That task fills the spinner and keeps the first two region codes and
 * types. Picking a spinner item writes the matching type into AppConfig under "Resgin_Type", and
 * PhoneCheckTask later sends it with the number. A check that passes opens ResginGetCodeActivity;
 * an "already exists" answer either starts the auth task chosen by the isResgin extra or offers a
 * jump to login. Each background task hides the shared progress dialog first when its reply
 * arrives, so a show must come before every execute.
 */
package com.elvelin.framework.welcome;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.config.ApiConfig;
import com.elvelin.framework.entry.QQUserEntity;
import com.elvelin.framework.entry.SinaUserEntity;
import com.elvelin.framework.entry.WeiXinUserEntity;
import com.elvelin.framework.util.AppConfig;
import com.elvelin.framework.util.CheckUtil;
import com.elvelin.framework.util.JsonUtil;
import com.elvelin.framework.util.HttpUtil;
import com.elvelin.framework.welcome.response.ResginResponse;
import com.selberix.b2bapp.R;
import com.elvelin.framework.login2.ui.LoginRegisterBindPhoneIndexActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 * Implements both click and text-watch listeners itself, so the back arrow, next button and clear
 * button all end up in onClick, and typing in the phone field lands in afterTextChanged.
 */
public class ResginActivityBack extends SuperActivity implements View.OnClickListener, TextWatcher {

    private EditText mResgin_phone;
    private Button mResginNext;
    /**
     * Trimmed phone text captured in getCode; every background request reads this field rather
     * than taking the number as a parameter.
     */
    private String strPhone = null;
    private Spinner spinner;
    private List<String> data_list;
    private ArrayAdapter<String> arr_adapter;
    /**
     * dalu and xianggang hold the region_code of the first and second region entries returned by
     * RegionLoadTask, shown with a "+" prefix when that spinner item is picked.
     */
    private String dalu ;
    private String xianggang ;
    private Button mResgin_clearphone;
    private TextView resginNum;
    /**
     * Third-party mode taken from the launching intent: "1", "2" and "3" pick the WeiXin, QQ and
     * Sina auth tasks, and null means a plain registration.
     */
    private String isResgin = null;
    /**
     * These initial instances are replaced in initView by the intent extras, so they are null
     * whenever the caller did not pass that entity.
     */
    WeiXinUserEntity wXinUserEntity = new WeiXinUserEntity();
    QQUserEntity qqUserEntity = new QQUserEntity();
    SinaUserEntity sinaUserEntity = new SinaUserEntity();
    /**
     * Filled by parseXml from the last "id" element in the config resource.
     */
    private String up_seller_id;
    /**
     * Region types of the first and second loaded regions, copied into AppConfig by the spinner
     * listener so PhoneCheckTask can send them as region_type.
     */
    private String resgin_type1;
    private String resgin_type2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_phone_resgin);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        getSupportActionBar().show();

        // MATCH_PARENT in both directions with centre gravity lets the inflated title view fill
        // the action bar.
        ActionBar.LayoutParams p = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);

        View mTitleView = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(mTitleView, p);
        // Setting only DISPLAY_SHOW_CUSTOM makes the bar show just the custom view, with no
        // default title or home icon.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.resgin);
        // The custom back view shares this activity's onClick, where its id leads to finish().
        findViewById(R.id.actionbar_back).setOnClickListener(this);

        // initView must run before initEvent, because initEvent attaches listeners to the views
        // that initView looks up.
        initView();
        initEvent();

        // Runs on the UI thread, while the region list started in initView is still loading in the
        // background.
        parseXml();
    }

    private void initEvent() {
        mResginNext.setOnClickListener(this);
        mResgin_clearphone.setOnClickListener(this);
        mResgin_phone.addTextChangedListener(this);

    }

    private void initView() {
        // getSerializableExtra returns null when the key is absent, so for a plain registration
        // all three entity fields end up null and are passed on as null later.
        wXinUserEntity = (WeiXinUserEntity) getIntent()
                .getSerializableExtra("WeiXinUserEntity");
        qqUserEntity = (QQUserEntity) getIntent()
                .getSerializableExtra("QQUserEntity");
        sinaUserEntity = (SinaUserEntity) getIntent()
                .getSerializableExtra("SinaUserEntity");

        isResgin = getIntent().getStringExtra("isResgin");

        mResgin_phone = (EditText) this.findViewById(R.id.resgin_phone);

        mResgin_clearphone = (Button) this.findViewById(R.id.resgin_clearphone);

        spinner = (Spinner) findViewById(R.id.spinner);

        mResginNext = (Button) this.findViewById(R.id.btn_next);
        resginNum = (TextView) this.findViewById(R.id.resginNum);

        // Starts empty; RegionLoadTask appends the two region names to it and then wraps it in the
        // spinner adapter.
        data_list = new ArrayList<String>();
        // The dialog shown here is hidden in RegionLoadTask.processResponse, on success and on
        // failure alike.
        showProgressDialog(R.string.loading);
        new RegionLoadTask().execute(new String[0]);

        // Only positions 0 and 1 are handled, matching the two entries RegionLoadTask adds. Until
        // this fires, "Resgin_Type" in AppConfig keeps whatever was stored before, and
        // PhoneCheckTask falls back to "".
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Example: if the first region has region_code "X", picking position 0 shows "+X"
                // and stores resgin_type1 as "Resgin_Type".
                if (arg2 == 0) {
                    resginNum.setText("+" + dalu);
                    AppConfig.getInstance().put("Resgin_Type", resgin_type1);
                } else if (arg2 == 1) {
                    resginNum.setText("+" + xianggang);
                    AppConfig.getInstance().put("Resgin_Type", resgin_type2);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
    }

    private void parseXml() {
        //解析配置文件，使用上级id
        try {
            XmlResourceParser xml = getResources().getXml(R.xml.config);
            // Walks every parser event up to END_DOCUMENT. Any failure, such as a missing
            // resource, is only printed, which leaves up_seller_id null.
            while (xml.getEventType() != XmlPullParser.END_DOCUMENT) {
                if (xml.getEventType() == XmlPullParser.START_TAG) {
                    if (xml.getName().equals("id")) {
                        // nextText reads the element's text and leaves the parser on its end tag,
                        // and the next() below then moves past it. If several "id" elements exist,
                        // the last one wins.
                        up_seller_id = xml.nextText();
                    }
                }
                xml.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Views with other ids are ignored. The clear button only empties the field, and
        // afterTextChanged then hides it and disables next.
        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.btn_next:
                getCode();
                break;
            case R.id.resgin_clearphone:
                mResgin_phone.setText("");
                break;
        }
    }


    /**
     * 获取手机验证码
     */
    private void getCode() {
        // Stored in the field, not passed along, because PhoneCheckTask and the auth tasks read
        // strPhone when they build their requests.
        strPhone = mResgin_phone.getText().toString().trim();
        boolean isConnect = CheckUtil.isNetworkConnected();
        boolean isPhone = CheckUtil.isMobileNumber(strPhone);
        // Network state is checked first, so with no connection the network toast shows even when
        // the number is invalid.
        if (isConnect) {
            if (isPhone) {
                //检查手机号是否已经注册
                new PhoneCheckTask().execute(new String[0]);
                // Showing the dialog after execute is still in time, because onPostExecute runs on
                // the UI thread and cannot run before this method returns.
                showProgressDialog(R.string.loading);
            } else {
                showToast(R.string.phoneerr);
            }
        } else {
            showToast(R.string.networkerr);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Reads the EditText itself, not the Editable argument. Empty text greys out and disables
        // next and hides the clear button; any text reverses all three.
        if (TextUtils.isEmpty(mResgin_phone.getText().toString())) {
            mResginNext.setEnabled(false);
            mResgin_clearphone.setVisibility(View.GONE);
            mResginNext.setBackgroundResource(R.drawable.btn_round_conner_gray);

        } else {
            mResgin_clearphone.setVisibility(View.VISIBLE);
            mResginNext.setEnabled(true);
            mResginNext.setBackgroundResource(R.drawable.btn_round_conner_orange);
        }

    }

    /**
     * 检查手机号是否已经注册
     */
    public class PhoneCheckTask extends AsyncTask {

        /**
         * Per-instance result. It stays null when building the JSON fails, and that null reaches
         * processResponse as a data error.
         */
        private String result = null;

        @Override
        protected Object doInBackground(Object[] params) {
            // The task is started with an empty String[], so params carries no data; the request
            // is built from the activity's fields.
            return request((String[]) params);
        }

        @Override
        protected void onPostExecute(Object obj) {
            handleResult((String) obj);

        }

        protected String request(String... params) {
            try {
                JSONObject jsonMap = new JSONObject();
                jsonMap.put("mobile", strPhone);
                // checkexist "0" and the region type read from AppConfig travel with the number;
                // the type is "" if no spinner item was ever selected.
                jsonMap.put("checkexist", "0");
                jsonMap.put("region_type",AppConfig.getInstance().getPreferences().getString("Resgin_Type", ""));
                String jsonStr = jsonMap.toString();
                // The body is the JSON text of the three fields, posted to CHECK_PHONE_URL with
                // ApiConfig.KEY; a null return from HttpUtil.post is treated below as a data
                // error.
                result = HttpUtil.post(jsonStr, ApiConfig.CHECK_PHONE_URL, ApiConfig.KEY);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }

        protected void handleResult(String result) {
            processResponse(result);
        }

        private void processResponse(String tmp) {
            // Hidden before parsing, so a missing "Code" or "Message" key, which throws
            // JSONException and is only printed, still clears the dialog, but no toast is shown.
            hideProgressDialog();
            try {
                if (tmp != null) {
                    JSONObject jsonObj = new JSONObject(tmp);
                    String code = jsonObj.getString("Code");
                    String titleStr = jsonObj.getString("Message");
                    // Only code "0001" together with this exact message counts as "already
                    // registered"; "0001" with any other message falls to the toast branch.
                    if (code.equals("0001") && titleStr.equals("手机号已存在")) {
                        //判断是否第三方
                        if (isResgin != null) {
                            showProgressDialog(R.string.loading);
                            if (isResgin.equals("1")) {
                                //微信授权
                                new WeiXinAuthTask().execute(new String[0]);
                            } else if (isResgin.equals("2")) {
                                //QQ授权
                                new QqAuthTask().execute(new String[0]);
                            } else if (isResgin.equals("3")) {
                                //新浪授权
                                new SinaAuthTask().execute(new String[0]);
                            }
                        } else {
                            // Plain registration of an existing number: the positive button opens
                            // the login/bind screen without extras and leaves this activity on the
                            // stack, and cancel just closes the dialog.
                            new AlertDialog.Builder(ResginActivityBack.this).setMessage(R.string.resgin_phonedialog).setPositiveButton(R.string.go_login, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(ResginActivityBack.this,
                                            LoginRegisterBindPhoneIndexActivity.class);
                                    startActivity(intent);
                                }
                            }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).create().show();
                        }

                    } else if (code.equals("0000")) {
                        //验证码界面
                        Intent intent = new Intent(getApplicationContext(),
                                ResginGetCodeActivity.class);
                        // Forwards the number, the mode and all three entities, any of which may
                        // be null, so the code screen can continue the same flow.
                        intent.putExtra("phone", strPhone);
                        intent.putExtra("isResgin", isResgin);
                        intent.putExtra("WeiXinUserEntity", wXinUserEntity);
                        intent.putExtra("QQUserEntity", qqUserEntity);
                        intent.putExtra("SinaUserEntity", sinaUserEntity);
                        startActivity(intent);
                    } else {
                        // Any other reply shows the server's own message text.
                        showToast(titleStr);
                    }
                } else {
                    // A null reply, from a failed post or from JSON building, ends up here.
                    showToast(R.string.dataerr);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 微信手机号登录
     */
    public class WeiXinAuthTask extends AsyncTask {

        /**
         * Holds the AUTH_URL reply; same null rules as in PhoneCheckTask.
         */
        private String result = null;

        @Override
        protected Object doInBackground(Object[] params) {
            return request((String[]) params);
        }

        @Override
        protected void onPostExecute(Object obj) {
            handleResult((String) obj);

        }

        protected String request(String... params) {
            try {
                JSONObject jsonMap = new JSONObject();
                // authType "1" marks the WeiXin flow; QqAuthTask and SinaAuthTask send the same
                // body with "2" and "3".
                jsonMap.put("authType", "1");
                jsonMap.put("mobile", strPhone);
                String jsonStr = jsonMap.toString();
                result = HttpUtil.post(jsonStr, ApiConfig.AUTH_URL, ApiConfig.KEY);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }

        protected void handleResult(String result) {
            processResponse(result);
        }

        private void processResponse(String tmp) {
            // Hides the dialog shown by PhoneCheckTask before it started this task.
            hideProgressDialog();
            try {
                if (tmp != null) {
                    JSONObject jsonObj = new JSONObject(tmp);
                    String code = jsonObj.getString("Code");
                    String titleStr = jsonObj.getString("Message");
                    // On "0000" the user chooses between logging in with this number and going
                    // back to enter a different one.
                    if (code.equals("0000")) {
                        new AlertDialog.Builder(ResginActivityBack.this).setMessage(R.string.resgin_phonedialog).setPositiveButton("直接登录", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //登录并设置密码
                                Intent intent = new Intent(getApplicationContext(),
                                        SQPwdActivity.class);
                                intent.putExtra("isResgin", isResgin);
                                intent.putExtra("phone", strPhone);
                                intent.putExtra("WeiXinUserEntity", wXinUserEntity);
                                startActivity(intent);
                            }
                        }).setNegativeButton("填写新手机号", new DialogInterface.OnClickListener() {

                            // Empty handler: closing the dialog leaves the user on this screen to
                            // edit the number.
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).create().show();
                    } else {
                        showToast(titleStr);
                    }
                } else {
                    // A null auth reply shows the phone-error text here, not the data-error text
                    // used by PhoneCheckTask.
                    showToast(R.string.phoneerr);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * QQ手机号登录
     */
    public class QqAuthTask extends AsyncTask {

        private String result = null;

        @Override
        protected Object doInBackground(Object[] params) {
            return request((String[]) params);
        }

        @Override
        protected void onPostExecute(Object obj) {
            handleResult((String) obj);

        }

        protected String request(String... params) {
            try {
                JSONObject jsonMap = new JSONObject();
                // Same request as the WeiXin task, but tagged as QQ with authType "2".
                jsonMap.put("authType", "2");
                jsonMap.put("mobile", strPhone);
                String jsonStr = jsonMap.toString();
                result = HttpUtil.post(jsonStr, ApiConfig.AUTH_URL, ApiConfig.KEY);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }

        protected void handleResult(String result) {
            processResponse(result);
        }

        private void processResponse(String tmp) {
            hideProgressDialog();
            try {
                if (tmp != null) {
                    JSONObject jsonObj = new JSONObject(tmp);
                    String code = jsonObj.getString("Code");
                    String titleStr = jsonObj.getString("Message");
                    if (code.equals("0000")) {
                        new AlertDialog.Builder(ResginActivityBack.this).setMessage(R.string.resgin_phonedialog).setPositiveButton("直接登录", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //登录并设置密码
                                Intent intent = new Intent(getApplicationContext(),
                                        SQPwdActivity.class);
                                intent.putExtra("isResgin", isResgin);
                                intent.putExtra("phone", strPhone);
                                // Only the QQ entity is forwarded, under the same key this
                                // activity read it from.
                                intent.putExtra("QQUserEntity", qqUserEntity);
                                startActivity(intent);
                            }
                        }).setNegativeButton("填写新手机号", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).create().show();
                    } else {
                        showToast(titleStr);
                    }
                } else {
                    showToast(R.string.phoneerr);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 新浪手机号登录
     */
    public class SinaAuthTask extends AsyncTask {

        private String result = null;

        @Override
        protected Object doInBackground(Object[] params) {
            return request((String[]) params);
        }

        @Override
        protected void onPostExecute(Object obj) {
            handleResult((String) obj);

        }

        protected String request(String... params) {
            try {
                JSONObject jsonMap = new JSONObject();
                // Same request as the other two auth tasks, tagged as Sina with authType "3".
                jsonMap.put("authType", "3");
                jsonMap.put("mobile", strPhone);
                String jsonStr = jsonMap.toString();
                result = HttpUtil.post(jsonStr, ApiConfig.AUTH_URL, ApiConfig.KEY);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }

        protected void handleResult(String result) {
            processResponse(result);
        }

        private void processResponse(String tmp) {
            hideProgressDialog();
            try {
                if (tmp != null) {
                    JSONObject jsonObj = new JSONObject(tmp);
                    String code = jsonObj.getString("Code");
                    String titleStr = jsonObj.getString("Message");
                    if (code.equals("0000")) {
                        new AlertDialog.Builder(ResginActivityBack.this).setMessage(R.string.resgin_phonedialog).setPositiveButton("直接登录", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //登录并设置密码
                                Intent intent = new Intent(getApplicationContext(),
                                        SQPwdActivity.class);
                                intent.putExtra("isResgin", isResgin);
                                intent.putExtra("phone", strPhone);
                                // Only the Sina entity is forwarded, under the key it arrived
                                // with.
                                intent.putExtra("SinaUserEntity", sinaUserEntity);
                                startActivity(intent);
                            }
                        }).setNegativeButton("填写新手机号", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).create().show();
                    } else {
                        showToast(titleStr);
                    }
                } else {
                    showToast(R.string.phoneerr);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 地区列表加载类
     */
    public class RegionLoadTask extends AsyncTask {
        /**
         * Holds the REGION_URL reply, which is null when HttpUtil.post gives nothing back.
         */
        private String result = null;

        @Override
        protected Object doInBackground(Object[] params) {
            return request((String[]) params);
        }

        @Override
        protected void onPostExecute(Object obj) {
            handleResult((String) obj);
        }

        protected String request(String... params) {
            // Posts an empty body; the region list needs no input fields.
            result = HttpUtil.post("", ApiConfig.REGION_URL, ApiConfig.KEY);
            return result;
        }

        protected void handleResult(String result) {
            processResponse(result);
        }

        private void processResponse(String tmp) {
            // Ends the loading dialog that initView showed before starting this task.
            hideProgressDialog();
            try {
                if (tmp != null) {
                    JSONObject jsonObj = new JSONObject(tmp);
                    String code = jsonObj.getString("Code");
                    String msg = jsonObj.getString("Message");
                    if (code.equals("0000")) {
                        // The same reply is parsed again into ResginResponse, because the
                        // JSONObject above was used only to read Code and Message.
                        ResginResponse resginResponse = JsonUtil.fromJson(tmp, ResginResponse.class);
                        // Only entries 0 and 1 of Data are read, so the spinner always offers
                        // exactly two regions, in server order.
                        data_list.add(resginResponse.Data.get(0).region_name);
                        data_list.add(resginResponse.Data.get(1).region_name);
                        // The codes and types are stored in the same index order as the names, so
                        // spinner position 0 maps to dalu and resgin_type1, and position 1 maps to
                        // xianggang and resgin_type2.
                        dalu = resginResponse.Data.get(0).region_code;
                        xianggang = resginResponse.Data.get(1).region_code;
                        resgin_type1 = resginResponse.Data.get(0).region_type;
                        resgin_type2 = resginResponse.Data.get(1).region_type;
                        // The adapter is created only after data_list is filled, so the spinner
                        // stays empty until a successful load and nothing can be selected before
                        // that.
                        arr_adapter = new ArrayAdapter<String>(ResginActivityBack.this, android.R.layout.simple_spinner_item, data_list);
                        arr_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinner.setAdapter(arr_adapter);
                    } else {
                        // A non-"0000" code shows the server message and leaves the spinner empty.
                        showToast(msg);
                    }
                } else {
                    // A null reply shows the data-error toast; the spinner stays empty and the
                    // region fields stay null.
                    showToast(R.string.dataerr);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }
}
