/*
 * Fragment acting as the View in the EContract pair. onCreate builds an EPresenter, which
 * registers itself through setPresenter, and reads the session user. After the layout is inflated
 * and ButterKnife binds image and the close button, onViewCreated runs initView and then initData.
 */
package com.elvelin.framework.common.mvpempty;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.base.BaseMvpFragment;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.repository.RepositoryProvider;
import com.elvelin.framework.util.UserSessionHelper;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class EFragment extends BaseMvpFragment implements EContract.View {

    @BindView(R.id.image)
    SimpleDraweeView image;

    EContract.Presenter mPresenter;

    UserEntity userEntity;

    @Override
    public void setPresenter(EContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public EContract.Presenter getPresenter() {
        return mPresenter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The result is not kept, because the presenter's constructor calls setPresenter on this
        // fragment.
        new EPresenter(this, RepositoryProvider.createRepository(getContext()));
        userEntity = UserSessionHelper.getUser();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_quick_sale_validation, container, false);
        // Binding must happen here, before onViewCreated, so that image is set by the time
        // initView runs.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView();

        initData();
    }


    @OnClick(R.id.close)
    public void onFinish() {
        // The close button ends the host activity instead of only removing this fragment.
        getActivity().finish();
    }

    public void initData() {

    }

    public void initView() {

    }

    @Override
    public void showLoading(int type) {

        // The type argument is ignored, so every loading type shows the same progress dialog;
        // stopLoading likewise dismisses it for any type.
        showProgressDialog(getString(R.string.loading));
    }

    @Override
    public void stopLoading(int type) {

        dismissProgressDialog();
    }
}
