/*
 * Hosts a three-step account deletion flow whose state lives in a DelAccount2VM built here and
 * shared with the step fragments through the vm field. Each change of the VM's step value swaps
 * the matching fragment into R.id.content and retitles the screen, with the third step choosing
 * WeChat or phone verification from authType. Back presses go to vm.back() first, so the VM gets
 * the press before the activity closes. When the VM's results report a successful application, an
 * OK dialog appears whose confirmation logs out and resets. The static updateButton styles the
 * confirm buttons of the step fragments.
 */
package com.elvelin.framework.del_account2;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.elvelin.framework.base.WxAuthActivity;
import com.elvelin.framework.LogoutManager;
import com.elvelin.framework.common.mvvm.ViewState;
import com.elvelin.framework.dialog.ConfirmFragment;
import com.elvelin.framework.dialog.OKDialogFragment;
import com.elvelin.framework.entry.WeiXinUserEntity;
import com.elvelin.framework.listener.OnConfirmListener;
import com.elvelin.framework.util.AppUtils2;
import com.selberix.b2bapp.R;

/**
 * 第2版注销账户主界面
 */
public class DelAccount2Activity extends WxAuthActivity {
    /**
     * Read directly by the step fragments in their onActivityCreated, so it has to be assigned in
     * onCreate before any step fragment is attached.
     */
    DelAccount2VM vm;
    private TextView title;

    /**
     * Forwards the WeChat user obtained by the base activity's authorization into the VM's
     * weixinUser value.
     */
    @Override
    protected void onWeiXinUserInfo(WeiXinUserEntity weiXinUserEntity) {
        vm.weixinUser.setValue(weiXinUserEntity);
    }

    @Override
    @SuppressWarnings("ConstantConditions")
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_del_account2);
        {
            View close = findViewById(R.id.close);
            close.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    DelAccount2Activity.this.onBackPressed();
                }
            });
        }
        title = (TextView) findViewById(android.support.v4.R.id.title);
        // The factory passes the Application to the VM constructor; ViewModelProvider returns the
        // instance already stored for this activity when one exists, so step and inputs outlive a
        // configuration change.
        vm = new ViewModelProvider(this, new ViewModelProvider.Factory() {
            @NonNull
            @Override
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                //noinspection unchecked
                return (T) new DelAccount2VM(DelAccount2Activity.this.getApplication());
            }
        }).get(DelAccount2VM.class);
        vm.getResults().observe(this, new Observer<ViewState>() {
            @Override
            public void onChanged(@Nullable ViewState viewState) {
                handleResult(viewState);
            }
            // Only status 4 is acted on here; null and every other status are ignored by this
            // observer.
            public void handleResult(@Nullable ViewState viewState) {
                if(viewState == null) return;
                // 申请注销成功
                if(viewState.status == 4) {
                    DelAccount2Activity.this.onSuccuess();
                }
            }
        });
        vm.step.observe(this, new Observer<Byte>() {
            @Override
            public void onChanged(@Nullable Byte step) {
                handleStep(step);
            }

            // Maps steps 0, 1 and 2 to the reason, notice and verification fragments; any other
            // value leaves toFragment null, so the current fragment and title stay as they are.
            public void handleStep(@Nullable Byte step) {
                String titleText = null;
                Fragment toFragment = null;
                if(step == 0) { // 提交注销原因(步骤1)
                    titleText       = "账号注销";
                    toFragment      = new DelAccount2Step1ReasonFragment();
                } else if(step == 1) { // 需知晓(步骤2)
                    titleText       = "注销须知";
                    toFragment      = new DelAccount2Step2NoticeFragment();
                } else if(step == 2) { // 验证(步骤3)
                    titleText       = "账号注销确认";
                    Byte authType   = DelAccount2Activity.this.vm.authType.getValue();
                    // authType 0 selects WeChat verification; any other value selects phone
                    // verification.
                    toFragment      = authType == 0
                            ? new DelAccount2Step3AuthWeixinFragment()
                            : new DelAccount2Step3AuthPhoneFragment();
                }

                if(toFragment != null) {
                    FragmentManager fm = DelAccount2Activity.this.getSupportFragmentManager();
                    // replace removes the previous step's fragment, so a step shown again is built
                    // fresh and restores its inputs from the VM.
                    String tag = toFragment.getClass().getName();
                    FragmentTransaction ft = fm.beginTransaction();
                    // commit is asynchronous, so the new fragment is attached on a later
                    // main-thread pass while the title changes at once.
                    ft.replace(R.id.content, toFragment, tag).commit();

                    DelAccount2Activity.this.title.setText(titleText);
                }
            }
        });
    }

    /**
     * 已提交注销申请, 30天内无法登录。
     */
    @SuppressWarnings("ConstantConditions")
    private void onSuccuess() {
        // The only action wired to this dialog is logoutAndReset on confirm.
        OKDialogFragment fragment = OKDialogFragment.newInstance("提示","您已提交注销帐号申请，30天内无法登录，请耐心等待结果。","我知道了");
        fragment.setOnConfirmListener(new OnConfirmListener() {
            public void onConfirm() {
                LogoutManager.logoutAndReset();
            }
        });
        fragment.show(getSupportFragmentManager(), OKDialogFragment.class.getSimpleName());
    }

    /**
     * Public so a step can ask for a last confirmation; only the confirm choice is wired here, and
     * it calls vm.advance().
     */
    public void promptBeforeApply() {
        ConfirmFragment fragment = ConfirmFragment.newInstance("提示", "申请注销账号后30天内无法再登录该账号，请确认是否仍要注销","确认申请注销","我再想想");
        fragment.setOnConfirmListener(new ConfirmFragment.OnConfirmListener() {
            public void onConfirm() {
                vm.advance();
            }
        });
        fragment.show(getSupportFragmentManager(), ConfirmFragment.class.getSimpleName());
    }

    /**
     * Uses custom_blue as the enabled color.
     */
    public static void updateButton(TextView confirm, boolean disabled, int dpRadius) {
        updateButton(confirm, disabled, dpRadius, R.color.custom_blue);
    }

    /**
     * Reuses the view's existing GradientDrawable so the layout's shape and corners stay, building
     * a new one with dpRadius corners only when the background is some other drawable. Disabled
     * buttons get gray_custom7 with black_custom2 text, enabled ones defaultColor with white text.
     * Example: the step fragments pass 22, which becomes 22dp corners only on that fallback
     * drawable.
     */
    public static void updateButton(TextView confirm, boolean disabled, int dpRadius, int defaultColor) {
        Drawable d = confirm.getBackground();
        if(d instanceof GradientDrawable == false) {
            d = new GradientDrawable();
            float conner = AppUtils2.dpToPx(confirm.getContext(), dpRadius);
            ((GradientDrawable) d).setCornerRadius(conner);
        }
        int color = ContextCompat.getColor(confirm.getContext(), disabled ? R.color.gray_custom7 : defaultColor);
        ((GradientDrawable) d).setColor(color);
        confirm.setBackground(d);
        int textColor = ContextCompat.getColor(confirm.getContext(), disabled?R.color.black_custom2:R.color.white);
        confirm.setTextColor(textColor);
    }

    public void onBackPressed() {
        // When vm.back() returns true the VM handled the press; only false lets the activity close
        // normally.
        if(!vm.back()) {
            super.onBackPressed();
        }
    }
}
