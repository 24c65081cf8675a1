/*
 * Edits the birthday step of the account-info flow hosted by UpdateAccountInfoActivity, working on
 * that activity's shared accountInfoData. It shows the stored birthday as yyyy-MM-dd text, or
 * today's date as a placeholder when no birthday is stored, and enables or disables the activity's
 * next button to match. Tapping the text opens a date picker seeded from the shown date, and a
 * pick enables next. onSaveInfo parses the shown text back into milliseconds on accountInfoData
 * and refuses while the placeholder is shown.
 */
package com.elvelin.framework.myself.setting.account_info.update;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.base.BaseMvpFragment;
import com.elvelin.framework.repository.RepositoryProvider;
import com.elvelin.framework.util.AppUtils;
import com.selberix.b2bapp.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UpdateAccountBirthdayFragment extends BaseMvpFragment implements UpdateAccountInfoContract.View {

	@BindView(R.id.tvBirthday)
	TextView tvBirthday;

	UpdateAccountInfoContract.Presenter mPresenter;

	@Override
	public UpdateAccountInfoContract.Presenter getPresenter() {
		return mPresenter;
	}

	@Override
	public void setPresenter(UpdateAccountInfoContract.Presenter updateAccountPresenter) {
		mPresenter = updateAccountPresenter;
	}

	/**
	 * One pattern is used both to format and to parse, so text written into tvBirthday parses back
	 * to the same day.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
	/**
	 * Computed once, when the fragment is constructed; any later text equal to it counts as no
	 * birthday chosen.
	 */
	public final String NONE_DATE_STRING = sdf.format(new Date());
	public static UpdateAccountBirthdayFragment newInstance() {
		return new UpdateAccountBirthdayFragment();
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The new presenter is not stored here; mPresenter is set only through setPresenter.
		new AccountInfoPresenter(this, RepositoryProvider.createRepository(getContext()));
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_update_account_birthday, container, false);
		// Binding must come before initView, which reads tvBirthday.
		ButterKnife.bind(this, root);

		initView();
		initData();

		return root;
	}

	private void initData() {
	}

	private void initView() {
		if(getActivity() instanceof UpdateAccountInfoActivity){
			long birthday = ((UpdateAccountInfoActivity) getActivity()).accountInfoData.birthday;
			// Long.MIN_VALUE marks a birthday that was never set.
			if(birthday!=Long.MIN_VALUE) {
				tvBirthday.setText(sdf.format(new Date(birthday)));
				((UpdateAccountInfoActivity) getActivity()).setNextable(true);
			} else {
				tvBirthday.setText(NONE_DATE_STRING);
				((UpdateAccountInfoActivity) getActivity()).setNextable(false);
			}

			// In mode 1 the birthday text gets a 45dp top margin.
			if(1==((UpdateAccountInfoActivity) getActivity()).accountInfoData.mode){
				ViewGroup.MarginLayoutParams layoutParams = ((ViewGroup.MarginLayoutParams) tvBirthday.getLayoutParams());
				layoutParams.topMargin = AppUtils.dpToPx(getContext(),45);
			}
		}

	}

	@OnClick(R.id.tvBirthday)
	public void switchDate(){
		String dateText = tvBirthday.getText().toString();
		// Stays at the current time when the placeholder is shown or the text fails to parse.
		long dateInit = System.currentTimeMillis();
		if(!NONE_DATE_STRING.equals(dateText)) {
			try {
				Date date = sdf.parse(dateText);
				dateInit = date.getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		DatePickerDialogFragment2.create("选择生日", dateInit, new DatePickerDialogFragment2.OnConfirmListener() {
			@Override
			public void select(long date) {
				tvBirthday.setText(sdf.format(new Date(date)));
				((UpdateAccountInfoActivity) getActivity()).setNextable(true);
			}
		}).show(getChildFragmentManager(), "DatePicker");
	}

	@Override
	public boolean onSaveInfo(boolean pray) {
		if(getActivity() instanceof UpdateAccountInfoActivity){
			String dateText = tvBirthday.getText().toString();
			// pray only decides whether the prompt is shown; the placeholder is rejected either
			// way.
			if(NONE_DATE_STRING.equals(dateText)){
				if(pray)showMsg("请选择生日");
				return false;
			}
			// On a parse failure the error is only logged, accountInfoData.birthday keeps its old
			// value, and true is still returned.
			try {
				Date date = sdf.parse(dateText);
				((UpdateAccountInfoActivity) getActivity()).accountInfoData.birthday = date.getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	@Override
	public void onUpdateSuccess() {
		// Returns quietly when the fragment is no longer attached.
		if(getActivity()==null)return;
		getActivity().finish();
	}

	public void onFinish() {
		getActivity().finish();
	}
}
