/*
 * Shows a validation code image with an input field and asks the presenter to fetch and check
 * codes for the logged-in user's seller id. onCreate builds the presenter, which registers itself
 * through setPresenter, and reads the user. onViewCreated then requests the first code. Tapping
 * the image fetches a new code, and the confirm button or the keyboard's Next action submits. A
 * passed check sets RESULT_OK on the host activity and closes it. A failed check shows the message
 * and displays the new code returned with it.
 */
package com.elvelin.framework.validation;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.base.BaseMvpFragment;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.repository.RepositoryProvider;
import com.elvelin.framework.repository.bean.response.GetValidationCodeRes;
import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.util.UserSessionHelper;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class ValidationFragment extends BaseMvpFragment implements ValidationContract.View {
	@BindView(R.id.image) SimpleDraweeView image;
	@BindView(R.id.et) EditText et;
	@BindView(R.id.confirm) View confirm;

	ValidationContract.Presenter mPresenter;
	@Override
	public void setPresenter(ValidationContract.Presenter presenter) {
		mPresenter = presenter;
	}

	@Override
	public ValidationContract.Presenter getPresenter() {
		return mPresenter;
	}

	UserEntity userEntity;
	/**
	 * Stays null until the first code arrives and afterwards holds the code_id sent with every
	 * check.
	 */
	GetValidationCodeRes.ValidationCode validationCode;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The presenter's constructor calls setPresenter(this), so mPresenter is set before
		// initData runs in onViewCreated.
		new ValidationPresenter(this, RepositoryProvider.createRepository(getContext()));
		// Read once here; initData and confirm use it without a null check, so a user must exist
		// when this screen opens.
		userEntity = UserSessionHelper.getUser();
	}

	@Nullable
	@Override
	public android.view.View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		android.view.View view = inflater.inflate(R.layout.fragment_validation, container, false);
		ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public void onViewCreated(android.view.View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView();
		initData();
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The keyboard is requested 500 ms after the activity is created, so the field is already
		// laid out when the request is made.
		getView().postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(et, 0);
			}
		}, 500);
	}

	@Override
	public void onDestroyView() {
		// This runs before super, while getView still returns the view whose window token is
		// needed.
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
		super.onDestroyView();
	}

	public void initView() {
		et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the Next action submits; returning false for other actions leaves them to
				// the default handling.
				if ( actionId == EditorInfo.IME_ACTION_NEXT ) {
					confirm();
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * 重新获取验证码
	 */
	@OnClick(R.id.image)
	public void initData() {
		// Also bound as the image's click handler. Each response replaces validationCode, and any
		// earlier code_id is discarded.
		mPresenter.getValidationCode(userEntity.getSeller_id());
	}

	@OnClick(R.id.close)
	public void onFinish(){
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
		getActivity().finish();
	}

	/**
	 * 提交验证码
	 */
	@OnClick(R.id.confirm)
	public void confirm(){
		// Submissions are ignored until a code has been loaded, because the check needs its
		// code_id.
		if ( validationCode == null )
			return;
		String code = et.getText().toString().trim();
		if ( TextUtils.isEmpty(code) ) {
			showMsg("请输入验证码");
			return;
		}
		mPresenter.checkValidationCode(userEntity.getSeller_id(), validationCode.code_id, code);
	}

	@Override
	public void showLoading(int requestCode) {
		// Both request codes show the same dialog.
		showProgressDialog(getString(R.string.loading));
	}

	@Override
	public void stopLoading(int requestCode) {
		dismissProgressDialog();
	}

	@Override
	public void onGotValidationCode(GetValidationCodeRes.ValidationCode code) {
		this.validationCode = code;
		// Loads the code image at 145 by 48.
		ImageLoader2.loadImage(image, code.img_url, 145, 48, true);
	}

	@Override
	public void onCheckedValidationCode(GetValidationCodeRes data) {
		if ( data.isSuccess() ) {
			// Returns the launching intent, with the caller's extras, as the result data.
			getActivity().setResult(Activity.RESULT_OK, getActivity().getIntent());
			onFinish();
		}else{
			showMsg(data.Message);
			// A failed check carries a new code in Data. Showing it replaces the stale code_id, so
			// the next submit checks against the new image.
			onGotValidationCode(data.Data);
		}
	}
}
