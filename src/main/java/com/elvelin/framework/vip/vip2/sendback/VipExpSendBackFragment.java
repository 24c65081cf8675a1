/*
 * Lets the user send back a VIP order. It shows the return details from the order's
 * give_back_info, takes a courier number and an optional remark, and passes them to the presenter.
 * In onCreate, creating SendBackPresenter sets mPresenter through setPresenter, and the user and
 * order are read there too. onCreateView binds the fields, and onViewCreated then fills them.
 * Confirm checks the courier number and calls sendBack. When the presenter reports success,
 * onSendBackDone waits 800 ms, sets RESULT_OK on the host activity and finishes it.
 */
package com.elvelin.framework.vip.vip2.sendback;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.base.BaseMvpFragment;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.pickshopping.util.CommonUtils;
import com.elvelin.framework.repository.RepositoryProvider;
import com.elvelin.framework.repository.bean.response.VipOrderEntity;
import com.elvelin.framework.util.AppUtils2;
import com.elvelin.framework.util.TestAccountUtil;
import com.elvelin.framework.util.UserSessionHelper;
import com.selberix.b2bapp.R;

public class VipExpSendBackFragment extends BaseMvpFragment implements VipExpSendBackContract.View {
    @Override
    public void setPresenter(VipExpSendBackContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public VipExpSendBackContract.Presenter getPresenter() {
        return mPresenter;
    }

    /**
     * Set only through setPresenter, which the SendBackPresenter constructor calls during
     * onCreate; it is null before that.
     */
    VipExpSendBackContract.Presenter mPresenter;

    @BindView(R.id.receiver)
    public TextView receiver;
    @BindView(R.id.contact)
    public TextView contact;
    @BindView(R.id.addr)
    public TextView addr;
    @BindView(R.id.prompt)
    public TextView prompt;
    @BindView(R.id.expressNo)
    public EditText expressNo;
    @BindView(R.id.remark)
    public EditText remark;

    /**
     * Read from the "data" argument that newInstance stores. initData and confirm both dereference
     * it, so the fragment must be created through newInstance with a non-null order.
     */
    VipOrderEntity order;
    UserEntity userEntity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // the presenter registers itself with this view
        new SendBackPresenter(this, RepositoryProvider.createRepository(getContext()));
        userEntity = UserSessionHelper.getUser();
        order = (VipOrderEntity) getArguments().getSerializable("data");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View ret = inflater.inflate(R.layout.fragment_vip_send_back, container, false);
        // Binding has to happen before onViewCreated, because initView and initData use the bound
        // fields.
        ButterKnife.bind(this, ret);
        return ret;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
        // Tapping the address passes its current text to CommonUtils.copyText together with the
        // host activity.
        addr.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                CommonUtils.copyText(getActivity(), addr.getText().toString());
            }
        });
    }

    private void initData() {
        // The four give_back_info texts fill one view each. The receiver and phone lines get fixed
        // label prefixes; the address and prompt are shown as they are.
        receiver.setText("收件人：    " + order.give_back_info.firstText);
        contact.setText("联系电话：" + order.give_back_info.secondText);
        addr.setText(order.give_back_info.thirdText);
        prompt.setText(order.give_back_info.fourthText);
    }

    /**
     * The flag is ignored, so every request shows the same progress dialog.
     */
    @Override
    public void showLoading(int flag) {
        showProgressDialog("加载中...");
    }

    @Override
    public void stopLoading(int flag) {
        dismissProgressDialog();
    }

    @OnClick(R.id.confirm)
    public void confirm() {
        // Both inputs are trimmed, so a courier number of only spaces counts as empty and is
        // rejected with a prompt; an empty remark is allowed.
        String expressNo = this.expressNo.getText().toString().trim();
        String remark = this.remark.getText().toString().trim();

        if (TextUtils.isEmpty(expressNo)) {
            showMsg("请输入快递单号");
            return;
        }

        mPresenter.sendBack(userEntity.getSeller_id(), order.order_no, expressNo, remark);
    }

    @OnClick(R.id.close)
    public void onFinish() {
        getActivity().finish();
    }

    @OnClick(R.id.call)
    public void call() {
        // Test accounts are sent to the login screen instead of customer service.
        if (TestAccountUtil.isTestUser()) {
            AppUtils2.jumpToLogin(getActivity());
            return;
        }
        AppUtils2.openCustomerService(getActivity());
    }

    /**
     * The order is stored as a Serializable argument, where onCreate reads it back under the same
     * "data" key.
     */
    public static VipExpSendBackFragment newInstance(VipOrderEntity order) {
        Bundle args = new Bundle();
        args.putSerializable("data", order);
        VipExpSendBackFragment fragment = new VipExpSendBackFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onSendBackDone() {
        // getView() is null once the fragment's view is gone, so a late reply does nothing.
        if (getView() == null) {
            return;
        }
        // After 800 ms the host gets RESULT_OK and is finished. The activity is checked again
        // because the fragment may have been detached during the wait.
        getView().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) {
                    return;
                }
                getActivity().setResult(Activity.RESULT_OK);
                onFinish();
            }
        }, 800);
    }
}
