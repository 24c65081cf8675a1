/*
 * Drives the SMS-code verification screen of the account-deletion flow through the shared
 * DelAccount2VM. Digits typed on the numeric keyboard go into vm.verifyCode, and an observer
 * copies them into six single-character boxes. The confirm button is restyled whenever the code or
 * the loading flag changes. When the code is complete, the confirm button asks the hosting
 * DelAccount2Activity to prompt before applying. The get_code button sends a code through the VM
 * and shows a 60-second countdown, recomputed from vm.lastCodeTime on every global time tick. vm
 * is assigned only in onActivityCreated, after onViewCreated has installed the click and input
 * listeners that read it.
 */
package com.elvelin.framework.del_account2;

import android.arch.lifecycle.Observer;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvelin.framework.login2.util.LoginHelper;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myself.bill.repayment.code.NumIputKeyBoard;
import com.elvelin.framework.shopping_new.util.LD;
import com.elvelin.framework.util.AppUtils2;
import com.elvelin.framework.util.ToastUtil;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

public class DelAccount2Step3AuthPhoneFragment extends Fragment {
    /**
     * Caps keyboard input, and is the minimum code length both for confirming and for the active
     * button style; the layout provides exactly six digit boxes to match.
     */
    public final int PASSWORD_LENGTH = 6;
    /**
     * Not created here: it is the activity's own vm field, which the Weixin step fragment also
     * reads, so all steps share one state.
     */
    private DelAccount2VM vm;

    NumIputKeyBoard inputer;
    /**
     * Digit boxes; box n shows character n-1 of the current code, or nothing.
     */
    TextView tv1,tv2,tv3,tv4,tv5,tv6;
    TextView get_code;
    TextView confirm;
    TextView info;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_delaccount2step3authphone,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        inputer = view.findViewById(R.id.inputer);
        tv1 = view.findViewById(R.id.textView1);
        tv2 = view.findViewById(R.id.textView2);
        tv3 = view.findViewById(R.id.textView3);
        tv4 = view.findViewById(R.id.textView4);
        tv5 = view.findViewById(R.id.textView5);
        tv6 = view.findViewById(R.id.textView6);
        get_code = view.findViewById(R.id.get_code);
        confirm = view.findViewById(R.id.confirm);
        info = view.findViewById(R.id.info);

        // Each keystroke reports the whole current text, so the listener replaces vm.verifyCode
        // rather than appending to it.
        inputer.setMaxLenth(PASSWORD_LENGTH);
        inputer.setOnInputListener(new NumIputKeyBoard.OnInputListener() {
            @Override
            public void onInput(String text) {
                vm.verifyCode.setValue(text);
            }
        });

        get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The VM silently ignores this while a request is loading, within 60 s of the last
                // send, or when the user has no mobile number.
                vm.sendVerifyCode();
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps while a request is in flight so the confirmation prompt cannot
                // stack up.
                if (Boolean.TRUE.equals(vm.loading.getValue())) return;

                // A null code (nothing typed yet) counts as incomplete and shows the 6-digit hint
                // toast.
                if (vm.verifyCode.getValue() != null && vm.verifyCode.getValue().length() >= PASSWORD_LENGTH) {
                    ((DelAccount2Activity)getActivity()).promptBeforeApply();
                }else{
                    ToastUtil.showToast("请输入6位验证码");
                }
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast requires the host to be DelAccount2Activity; every observer below uses this
        // fragment as its lifecycle owner.
        vm = ((DelAccount2Activity)getActivity()).vm;

        //显示验证码下发手机号
        MaisidiApplication.getGlobalData().getUserEntity().observe(this, new Observer<UserEntity>() {
            @Override
            public void onChanged(@Nullable UserEntity userEntity) {
                // With no user entity the hint is cleared instead of showing a number.
                if (userEntity == null) {
                    info.setText("");
                }else{
                    info.setText("我们将发送短信验证码至手机号"+ LoginHelper.formatPhone(userEntity.mobile,true)+"，请输入验证码以验证您的身份");
                }
            }
        });

        //显示当前输入的验证码
        vm.verifyCode.observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String code) {
                // Example: code "123" gives length 3, so boxes 1-3 show 1, 2 and 3 and boxes 4-6
                // get null, which clears any digit left from a longer earlier code. A null code
                // behaves like an empty one.
                int length = code == null ? 0 : code.length();
                tv1.setText(length > 0 ? "" + code.charAt(0) : null);
                tv2.setText(length > 1 ? "" + code.charAt(1) : null);
                tv3.setText(length > 2 ? "" + code.charAt(2) : null);
                tv4.setText(length > 3 ? "" + code.charAt(3) : null);
                tv5.setText(length > 4 ? "" + code.charAt(4) : null);
                tv6.setText(length > 5 ? "" + code.charAt(5) : null);
            }
        });

        //验证码、请求中： 更新确认按钮样式
        LD.observeDouble(vm.verifyCode,vm.loading,this,new LD.OnChanged2<String, Boolean>() {
            @Override
            public void onChanged(@Nullable String s, @Nullable Boolean b) {
                // Called with the latest code and loading values whenever either one changes; a
                // null loading value counts as not loading.
                boolean loading = Boolean.TRUE.equals(b);
                confirm.setText(loading ?getString(R.string.loading):"确认注销");

                Drawable background = confirm.getBackground();
                // The 22 dp rounded shape is built only when the current background is not a
                // GradientDrawable; after it is set below, later calls find it and only recolor
                // it.
                if(!(background instanceof GradientDrawable)){
                    background = new GradientDrawable();
                    ((GradientDrawable)background).setCornerRadius(AppUtils2.dpToPx(getContext(),22.0F));
                }

                // True means the active look: blue with white text only when not
                // loading and the code is complete.
                boolean enabledState = !loading && s != null && s.length() >= PASSWORD_LENGTH;
                ((GradientDrawable)background).setColor(ContextCompat.getColor(getContext(),enabledState?R.color.custom_blue:R.color.gray_custom7));
                confirm.setBackground(background);
                // The text color switches together with the background so both states stay
                // readable.
                confirm.setTextColor(ContextCompat.getColor(getContext(),enabledState?R.color.white:R.color.black_custom2));
            }
        });

        //更新获取验证码按钮倒计时
        LD.observeDouble(vm.lastCodeTime, MaisidiApplication.getGlobalData().getTimeTick(), this, new LD.OnChanged2<Long, Long>() {
            // Null before the first callback, true while a countdown is shown, and false once
            // idle. This lets the re-enable call run only on the first render and on the switch
            // from counting to idle, not on every tick.
            Boolean codeSent;
            @Override
            public void onChanged(@Nullable Long lastCodeTime, @Nullable Long tick) {
                // Zero means no code has been sent yet, or that the VM reset the time after a
                // failed send.
                if (lastCodeTime == null || lastCodeTime == 0) {
                    setCountdownText(-1);
                    return;
                }

                long now = System.currentTimeMillis();
                // The same 60-second window that sendVerifyCode enforces before it will send
                // again.
                long fullDuration = 60 * 1000L;
                long passedDuration = now - lastCodeTime;
                if (passedDuration > fullDuration) {
                    setCountdownText(-1);
                }else{
                    long leftDuration = fullDuration - passedDuration;
                    // Integer division truncates. A send 12.5 s ago leaves 47500 ms, so the button
                    // shows 47. At exactly 60000 ms elapsed the branch is not taken, so the button
                    // shows 0 and stays disabled, matching the VM, which still rejects a send at
                    // that point.
                    setCountdownText((int) (leftDuration / 1000));
                }
            }

            private void setCountdownText(int leftSecond) {
                if (leftSecond < 0) {
                    get_code.setText("获取验证码");
                    // True only on the first idle render or right after a countdown ends.
                    if (codeSent == null || codeSent) {
                        codeSent = false;
                        //发送倒计时完成，重新使能该控件
                        DelAccount2Activity.updateButton(get_code,false,17,R.color.custom_orange);
                    }
                }else{
                    // Runs on every tick while counting, so the disabled style is reapplied each
                    // second.
                    get_code.setText(leftSecond + "秒");
                    codeSent = true;
                    //开始发送验证码倒计时，设置该控件使能disable
                    DelAccount2Activity.updateButton(get_code,true,17);
                }
            }
        });
    }
}
