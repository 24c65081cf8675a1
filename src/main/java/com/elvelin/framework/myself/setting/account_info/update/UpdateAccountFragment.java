/*
 * Drives the final submit of the account-info flow and has no view of its own here.
 * updateAccountInfo sends the activity's accumulated accountInfoData to the presenter. On success
 * the activity finishes with RESULT_OK. showLoading and stopLoading show and hide one progress
 * dialog whatever the code. onSaveInfo always accepts, since this step has no input to check.
 */
package com.elvelin.framework.myself.setting.account_info.update;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.elvelin.framework.base.BaseMvpFragment;
import com.elvelin.framework.repository.RepositoryProvider;

public class UpdateAccountFragment extends BaseMvpFragment implements UpdateAccountInfoContract.View {

	UpdateAccountInfoContract.Presenter mPresenter;

	@Override
	public void setPresenter(UpdateAccountInfoContract.Presenter presenter) {
		mPresenter = presenter;
	}

	@Override
	public UpdateAccountInfoContract.Presenter getPresenter() {
		return mPresenter;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The presenter is not stored here; mPresenter is set only through setPresenter.
		new AccountInfoPresenter(this, RepositoryProvider.createRepository(getContext()));
	}

	public void onFinish() {
		getActivity().finish();
	}

	public static UpdateAccountFragment newInstance() {
		return new UpdateAccountFragment();
	}

	public void updateAccountInfo() {
		// Does nothing when hosted by any other activity.
		if(getActivity() instanceof UpdateAccountInfoActivity){
			mPresenter.updateAccountInfo(((UpdateAccountInfoActivity) getActivity()).accountInfoData);
		}
	}

	@Override
	public void onUpdateSuccess() {
		// Returns quietly when the fragment is detached, so no result is set.
		if(getActivity()==null)return;
		getActivity().setResult(Activity.RESULT_OK);
		getActivity().finish();
	}

	@Override
	public void showLoading(int code) {
		showProgressDialog("资料提交中...");
	}

	@Override
	public void stopLoading(int code) {
		dismissProgressDialog();
	}

	@Override
	public boolean onSaveInfo(boolean pray) {
		return true;
	}
}
