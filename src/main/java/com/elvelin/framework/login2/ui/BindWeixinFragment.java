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
import com.elvelin.framework.login2.util.BaseNode;
import com.elvelin.framework.login2.util.NodeFactory;
import com.elvelin.framework.login2.util.ViewBackgroundStyler;
import com.elvelin.framework.login2.viewmodel.Login2ViewModel;
import com.elvelin.framework.util.AppUtils2;
import com.selberix.b2bapp.R;

/**
 * Screen for binding a WeChat account. Its text and layout depend on whether the view model is in
 * a bind flow and whether the state node is a RebindWeixinNode.
 */
public class BindWeixinFragment extends Fragment {

    @BindView(R.id.confirm_layout)
    View confirm_layout;
    @BindView(R.id.confirm)
    TextView confirm;
    @BindView(R.id.progressBar)
    View progressBar;
    @BindView(R.id.space)
    View space;
    @BindView(R.id.info)
    TextView info;
    @BindView(R.id.skip)
    View skip;
    @BindView(R.id.customsService)
    TextView customsService;
    Login2ViewModel viewModel;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ui_bind_weixin,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this,view);
        customsService.getPaint().setUnderlineText(true);
        // Styling happens here because it needs the bound views and a context, but not the view
        // model.
        planUpdateConfirmLayout();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Scoped to the activity, so state and loading are shared with the other login2 screens
        // hosted there.
        viewModel = ViewModelProviders.of(getActivity()).get(Login2ViewModel.class);
        // Read once, when this method runs; later state changes do not redo this setup. A null
        // state value fails instanceof, so it counts as not a rebind.
        boolean rebind = viewModel.getStateLiveData().getValue() instanceof NodeFactory.WeixinLoginNode.RegisterAndBindPhoneNode.RebindWeixinNode;
        // In simple mode the spacer is hidden and the info text is shown; otherwise the button
        // reads as register-and-bind.
        boolean simple = viewModel.isBindFlow() || rebind;

        space.setVisibility(simple?View.GONE:View.VISIBLE);

        if (rebind){
            info.setText("您的手机号已注册并已绑定微信，\n换绑新微信后可使用新微信快捷登录");
        } else {
            info.setText(R.string.bind_weixin_info);
        }
        info.setVisibility(simple?View.VISIBLE:View.GONE);

        confirm.setText(simple?(rebind?"绑定新微信":"绑定微信"):"注册并绑定微信");

        viewModel.getLoadingLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean loading) {
                // A null value counts as not loading.
                boolean vis = loading != null && loading;
                progressBar.setVisibility(vis?View.VISIBLE:View.GONE);
            }
        });

        viewModel.getStateLiveData().observe(this, new Observer<BaseNode>() {
            @Override
            public void onChanged(@Nullable BaseNode node) {
                // On a null state skip keeps whatever visibility it last had.
                if (node == null) return;
                // Unlike rebind above, this tests for RegisterWithWeixinNode, not
                // RebindWeixinNode.
                boolean registering = node instanceof NodeFactory.RegisterWithWeixinNode;
                skip.setVisibility(registering?View.VISIBLE:View.GONE);
                if (registering){
                    planUpdateSkipView();
                }
            }
        });
    }

    @OnClick(R.id.back)
    public void back() {
        getActivity().onBackPressed();
    }

    @OnClick(R.id.skip)
    public void skip() {
        viewModel.resolveRegisterFlow();
    }

    @OnClick(R.id.customsService)
    public void customerService() {
        AppUtils2.openCustomerService(getContext());
    }

    @OnClick(R.id.confirm_layout)
    public void weixin() {
         // Checked against the state at click time. If the state is not RebindWeixinNode and the
         // activity is not a WxAuthActivity, the click does nothing.
         if (viewModel.getStateLiveData().getValue() instanceof NodeFactory.WeixinLoginNode.RegisterAndBindPhoneNode.RebindWeixinNode) {
            viewModel.bindNewWeixin();
         } else if (getActivity() instanceof WxAuthActivity){
             ((WxAuthActivity)getActivity()).weixin(LoginRegisterBindPhoneIndexActivity.class);
         }
    }

    /**
     * Runs on every RegisterWithWeixinNode state, building a new styler each time.
     */
    private void planUpdateSkipView() {
        ViewBackgroundStyler vs = new ViewBackgroundStyler(skip, null, ContextCompat.getColor(getContext(),R.color.gray_custom4));
        vs.apply();
    }

    private void planUpdateConfirmLayout() {
        ViewBackgroundStyler vs = new ViewBackgroundStyler(confirm_layout, ContextCompat.getColor(getContext(),R.color.custom_blue), null);
        vs.apply();
    }
}
