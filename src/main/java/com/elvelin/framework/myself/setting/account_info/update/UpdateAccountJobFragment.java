/*
 * Edits the city and job in the host UpdateAccountInfoActivity's accountInfoData. Both texts are
 * seeded from that data when the view is built. The city comes back from MainAddressActivity as an
 * activity result. The job is chosen in a PickerDialogFragment whose list is fetched through the
 * presenter on first use and then cached in jobs. After each change, checkNextable passes
 * setNextable true only when both texts are non-empty, and onSaveInfo writes both back once they
 * are filled.
 */
package com.elvelin.framework.myself.setting.account_info.update;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.base.BaseMvpFragment;
import com.elvelin.framework.common.KeyValue;
import com.elvelin.framework.main.address.MainAddressActivity;
import com.elvelin.framework.repository.RepositoryProvider;
import com.elvelin.framework.store.response.entity.CityEntity;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.List;

public class UpdateAccountJobFragment extends BaseMvpFragment implements UpdateAccountInfoContract.JobView {

    @BindView(R.id.tvLoc)
    TextView tvLoc;
    @BindView(R.id.tvJob)
    TextView tvJob;

    UpdateAccountInfoContract.Presenter mPresenter;

    @Override
    public void setPresenter(UpdateAccountInfoContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public UpdateAccountInfoContract.Presenter getPresenter() {
        return mPresenter;
    }

    public static UpdateAccountJobFragment newInstance() {
        UpdateAccountJobFragment fragment = new UpdateAccountJobFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Constructing the presenter sets mPresenter through setPresenter. This must happen before
        // any tap, because switvhJob calls mPresenter.
        super.onCreate(savedInstanceState);

        // 初始化 mPresenter
        new AccountInfoPresenter(this, RepositoryProvider.createRepository(getContext()));
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_update_account_job, container, false);

        // Binding must come before initView, which reads tvLoc and tvJob.
        ButterKnife.bind(this, view);

        initView();

        initData();

        return view;
    }

    private void initView() {
        // Under any other host the texts keep their layout values and setNextable is not called.
        if (getActivity() instanceof UpdateAccountInfoActivity) {
            tvLoc.setText(((UpdateAccountInfoActivity) getActivity()).accountInfoData.city);
            tvJob.setText(((UpdateAccountInfoActivity) getActivity()).accountInfoData.job);

            checkNextable();
        }
    }

    /**
     * For example, a city with an empty job gives setNextable(false), and both filled gives true.
     * The host must be an UpdateAccountInfoActivity, because the cast here is unchecked.
     */
    public void checkNextable() {
        ((UpdateAccountInfoActivity) getActivity()).setNextable(!TextUtils.isEmpty(tvLoc.getText().toString())
                && !TextUtils.isEmpty(tvJob.getText().toString()));
    }

    private void initData() {

    }

    @Override
    public void onUpdateSuccess() {
        // Returns early when the fragment is no longer attached to an activity.
        if (getActivity() == null)
            return;

        getActivity().finish();
    }

    @Override
    public boolean onSaveInfo(boolean needTips) {
        if (getActivity() instanceof UpdateAccountInfoActivity) {

            String city = tvLoc.getText().toString();
            String job = tvJob.getText().toString();

            // The city is checked first, so with both fields empty only the city message appears.
            // Nothing is written unless both checks pass.
            if (TextUtils.isEmpty(city)) {
                if (needTips) showMsg("请选择城市");
                return false;
            }
            if (TextUtils.isEmpty(job)) {
                if (needTips) showMsg("请选择职位");
                return false;
            }

            ((UpdateAccountInfoActivity) getActivity()).accountInfoData.city = city;
            ((UpdateAccountInfoActivity) getActivity()).accountInfoData.job = job;

        }

        // Also true when the host is not an UpdateAccountInfoActivity, in which case nothing is
        // stored.
        return true;
    }

    @OnClick(R.id.locTab)
    public void switchCity() {
        // The result arrives in onActivityResult under REQUEST_CODE_SWITCH_CITY (2).
        startActivityForResult(new Intent(getContext(), MainAddressActivity.class), UpdateAccountInfoContract.View.REQUEST_CODE_SWITCH_CITY);
    }

    @OnClick(R.id.jobTab)
    public void switvhJob() {
        // With no cached list this only requests jobs; onGotJobs then caches the list and calls
        // this method again, which opens the picker. Each job becomes a StringKeyValue, so the
        // picked value is the job text itself.
        if (jobs == null) {
            mPresenter.getJobs(((UpdateAccountInfoActivity) getActivity()).accountInfoData.accountId);
        } else {
            ArrayList<KeyValue> data = new ArrayList<>();
            for (String job : jobs) {
                data.add(new StringKeyValue(job));
            }
            PickerDialogFragment.create("选择职业", data, new PickerDialogFragment.OnConfirmListener() {
                @Override
                public void select(KeyValue select) {
                    tvJob.setText(select.getValue().toString());
                    checkNextable();
                }
            }).show(getChildFragmentManager(), "JobPicker");
        }
    }

    @Override
    public void showLoading(int requestType) {
        // Only the job fetch shows a progress dialog, while stopLoading dismisses it for any
        // request code.
        if (requestType == REQUEST_CODE_GET_JOB)
            showProgressDialog("获取职位列表中...");
    }

    @Override
    public void stopLoading(int requestType) {
        dismissProgressDialog();
    }

    List<String> jobs;
    @Override
    public void onGotJobs(List<String> data) {
        // A null or empty list leaves jobs null, so no picker opens and the next tap fetches
        // again.
        if (data == null || data.size() == 0)
            return;

        jobs = data;

        switvhJob();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == UpdateAccountInfoContract.View.REQUEST_CODE_SWITCH_CITY) {
            // Expects a serializable CityEntity under "city". A cancelled pick or a missing extra
            // leaves the city unchanged.
            if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("city")) {
                CityEntity city = (CityEntity) data.getSerializableExtra("city");
                tvLoc.setText(city.getCityName());
                checkNextable();
            }
        }
    }

    public void onFinish() {
        getActivity().finish();
    }

}
