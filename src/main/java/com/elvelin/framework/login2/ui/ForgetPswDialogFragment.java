/*
 * Two-row bottom menu. The first row switches the activity-scoped Login2ViewModel to code login,
 * and the second starts ModifyPasswordActivity in phone mode. Each handler dismisses the menu
 * after acting. code needs viewModel, which is only assigned in onActivityCreated.
 */
package com.elvelin.framework.login2.ui;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.dialog.BottomDialogFragment;
import com.elvelin.framework.login2.viewmodel.Login2ViewModel;
import com.selberix.b2bapp.R;

public class ForgetPswDialogFragment extends BottomDialogFragment {
    @BindView(R.id.tv1)
    TextView tv1;
    @BindView(R.id.tv2)
    TextView tv2;
    Login2ViewModel viewModel;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        initDialog();
        return inflater.inflate(R.layout.dialog_menu_two_item, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // Row texts are set in code: tv1 leads to code login and tv2 to password recovery,
        // matching the click handlers below.
        tv1.setText("验证码登录");
        tv2.setText("找回密码");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Taken from the activity, so showCodeLogin acts on the same model the host screen
        // observes.
        viewModel = ViewModelProviders.of(getActivity()).get(Login2ViewModel.class);
    }

    @OnClick(R.id.tv1)
    public void code() {
        viewModel.showCodeLogin();
        dismiss();
    }

    @OnClick(R.id.tv2)
    public void find() {
        // The 0 and null arguments are passed as they stand, and ModifyPasswordActivity decides
        // what they select.
        ModifyPasswordActivity.startWithPhoneMode(getActivity(), 0, null);
        dismiss();
    }
}
