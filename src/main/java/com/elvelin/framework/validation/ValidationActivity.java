/*
 * Hosts ValidationFragment in an empty frame layout. Callers open it through start with a request
 * code, and the fragment sets RESULT_OK and finishes when a check passes.
 */
package com.elvelin.framework.validation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.elvelin.framework.base.SuperOldActivity;
import com.elvelin.framework.common.FragmentFactory;
import com.selberix.b2bapp.R;

public class ValidationActivity extends SuperOldActivity {
	/**
	 * @param requestCode 提交成功了,就会返回这个code通知
	 */
	public static void start(Activity activity, Bundle bundle, int requestCode) {
		// When the check passes, the fragment returns this same intent as result data, so these
		// extras reach the caller's onActivityResult.
		activity.startActivityForResult(new Intent(activity, ValidationActivity.class).putExtras(bundle), requestCode);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.framelayout_empty);
		addFragmentIfNotExist(new FragmentFactory(ValidationFragment.class), R.id.contentFrame);
	}
}
