/*
 * Shows and edits account security settings. Once the view exists, it asks the presenter for
 * account info, login-password state and third-party authorization state. The presenter callbacks
 * fill the labels and the avatar and cache the responses that the click handlers read later. Tabs
 * open screens for phone, WeChat, email, login password, payment password, authorization and
 * account deletion. A RESULT_OK reply reloads only the matching piece of state. The loading dialog
 * is reference-counted because several requests run at once.
 */
package com.elvelin.framework.myself.setting.security;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.base.BaseMvpFragment;
import com.elvelin.framework.del_account2.DelAccount2Activity;
import com.elvelin.framework.http.task.CommonTask;
import com.elvelin.framework.login2.ui.ChangePswDialogFragment;
import com.elvelin.framework.login2.ui.ModifyPasswordActivity;
import com.elvelin.framework.login2.util.LoginHelper;
import com.elvelin.framework.myself.activity.MySetSQAccountActivity;
import com.elvelin.framework.myself.setting.security.email.ModifyEmailActivity;
import com.elvelin.framework.repository.RepositoryProvider;
import com.elvelin.framework.repository.bean.response.AccountInfoResponse;
import com.elvelin.framework.repository.bean.response.GetLoginPswSetStateRes;
import com.elvelin.framework.repository.bean.response.GetThirdPartyAuthStateRes;
import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.util.UserSessionHelper;
import com.elvelin.framework.web.WebViewActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class AccountSecurityFragment extends BaseMvpFragment implements AccountSecurityContract.View {
    @BindView(R.id.phoneInfo)
    TextView phoneInfo;
    @BindView(R.id.wxInfo)
    TextView wxInfo;
    @BindView(R.id.img)
    SimpleDraweeView img;
    @BindView(R.id.emailInfo)
    TextView emailInfo;
    @BindView(R.id.loginPswInfo)
    TextView loginPswInfo;
    @BindView(R.id.payPswTab)
    View payPswTab;
    @BindView(R.id.payPswInfo)
    TextView payPswInfo;
    @BindView(R.id.authInfo)
    TextView authInfo;

    /**
     * Number of requests currently showing the loading dialog. The dialog is dismissed only when
     * this drops back to zero.
     */
    int loadingCount;
    AccountSecurityContract.Presenter mPresenter;


    public static AccountSecurityFragment newInstance() {
        return new AccountSecurityFragment();
    }

    @Override
    public AccountSecurityContract.Presenter getPresenter() {
        return mPresenter;
    }

    @Override
    public void setPresenter(AccountSecurityContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    /**
     * Cached presenter results. They stay null until the first callback, and loginPswTab and wxTab
     * check for that.
     */
    AccountInfoResponse.Data data;
    GetLoginPswSetStateRes loginPswSetStateRes;
    GetThirdPartyAuthStateRes.Data thirdPartyAuthStatedata;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter constructor calls setPresenter(this), so mPresenter is set here, before
        // onViewCreated runs initData.
        new AccountSecurityPresenter(this, RepositoryProvider.createRepository(getContext()));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_account_security, container, false);
        // Fills the @BindView fields and wires the @OnClick handlers from the inflated layout.
        ButterKnife.bind(this, layout);
        return layout;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }

    /**
     * Fires three independent requests. Each one updates its own label when its callback arrives,
     * in any order.
     */
    private void initData() {
        getAccountInfo();
        getLoginPswSetState();
        getThirdPartyAuthState();
    }

    private void getThirdPartyAuthState() {
        mPresenter.getThirdPartyAuthState(UserSessionHelper.getUser().getSeller_id());
    }

    private void getAccountInfo() {
        mPresenter.getAccountInfo(UserSessionHelper.getUser().getSeller_id());
    }

    private void getLoginPswSetState() {
        mPresenter.getLoginPswSetState(UserSessionHelper.getUser().getSeller_id());
    }

    private void getPayPswSetState() {
        mPresenter.getPayPswSetState(UserSessionHelper.getUser().getSeller_id());
    }

    private void getIfShowPayPsw() {
        mPresenter.getIfShowPayPsw(UserSessionHelper.getUser().getSeller_id());
    }

    /**
     * Request codes for screens opened for a result. onActivityResult switches on them to decide
     * what to reload.
     */
    public static final int REQ_BIND_PHONE = 1;//绑定手机号
    public static final int REQ_BIND_WX = 2;//绑定微信
    public static final int REQ_BIND_LOGIN_PSW = 3;//绑定登录密码

    @OnClick(R.id.phoneTab)
    public void phoneTab() {
        LoginHelper.startBindPhoneFromFragment(this, REQ_BIND_PHONE);
    }

    @OnClick(R.id.wxTab)
    public void wxTab() {
        String nickName = null, headImg = null;
        // The current WeChat nickname and avatar are passed only when WeChat is bound. Otherwise
        // both stay null.
        if (thirdPartyAuthStatedata != null && thirdPartyAuthStatedata.wx != null && thirdPartyAuthStatedata.wx.isAuthed()) {
            nickName = thirdPartyAuthStatedata.wx.nick_name;
            headImg = thirdPartyAuthStatedata.wx.headimgurl;
        }
        LoginHelper.startBindWeixinFromFragment(this, REQ_BIND_WX, nickName, headImg);
    }

    @OnClick(R.id.close)
    public void close() {
        getActivity().finish();
    }

    @OnClick(R.id.emailTab)
    public void emailTab() {
        startActivityForResult(new Intent(getContext(), ModifyEmailActivity.class), AccountSecurityContract.View.REQUEST_CODE_EMAIL);
    }

    @OnClick(R.id.authTab)
    public void authTab() {
        Intent intent = new Intent(getContext(), MySetSQAccountActivity.class);
        intent.putExtra("UserEntity", UserSessionHelper.getUser());
        startActivity(intent);
    }

    @OnClick(R.id.loginPswTab)
    public void loginPswTab() {
        // Taps are ignored until the login-password state has loaded.
        if (loginPswSetStateRes == null) {
            return;
        }
        // A bound mobile number is required first. Otherwise the user is shown a prompt and
        // nothing opens.
        if (TextUtils.isEmpty(UserSessionHelper.getUser().getMobile())) {
            showMsg("请先绑定手机号");
        } else {
            // If a password is already set, a dialog offers a change by old password or by phone
            // code. If not, the screen opens in init mode. All three paths return with
            // REQ_BIND_LOGIN_PSW.
            if (loginPswSetStateRes.hasSet()) {
                new ChangePswDialogFragment().setListener(new ChangePswDialogFragment.ActionListener() {
                    @Override
                    public void modifyByPassword() {
                        ModifyPasswordActivity.startWithOldPswMode(AccountSecurityFragment.this, REQ_BIND_LOGIN_PSW);
                    }

                    @Override
                    public void modifyByCode() {
                        ModifyPasswordActivity.startWithPhoneMode(AccountSecurityFragment.this, REQ_BIND_LOGIN_PSW, UserSessionHelper.getUser().getMobile());
                    }
                }).show(getChildFragmentManager(), ChangePswDialogFragment.class.getSimpleName());
            } else {
                ModifyPasswordActivity.startWithInitMode(this, REQ_BIND_LOGIN_PSW);
            }
        }
    }

    @OnClick(R.id.payPswTab)
    public void payPswTab() {
        new CommonTask(getActivity()).openPwdJump(1);
    }


    @OnClick(R.id.logoffTab)
    public void logoffTab() {
        startActivity(new Intent(getContext(), DelAccount2Activity.class));
    }

    @OnClick(R.id.logoffTabNotice)
    public void logoffTabNotice() {
        startActivity(new Intent(getContext(), WebViewActivity.class).putExtra("url", "https://www.store.example/protocol/logoff.html"));
    }

    @Override
    public void showLoading(int taskid) {
        // Each request increments the count and shows the dialog. For example, three requests
        // started together need three stopLoading calls before the dialog closes.
        loadingCount++;
        showProgressDialog("运行中");
    }

    @Override
    public void stopLoading(int taskid) {
        loadingCount--;
        if (loadingCount == 0) {
            dismissProgressDialog();
        }
    }

    public void onFinish() {
        getActivity().finish();
    }

    @Override
    public void onGotAccountInfo(AccountInfoResponse.Data data) {
        // The callback can arrive after the fragment has left its activity, and the labels are
        // then left alone.
        if (getActivity() == null) {
            return;
        }
        // Null data, which the presenter sends for an empty seller id, leaves both labels
        // unchanged.
        if (data != null) {
            this.data = data;
            // An empty mobile shows the bind prompt. Otherwise the number goes through
            // LoginHelper.formatPhone with true.
            phoneInfo.setText(TextUtils.isEmpty(data.mobile) ? "立即绑定" : LoginHelper.formatPhone(data.mobile, true));
            emailInfo.setText(TextUtils.isEmpty(data.email) ? "立即设置" : data.email);
        }
    }

    @Override
    public void showPayPsw(boolean show) {
    }

    @Override
    public void onLonginPswState(GetLoginPswSetStateRes loginPswSetStateRes) {
        this.loginPswSetStateRes = loginPswSetStateRes;
        // A null state, or a password that is set, shows the modify label. Only a known unset
        // state shows the set-now label.
        loginPswInfo.setText(loginPswSetStateRes == null || loginPswSetStateRes.hasSet() ? "修改密码" : "立即设置");
    }

    @Override
    public void onThirdPartyAuthState(GetThirdPartyAuthStateRes.Data auth) {
        this.thirdPartyAuthStatedata = auth;
        // There are three outcomes. Bound shows the nickname and the avatar. Unbound clears the
        // avatar and shows the bind prompt. With no WeChat data at all, both are cleared.
        if (auth != null && auth.wx != null) {
            if (auth.wx.isAuthed()) {
                wxInfo.setText(auth.wx.nick_name != null ? auth.wx.nick_name : null);
                ImageLoader2.loadImage(img, auth.wx.headimgurl);
            } else {
                ImageLoader2.loadImage(img, null);
                wxInfo.setText("立即绑定");
            }
        } else {
            ImageLoader2.loadImage(img, null);
            wxInfo.setText("");
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results reload nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQ_BIND_PHONE:
                    getAccountInfo();
                    break;
                case REQ_BIND_WX:
                    getThirdPartyAuthState();
                    break;
                case REQ_BIND_LOGIN_PSW:
                    getLoginPswSetState();
                    break;
                // Any other request code, including ones from screens this fragment did not start
                // by its own constants, reloads account info.
                default:
                    getAccountInfo();
            }
        }
    }
}
