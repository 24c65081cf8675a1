/*
 * Shows and edits the account's security settings: the bound phone, the login password, a
 * third-party binding under the wx entry, and account deletion. The screen state comes from three
 * LiveData sources. The global user entity drives the phone row, and the view model's loginPswSet
 * and thirdPartyAuthState drive the other two rows. Each tab launches another screen with a
 * request code, and onActivityResult maps that code back to the one refresh whose observer redraws
 * the matching row. The click handlers read the LiveData's current value and do nothing while it
 * is still null.
 */
package com.elvelin.framework.myself.setting.security2;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProvider;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elvelin.framework.del_account2.DelAccount2Activity;
import com.elvelin.framework.login2.ui.ChangePswDialogFragment;
import com.elvelin.framework.login2.ui.ModifyPasswordActivity;
import com.elvelin.framework.login2.util.LoginHelper;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.repository.bean.response.GetThirdPartyAuthStateRes;
import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.framework.util.UserSessionHelper;
import com.elvelin.framework.web.WebViewActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

public class AccountSecurityActivity2 extends AppCompatActivity {

    TextView phoneInfo;
    TextView loginPswInfo;

    TextView wxInfo;
    SimpleDraweeView wxImg;

    /**
     * Assigned near the end of onCreate. The click listeners that use it can only run after
     * onCreate returns, so they see it set.
     */
    AccountSecurityActivity2ViewModel vm;

    /**
     * Request codes passed to the launched screens. onActivityResult treats any code other than
     * REQ_BIND_WX and REQ_BIND_LOGIN_PSW, including this one, as a request to refresh user info.
     */
    public static final int REQ_BIND_PHONE = 1;
    public static final int REQ_BIND_WX = 2;

    public static final int REQ_BIND_LOGIN_PSW = 3;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_account_security);

        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.phoneTab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginHelper.startBindPhone(AccountSecurityActivity2.this, REQ_BIND_PHONE);
            }
        });

        phoneInfo = findViewById(R.id.phoneInfo);
        loginPswInfo = findViewById(R.id.loginPswInfo);

        wxInfo = findViewById(R.id.wxInfo);
        wxImg = findViewById(R.id.img);
        findViewById(R.id.wxTab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 自动完成绑定或换绑
                GetThirdPartyAuthStateRes.Data authInfo = vm.thirdPartyAuthState.getValue();
                // The value stays null until a fetch succeeds, so taps before then are ignored.
                if (authInfo == null)
                    return;
                // Nickname and avatar are passed only when the wx entry exists and reports
                // isAuthed(). Otherwise both go to startBindWeixinWithInfo as null.
                String nick_name = null, headimgurl = null;
                if (authInfo.wx != null && authInfo.wx.isAuthed()) {
                    nick_name = authInfo.wx.nick_name;
                    headimgurl = authInfo.wx.headimgurl;
                }
                LoginHelper.startBindWeixinWithInfo(AccountSecurityActivity2.this, REQ_BIND_WX, nick_name, headimgurl);
            }
        });

        findViewById(R.id.loginPswTab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 若未绑定手机号要求用户先绑定手机号
                UserEntity userInfo = MaisidiApplication.getGlobalData().getUserEntity().getValue();
                // The user entity is null until it has loaded, and the tap is ignored then.
                // TextUtils.isEmpty treats a null and an empty mobile alike, so either one stops
                // here with a toast.
                if (userInfo == null)
                    return;
                if (TextUtils.isEmpty(userInfo.getMobile())) {
                    ToastUtil.showToast("请先绑定手机号");
                    return;
                }

                // There are three cases. Null means the state is not loaded yet, so the tap is
                // ignored. True shows a dialog offering a change by old password or by phone mode.
                // False opens the first-time setup mode.
                Boolean set = vm.loginPswSet.getValue();
                if (set == null) {
                    return;
                } else if (set) {
                    new ChangePswDialogFragment().setListener(new ChangePswDialogFragment.ActionListener() {
                        @Override
                        public void modifyByPassword() {
                            ModifyPasswordActivity.startWithOldPswMode(AccountSecurityActivity2.this, REQ_BIND_LOGIN_PSW);
                        }

                        @Override
                        public void modifyByCode() {
                            // The phone number here comes from UserSessionHelper, not from the
                            // global user entity checked above.
                            ModifyPasswordActivity.startWithPhoneMode(AccountSecurityActivity2.this, REQ_BIND_LOGIN_PSW,
                                    UserSessionHelper.getUser().getMobile());
                        }
                    }).show(getSupportFragmentManager(), ChangePswDialogFragment.class.getSimpleName());
                } else {
                    ModifyPasswordActivity.startWithInitMode(AccountSecurityActivity2.this, REQ_BIND_LOGIN_PSW);
                }
            }
        });
            // Deletion and its notice page are started with startActivity, not for a result, so
            // returning from them triggers no refresh.
            findViewById(R.id.logoffTab).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AccountSecurityActivity2.this.startActivity(new Intent(AccountSecurityActivity2.this,
                            DelAccount2Activity.class));
                }
            });
            findViewById(R.id.logoffTabNotice).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AccountSecurityActivity2.this.startActivity(new Intent(AccountSecurityActivity2.this,
                            WebViewActivity.class).putExtra("url", "https://www.store.example/protocol/logoff.html"));
                }
            });


        // AndroidViewModelFactory builds the view model through its Application constructor. The
        // provider returns the same instance across configuration changes, so the fetches started
        // in its constructor do not repeat on each recreation.
        vm = new ViewModelProvider(this,
                new ViewModelProvider.AndroidViewModelFactory(getApplication()))
                .get(AccountSecurityActivity2ViewModel.class);

        // The observer is registered with this activity as owner, so updates arrive only while the
        // activity is at least started and stop on destroy. A value that is already loaded is
        // delivered on registration.
        MaisidiApplication.getGlobalData().getUserEntity().observe(this, new Observer() {
            @Override  // 监听用户信息,以监听手机号绑定
            public void onChanged(@Nullable Object o) {
                updatePhone((UserEntity) o);
            }

            void updatePhone(@Nullable UserEntity userEntity) {
                if (userEntity == null)
                    return;
                // For example, a mobile of "" shows the bind prompt, while a non-empty number is
                // shown through LoginHelper.formatPhone with true.
                phoneInfo.setText(TextUtils.isEmpty(userEntity.mobile) ?
                        "立即绑定" : LoginHelper.formatPhone(userEntity.mobile, true));
            }
        });

        vm.loginPswSet.observe(this, new Observer() { // 监听登录密码设置状态
            @Override
            public void onChanged(@Nullable Object o) {
                updateLoginPsw((Boolean) o);
            }

            void updateLoginPsw(@Nullable Boolean hasSet) {
                if (hasSet == null)
                    return;
                loginPswInfo.setText(hasSet ? "修改密码" : "立即设置");
            }
        });

        vm.thirdPartyAuthState.observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                updateWxAuth((GetThirdPartyAuthStateRes.Data) o);
            }

            void updateWxAuth(@Nullable GetThirdPartyAuthStateRes.Data authInfo) {
                // Missing data or a missing wx entry clears both the avatar and the text, which
                // leaves the row blank instead of showing the bind prompt.
                if (authInfo == null || authInfo.wx == null) {
                    ImageLoader2.loadImage(wxImg, null);
                    wxInfo.setText("");
                    return;
                }
                if (authInfo.wx.isAuthed()) { // 若已绑定微信,自动刷新微信头像及昵称
                    wxInfo.setText(authInfo.wx.nick_name != null ? authInfo.wx.nick_name : null);
                    ImageLoader2.loadImage(wxImg, authInfo.wx.headimgurl);
                } else {
                    ImageLoader2.loadImage(wxImg, null);
                    wxInfo.setText("立即绑定");
                }
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results change nothing. For example, a successful return for
        // REQ_BIND_LOGIN_PSW refetches only the password state, and the loginPswSet observer then
        // updates the row text.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQ_BIND_WX)
                vm.fetchThirdPartyAuthState();
            else if(requestCode == REQ_BIND_LOGIN_PSW)
                vm.fetchLoginPswSetState();
            else
                MaisidiApplication.getGlobalData().refreshUserInfo();
        }
    }
}
