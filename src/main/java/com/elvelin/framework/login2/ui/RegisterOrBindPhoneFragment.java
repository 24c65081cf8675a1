/*
 * Drives the phone-number screen used both to register a new user and to bind a phone to an
 * account, keeping its inputs in sync with a Login2ViewModel shared through the hosting activity.
 * Text typed into the phone and code fields is pushed into the ViewModel, and observers push
 * ViewModel values back into the fields, reformatting the phone number and restyling the borders
 * and the confirm button. The current state node and the loading flag together choose the title,
 * the button label, the progress bar and whether the agreement row shows. Text watchers are added
 * from a Runnable posted in onViewCreated, because they call the ViewModel that onActivityCreated
 * assigns.
 */
package com.elvelin.framework.login2.ui;

import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.common.SimpleTextWatcher;
import com.elvelin.framework.login2.util.BaseNode;
import com.elvelin.framework.login2.util.LoginHelper;
import com.elvelin.framework.login2.util.NodeFactory;
import com.elvelin.framework.login2.util.ViewBackgroundStyler;
import com.elvelin.framework.login2.viewmodel.Login2ViewModel;
import com.elvelin.framework.shopping_new.util.LD;
import com.elvelin.framework.util.StringUtils;
import com.elvelin.framework.util.UserSessionHelper;
import com.elvelin.framework.web.WebViewActivity;
import com.selberix.b2bapp.R;

public class RegisterOrBindPhoneFragment extends Fragment {

    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.indicator)
    View linkImg;
    @BindView(R.id.logo)
    View logo;
    @BindView(R.id.phone_layout)
    View phone_layout;
    @BindView(R.id.phone)
    EditText phone;
    @BindView(R.id.clearphone)
    View clearphone;
    @BindView(R.id.codeLayout)
    View codeLayout;
    @BindView(R.id.code)
    EditText code;
    @BindView(R.id.clearcode)
    View clearcode;
    @BindView(R.id.get_code)
    TextView get_code;
    @BindView(R.id.confirm_layout)
    View confirm_layout;
    @BindView(R.id.confirm)
    TextView confirm;
    @BindView(R.id.progressBar)
    View progressBar;
    @BindView(R.id.layout)
    View layout;
    @BindView(R.id.agree_img)
    ImageView agreeImg;

    /**
     * Activity-scoped, so it is the same instance any fragment of this activity gets from
     * ViewModelProviders for Login2ViewModel; it stays null until onActivityCreated runs.
     */
    Login2ViewModel viewModel;

    /**
     * 是否已勾选用户注册协议
     */
    public MediatorLiveData<Boolean> agreeProtocal = new MediatorLiveData<>();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ui_register_or_bind_phone, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        //初始化验证码输入框的加亮样式
        planUpdateCodeBg();

        // The watchers below dereference viewModel, which is assigned in onActivityCreated, so
        // attaching them is deferred past the current call by posting to the view.
        view.post(new Runnable() {
            @Override
            public void run() {
                addListener();
            }
        });
    }

    private void addListener() {
        phone.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Every edit goes back to the ViewModel, including the phone observer's own
                // setText; that observer's equality check ends the round trip once the formatted
                // text matches the field.
                viewModel.setPhone(s.toString());
            }
        });

        phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Runs on both gaining and losing focus, because the blue highlight follows focus
                // while red overrides it.
                planPhoneBg();
            }
        });

        code.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Writes through the mode-specific setter, matching the mode-specific code
                // LiveData that onActivityCreated observes.
                viewModel.setCodeByMode(s.toString());
            }
        });
        code.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                planUpdateCodeBg();
            }
        });
    }

    /**
     * 根据是否处于获焦状态来更新验证码获取框的边框样式
     */
    private void planUpdateCodeBg() {
        new ViewBackgroundStyler(codeLayout, null, ContextCompat.getColor(getContext(),
                code.isFocused() ? R.color.custom_blue : R.color.gray_custom4)).apply();
    }

    private void planPhoneBg() {
        String phoneStr = viewModel.getPhoneLiveData().getValue();
        // Red overrides focus: a stored 12-character string is red whether or not the field is
        // focused, while a null or 11-character value falls through to blue when focused and gray
        // otherwise. The count covers every character in the stored string, including any added by
        // formatting.
        boolean invalidPhoneNumber = phoneStr != null && phoneStr.length() > 11;

        int resId;

        if (invalidPhoneNumber) {
            resId = R.color.custom_red;
        } else if (phone.isFocused()) {
            resId = R.color.custom_blue;
        } else {
            resId = R.color.gray_custom4;
        }

        new ViewBackgroundStyler(phone_layout, null, ContextCompat.getColor(getContext(), resId)).apply();
    }

    @OnClick(com.selberix.b2bapp.R.id.back)
    public void back(){
        getActivity().onBackPressed();
    }

    @OnClick(R.id.clearphone)
    public void clearPhone(){
        // Clears through the ViewModel rather than the EditText; the phone observer then writes
        // the empty text into the field and hides the clear button.
        viewModel.setPhone("");
    }

    @OnClick(R.id.clearcode)
    public void clearcode(){
        // The code observer copies this empty value back into the code field.
        viewModel.setCodeByMode("");
    }

    @OnClick(R.id.get_code)
    public void get_code(){
        // The button's label and colour are not set here; the countdown observer derives them from
        // the last send time.
        viewModel.sendCodeByMode();
    }

    @OnClick(R.id.info)
    public void protocal(){
        startActivity(new Intent(getContext(),WebViewActivity.class)
                .putExtra("url","https://www.portal.example/protocol/privacy2_1.html"));
    }

    @OnClick(R.id.help)
    public void cannotReceiveCode(){
        // A CannotReceiveCodeNode is handed to the ViewModel as the "cannot receive the code" action.
        viewModel.emitNavigation(NodeFactory.createCannotReceiveCode());
    }

    @OnClick(R.id.confirm_layout)
    public void confirm(){
        // The new-user flow submits the binding straight away, with no agreement check; the other
        // flow requires the agreement first.
        if (viewModel.isNewUserFlow()) {
            viewModel.submitBindPhone();
        } else {
            // When checkAgreement returns true the click ends here, and checkPhoneRegister is not
            // called.
            if (LoginHelper.checkAgreement(agreeProtocal.getValue())) return;

            viewModel.checkPhoneRegister();
        }
    }



    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Because the ViewModel comes from the activity, state that other fragments of this
        // activity have already set, such as the current node, is visible here at once.
        viewModel = ViewModelProviders.of(getActivity()).get(Login2ViewModel.class);


        //WeixinNeedsPhoneNode时显示关联图标,否则显示Logo
        if (viewModel.getStateLiveData().getValue() instanceof NodeFactory.WeixinLoginNode.WeixinNeedsPhoneNode) {
            linkImg.setVisibility(View.VISIBLE);
            logo.setVisibility(View.GONE);
        } else {
            linkImg.setVisibility(View.GONE);
            logo.setVisibility(View.VISIBLE);
        }

        //监听验证码获取按钮的状态
        viewModel.getCountdownLiveData().observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                // The emitted value is not used for the label; the remaining time is recomputed
                // from getCodeTimeLiveData on each tick.
                updateCountdown((Long) o);
            }

            public void updateCountdown(@Nullable Long current) {
                //判断最后一次获取验证码的时间,看现在是否处于冷却阶段了
                Long lastTime = viewModel.getCodeTimeLiveData().getValue();
                // A missing send time counts as 0, so now minus it exceeds 60 seconds and the
                // button offers a fresh code.
                if (lastTime == null) lastTime = 0L;

                long now = System.currentTimeMillis();

                //大与60秒则可以重新获取
                if ((now - lastTime) > 60 * 1000) {
                    get_code.setText("获取验证码");
                    get_code.setTextColor(ContextCompat.getColor(getContext(), R.color.custom_blue));
                } else {
                    // Integer division truncates: a code sent 15,300 ms ago leaves 44,700 ms,
                    // which is shown as 44.
                    long sec = (60 * 1000 - (now - lastTime)) / 1000;
                    get_code.setText("重新获取（" + sec + "）");
                    get_code.setTextColor(ContextCompat.getColor(getContext(), R.color.black_custom2));
                }
            }
        });

        //监听手机号码的变化
        viewModel.getPhoneLiveData().observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                onPhoneChanged((String) o);
            }

            public void onPhoneChanged(String phoneNumber) {
                //将手机号格式化下
                String newPhoneNumber = LoginHelper.spacePhone(phoneNumber);

                //如果格式化后的手机号和输入框的手机号不同，那么替换输入框的手机号
                if (!StringUtils.equalsNullSafe(newPhoneNumber, phone.getText().toString())) {
                    phone.setText(newPhoneNumber);
                    // setText moves the cursor, so it is put back at the end and further typing
                    // appends to the number.
                    phone.setSelection(phone.getText().toString().length());
                }

                //根据位数来加亮手机号码输入框
                planPhoneBg();

                //如果位数不为0那么显示删除按钮
                boolean empty = TextUtils.isEmpty(newPhoneNumber);
                // INVISIBLE, unlike GONE, keeps the button's space in the layout.
                clearphone.setVisibility(empty ? View.INVISIBLE : View.VISIBLE);
            }
        });

        //监听焦点情况
        viewModel.getTriggerLiveData().observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                focusPhoneOnRequest((Boolean) o);
            }

            public void focusPhoneOnRequest(@Nullable Boolean focus) {
                // Only TRUE requests focus; null or false leave focus where it is.
                if (Boolean.TRUE.equals(focus)) {
                    phone.requestFocus();
                }
            }
        });

        //监听验证码的改变
        viewModel.getCodeLiveDataByMode().observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                onCodeChanged((String) o);
            }

            public void onCodeChanged(String code) {
                //如果验证码不同
                if (!StringUtils.equalsNullSafe(code, RegisterOrBindPhoneFragment.this.code.getText().toString())) {
                    RegisterOrBindPhoneFragment.this.code.setText(code);
                }

                clearcode.setVisibility(View.INVISIBLE);
            }
        });

        //监听更新按钮的加亮
        LD.observeDouble(viewModel.getPhoneLiveData(), viewModel.getCodeLiveDataByMode(), this, new LD.OnChanged2() {
            @Override
            public void onChanged(@Nullable Object o1, @Nullable Object o2) {
                // The two values are passed along, but planUpdateConfirmLayout reads fresh values
                // from the ViewModel itself.
                updateConfirmLayoutOnChange((String) o1, (String) o2);
            }

            public void updateConfirmLayoutOnChange(@Nullable String phone, @Nullable String code) {
                planUpdateConfirmLayout();
            }
        });

        //监听命令节点，来显示当前的状态
        LD.observeDouble(viewModel.getStateLiveData(), viewModel.getLoadingLiveData(), this, new LD.OnChanged2() {
            @Override
            public void onChanged(@Nullable Object o1, @Nullable Object o2) {
                updateViewState((BaseNode) o1, (Boolean) o2);
            }

            public void updateViewState(@Nullable BaseNode node, @Nullable Boolean requestLogin) {
                // With no node yet, every view keeps its current text and visibility.
                if (node == null) return;

                boolean registerAndBindPhone = node instanceof NodeFactory.WeixinLoginNode.RegisterAndBindPhoneNode;
                boolean bindPhone = node instanceof NodeFactory.BindPhoneNode;
                boolean weixinNeedsPhone = node instanceof NodeFactory.WeixinLoginNode.WeixinNeedsPhoneNode;

                //检查Node的种类
                boolean bindingPhone = registerAndBindPhone || bindPhone || weixinNeedsPhone;
                //检查是否正在加载
                boolean requesting = Boolean.TRUE.equals(requestLogin);

                //更新标题的显示
                title.setText(bindingPhone ? "绑定手机号" : "新用户注册");

                //更新Confirm的显示
                String buttonText;
                // Loading takes priority over every node type for the button label.
                if (requesting) {
                    buttonText = "请稍等...";
                } else if (bindingPhone) {
                    if (registerAndBindPhone) {
                        buttonText = "注册并绑定手机号";
                    } else if (weixinNeedsPhone) {
                        buttonText = "绑定手机号";
                    } else {
                        // For a BindPhoneNode the wording depends on whether the logged-in user
                        // already has a mobile number.
                        buttonText = StringUtils.isEmpty(UserSessionHelper.getUser().getMobile())
                                ? "绑定手机号"
                                : "绑定新手机号";
                    }
                } else {
                    buttonText = "下一步";
                }
                // Example: a RegisterAndBindPhoneNode that is not loading gets the bind title and
                // the register-and-bind label, and a node of none of the three types gets the
                // registration title and the next-step label.
                confirm.setText(buttonText);

                //更新progressBar的显示
                progressBar.setVisibility(requesting ? View.VISIBLE : View.GONE);

                //BindPhoneNode时隐藏协议布局
                layout.setVisibility(bindPhone ? View.GONE : View.VISIBLE);
            }
        });

        //监听用户协议的变化
        agreeProtocal.setValue(false);
        agreeProtocal.observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                updateAgreeImage((Boolean) o);
            }

            public void updateAgreeImage(@Nullable Boolean agree) {
                agreeImg.setImageResource(Boolean.TRUE.equals(agree) ? R.drawable.ico_checked : R.drawable.ico_unchecked);
            }
        });
    }

    /**
     * 根据手机号以及验证码来更新提交按钮的样式
     */
    private void planUpdateConfirmLayout() {
        String phone = viewModel.getPhoneLiveData().getValue();
        String code = viewModel.getCodeLiveDataByMode().getValue();

        // Highlighting needs both a phone that passes isValidPhone and a code with content;
        // otherwise the lighter blue_custom4 is used.
        boolean haveLightPoint = LoginHelper.isValidPhone(phone) && LoginHelper.hasContent(code);

        int resId = haveLightPoint ? R.color.custom_blue : R.color.blue_custom4;
        int colorInt = ContextCompat.getColor(getContext(), resId);

        // Unlike the input boxes, the colour here goes in the second argument and the third is
        // null.
        new ViewBackgroundStyler(confirm_layout, colorInt, null).apply();
    }

    @OnClick(R.id.layout)
    public void toggleAgreeProtocal() {
        // Flips the flag; the agreeProtocal observer then swaps the checkbox image.
        agreeProtocal.setValue(!agreeProtocal.getValue());
    }

}
