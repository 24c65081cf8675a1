/*
 * Runs the email-change form: the user types a new address, requests a verification code, then
 * submits both. Text watchers re-check after each edit which buttons are enabled. Clicks go to a
 * presenter created in onCreate, which registers itself through setPresenter. Each code request
 * starts a five-minute countdown that blocks re-sending, and a successful change closes the host
 * activity with RESULT_OK.
 */
package com.elvelin.framework.myself.setting.security.email;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.elvelin.framework.base.BaseMvpFragment;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.repository.RepositoryProvider;
import com.elvelin.framework.util.UserSessionHelper;
import com.selberix.b2bapp.R;

public class ModifyEmailFragment extends BaseMvpFragment implements ModifyEmailContract.View {

    ModifyEmailContract.Presenter mPresenter;

    @Override
    public void setPresenter(ModifyEmailContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public ModifyEmailContract.Presenter getPresenter() {
        return mPresenter;
    }

    @BindView(R.id.etEmail)
    EditText etEmail;
    @BindView(R.id.etCode)
    EditText etCode;
    @BindView(R.id.codeAction)
    TextView codeAction;
    @BindView(R.id.modify)
    TextView modify;

    public UserEntity userEntity;
    CountDownTimer countDownTimer;
    /**
     * True from the first countdown tick until the timer finishes; while it is set,
     * checkCodeAction keeps the code button disabled even when an email is typed.
     */
    boolean isCounting;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The session user supplies the seller id that is sent with both the code request and the
        // change request.
        userEntity = UserSessionHelper.getUser();
        // The instance is not kept here; its constructor calls setPresenter, which stores it in
        // mPresenter.
        new ModifyEmailPresenter(this, RepositoryProvider.createRepository(getContext()));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_modify_email, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    private void initView() {

    }

    @OnTextChanged(value = R.id.etEmail, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void onEmailChanged(Editable editable) {
        checkCodeAction();
        checkModifiable();
    }

    @OnTextChanged(value = R.id.etCode, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void onCodeChanged(Editable editable) {
        checkModifiable();
    }

    /**
     * Called on each email edit and on each timer tick or finish, so the button tracks both the
     * field and the countdown.
     */
    public void checkCodeAction() {
        if (!TextUtils.isEmpty(etEmail.getText().toString()) && !isCounting) {
            codeAction.setEnabled(true);
        } else {
            codeAction.setEnabled(false);
        }
    }

    public void checkModifiable() {
        // Passes false, so re-checking on every keystroke only toggles the button and shows no
        // prompt.
        if (canModify(false)) {
            modify.setEnabled(true);
        } else {
            modify.setEnabled(false);
        }
    }

    @OnClick(R.id.close)
    public void onFinish() {
        getActivity().finish();
    }

    private boolean isEmailValid(String email) {
        return !TextUtils.isEmpty(email) && email.matches("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
    }

    /**
     * Checks only that both fields are non-empty, email first, so with both empty only the email
     * prompt appears; showError decides whether that prompt is shown at all.
     */
    private boolean canModify(boolean showError) {
        if (TextUtils.isEmpty(etEmail.getText().toString())) {
            if (showError) {
                showMsg("请填写邮箱");
            }
            return false;
        }
        if (TextUtils.isEmpty(etCode.getText().toString())) {
            if (showError)
                showMsg("请填写验证码");
            return false;
        }
        return true;
    }

    public static ModifyEmailFragment newInstance() {
        return new ModifyEmailFragment();
    }

    @OnClick(R.id.modify)
    public void modify() {
        if (canModify(true)) {
            mPresenter.modify(userEntity.getSeller_id(), etEmail.getText().toString(), etCode.getText().toString());
        }
    }

    @OnClick(R.id.codeAction)
    public void codeAction() {
        if (!TextUtils.isEmpty(etEmail.getText().toString())) {
            mPresenter.sendEmailCode(userEntity.getSeller_id(), etEmail.getText().toString());
            // Cancelling any earlier timer keeps two countdowns from writing to the same button
            // text.
            if (countDownTimer != null)
                countDownTimer.cancel();
            // The countdown starts as soon as the request is sent, whatever the server answers: 5
            // minutes is 300000 ms, ticking every 1000 ms.
            countDownTimer = new CountDownTimer(TimeUnit.MINUTES.toMillis(5), 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    isCounting = true;
                    // Integer division turns milliseconds into whole seconds, for example 299999
                    // ms shows as 299.
                    codeAction.setText(millisUntilFinished / 1000 + "秒内有效");
                    checkCodeAction();
                }

                @Override
                public void onFinish() {
                    isCounting = false;
                    codeAction.setText("发送验证码");
                    checkCodeAction();
                }
            }.start();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stopping the timer here keeps its callbacks from touching views after the view hierarchy
        // is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void showLoading(int requestCode) {
        // The request code is ignored, so sending a code and submitting the change show the same
        // dialog.
        showProgressDialog("加载中...");
    }

    @Override
    public void stopLoading(int requestCode) {
        dismissProgressDialog();
    }

    @Override
    public void onModifySuccess() {
        // The callback can arrive after the fragment has left its activity, and then there is
        // nothing to finish.
        if (getActivity() == null)
            return;
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }
}
