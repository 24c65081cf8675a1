/*
 * Shows the signed-in user's verification profile: avatar, name, membership tier, a masked ID
 * number and a completion percentage. onCreate styles the header, then requests the user info
 * right away. The reply fills the views, and initGridInfo scores six profile items. The onClick
 * case for llyt_userinfo asks the server for the account application status and opens a follow-up
 * screen chosen by the status letter.
 */
package com.elvelin.framework.auth;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.auth.response.StatusResponse;
import com.elvelin.framework.auth.response.UserInfoResponse;
import com.elvelin.framework.auth.response.entity.UserInfoEntity;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.util.UserSessionHelper;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonObject;
import com.selberix.b2bapp.R;

public class UserAuthActivity extends SuperActivity implements View.OnClickListener {
    /**
     * Session user read in onCreate; its seller id keys both requests.
     */
    private UserEntity userEntity;

    private SimpleDraweeView logo;
    private TextView name;
    private TextView idNo;
    private ImageView vip_level;
    private View view_bg;
    private TextView progress;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_auth_user_auth);

        View localView = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        // The back button and title are looked up in the content layout; the back view must be an
        // ImageView for the icon casts below.
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.auth_user_auth_title);
        localView.setBackgroundResource(R.drawable.transparent);
        ((TextView) findViewById(R.id.actionbar_title)).setTextColor(getResources().getColor(R.color.white));
        ((ImageView) findViewById(R.id.actionbar_back)).setImageResource(R.drawable.ic_menu_back_red);
        localView.setBackgroundResource(R.drawable.transparent);
        ((TextView) findViewById(R.id.actionbar_title)).setTextColor(getResources().getColor(R.color.white));
        ((ImageView) findViewById(R.id.actionbar_back)).setImageResource(R.drawable.ic_menu_back_red);

        view_bg = findViewById(R.id.view_bg);
        logo = (SimpleDraweeView) findViewById(R.id.logo);
        name = (TextView) findViewById(R.id.name);
        idNo = (TextView) findViewById(R.id.idNo);
        vip_level = (ImageView) findViewById(R.id.vip_level);
        progress = (TextView) findViewById(R.id.progress);

        // Must be set before getUserInfo, which reads its seller id.
        userEntity = UserSessionHelper.getUser();

        getUserInfo();
    }

    /**
     * Posts a GetUserInfo action for the seller and shows the progress dialog while the request
     * runs.
     */
    private void getUserInfo() {
        showProgressDialog();

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("sellerAction", "GetUserInfo");
        jsonObject.addProperty("seller_id", userEntity.seller_id);

        AsyncHttpUtils.postXml(jsonObject.toString(), ApiConstants.sellerInterfaceName, ApiConstants.sellerServiceUrl, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int i, String s, Throwable throwable) {
                try {
                    handleResponse(s);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            private void handleResponse(String s) {
                // Closed before parsing, so a failure later in this method still dismisses it.
                hideProgressDialog();
                UserInfoResponse response = GsonUtils.fromJson3(s, UserInfoResponse.class);
                if (response != null && !TextUtils.isEmpty(response.Code) && response.isSuccess()) {
                    // Avatar loaded at 72 by 72 from the response's zlogo_url.
                    ImageLoader2.loadImage(logo, response.zlogo_url, 72, 72);
                    name.setText(response.Data.name);

                    // Levels 0, 1 and 2 each pick a background and badge; any other value leaves
                    // the layout's defaults.
                    if (response.vip_level == 0) {
                        view_bg.setBackgroundResource(R.drawable.yngmenber_bg_normal);
                        vip_level.setImageResource(R.drawable.yngmenber_mypage_ico_vip_refer);
                    } else if (response.vip_level == 1) {
                        view_bg.setBackgroundResource(R.drawable.yngmenber_bg_vip);
                        vip_level.setImageResource(R.drawable.yngmenber_mypage_ico_vip);
                    } else if (response.vip_level == 2) {
                        view_bg.setBackgroundResource(R.drawable.yngmenber_bg_vvip);
                        vip_level.setImageResource(R.drawable.yngmenber_mypage_ico_vvip);
                    }

                    // Masks the number as first character, sixteen asterisks, last character,
                    // whatever its length. For example, 123456789012345678 becomes
                    // 1****************8.
                    if (!TextUtils.isEmpty(response.Data.idNo)) {
                        int length = response.Data.idNo.length();
                        idNo.setText(response.Data.idNo.substring(0, 1) + "****************" + response.Data.idNo.substring(length - 1, length));
                    }

                    initGridInfo(response);
                } else {
                    if (response != null && !TextUtils.isEmpty(response.Message)) {
                        showToast(response.Message);
                    } else {
                        showToast(R.string.requesterror);
                    }
                }
            }
        });
    }

    /**
     * Scores one point for each of six items: a non-empty bank list; name, number and both card
     * images; a full address; a contact name and phone; isWxAuth equal to 1; and a set password.
     */
    private void initGridInfo(UserInfoResponse response) {
        UserInfoEntity entity = response.Data;

        int progressRate = 0;

        if (entity.bankInfo != null && entity.bankInfo.size() > 0) {
            progressRate++;
        }
        if (!TextUtils.isEmpty(entity.name) && !TextUtils.isEmpty(entity.idNo) && !TextUtils.isEmpty(entity.identityCardFront) && !TextUtils.isEmpty(entity.identityCardBack)) {
            progressRate++;
        }
        if (!TextUtils.isEmpty(entity.province) && !TextUtils.isEmpty(entity.city) && !TextUtils.isEmpty(entity.region) && !TextUtils.isEmpty(entity.addresss)) {
            progressRate++;
        }
        if (!TextUtils.isEmpty(entity.contactname) && !TextUtils.isEmpty(entity.contacttel)) {
            progressRate++;
        }
        if (response.isWxAuth == 1) {
            progressRate++;
        }

        if (entity.isSetPwd) {
            progressRate++;
        }

        // Rounded percentage of six. For example, 4 items give 400/6 = 66.67, shown as 67, and 5
        // items give 83.
        progressRate = Math.round(progressRate * 100f / 6);

        // The percent sign is appended to the number before it fills the placeholder in the format
        // string.
        progress.setText(String.format(getString(R.string.auth_user_auth_progress), String.valueOf(progressRate) + "%"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llyt_userinfo:
                vopenAcctApplyStatus();
                break;
            case R.id.actionbar_back:
                onBackPressed();
                break;
        }
    }

    /**
     * Posts a VopenAcctApplyStatus action for the seller and routes on the status letter in the
     * reply.
     */
    private void vopenAcctApplyStatus() {
        showProgressDialog();

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("sellerAction", "VopenAcctApplyStatus");
        jsonObject.addProperty("seller_id", userEntity.seller_id);

        AsyncHttpUtils.postXml(jsonObject.toString(), ApiConstants.sellerInterfaceName, ApiConstants.sellerServiceUrl, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int i, String s, Throwable throwable) {
                try {
                    handleResponse(s);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            private void handleResponse(String s) {
                hideProgressDialog();
                StatusResponse response = GsonUtils.fromJson3(s, StatusResponse.class);
                if (response != null && !TextUtils.isEmpty(response.Code) && response.isSuccess()) {
                    // Missing Data, an empty status or U opens nothing. A opens
                    // AuthResultActivity, and N, J and R open UserInfoActivity. Any other letter
                    // opens nothing.
                    if (response.Data == null || TextUtils.isEmpty(response.Data.status) || TextUtils.equals(response.Data.status, "U")) {
                        // no page to open for this status
                    } else if (TextUtils.equals(response.Data.status, "A")) {
                        Intent intent = new Intent(getApplicationContext(), AuthResultActivity.class);
                        startActivity(intent);
                    } else if (TextUtils.equals(response.Data.status, "N")) {
                        Intent intent = new Intent(getApplicationContext(), UserInfoActivity.class);
                        startActivity(intent);
                    } else if (TextUtils.equals(response.Data.status, "J") || TextUtils.equals(response.Data.status, "R")) {
                        Intent intent = new Intent(getApplicationContext(), UserInfoActivity.class);
                        startActivity(intent);
                    }
                } else {
                    // Prefers the server's message and falls back to the generic request-error
                    // text.
                    if (response != null && !TextUtils.isEmpty(response.Message)) {
                        showToast(response.Message);
                    } else {
                        showToast(R.string.requesterror);
                    }
                }
            }
        });
    }
}
