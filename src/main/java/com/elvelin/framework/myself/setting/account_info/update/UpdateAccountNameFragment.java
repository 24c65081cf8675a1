/*
 * Edits the name in the host UpdateAccountInfoActivity's accountInfoData through one EditText. The
 * text is seeded from that data when the view is built, and every edit passes setNextable whether
 * the text is non-empty. onSaveInfo copies a non-empty name back into the data. The presenter is
 * created in onCreate as on the job screen, but this view is neither a JobView nor a FeatureView.
 */
package com.elvelin.framework.myself.setting.account_info.update;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnTextChanged;

import com.elvelin.framework.base.BaseMvpFragment;
import com.elvelin.framework.repository.RepositoryProvider;
import com.selberix.b2bapp.R;

public class UpdateAccountNameFragment extends BaseMvpFragment implements UpdateAccountInfoContract.View {

    @BindView(R.id.etName)
    EditText etName;

    UpdateAccountInfoContract.Presenter mPresenter;

    @Override
    public void setPresenter(UpdateAccountInfoContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public UpdateAccountInfoContract.Presenter getPresenter() {
        return mPresenter;
    }

    public static UpdateAccountNameFragment newInstance() {
        UpdateAccountNameFragment fragment = new UpdateAccountNameFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The new presenter assigns mPresenter through setPresenter, so the constructed object is
        // not kept here.
        super.onCreate(savedInstanceState);

        // 初始化 mPresenter
        new AccountInfoPresenter(this, RepositoryProvider.createRepository(getContext()));
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_update_account_name, container, false);

        // Must run before initView, which reads etName.
        ButterKnife.bind(this, view);

        initView();

        initData();

        return view;
    }

    private void initView() {
        if (getActivity() instanceof UpdateAccountInfoActivity) {
            etName.setText(((UpdateAccountInfoActivity) getActivity()).accountInfoData.name);

            ((UpdateAccountInfoActivity) getActivity()).setNextable(!TextUtils.isEmpty(etName.getText().toString()));
        }
    }

    private void initData() {

    }

    /**
     * Runs after each edit; for example, deleting the last character gives setNextable(false). The
     * host is cast without a type check.
     */
    @OnTextChanged(value = R.id.etName, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void onNameChanged(Editable name) {
        ((UpdateAccountInfoActivity) getActivity()).setNextable(!TextUtils.isEmpty(name.toString()));
    }

    @Override
    public void onUpdateSuccess() {
        if (getActivity() == null)
            return;

        getActivity().finish();
    }

    @Override
    public boolean onSaveInfo(boolean needTips) {
        if (getActivity() instanceof UpdateAccountInfoActivity) {
            String name = etName.getText().toString();

            // An empty name returns false and leaves accountInfoData.name unchanged.
            if (TextUtils.isEmpty(name)) {
                if (needTips) showMsg("请填写昵称");
                return false;
            }

            ((UpdateAccountInfoActivity) getActivity()).accountInfoData.name = name;
        }

        // Also true when the host is not an UpdateAccountInfoActivity.
        return true;
    }

    public void onFinish() {
        getActivity().finish();
    }

}
