/*
 * Connects the validation view to CompositeDataSource. Each request builds a BaseCallback subclass
 * tagged with its request code. When ValidationSwitches.mockEnabled is on, the presenter builds a
 * canned response and passes it straight to onSuccess instead of calling the data source.
 * GetCodeCallback passes on the code only when the response succeeds and otherwise shows the
 * message. CheckCodeCallback hands the whole response to the view, which branches on success.
 */
package com.elvelin.framework.validation;

import com.elvelin.framework.base.BaseCallback;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.repository.bean.request.CheckValidationCodeReq;
import com.elvelin.framework.repository.bean.request.GetValidationCodeReq;
import com.elvelin.framework.repository.bean.response.GetValidationCodeRes;
import com.elvelin.framework.repository.source.CompositeDataSource;

public class ValidationPresenter implements ValidationContract.Presenter {

	ValidationContract.View view;
	CompositeDataSource dataSource;

	public ValidationPresenter(ValidationContract.View view, CompositeDataSource dataSource) {
		this.view = view;
		// The view holds its presenter from this point, and the fragment relies on this because it
		// never sets mPresenter itself.
		view.setPresenter(this);
		this.dataSource = dataSource;
	}

	/**
	 * No subscriptions are held, so there is nothing to start or release here.
	 */
	@Override
	public void subscribe() {
	}

	@Override
	public void unsubscribe() {
	}

	@Override
	public void getValidationCode(String sellerId) {
		GetCodeCallback callback = new GetCodeCallback(view, ValidationContract.View.REQ_CODE_GET_VALIDATION_CODE);
		// In the mock branch, the result goes straight to onSuccess on the calling thread.
		if ( ValidationSwitches.mockEnabled ) {
			GetValidationCodeRes validationCodeRes = new GetValidationCodeRes();
			validationCodeRes.Code = BaseResponse.CODE_SUCCESS;
			// The mock code is an empty ValidationCode, so the view receives default code_id and
			// img_url values.
			validationCodeRes.Data = new GetValidationCodeRes.ValidationCode();
			callback.onSuccess(validationCodeRes);
		}else {
			dataSource.getValidationCode(new GetValidationCodeReq(sellerId), callback);
		}
	}

	@Override
	public void checkValidationCode(String sellerId, long codeId, String validationCode) {
		CheckCodeCallback callback = new CheckCodeCallback(view, ValidationContract.View.REQ_CODE_CHECK_VALIDATION_CODE);
		if ( ValidationSwitches.mockEnabled ) {
			GetValidationCodeRes validationCodeRes = new GetValidationCodeRes();
			// mockSucceeds chooses which branch of the view's onCheckedValidationCode runs.
			if ( ValidationSwitches.mockSucceeds ) {
				validationCodeRes.Code = BaseResponse.CODE_SUCCESS;
			}else{
				validationCodeRes.Code = "0001";
				validationCodeRes.Message = "验证码错误";
				// The failure path of the view loads data.Data straight into onGotValidationCode,
				// so the mock failure must carry a code object.
				validationCodeRes.Data = new GetValidationCodeRes.ValidationCode();
			}
			callback.onSuccess(validationCodeRes);
		}else {
			dataSource.checkValidationCode(new CheckValidationCodeReq(sellerId, codeId, validationCode), callback);
		}
	}

	public static class GetCodeCallback extends BaseCallback<GetValidationCodeRes, ValidationContract.View> {
		public GetCodeCallback(ValidationContract.View view, int requestCode) {
			super(view, requestCode);
		}

		@Override
		public void onSuccess(GetValidationCodeRes getValidationCodeRes) {
			// On failure no code reaches the view, so validationCode keeps its previous value.
			if (getValidationCodeRes.isSuccess()){
				getView().onGotValidationCode(getValidationCodeRes.Data);
			}else {
				getView().showMsg(getValidationCodeRes.Message);
			}
		}
	}

	public static class CheckCodeCallback extends BaseCallback<GetValidationCodeRes, ValidationContract.View> {
		public CheckCodeCallback(ValidationContract.View view, int requestCode) {
			super(view, requestCode);
		}

		@Override
		public void onSuccess(GetValidationCodeRes getValidationCodeRes) {
			// Success and failure both go to the view; this callback does not branch.
			getView().onCheckedValidationCode(getValidationCodeRes);
		}
	}
}
