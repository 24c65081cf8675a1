/*
 * Declares the view and presenter pair for the validation screen. The presenter fetches a code
 * image and checks what the user typed, and the view receives each result.
 */
package com.elvelin.framework.validation;

import com.elvelin.framework.base.BasePresenter;
import com.elvelin.framework.base.BaseView;
import com.elvelin.framework.repository.bean.response.GetValidationCodeRes;

public class ValidationContract {
	interface View extends BaseView<Presenter> {

		/**
		 * These values tag each BaseCallback, so showLoading and stopLoading can tell the two
		 * requests apart.
		 */
		int REQ_CODE_GET_VALIDATION_CODE = 1;
		int REQ_CODE_CHECK_VALIDATION_CODE = 2;

		void onGotValidationCode(GetValidationCodeRes.ValidationCode code);

		void onCheckedValidationCode(GetValidationCodeRes code);
	}

	interface Presenter extends BasePresenter{
		void getValidationCode(String sellerId);
		void checkValidationCode(String sellerId, long codeId, String validationCode);
	}

}
