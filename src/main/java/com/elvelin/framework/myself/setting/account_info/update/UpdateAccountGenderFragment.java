/*
 * Edits the gender step of the account-info flow with a two-button radio group. initView
 * preselects the stored gender, or male when none is stored, and always enables the activity's
 * next button. Each button's top drawable and text colour follow its checked state. onSaveInfo
 * turns the checked button into the codes "1" or "2" on the activity's shared accountInfoData.
 */
package com.elvelin.framework.myself.setting.account_info.update;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.base.BaseMvpFragment;
import com.elvelin.framework.repository.RepositoryProvider;
import com.selberix.b2bapp.R;

public class UpdateAccountGenderFragment extends BaseMvpFragment implements UpdateAccountInfoContract.View {

	@BindView(R.id.rgGenders)
	RadioGroup rgGenders;
	@BindView(R.id.cbMale)
	RadioButton cbMale;
	@BindView(R.id.cbFemale)
	RadioButton cbFemale;

	UpdateAccountInfoContract.Presenter mPresenter;

	@Override
	public UpdateAccountInfoContract.Presenter getPresenter() {
		return mPresenter;
	}

	@Override
	public void setPresenter(UpdateAccountInfoContract.Presenter updateAccountPresenter) {
		mPresenter = updateAccountPresenter;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new AccountInfoPresenter(this, RepositoryProvider.createRepository(getContext()));
	}

	public static UpdateAccountGenderFragment newInstance() {
		return new UpdateAccountGenderFragment();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_update_account_gender, container, false);
		// Binding must come before initView, which reads all three views.
		ButterKnife.bind(this, root);

		initView();
		initData();

		return root;
	}

	private void initData() {
		
	}

	private void initView() {
		if(getActivity() instanceof UpdateAccountInfoActivity){
			// Each branch enables next, and an unknown gender falls back to male.
			if(((UpdateAccountInfoActivity) getActivity()).accountInfoData.isMale()) {
				rgGenders.check(R.id.cbMale);
				((UpdateAccountInfoActivity) getActivity()).setNextable(true);
			} else if(((UpdateAccountInfoActivity) getActivity()).accountInfoData.isFemale()){
				rgGenders.check(R.id.cbFemale);
				((UpdateAccountInfoActivity) getActivity()).setNextable(true);
			} else {
				rgGenders.check(R.id.cbMale);
				((UpdateAccountInfoActivity) getActivity()).setNextable(true);
			}
		}
		// Index 1 of getCompoundDrawables is the top drawable, so each button needs one in the
		// layout. Checked buttons get alpha 255 and a dark text colour, unchecked ones alpha 130
		// and grey.
		cbMale.getCompoundDrawables()[1].setAlpha(cbMale.isChecked()?255:130);
		cbMale.setTextColor(ContextCompat.getColor(getContext(),cbMale.isChecked() ?R.color.black_custom4:R.color.gray_custom));

		cbFemale.getCompoundDrawables()[1].setAlpha(cbFemale.isChecked()?255:130);
		cbFemale.setTextColor(ContextCompat.getColor(getContext(),cbFemale.isChecked()?R.color.black_custom4:R.color.gray_custom));

		// These listeners keep the styling in step when the group moves the check from one button
		// to the other.
		cbMale.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				compoundButton.getCompoundDrawables()[1].setAlpha(b?255:130);
				compoundButton.setTextColor(ContextCompat.getColor(compoundButton.getContext(),b?R.color.black_custom4:R.color.gray_custom));
			}
		});
		cbFemale.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				compoundButton.getCompoundDrawables()[1].setAlpha(b?255:130);
				compoundButton.setTextColor(ContextCompat.getColor(compoundButton.getContext(),b ?R.color.black_custom4:R.color.gray_custom));
			}
		});
		// Any change of selection enables next.
		rgGenders.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
				((UpdateAccountInfoActivity) getActivity()).setNextable(true);
			}
		});
	}

	@Override
	public boolean onSaveInfo(boolean pray) {
		if(getActivity() instanceof UpdateAccountInfoActivity){
			// With nothing checked, getCheckedRadioButtonId returns -1 and falls to default, which
			// clears gender and fails.
			switch (rgGenders.getCheckedRadioButtonId()){
				case R.id.cbFemale:
					((UpdateAccountInfoActivity) getActivity()).accountInfoData.gender = "2";
					break;
				case R.id.cbMale:
					((UpdateAccountInfoActivity) getActivity()).accountInfoData.gender = "1";
					break;
				default:
					((UpdateAccountInfoActivity) getActivity()).accountInfoData.gender = null;
					// pray only controls the prompt; the step still fails.
					if(pray)showMsg("请选择性别");
					return false;
			}
		}
		return true;
	}

	@Override
	public void onUpdateSuccess() {
		if(getActivity()==null)return;
		getActivity().finish();
	}

	public void onFinish() {
		getActivity().finish();
	}
}
