/*
 * Shows the outcome of a credit application and leads the user on to account setup. onCreate
 * builds the presenter, which registers itself through setPresenter, and reads the cached user.
 * Once the views are bound, a timer polls the application status every five seconds. The first
 * status other than "U" stops the polling and fills the result panel: "A" or "N" shows the limit
 * and starts a query for an extra protocol, while "J" or "R" shows failure. The agreement checkbox
 * gates the start button, and each tap maps to one presenter call whose answer returns to a
 * matching callback below.
 */
package com.elvelin.framework.auth.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.auth.AgreeActivity;
import com.elvelin.framework.auth.UserInfoActivity;
import com.elvelin.framework.auth.contract.AuthResultContract;
import com.elvelin.framework.auth.response.ContentResponse;
import com.elvelin.framework.auth.response.OtherProtocalStatusResponse;
import com.elvelin.framework.auth.response.StatusResponse;
import com.elvelin.framework.auth.result.AuthResultPresenter;
import com.elvelin.framework.base.BaseMvpFragment;
import com.elvelin.framework.common.BroadcastActions;
import com.elvelin.framework.dialog.ConfirmBlueFragment;
import com.elvelin.framework.dialog.ConfirmFragment;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.repository.RepositoryProvider;
import com.elvelin.framework.util.UserSessionHelper;
import com.selberix.b2bapp.R;

public class AuthResultFragment extends BaseMvpFragment implements AuthResultContract.View {

    @BindView(R.id.actionbar_back)
    ImageView actionbar_back;

    @BindView(R.id.actionbar_title)
    TextView    actionbar_title;

    /**
     * Shows the step-three image while polling and the done image once a final status arrives.
     */
    @BindView(R.id.auth_step)
    ImageView auth_step;        // 当前进度图标
    @BindView(R.id.llyt_result)
    LinearLayout llyt_result;
    /**
     * Made visible on every poll tick and hidden by statusFail.
     */
    @BindView(R.id.llyt_waitting)
    LinearLayout llyt_waitting;
    @BindView(R.id.state_img)
    ImageView state_img;        // 状态图标
    @BindView(R.id.state_txt)
    TextView state_txt;         // 状态文本
    @BindView(R.id.accLmt)
    TextView accLmt;            // 额度或失败提示
    @BindView(R.id.llyt_agree)
    LinearLayout llyt_agree;
    @BindView(R.id.agree_txt2)
    TextView agree_txt2;
    @BindView(R.id.cb_agree)
    CheckBox cb_agree;
    @BindView(R.id.start)
    TextView start;

    /**
     * Assigned by the AuthResultPresenter constructor during onCreate, so it is set before any
     * view exists.
     */
    AuthResultContract.Presenter mPresenter;

    @Override
    public void setPresenter(AuthResultContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public AuthResultContract.Presenter getPresenter() {
        return mPresenter;
    }

    /**
     * Read once in onCreate; its seller id goes with every presenter request, so a user must be
     * logged in before this screen opens.
     */
    private UserEntity userEntity;
    /**
     * Drives the status polling; cancelled when a final status arrives or when the view is
     * destroyed.
     */
    private CountDownTimer countDownTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter's constructor calls setPresenter on this fragment, so the new instance is
        // kept only through mPresenter.
        new AuthResultPresenter(this, RepositoryProvider.createRepository(getContext()));
        userEntity = UserSessionHelper.getUser();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_auth_result, container, false);
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        ((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        View actionbar = getActivity().getLayoutInflater().inflate(R.layout.actionbar_view, null);
        actionbar.setBackgroundResource(R.drawable.dot_line_bottom);
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setCustomView(actionbar, lp);

        // Binding runs after the custom bar is attached to the toolbar inside view, so
        // actionbar_back and actionbar_title can be found from view.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        actionbar_title.setText(R.string.auth_upload_card_title);
        initView();
    }

    @Override
    public void onDestroyView() {
        // Stops further ticks, which would otherwise keep sending requests and touching views that
        // are about to be unbound.
        if (null != countDownTimer) {
            countDownTimer.cancel();
        }
        super.onDestroyView();
    }

    private void initView() {
        // Start is enabled only while the box is checked, and the back arrow is hidden while it is
        // checked.
        cb_agree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                start.setEnabled(isChecked);
                actionbar_back.setVisibility(isChecked ? View.INVISIBLE : View.VISIBLE);
            }
        });
        // A click runs after the box has toggled, so an unchecked box here means the user just
        // cleared it. The dialog then decides whether it stays cleared.
        cb_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!cb_agree.isChecked()) {
                    showCancelDialog();
                }
            }
        });

        // Polling begins at step three; statusFail switches to the done image.
        auth_step.setImageResource(R.drawable.pic_renzhen_three);
        // 每隔5秒请求一次，直到状态从授信中改变
        countDownTimer = new CountDownTimer(Integer.MAX_VALUE, 5000) {
            @Override
            public void onTick(long millisUntilFinished) {
                llyt_waitting.setVisibility(View.VISIBLE);
                mPresenter.vpenAcctApplyStatus(String.valueOf(userEntity.getSeller_id()));
            }

            @Override
            public void onFinish() {

            }
        };
        countDownTimer.start();
    }

    private void showCancelDialog() {
        ConfirmBlueFragment confirmFragment = ConfirmBlueFragment.newInstance("",
            getString(R.string.auth_result_state_cancel_dialog_msg),
                getString(R.string.auth_result_state_cancel_dialog_confirm),
                getString(R.string.auth_result_state_cancel_dialog_cancel));
        // Confirming keeps the box cleared, so start stays disabled and the back arrow stays
        // visible.
        confirmFragment.setOnConfirmListener(new ConfirmBlueFragment.OnConfirmListener() {
            @Override
            public void onConfirm() {
                cb_agree.setChecked(false);
            }
        });
        // Cancelling re-checks the box, which re-enables start through the change listener.
        confirmFragment.setOnCancelListener(new ConfirmBlueFragment.OnCancelListener() {
            @Override
            public void onCancel() {
                cb_agree.setChecked(true);
            }
        });
        confirmFragment.show(getActivity().getSupportFragmentManager(), ConfirmFragment.class.getName());
    }

    @Override
    public void onVopenAcctApplyStatusResponse(StatusResponse result) {
        // Ignores answers that arrive once the fragment is detached, as well as empty ones. The
        // timer is not cancelled here, so polling goes on.
        if (null == getContext() || null == result || TextUtils.isEmpty(result.Code)) {
            return;
        }
        // Unsuccessful responses and a "U" status also keep the timer running, so the next tick
        // asks again.
        if (result.isSuccess()) {
            // 如果为授信中，则继续轮询，如果授信完成，则停止轮询
            if (result.Data != null && !TextUtils.isEmpty(result.Data.status) &&
                    !TextUtils.equals(result.Data.status, "U")) {
                // 停止轮询
                statusFail();
                // Any non-"U" status reaches here. A status outside A, N, J and R stops polling
                // and shows the panel but leaves its image and texts as they were.
                llyt_result.setVisibility(View.VISIBLE);
                // A、N 显示授信成功，J、R 显示授信失败
                if (TextUtils.equals(result.Data.status, "A")
                    || TextUtils.equals(result.Data.status, "N")) {
                    state_img.setImageResource(R.drawable.ico_shouxin_success);
                    state_txt.setText(R.string.auth_result_state_success);
                    accLmt.setVisibility(View.VISIBLE);
                    // The limit is taken from the response and inserted into the
                    // auth_result_accLmt format string.
                    accLmt.setText(String.format(getString(R.string.auth_result_accLmt), result.Data.accLmt));
                    // Its answer arrives in onOtherProtocalResponse, which lays out and shows the
                    // agreement row.
                    mPresenter.checkOtherProtocalStatus(userEntity.getSeller_id());
                    // setChecked fires the change listener, which enables start and hides back,
                    // but not the click listener, so no dialog opens.
                    cb_agree.setChecked(true);
                    start.setVisibility(View.VISIBLE);
                } else if (TextUtils.equals(result.Data.status, "J")
                    || TextUtils.equals(result.Data.status, "R")) {
                    state_img.setImageResource(R.drawable.ico_shouxin_fail);
                    state_txt.setText(R.string.auth_result_state_fail);
                    accLmt.setVisibility(View.VISIBLE);
                    accLmt.setText(R.string.auth_result_state_fail_tip);
                    // INVISIBLE rather than GONE keeps the layout space of the agreement row and
                    // the button.
                    llyt_agree.setVisibility(View.INVISIBLE);
                    start.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Called for every final status, success included: it stops polling, marks the step done and
     * hides the waiting row.
     */
    private void statusFail() {
        if (null != countDownTimer) {
            countDownTimer.cancel();
        }
        auth_step.setImageResource(R.drawable.pic_renzhen_ok);
        llyt_waitting.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onVopenContractProtocolResponse(ContentResponse result) {
        // On success the contract text is shown read-only in AgreeActivity, with agree set to
        // false. On failure a toast shows the server message or a generic error.
        if (null != result && !TextUtils.isEmpty(result.Code) && result.isSuccess()) {
            startActivity(new Intent(getActivity(), AgreeActivity.class)
                .putExtra("title", getString(R.string.auth_result_agree_title))
                .putExtra("content", result.Data.content)
                .putExtra("agree", false));
        } else {
            if (null == result || TextUtils.isEmpty(result.Message)) {
                showToast(R.string.requesterror);
            } else {
                showToast(result.Message);
            }
        }
    }

    @Override
    public void onVopenAcctSetupResponse(BaseResponse result) {
        if (null != result && !TextUtils.isEmpty(result.Code) && result.isSuccess()) {
            // The broadcast goes out before the host activity finishes.
            getActivity().sendBroadcast(new Intent(BroadcastActions.touristLoginAction));
            // 跳转填写资料页
            startActivity(new Intent(getActivity(), UserInfoActivity.class));
            // Finishing removes this screen, so back from UserInfoActivity does not return here.
            getActivity().finish();
        } else {
            if (null == result || TextUtils.isEmpty(result.Message)) {
                showToast(R.string.requesterror);
            } else {
                showToast(result.Message);
            }
        }
    }

    @Override
    public void onOtherProtocalResponse(OtherProtocalStatusResponse result) {
        // Lays out the second agreement link only when the response says the extra protocol
        // applies; otherwise the link is hidden.
        if (null != result && null != result.Data && result.Data.showoOtherProtocol()) {

            // The width in pixels of the link text as drawn with its own paint.
            float textlength = agree_txt2.getPaint().measureText(agree_txt2.getText().toString());

            // Reads the measured widths of the first two children of the row, so the row must hold
            // at least two children that have been measured.
            int checkboxLength = llyt_agree.getChildAt(0).getMeasuredWidth();// 第一个子 View 宽度
            int textViewLength = llyt_agree.getChildAt(1).getMeasuredWidth();
            checkboxLength += textViewLength; // 前两个子 View 宽度之和

            try {
                ViewGroup parent = (ViewGroup) llyt_agree.getParent();

                // The link may already have been moved out of the row by an earlier call.
                boolean has = llyt_agree.indexOfChild(agree_txt2) != -1;     // 是否已经在当前llyt_agree中

                // Example: parent 1080 px, first two children 300 + 500 = 800, text 320 gives 1120
                // ≥ 1080, so the link moves into the parent just below the row.
                if ((textlength + checkboxLength) >= parent.getMeasuredWidth() && has) {
                    // agree_txt2 不能与前两个子 View 在同一行显示
                    llyt_agree.removeView(agree_txt2);
                    int index = parent.indexOfChild(llyt_agree);
                    parent.addView(agree_txt2, index+1);
                } else if ((textlength + checkboxLength) < parent.getMeasuredWidth() && !has) {
                    // agree_txt2 能与前两个子 View 同一行显示
                    parent.removeView(agree_txt2);
                    llyt_agree.addView(agree_txt2);
                }
            } catch (Exception e){
                e.printStackTrace();
            }

            agree_txt2.setVisibility(View.VISIBLE);
        } else {
            agree_txt2.setVisibility(View.GONE);
        }
        // The row is shown on every answer, including a null one; only the second link depends on
        // the flag.
        llyt_agree.setVisibility(View.VISIBLE);
    }

    @Override
    public void showOtherProtocal(String content) {
        // Empty content opens nothing.
        if (!TextUtils.isEmpty(content)) {
            startActivity(new Intent(getContext(), AgreeActivity.class)
                .putExtra("title", getString(R.string.auth_result_agree_title2))
                .putExtra("content", content)
                .putExtra("agree", false));
        }
    }

    @OnClick(R.id.actionbar_back)
    public void onBackClick() {
        getActivity().onBackPressed();
    }

    @OnClick(R.id.agree_txt)
    public void onAgreeClick() {
        // Each tap handler makes one presenter call, and its answer returns to the matching
        // on/show callback above.
        mPresenter.vopenContractProtocol(userEntity.getSeller_id());
    }

    @OnClick(R.id.agree_txt2)
    public void onAgree2Click() {
        mPresenter.getOtherProtocal(userEntity.getSeller_id());
    }

    @OnClick(R.id.start)
    public void onStartClick() {
        mPresenter.vopenAcctSetup(userEntity.getSeller_id());
    }
}
