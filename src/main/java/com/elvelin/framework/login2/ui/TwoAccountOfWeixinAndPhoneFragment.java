/*
 * Shows a Weixin user and a phone-registered account side by side, and lets the user link them,
 * continue with the Weixin account, or continue with the phone account. Static styling is applied
 * in onViewCreated, while the names, avatars and progress bar follow LiveData from a
 * Login2ViewModel shared through the activity. Linking re-emits the ViewModel's current state node
 * as a navigation event and is ignored while a request is loading.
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

import com.elvelin.framework.entry.WeiXinUserEntity;
import com.elvelin.framework.login2.model.PhoneRegisterInfoRes;
import com.elvelin.framework.login2.util.ViewBackgroundStyler;
import com.elvelin.framework.login2.viewmodel.Login2ViewModel;
import com.elvelin.framework.util.AppUtils2;
import com.elvelin.framework.util.ImageLoader2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class TwoAccountOfWeixinAndPhoneFragment extends Fragment {

    @BindView(R.id.img)
    SimpleDraweeView img;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.img2)
    SimpleDraweeView img2;
    @BindView(R.id.name2)
    TextView name2;
    @BindView(R.id.confirm)
    TextView confirm;
    @BindView(R.id.customsService)
    TextView customsService;
    @BindView(R.id.action1)
    View useWeixinAccount;
    @BindView(R.id.action2)
    View usePhoneAccount;
    @BindView(R.id.progressBar)
    View progressBar;

    /**
     * Assigned in onActivityCreated; the click handlers depend on that having run.
     */
    Login2ViewModel viewModel;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.two_account_of_weixin_and_phone, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        // Underlines the customer-service text through the paint flag, without changing the
        // string.
        customsService.getPaint().setUnderlineText(true);

        // These use only the context and the bound views, so they can run before the ViewModel
        // exists.
        planUpdateConfirmLayout();
        planUpdateSkipView();
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //以activity为单位,让数据可以在Fragment中互相传递
        viewModel = ViewModelProviders.of(getActivity()).get(Login2ViewModel.class);

        viewModel.getWeixinUserLiveData().observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                showWeixinUser((WeiXinUserEntity) o);
            }

            public void showWeixinUser(@Nullable WeiXinUserEntity entity) {
                // A null entity leaves the previous avatar and name on screen.
                if (entity == null) return;

                ImageLoader2.loadImage(img, entity.getHeadimgurl());
                name.setText(entity.getNickname());
            }
        });

        viewModel.getPhoneRegisterInfoLiveData().observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                showPhoneUser((PhoneRegisterInfoRes.PhoneRegisterInfo) o);
            }

            public void showPhoneUser(@Nullable PhoneRegisterInfoRes.PhoneRegisterInfo info) {
                // A null info leaves the previous logo and name in place.
                if (info == null) return;

                ImageLoader2.loadImage(img2, info.logo);
                name2.setText(info.name);
            }
        });

        viewModel.getLoadingLiveData().observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                updateProgress((Boolean) o);
            }

            public void updateProgress(@Nullable Boolean requestLogin) {
                // A null loading value counts as not loading and hides the progress bar.
                boolean requesting = Boolean.TRUE.equals(requestLogin);
                progressBar.setVisibility(requesting ? View.VISIBLE : View.GONE);
            }
        });
    }

    @OnClick(R.id.back)
    public void back() {
        getActivity().onBackPressed();
    }

    @OnClick(R.id.confirm)
    public void linkTwoAccounts() {
        // While loading is TRUE, repeated taps do nothing; null or false let the click through.
        if (Boolean.TRUE.equals(viewModel.getLoadingLiveData().getValue())) return;

        // The current state node is passed to emitNavigation unchanged, so the outcome depends on
        // which node is current.
        viewModel.emitNavigation(viewModel.getStateLiveData().getValue());
    }

    @OnClick(R.id.action1)
    public void useWeixinAccount() {
        viewModel.loginByWeixin();
    }

    @OnClick(R.id.action2)
    public void usePhoneAccount() {
        viewModel.loginByPhone(false);
    }

    private void planUpdateConfirmLayout() {
        // Passes custom_blue as the second argument and null as the third; the two action views
        // below get black_custom7 as the third argument instead.
        new ViewBackgroundStyler(confirm, ContextCompat.getColor(getContext(), R.color.custom_blue), null).apply();
    }

    private void planUpdateSkipView() {
        new ViewBackgroundStyler(useWeixinAccount, null,
                ContextCompat.getColor(getContext(), R.color.black_custom7)).apply();

        new ViewBackgroundStyler(usePhoneAccount, null,
                ContextCompat.getColor(getContext(), R.color.black_custom7)).apply();
    }

    @OnClick(R.id.customsService)
    public void customerService(){
        AppUtils2.openCustomerService(getContext());
    }

}
