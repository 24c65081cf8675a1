/*
 * Shows the seller's profile, cache size, version and verification state, and sends each settings
 * row to its screen. onCreate builds a SettingPresenter, which registers itself through
 * setPresenter, and registers clearReceiver for ClearService broadcasts until onDestroy. Once the
 * view exists, the fragment observes the global user data for the header, asks ClearService for
 * the cache size, and requests user info. The reply, in onGotUserInfo, sets authImg and the
 * userInfoResponse that bankTab checks.
 */
package com.elvelin.framework.myself.setting;

import android.arch.lifecycle.Observer;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.elvelin.framework.LogoutManager;
import com.elvelin.framework.activity.YNGAttentionActivity2;
import com.elvelin.framework.auth.CardListActivity;
import com.elvelin.framework.auth.response.UserInfoResponse;
import com.elvelin.framework.base.BaseMvpFragment;
import com.elvelin.framework.dialog.ConfirmFragment;
import com.elvelin.framework.myself.activity.MySetAboutActivity;
import com.elvelin.framework.myself.activity.MySetPushActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myself.setting.account_info.AccountInfoActivity;
import com.elvelin.framework.myself.setting.advice.AdviceActivity;
import com.elvelin.framework.myself.setting.security2.AccountSecurityActivity2;
import com.elvelin.framework.myself.setting.switchinterface.SwitchInterfaceActivity;
import com.elvelin.framework.repository.RepositoryProvider;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AssetProperties;
import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.util.PackageInfoUtil;
import com.elvelin.framework.util.StringUtils;
import com.elvelin.framework.util.UserSessionHelper;
import com.elvelin.framework.web.WebViewActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

public class SettingFragment extends BaseMvpFragment implements SettingContract.View {

    @BindView(R.id.ivPortrait)
    SimpleDraweeView ivPortrait;

    @BindView(R.id.name)
    TextView name;

    @BindView(R.id.id)
    TextView id;

    @BindView(R.id.clearInfo)
    TextView tvClearInfo; //缓存

    @BindView(R.id.bankTab)
    View bankTab;

    @BindView(R.id.authImg)
    ImageView authImg; // 认证状态

    @BindView(R.id.versionInfo)
    TextView versionInfo;

    @BindView(R.id.switchTab)
    RelativeLayout switchTab;

    /**
     * Null until onGotUserInfo runs; bankTab reads null as the request not having answered yet.
     */
    UserInfoResponse userInfoResponse;

    SettingContract.Presenter mPresenter;
    @Override
    public SettingContract.Presenter getPresenter() {
        return mPresenter;
    }

    @Override
    public void setPresenter(SettingContract.Presenter presenter) {
             mPresenter = presenter;
    }

    public static SettingFragment newInstance() {
        return new SettingFragment();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presenter is not stored here; its constructor calls setPresenter, which fills
        // mPresenter before getAuthInfo uses it.
        new SettingPresenter(this, RepositoryProvider.createRepository(getContext()));

        //注册广播
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(clearReceiver, new IntentFilter(ClearService.ACTION));

    }

    /**
     * Pairs with the registration in onCreate so the local broadcast manager stops holding this
     * fragment's receiver.
     */
    @Override
    public void onDestroy() {

        //注销广播
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(clearReceiver);

        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        ButterKnife.bind(this, view);
        return view;

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The fragment is the lifecycle owner, so updates follow its lifecycle; a null user is
        // ignored and the header keeps its last values.
        MaisidiApplication.getGlobalData().getUserLiveData().observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                updateProfile((UserEntity) o);
            }

            public void updateProfile(@Nullable UserEntity user) {
                if (user == null) {
                    return;
                }
                ImageLoader2.loadImage(ivPortrait, user.getLogo_url());
                name.setText(user.getSeller_name());
                id.setText(StringUtils.obtainBuilder().appendWrapped(user.getSeller_id(), "ID：", null).build());
            }
        });

        //获取缓存大小
        startService(new Intent(getContext(), ClearService.class).setAction(ClearService.ACTION_GET_CACHE_SIZE));

        this.versionInfo.setText("当前版本:" + PackageInfoUtil.getVersionName());

        AppPreferences.getInstance().putString("sign_timetick", "false");

        // The environment switch row is visible only when showSwitchTab in the assets file
        // config.properties reads as true.
        boolean isShow = AssetProperties.getBooleanFromAssets(getActivity(),"config.properties","showSwitchTab");
        switchTab.setVisibility(isShow?View.VISIBLE:View.GONE);

        getAuthInfo();
    }

    /**
     * Relies on mPresenter having been set during onCreate and on UserSessionHelper returning a
     * current user.
     */
    private void getAuthInfo() {
        mPresenter.getUserInfo(UserSessionHelper.getUser().getSeller_id());
    }

    @OnClick(R.id.portraitTab)
    public void portraitTab() {
        startActivity(new Intent(getActivity(), AccountInfoActivity.class));
    }

    @OnClick(R.id.loginOut)
    public void loginOut() {
        LogoutManager.logoutAndReset();
    }


    //清理本地缓存
    @OnClick(R.id.clearTab)
    public void clear() {

        // Clearing starts only from the confirm callback; cancelling the dialog starts no service.
        ConfirmFragment confirmFragment = ConfirmFragment.newInstance("提示", "要清理全部缓存吗？", "好", "取消");
        confirmFragment.setOnConfirmListener(new ConfirmFragment.OnConfirmListener() {
            @Override
            public void onConfirm() {
                startService(new Intent(getContext(), ClearService.class).setAction(ClearService.ACTION_CLEAR_CACHE));
            }
        });
        confirmFragment.show(getChildFragmentManager(),null);


    }

    @OnClick(R.id.pushTab)
    public void onPushTabClick() {
        startActivity(new Intent(getContext(), MySetPushActivity.class));
    }


    /**
     * 环境切换
     */
    @OnClick(R.id.switchTab)
    public void onSwitchTabClick() {
        startActivity(new Intent(getContext(), SwitchInterfaceActivity.class));
    }

    @OnClick(R.id.concern)
    public void concernPublic() {
        startActivity(new Intent(getContext(), YNGAttentionActivity2.class));
    }

    @OnClick(R.id.securityTab)
    public void securityTab() {
        startActivity(new Intent(getActivity(), AccountSecurityActivity2.class));
    }


    /**
     * Maps each ClearInfo to the cache label: STOP shows the result text, while START and ERROR
     * choose reading or clearing wording from info.action. For example, a clear shows the clearing
     * label and then the current cache followed by the size measured after clearing.
     */
    BroadcastReceiver clearReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (!ClearService.ACTION.equals(intent.getAction())) return;

            ClearService.ClearInfo info = intent.getParcelableExtra(ClearService.RESULT);

            // Broadcasts without a ClearInfo extra are ignored.
            if (info == null) return;

            if (ClearService.STATUS_STOP == info.status) {
                tvClearInfo.setText("当前缓存：" + info.result);
            } else if (ClearService.STATUS_START == info.status) {
                if (ClearService.ACTION_GET_CACHE_SIZE.equals(info.action))
                    tvClearInfo.setText("读取中...");
                else
                    tvClearInfo.setText("清理中...");
            } else if (ClearService.STATUS_ERROR == info.status) {
                if (ClearService.ACTION_GET_CACHE_SIZE.equals(info.action))
                    tvClearInfo.setText("读取失败");
                else
                    tvClearInfo.setText("清理失败");
            }

        }
    };

    /**
     * Three outcomes. With no response yet, a wait message is shown. A failed response, or one
     * with null Data, shows its Message. A success opens the card list only when both idNo and
     * name are non-empty; otherwise the tap does nothing.
     */
    @OnClick(R.id.bankTab)
    public void bankTab() {

        if (userInfoResponse != null) {
            // check real name auth
            if (userInfoResponse.isSuccess() &&
                    userInfoResponse.Data != null) {
                    if (!TextUtils.isEmpty(userInfoResponse.Data.idNo) &&
                            !TextUtils.isEmpty(userInfoResponse.Data.name)) {

                    startActivity(new Intent(getActivity(), CardListActivity.class));
                }
            } else {
                showMsg(userInfoResponse.Message);
            }
        } else {
            showMsg("认证信息获取中，请稍后");
        }
    }

    @OnClick(R.id.suggestionTab)
    public void onSuggestionTabClick() {
        startActivity(new Intent(getActivity(), AdviceActivity.class));
    }

    /**
     * Assumes the host is SettingActivity; in any other host the cast throws.
     */
    @OnClick(R.id.versionTab)
    public void onVersionTabClick() {
        ((SettingActivity) getActivity()).checkVersion();
    }

    @OnClick(R.id.aboutUsTab)
    public void aboutUsTab() {
        startActivity(new Intent(getContext(), MySetAboutActivity.class));
    }

    @OnClick(R.id.privacyProtocal)
    public void privacyProtocal() {
        startActivity(new Intent(getContext(), WebViewActivity.class)
                .putExtra("url", "https://www.shop.example/protocol/privacy2_1.html"));
    }


    public void onFinish() {
        getActivity().finish();
    }

    /**
     * The response is kept even on failure so bankTab can show its Message. authImg gets the pass
     * icon when idNo and name are both filled, the refer icon when Data exists but either is
     * empty, and no image (resource 0) when the request failed or Data is null.
     */
    @Override
    public void onGotUserInfo(UserInfoResponse userInfoResponse) {
        this.userInfoResponse = userInfoResponse;
        if (userInfoResponse.isSuccess() &&
                userInfoResponse.Data != null) {
                if (!TextUtils.isEmpty(userInfoResponse.Data.idNo) &&
                        !TextUtils.isEmpty(userInfoResponse.Data.name)) {

                authImg.setImageResource(R.drawable.yngmenber_setup_pass);
            } else {
                authImg.setImageResource(R.drawable.yngmenber_setup_refer);
            }
        } else {
            authImg.setImageResource(0);
        }
    }

    // 可选视图，点击无操作
    @OnClick(R.id.option)
    @Optional
    public void option() {
    }
}
