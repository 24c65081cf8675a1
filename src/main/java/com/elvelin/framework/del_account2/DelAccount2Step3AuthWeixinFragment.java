/*
 * Drives the Weixin-authorization step of account deletion through the same DelAccount2VM as the
 * hosting activity. While vm.weixinUser is null, the confirm button starts Weixin authorization
 * through the host as a WxAuthActivity. Once a Weixin user is stored, the same button asks the
 * host, as a DelAccount2Activity, to prompt before applying, so the host must be both types. The
 * button's text follows the Weixin user and the loading flag; its enabled style follows the
 * loading flag alone. A switch button, visible only when the user has a bound mobile number, moves
 * the VM to SMS verification.
 */
package com.elvelin.framework.del_account2;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvelin.framework.base.WxAuthActivity;
import com.elvelin.framework.entry.WeiXinUserEntity;
import com.elvelin.framework.shopping_new.util.LD;
import com.elvelin.framework.util.UserSessionHelper;
import com.selberix.b2bapp.R;

public class DelAccount2Step3AuthWeixinFragment extends Fragment {
    private DelAccount2VM vm;

    TextView confirm;
    View switchAuth;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_delaccount2step3authwx,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        switchAuth = view.findViewById(R.id.switch_btn);
        // Hidden until the bound-mobile LiveData reports true.
        switchAuth.setVisibility(View.GONE);
        switchAuth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Auth type 1 is SMS verification. Setting step to 2 again notifies step observers
                // even when the value is already 2.
                vm.authType.setValue((byte) 1);
                vm.step.setValue((byte) 2);
            }
        });

        confirm = view.findViewById(R.id.confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored while a request is running.
                if (Boolean.TRUE.equals(vm.loading.getValue())) return;

                // No authorized Weixin user yet, so this tap starts authorization and passes the
                // current activity's class to it.
                if (vm.weixinUser.getValue() == null) {
                    ((WxAuthActivity)getActivity()).weixin(getActivity().getClass());
                }else{
                    ((DelAccount2Activity)getActivity()).promptBeforeApply();
                }
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        vm = ((DelAccount2Activity)getActivity()).vm;

        //是否切换为短信验证码
        UserSessionHelper.isMobileBoundLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean bound) {
                updateSwitch(bound);
            }

            public void updateSwitch(@Nullable Boolean showSwitch) {
                // Both null and false hide the switch.
                switchAuth.setVisibility(Boolean.TRUE.equals(showSwitch)?View.VISIBLE:View.GONE);
            }
        });

        //微信授权、请求中：更新确认按钮文本
        LD.observeDouble(vm.weixinUser,vm.loading,this,new LD.OnChanged2<WeiXinUserEntity, Boolean>() {
            @Override
            public void onChanged(@Nullable WeiXinUserEntity userEntity, @Nullable Boolean b) {
                updateConfirmText(userEntity,b);
            }

            public void updateConfirmText(@Nullable WeiXinUserEntity userEntity, @Nullable Boolean loadingState) {
                // Loading text takes priority; otherwise the text depends on whether a Weixin user
                // has been stored.
                confirm.setText(Boolean.TRUE.equals(loadingState)?
                        getString(R.string.loading)
                        :userEntity == null ? "微信授权" : "已授权，确认注销");
            }
        });

        //请求状态：更新确认按钮样式
        vm.loading.observe(this, new Observer<Boolean>() {
            // The last style applied. Because null and false both map to false, updateButton runs
            // only when the effective loading state really changes.
            Boolean lastState;
            @Override
            public void onChanged(@Nullable Boolean loading) {
                applyState(loading);
            }

            public void applyState(@Nullable Boolean loading) {
                boolean updateLoading = Boolean.TRUE.equals(loading);
                if (lastState == null || lastState != updateLoading) {
                    lastState = updateLoading;
                    DelAccount2Activity.updateButton(confirm,updateLoading,22);
                }
            }
        });
    }
}
