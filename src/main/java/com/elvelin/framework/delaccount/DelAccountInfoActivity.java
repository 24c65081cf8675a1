/*
 * Runs the second step of the account deletion flow. It collects a mobile number, password,
 * receiving name and receiving mobile, and sends them with the seller id through logoffTwo. On a
 * successful response it forwards the entered values to DelAccountSubmitActivity as intent extras.
 * In both the request and the extra, the password is trimmed and replaced by its MD5 hex digest,
 * and an empty password stays empty. Error handling matches the first step: an alert for a server
 * message, otherwise a toast.
 */
package com.elvelin.framework.delaccount;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.delaccount.model.DelAccountModel;
import com.elvelin.framework.delaccount.req.ApplyReq;
import com.elvelin.framework.dialog.AlertBlueFragment;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.UserSessionHelper;
import com.sina.weibo.sdk.utils.MD5;
import com.selberix.b2bapp.R;

public class DelAccountInfoActivity extends SuperActivity {

    @BindView(R.id.actionbar_title)
    TextView actionbar_title;
    @BindView(R.id.mobile)
    EditText mobile;
    @BindView(R.id.pwd)
    EditText pwd;
    @BindView(R.id.receivingName)
    EditText receivingName;
    @BindView(R.id.receivingMobile)
    EditText receivingMobile;

    private UserEntity userEntity;
    private DelAccountModel delAccountModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_del_account_info);
        Toolbar mToolbar =(Toolbar) findViewById(R.id.toolbar);
        AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) mToolbar.getLayoutParams();
        mToolbar.setLayoutParams(layoutParams);
        this.setSupportActionBar(mToolbar);
        this.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        View actionbar_view = this.getLayoutInflater().inflate(R.layout.actionbar_view, null);
        actionbar_view.setBackgroundResource(R.drawable.dot_line_bottom);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        getSupportActionBar().setCustomView(actionbar_view, params);
        ButterKnife.bind(this);
        this.actionbar_title.setText(R.string.del_account_info_title);
        userEntity = UserSessionHelper.getUser();
        // This model belongs to this activity instance, so its response data is separate from the
        // first step's model.
        delAccountModel = ViewModelProviders.of(this, new DelAccountModel.DelAccountModelFactory(this.getApplication())).get(DelAccountModel.class);
        delAccountModel.getResponseData().observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object obj) {
                BaseResponse response = (BaseResponse) obj;
                // Hiding first ensures the dialog from next() is dismissed whatever the outcome.
                hideProgressDialog();
                if (response != null && !TextUtils.isEmpty(response.Code) && response.isSuccess()) {
                    // carry the entered data over to the submit step
                    String mobile = DelAccountInfoActivity.this.mobile.getText().toString().trim();
                    // Fields are read again at response time, so any edit made while the request
                    // was pending is what gets forwarded.
                    String pwd = DelAccountInfoActivity.this.pwd.getText().toString().trim();
                    String receivingName = DelAccountInfoActivity.this.receivingName.getText().toString().trim();
                    String receivingMobile = DelAccountInfoActivity.this.receivingMobile.getText().toString().trim();
                    // These extra keys must match what the submit step reads, so renaming either
                    // side breaks the hand-off.
                    startActivity(new Intent(DelAccountInfoActivity.this, DelAccountSubmitActivity.class)
                            .putExtra("mobile", mobile)
                            .putExtra("pwd", TextUtils.isEmpty(pwd) ? "" : MD5.hexdigest(pwd))
                            .putExtra("receivingName", receivingName)
                            .putExtra("receivingMobile", receivingMobile));
                } else if (response != null && !TextUtils.isEmpty(response.Message)) {
                    AlertBlueFragment.newInstance(getString(R.string.tip), response.Message, getString(R.string.iknow)).show(getSupportFragmentManager(), AlertBlueFragment.class.getName());
                } else {
                    showToast(R.string.requesterror);
                }
            }
        });
    }

    @OnClick(R.id.actionbar_back)
    public void actionbar_back() {
        // Delegating to onBackPressed makes the toolbar back button behave like system back and
        // return to the previous step.
        this.onBackPressed();
    }

    @OnClick(R.id.next)
    public void next() {
        // Each value is trimmed but not validated here, so an input of " 138 " is sent as "138"
        // and empty fields are sent as empty strings.
        String mobile = this.mobile.getText().toString().trim();
        String pwd = this.pwd.getText().toString().trim();
        String receivingName = this.receivingName.getText().toString().trim();
        String receivingMobile = this.receivingMobile.getText().toString().trim();
        showProgressDialog();
        // The hash is taken only for non-empty input: an empty pwd sends "", and " abc " is
        // trimmed to "abc" and sent as its MD5 hex string.
        ApplyReq applyReq = new ApplyReq(userEntity.getSeller_id(), mobile, TextUtils.isEmpty(pwd) ? "" : MD5.hexdigest(pwd), receivingName, receivingMobile);
        delAccountModel.logoffTwo(applyReq);
    }
}
