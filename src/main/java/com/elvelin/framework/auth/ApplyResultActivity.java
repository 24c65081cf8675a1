/*
 * Shows the result of a request as an icon and status text, then fetches the seller's follow state
 * from a remote service and restyles the screen from the reply. onCreate sets up a custom action
 * bar, binds the views, reads the optional boolean "isApply" extra and starts getWXInfo. The
 * response callback shows or hides the attention button, restyles back_home to match, and stores
 * the reply data in the button's tag. The attention click handler later opens a dialog from that
 * tag. getWXInfo reads userEntity, so the user must be loaded before it runs.
 */
package com.elvelin.framework.auth;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myself.guide.entry.AttentionEntity;
import com.elvelin.framework.myself.guide.response.AttentionResponse;
import com.elvelin.framework.order_new.order_confirm_v5.ConcernYNGPublicDialog;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.UserSessionHelper;
import com.google.gson.JsonObject;
import com.selberix.b2bapp.R;

/**
 * 实名认证申请结果
 * ApplyResultActivity
 */
public class ApplyResultActivity extends SuperActivity {
    @BindView(R.id.actionbar_back) ImageView actionbar_back;
    @BindView(R.id.actionbar_title) TextView actionbar_title;

    @BindView(R.id.auth_icon) ImageView auth_icon;
    @BindView(R.id.auth_status) TextView auth_status;
    @BindView(R.id.back_home) TextView back_home;
    @BindView(R.id.attention) TextView attention;

    UserEntity userEntity;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_apply_result);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().show();
        ActionBar.LayoutParams mLayoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View view = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        view.setBackgroundResource(R.drawable.dot_line_bottom);
        getSupportActionBar().setCustomView(view, mLayoutParams);
        // DISPLAY_SHOW_CUSTOM replaces every other display flag, so the default title and home
        // icon are hidden and only the inflated custom view appears.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        // Binding has to follow setContentView and setCustomView because actionbar_back and
        // actionbar_title live in the inflated custom view; binding earlier makes the
        // required-view lookups throw.
        ButterKnife.bind(this);
        actionbar_title.setText(R.string.auth_apply_black_diamond_title);
        userEntity = UserSessionHelper.getUser();

        boolean isApply = false;
        // When the extra is missing, isApply stays false and the screen shows the success icon and
        // text; only true selects the other pair.
        if (getIntent().hasExtra("isApply")) isApply = getIntent().getBooleanExtra("isApply", false);
        auth_icon.setImageResource(isApply ? R.drawable.checkout_s_shuaxin : R.drawable.checkout_s_succend);
        auth_status.setText(isApply ? R.string.auth_apply_result_v2_apply : R.string.auth_apply_result_v2_success);
        getWXInfo();
    }

    /**
     * 获取关注微信公众号的参数
     */
    private void getWXInfo() {
        showProgressDialog();
        JsonObject p = new JsonObject();
        p.addProperty("RealnameAction", "get_weixin_public_url");
        p.addProperty("seller_id", userEntity.getSeller_id());
        // The callback ignores resultCode and error and parses responseContent whatever happened,
        // so a failed request falls into the parse-failure branch below.
        AsyncHttpUtils.postXml(p.toString(), ApiConstants.getAttestInfoMethod, ApiConstants.realnameAttestServiceUrl, new AsyncHttpUtils.OnResponseListener() {
            @Override public void onResponse(int resultCode, String responseContent, Throwable error) {
                try {
                    handleAttentionResponse(responseContent);
                } catch (Exception e) {
                    // Exceptions from parsing or the view updates are only printed; the screen
                    // keeps its default layout with the attention button untouched.
                    e.printStackTrace();
                }
            }

            private void handleAttentionResponse(String responseContent) {
                // The dialog is hidden before parsing, so it closes even when the reply is empty
                // or invalid.
                hideProgressDialog();
                AttentionResponse response = GsonUtils.fromJsonResponse(responseContent, AttentionResponse.class);
                // A reply counts as failed when it is null, has an empty Code or isSuccess() is
                // false; its own Message is shown if present, otherwise the generic request-error
                // text.
                if (response == null || TextUtils.isEmpty(response.Code) || !response.isSuccess()) {
                    if (response != null && !TextUtils.isEmpty(response.Message)) showToast(response.Message);
                    else showToast(R.string.requesterror);
                } else {
                    // When is_attention is 0, the attention button is shown, back_home turns white
                    // with gray text, and Data goes into the tag for the click handler. Any other
                    // value hides the button and gives back_home a blue background with white
                    // text.
                    if (response.Data.is_attention == 0) {
                        attention.setVisibility(View.VISIBLE);
                        back_home.setBackgroundResource(R.drawable.shape_rectangle_corner22_white);
                        back_home.setTextColor(getResources().getColor(R.color.gray_custom));
                        attention.setTag(response.Data);
                    } else {
                        attention.setVisibility(View.GONE);
                        back_home.setBackgroundResource(R.drawable.shape_rectangle_corner22_blue_custom10);
                        back_home.setTextColor(getResources().getColor(R.color.white));
                    }
                }
            }
        });
    }

    @OnClick(R.id.actionbar_back) public void actionbar_back() {
        onBackPressed();
    }

    @OnClick(R.id.attention) public void attention() {
        // The tag is set only after a successful reply with is_attention 0, so clicks before that
        // or after other replies do nothing.
        if (attention.getTag() == null || !(attention.getTag() instanceof AttentionEntity)) return;
        ConcernYNGPublicDialog.newInstance((AttentionEntity) attention.getTag()).show(getSupportFragmentManager(), ConcernYNGPublicDialog.class.getName());
    }

    @OnClick(R.id.back_home) public void back_home() {
        onBackPressed();
    }
}
