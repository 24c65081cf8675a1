/*
 * Bottom-sheet dialog that collects a six-digit pay password twice on a numeric keypad and hands
 * it on when both entries match. Each keypad change redraws six dot boxes, and at six or more
 * digits the text goes to SetPayPasswordVM.confirmInput, which stores the first entry, then
 * compares the second with it. The dialog observes the view model's first input, message, loading
 * flag and results. It clears the keypad when the first input changes, shows a prompt, and on a
 * status-1 result passes the password to the OnSetPasswordListener found on attach, dismissing
 * when that listener returns true.
 */
package com.elvelin.framework.orange_stage.bind_bank_card;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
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

import com.elvelin.framework.base.SuperBottomSheetDialogFragment;
import com.elvelin.framework.common.mvvm.ViewState;
import com.elvelin.framework.myself.bill.repayment.code.NumIputKeyBoard;
import com.elvelin.framework.shopping_new.util.LD;
import com.elvelin.framework.util.StringUtils;
import com.elvelin.framework.util.ToastUtil;
import com.selberix.b2bapp.R;

public class SetPayPasswordDialog extends SuperBottomSheetDialogFragment {

    public SetPayPasswordDialog() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ui_set_pay_password,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ButterKnife.bind(this,view);

        // The listener receives the whole typed string, and each box shows a dot only once that
        // many digits exist: for "123", tv1 to tv3 show dots and tv4 to tv6 are set to null. On a
        // first entry or a mismatch the view model changes firstInput, whose observer empties the
        // keypad for the next entry.
        inputer.setOnInputListener(s -> {
            tv1.setText(s.length()>0?"·":null);
            tv2.setText(s.length()>1?"·":null);
            tv3.setText(s.length()>2?"·":null);
            tv4.setText(s.length()>3?"·":null);
            tv5.setText(s.length()>4?"·":null);
            tv6.setText(s.length()>5?"·":null);

            if(s.length() >= 6) {
                onOnceInputComplete(s);
            }

        });
    }

    /**
     * Null until onActivityCreated runs, so setLoading and the keypad listener must not be used
     * before then.
     */
    SetPayPasswordVM payPswVm;
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // ViewModelProviders.of(this) scopes the view model to this fragment, so the stored first
        // entry survives configuration changes along with it.
        payPswVm = ViewModelProviders.of(this).get(SetPayPasswordVM.class);

        // Any change of firstInput empties the keypad, whether it is set to the first entry or
        // reset to null, so the user always types the next entry from scratch.
        payPswVm.getFirstInput().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                clearInputer(s);
            }
            public void clearInputer(@Nullable String s) {
                inputer.clear();
            }
        });

        // The callback casts d1 to the message text and d2 to the loading flag.
        LD.observeDouble(payPswVm.getMessage(), payPswVm.getLoading(), this, new LD.OnChanged2() {
            @Override
            public void onChanged(@Nullable Object d1, @Nullable Object d2) {
                updatePrompt((String) d1, (Boolean) d2);
            }
            public void updatePrompt(@Nullable String message, @Nullable Boolean isLoading) {
                // A null loading value counts as false. While loading, the prompt shows a wait
                // text and the keypad is disabled. Otherwise the message shows, and the prompt is
                // hidden with INVISIBLE, which keeps its space, only when there is no message.
                isLoading = isLoading != null && isLoading;

                if(isLoading) {
                    prompt.setText("请稍等");
                } else {
                    prompt.setText(message);
                }
                prompt.setVisibility(StringUtils.isEmpty(message) && !isLoading?View.INVISIBLE:View.VISIBLE);

                inputer.setEnable(!isLoading);
            }
        });

        payPswVm.getResults().observe(this, new Observer<ViewState>() {
            @Override
            public void onChanged(@Nullable ViewState s) {
                handleViewState(s);
            }
            public void handleViewState(@Nullable ViewState viewState) {
                if(viewState == null) {
                    return;
                }
                // 1: password set, 2: failed
                if(viewState.status == 1) {
                    // A status-1 result whose data is not a String dismisses at once. A String
                    // password goes to onSetPassword, and the dialog stays open when the listener
                    // returns false.
                    if(!(viewState.data instanceof String) || onSetPassword((String) viewState.data)) {
                        dismiss();
                    }
                } else if(viewState.status == 2) {
                    // Failure data may be a string resource id or a literal text. Any other type,
                    // or null, shows nothing.
                    if(viewState.data instanceof Integer) {
                        ToastUtil.showToastRes((Integer) viewState.data);
                    } else if(viewState.data instanceof String) {
                        ToastUtil.showToast((String) viewState.data);
                    }
                }
            }
        });
    }

    private void onOnceInputComplete(String s) {
        payPswVm.confirmInput(s);
    }

    @BindView(R.id.inputer)
    NumIputKeyBoard inputer;

    @BindView(R.id.textView1)
    TextView tv1;
    @BindView(R.id.textView2)
    TextView tv2;
    @BindView(R.id.textView3)
    TextView tv3;
    @BindView(R.id.textView4)
    TextView tv4;
    @BindView(R.id.textView5)
    TextView tv5;
    @BindView(R.id.textView6)
    TextView tv6;

    @BindView(R.id.prompt)
    TextView prompt;

    @OnClick(R.id.close)
    public void onFinish() {
        this.dismiss();
    }


    /**
     * Implemented by the parent fragment or the host activity. Returning true lets the dialog
     * dismiss itself, and false keeps it open.
     */
    public interface OnSetPasswordListener {
        boolean onSetPassword(SetPayPasswordDialog dialog, String psw);
    }
    OnSetPasswordListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The parent fragment is checked before the activity. If neither implements the interface,
        // listener stays null and a matched password simply dismisses the dialog.
        if(getParentFragment() instanceof OnSetPasswordListener) {
            listener = (OnSetPasswordListener) getParentFragment();
        } else if(getActivity() instanceof OnSetPasswordListener) {
            listener = (OnSetPasswordListener) getActivity();
        }
    }

    private boolean onSetPassword(String psw) {
        // Clears the first entry and the message before handing off, so the flow starts over if
        // the dialog stays open. Clearing firstInput also empties the keypad through its observer.
        payPswVm.reset();
        if(listener != null) {
            return listener.onSetPassword(this,psw);
        }
        return true;
    }

    /**
     * Lets the listener show progress while it handles the password. The loading observer then
     * disables the keypad and shows the wait text.
     */
    public void setLoading(boolean value) {
        payPswVm.setLoading(value);
    }
}
