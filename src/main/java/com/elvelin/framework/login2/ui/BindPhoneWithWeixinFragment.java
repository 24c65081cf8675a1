/*
 * Shows the confirm screen for linking a phone number and a WeChat account, filling its title,
 * avatar, nickname, info text and button label from the state node held in the activity-scoped
 * Login2ViewModel. onActivityCreated subscribes to the loading and state LiveData; each state
 * change fills the views for one of three node types, clears them for unrecognised nodes and
 * ignores the rest. Tapping the confirm area either starts WeChat authorization through the host
 * WxAuthActivity in the bind flow or calls registerWithWeixinFlow(false). The views are bound in
 * onViewCreated, which runs before onActivityCreated, so the observers can use them.
 */
package com.elvelin.framework.login2.ui;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.base.WxAuthActivity;
import com.elvelin.framework.entry.WeiXinUserEntity;
import com.elvelin.framework.login2.model.PhoneRegisterInfoRes;
import com.elvelin.framework.login2.util.BaseNode;
import com.elvelin.framework.login2.util.LoginHelper;
import com.elvelin.framework.login2.util.NodeFactory;
import com.elvelin.framework.login2.util.ViewBackgroundStyler;
import com.elvelin.framework.login2.viewmodel.Login2ViewModel;
import com.elvelin.framework.util.AppUtils2;
import com.elvelin.framework.util.ImageLoader2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class BindPhoneWithWeixinFragment extends Fragment {
    /**
     * title and info use ids from the support library's R class while the other views use the
     * app's own ids; the binding class looks them up with the same ids.
     */
    @BindView(android.support.v4.R.id.title)   TextView title;
    @BindView(R.id.img) SimpleDraweeView img;
    @BindView(R.id.name)    TextView name;
    @BindView(android.support.v4.R.id.info)    TextView info;
    @BindView(R.id.customsService)  TextView customsService;
    @BindView(R.id.confirm_layout)   View confirm_layout;
    @BindView(R.id.confirm)    TextView confirm;
    @BindView(R.id.progressBar)   View progressBar;

    /**
     * Assigned in onActivityCreated from the activity's ViewModel store, so it is shared with
     * anything else that asks that activity for Login2ViewModel, and it is null before that
     * callback.
     */
    Login2ViewModel viewModel;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ui_bind_phone_weixin, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Binding fills the annotated fields and attaches the click handlers; every view access
        // below depends on it having run.
        ButterKnife.bind(this, view);
        // Underlines the customer service link by setting the flag on the TextView's paint.
        customsService.getPaint().setUnderlineText(true);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        viewModel = ViewModelProviders.of(getActivity()).get(Login2ViewModel.class);
        // Runs once here; nothing in this fragment calls it again, so the button color reflects
        // the phone and code values at this moment.
        planUpdateConfirmLayout();
        viewModel.getLoadingLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean flag) {
                updateProgress(flag);
            }

            public void updateProgress(@Nullable Boolean flag) {
                // A null loading value counts as false, so the progress bar stays hidden until
                // true arrives.
                flag = flag == null ? false : flag;
                progressBar.setVisibility(flag ? View.VISIBLE : View.GONE);
            }
        });
        viewModel.getStateLiveData().observe(this, new Observer<BaseNode>() {
            @Override
            public void onChanged(@Nullable BaseNode baseNode) {
                updateState(baseNode);
            }

            public void updateState(@Nullable BaseNode baseNode) {
                // A null node, a LoginCompleteNode or a WeixinProfileNode leaves the current texts and
                // image unchanged.
                if (baseNode == null || baseNode instanceof NodeFactory.LoginCompleteNode || baseNode instanceof NodeFactory.BindWeixinNode.WeixinProfileNode) {
                    return;
                }
                // Title and button label both read the same text, and the avatar and name come
                // from the phone's registration info when it is loaded, otherwise both stay null.
                if (baseNode instanceof NodeFactory.WeixinLoginNode.RegisterAndBindPhoneNode.BindWeixinToPhoneNode) {
                    String titleText = "绑定微信";
                    String picUrl = null;
                    String nike = null;
                    String infoText = "此手机号已经注册了示例商城，\n您可以直接绑定微信到此账号";
                    PhoneRegisterInfoRes.PhoneRegisterInfo phoneRegisterInfo = viewModel.getPhoneRegisterInfoLiveData().getValue();
                    if (phoneRegisterInfo != null) {
                        picUrl = phoneRegisterInfo.logo;
                        nike = phoneRegisterInfo.name;
                    }
                    setUi(titleText, titleText, picUrl, nike, infoText);
                } else if (baseNode instanceof NodeFactory.RegisterWithWeixinNode.BindPhoneToWeixinNode) {
                    String titleText = "绑定手机号";
                    String picUrl = null;
                    String nike = null;
                    String infoText = "此微信已经注册了示例商城，\n您可以直接绑定手机号到此账号";
                    // The WeChat user's head image and nickname fill the view when known;
                    // otherwise null is passed for both.
                    WeiXinUserEntity userEntity = viewModel.getWeixinUserLiveData().getValue();
                    if (userEntity != null) {
                        picUrl = userEntity.getHeadimgurl();
                        nike = userEntity.getNickname();
                    }
                    setUi(titleText, titleText, picUrl, nike, infoText);
                } else if (baseNode instanceof NodeFactory.BindWeixinNode.ChangeWeixinNode) {
                    String titleText = "绑定微信";
                    String confirmText = "绑定新微信";
                    // ChangeWeixinNode takes its picture and nickname from the ViewModel config
                    // rather than from the LiveData values.
                    String picUrl = viewModel.getConfig().headImgUrl;
                    String nike = viewModel.getConfig().nickName;
                    String infoText = getString(R.string.bind_new_weixin_info);
                    setUi(titleText, confirmText, picUrl, nike, infoText);
                } else {
                    // Any node not matched above clears all five views by passing null.
                    setUi(null, null, null, null, null);
                }
            }

            // Pushes the chosen values into the five views in one place; callers that pass
            // titleText twice reuse the title as the button label.
            public void setUi(String titleText, String confirmText, String picUrl, String nike, String infoText) {
                ImageLoader2.loadImage(img, picUrl);
                name.setText(nike);
                title.setText(titleText);
                confirm.setText(confirmText);
                info.setText(infoText);
            }
        });
    }

    @OnClick(R.id.back)
    public void back() {
        getActivity().onBackPressed();
    }

    @OnClick(R.id.customsService)
    public void customerService() {
        AppUtils2.openCustomerService(getContext());
    }

    @OnClick(R.id.confirm_layout)
    public void bind() {
        // The WeChat path needs both the bind flow and a host that is a WxAuthActivity; if either
        // check fails, the register-with-WeChat flow runs instead.
        if (viewModel.isBindFlow() && getActivity() instanceof WxAuthActivity) {
            // A WeixinProfileNode state is moved back to ChangeWeixinNode before WeChat auth starts.
            if (viewModel.getStateLiveData().getValue() instanceof NodeFactory.BindWeixinNode.WeixinProfileNode) {
                viewModel.setState(viewModel.getStateLiveData().getValue().switchTo(NodeFactory.BindWeixinNode.ChangeWeixinNode.class));
            }

            ((WxAuthActivity)getActivity()).weixin(LoginRegisterBindPhoneIndexActivity.class);
        } else {
            viewModel.registerWithWeixinFlow(false);
        }
    }

    /**
     * 更新确认按钮的样式
     */
    private void planUpdateConfirmLayout() {

        // The button counts as ready when the phone passes LoginHelper.isValidPhone and the code
        // has content; for example a valid phone with an empty code gives blue_custom4 instead of
        // custom_blue.
        boolean hasData = LoginHelper.isValidPhone(viewModel.getPhoneLiveData().getValue())
                && LoginHelper.hasContent(viewModel.getCodeLiveData().getValue());

        // In the bind flow the ready color is used whatever the phone and code are.
        if (viewModel.isBindFlow()) {
            hasData = true;
        }

        new ViewBackgroundStyler(confirm_layout,
                ContextCompat.getColor(getContext(), hasData ? R.color.custom_blue : R.color.blue_custom4),
                null)
                .apply();
    }
}
