/*
 * Lets a user who has authorized through WeChat or QQ either log in without a phone number or go
 * on to bind one. The intent supplies isResgin plus the WeChat and QQ user objects, and onCreate
 * shows a tip dialog and loads a server text into new_tourist_show. band_last posts a
 * bind-auth-register request with empty mobile, password and check code, built from WeChat data
 * for "1" and QQ data for "2". A "0000" reply passes a daily login check, saves the user, and
 * ToUser routes onward. Each request shows the progress dialog first, and each response handler
 * hides it before anything else.
 */
package com.elvelin.framework.welcome.wxqq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.ActivityStackManager;
import com.elvelin.framework.activity.TabTransitionActivity;
import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.bounty.adapter.LogUploadTask;
import com.elvelin.framework.dialog.TextDialogFragment;
import com.elvelin.framework.entry.QQUserEntity;
import com.elvelin.framework.entry.WeiXinUserEntity;
import com.elvelin.framework.login.LoginRecordManager;
import com.elvelin.framework.login2.ui.LoginRegisterBindPhoneIndexActivity;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.ChannelUtils;
import com.google.gson.JsonObject;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import org.json.JSONException;
import org.json.JSONObject;

public class SQIsNotActivity extends SuperActivity implements View.OnClickListener{

	
	/**
	 * Read from the intent in initView. onClick compares it with "1" (WeChat path) and "2" (QQ
	 * path), and it is forwarded unchanged to BandPhoneActivity.
	 */
	private String isResgin = null ;
    private TextView band_phone,new_tourist_show ;
    /**
     * Both entity fields are replaced in initView by the intent's serializable extras. The login
     * calls and the bind-phone screen get whatever the intent held, including null.
     */
    private WeiXinUserEntity wXinUserEntity = new WeiXinUserEntity();
    private QQUserEntity qqUserEntity = new QQUserEntity();
    private LinearLayout band_last ,linear_close;

    @Override
    public void onCreate(Bundle bundle) {
        // Views and listeners are ready before the tip dialog is shown. The dialog is added to the
        // fragment manager under TextDialogFragment's class name.
        super.onCreate(bundle);
        setContentView(R.layout.activity_sqis_activity);
        initView();
        initEvent();

        TextDialogFragment.newInstance(getString(R.string.new_sq_band_phone_tip), getString(R.string.i_see)).show(getSupportFragmentManager(), TextDialogFragment.class.getName());
    }

    private void initEvent() {
        band_last.setOnClickListener(this);
        band_phone.setOnClickListener(this);
        linear_close.setOnClickListener(this);
    }

    /**
     * 资源视图和赋值
     */
    private void initView() {
        // initView also starts the first network call, so the extras are read and the views found
        // before getbandPhone runs, because its handler writes into new_tourist_show.
        isResgin = getIntent().getStringExtra("isResgin");
        wXinUserEntity = (WeiXinUserEntity) getIntent().getSerializableExtra("WeiXinUserEntity");
        qqUserEntity = (QQUserEntity) getIntent().getSerializableExtra("QQUserEntity");
          band_phone = (TextView)findViewById(R.id.band_phone);
          band_last = (LinearLayout)findViewById(R.id.band_last);
          linear_close = (LinearLayout)findViewById(R.id.linear_close);
          new_tourist_show = (TextView)findViewById(R.id.new_tourist_show);
          // Hidden on the first line of handleTouristResponse, whatever the reply.
          showProgressDialog(R.string.loading);
          getbandPhone("0");
    }

    @Override
    public void onClick(View v) {
     switch (v.getId()) {
	case R.id.band_last:
          showProgressDialog(R.string.loading);
		// Both login methods receive empty mobile, password and check code, so only the
		// third-party identity is sent. An isResgin other than "1" or "2" sends no request.
		if(isResgin.equals("1")){
			NotWXLogin("","","");
		}else if(isResgin.equals("2")){
			QQLogin("", "", "");
		}
		break;

	case R.id.band_phone:
        // Forwards the three intent values under the same keys this screen read them from.
        startActivity(new Intent(SQIsNotActivity.this,BandPhoneActivity.class).putExtra("isResgin", isResgin).putExtra("WeiXinUserEntity", wXinUserEntity).putExtra("QQUserEntity", qqUserEntity));
		break;
	case R.id.linear_close:
		finish();
		break;
	default:
		break;
	}
    }
    /**
     * 微信登录接口
     * @param mobile
     * @param password
     * @param check_code
     */
	private void NotWXLogin(String mobile, String password, String check_code) {
		// Body for the bind-auth-register call: empty phone fields, the WeChat union_id, open_id,
		// nickname and head image URL, type "0", and the ChannelUtils channel as download_source.
		JsonObject json = new JsonObject();
		json.addProperty("mobile", mobile);
		json.addProperty("password", password);
		json.addProperty("check_code", check_code);
		json.addProperty("union_id", wXinUserEntity.getUnionid()); // unionid
		json.addProperty("open_id", wXinUserEntity.getOpenid()); // openid
		json.addProperty("nickname", wXinUserEntity.getNickname()); // nickname
		json.addProperty("headimgurl", wXinUserEntity.getHeadimgurl());// headimgurl
		json.addProperty("type", "0"); // 0表示微信
        json.addProperty("download_source", ChannelUtils.getChannel());
		AsyncHttpUtils.postXml(json.toString(), ApiConstants.bindAuthRegMethod,
				ApiConstants.loginServiceUrl, new AsyncHttpUtils.OnResponseListener() {
					@Override
					public void onResponse(int what, String result, Throwable u) {
						// Any Exception from the handler is printed and dropped here rather than
						// passed back to AsyncHttpUtils.
						try {
                            handleWXLoginResponse(result);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

                    private void handleWXLoginResponse(String result) {
                        hideProgressDialog();
                        try {
                            // A null result gives a failure toast. A reply without Code, Message
                            // or Data ends in the JSONException catch with no toast.
                            if (result != null) {
                                JSONObject json = new JSONObject(result);
                                String bdCode = json.getString("Code");
                                String bdMsg = json.getString("Message");
                                if (bdCode.equals("0000")) {
                                    // Data is read as text and parsed again as its own object. Its
                                    // id becomes the user id saved below.
                                    JSONObject object = new JSONObject(json.getString("Data"));
                                    String id = object.getString("id");
                                    // The login is refused only when exactly five records exist
                                    // today and none belongs to this id. Example: countToday 5 and
                                    // countTodayByAccount 0 shows the toast and returns before
                                    // saving. countToday 5 with this id already counted once goes
                                    // on and adds a sixth record.
                                    if(LoginRecordManager.getInstance().countToday() == 5 && LoginRecordManager.getInstance().countTodayByAccount(id) == 0){
                                        showToast(String.format(getString(R.string.accountfail), "000-00000000"));
                                        return;
                                    }
                                    // Recorded before saving, so the next check by either path
                                    // counts this login.
                                    LoginRecordManager.getInstance().addRecord(id);
                                    // The WeChat path passes the union id and "2" where the QQ
                                    // path passes the open id and "3". seller_type and is_pass
                                    // come from Data in both paths.
                                    AppUtils.saveUserInfo("", wXinUserEntity
                                                    .getUnionid(),
                                            "2", wXinUserEntity
                                                    .getOpenid(), id,
                                            object.getString("seller_type"),
                                            "", object.getString("is_pass"));
                                    // The id goes into preferences under euserId, which
                                    // getbandPhone reads as seller_id, and into the application's
                                    // global data.
                                    AppPreferences.getInstance().putString("euserId", id);
                                    MaisidiApplication.getGlobalData().setUserId(id);
                                    ToUser();

                                } else {
                                    showToast(bdMsg);
                                }
                            } else {
                               showToast("授权登录失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
				});
	}

	/**
	 * qq登录
	 */
	private void QQLogin(String mobile,String password,String check_code) {
        JsonObject json = new JsonObject();
        json.addProperty("mobile", mobile);
        json.addProperty("password", password);
		// Same request as the WeChat one, but with type "1", the QQ open id, nickname and avatar.
		// union_id comes from the euserName preference and is empty when unset.
		json.addProperty("open_id", qqUserEntity.getOpenid()); // openid
		json.addProperty("nickname", qqUserEntity.getNickname()); // nickname
		json.addProperty("headimgurl",qqUserEntity.getHeadimgurl());// headimgurl
        json.addProperty("check_code", check_code);
        json.addProperty("type", "1");
		json.addProperty("union_id", AppPreferences.getInstance().getPreferences().getString("euserName", ""));
        json.addProperty("download_source", ChannelUtils.getChannel());
		AsyncHttpUtils.postXml(json.toString(),
				ApiConstants.bindAuthRegMethod, ApiConstants.loginServiceUrl,
				new AsyncHttpUtils.OnResponseListener() {
					@Override
					public void onResponse(int what, String result, Throwable u) {
						try {
                            handleQQLoginResponse(result);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

                    private void handleQQLoginResponse(String result) {
                        hideProgressDialog();
                        // Unlike the WeChat handler, a null result here ends with no toast once
                        // the dialog is hidden.
                        if (result != null) {
                            try {
                                JSONObject json = new JSONObject(result);
                                String bdCode = json.getString("Code");
                                String bdMsg = json.getString("Message");
                                if (bdCode.equals("0000")) {
                                    JSONObject object = new JSONObject(json.getString("Data"));
                                    String id = object.getString("id");
                                    // The same five-per-day rule as the WeChat path, applied to
                                    // the QQ account id.
                                    if(LoginRecordManager.getInstance().countToday() == 5 && LoginRecordManager.getInstance().countTodayByAccount(id) == 0){
                                        showToast(String.format(getString(R.string.accountfail), "000-00000000"));
                                        return;
                                    }
                                    LoginRecordManager.getInstance().addRecord(id);
                                    // The QQ open id fills the second, fourth and seventh
                                    // arguments, and "3" is passed as the third.
                                    AppUtils.saveUserInfo("", qqUserEntity
                                                    .getOpenid(),
                                            "3", qqUserEntity
                                                    .getOpenid(), id,
                                            object.getString("seller_type"),
                                            qqUserEntity.getOpenid(), object.getString("is_pass"));
                                    AppPreferences.getInstance().putString("euserId", id);
                                    MaisidiApplication.getGlobalData().setUserId(id);

                                    ToUser();
                                } else {
                                    showToast(bdMsg);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
				});
	}
	/**
	 * Both login success paths end here. LogUploadTask is executed with tag before the screen is
	 * left.
	 */
	private void ToUser(){
        LogUploadTask upload = new LogUploadTask();
        upload.execute(tag);
        toTabTransition();
    }

    private void toTabTransition() {
        // If the bind-phone index screen is still on the stack, the register broadcast is sent and
        // the activities above that screen are closed. Otherwise the main tab screen is started
        // and this activity finishes.
        if(ActivityStackManager.getInstance().hasActivity(LoginRegisterBindPhoneIndexActivity.class)){
            sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_REGISTER"));
            ActivityStackManager.getInstance().finishActivitiesAboveClass(LoginRegisterBindPhoneIndexActivity.class);
        }else{
            startActivity(new Intent(getApplicationContext(), TabTransitionActivity.class));
            finish();
        }
    }

    /**
     * Asks for this screen's prompt text with page_id "0". seller_id is the saved euserId, or
     * empty if none was stored. Data.text_points is shown in new_tourist_show.
     */
    private void getbandPhone(String page_id) {
        try {
            JSONObject body = new JSONObject();
            body.put("sellerAction", "get_reg_bind_moile");
            body.put("page_id",page_id);
            body.put("seller_id", AppPreferences.getInstance().getPreferences().getString("euserId", ""));
            AsyncHttpUtils.postXml(body.toString(),
                    ApiConstants.sellerMainAltMethod,
                    ApiConstants.loginServiceUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int what, String result, Throwable u) {
                    try {
                        handleTouristResponse(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                private void handleTouristResponse(String result) {
                    // Hidden first, so every outcome below, a parse error included, clears the
                    // dialog opened in initView.
                    hideProgressDialog();
                    if (result != null) {
                        try {
                            JSONObject json = new JSONObject(result);
                            String bdCode = json.getString("Code");
                            if (bdCode.equals("0000")) {
                                JSONObject object = new JSONObject(json.getString("Data"));
                                String data = object.getString("text_points");
                                new_tourist_show.setText(data);
                            } else {
                                showToast(json.getString("Message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        showToast(R.string.dataerr);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
