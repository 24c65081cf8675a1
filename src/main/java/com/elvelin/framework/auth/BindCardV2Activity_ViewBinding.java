/*
 * Connects the activity's annotated view fields to the views in a hierarchy, and later releases
 * them. The constructor looks up each id with Utils.findRequiredViewAsType and assigns the result
 * to the matching field. unbind sets every field back to null so the activity no longer holds
 * those views. The two calls are meant to happen in that order, and only once each.
 */
package com.elvelin.framework.auth;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class BindCardV2Activity_ViewBinding implements Unbinder {
	private BindCardV2Activity activity;

	/**
	 * Each lookup needs its view to be present and of the stated type. If one is missing or of
	 * another type, ButterKnife throws and the message names the field.
	 */
	@UiThread
	public BindCardV2Activity_ViewBinding(BindCardV2Activity activity, View view) {
		this.activity = activity;
		activity.actionbar_title = Utils.findRequiredViewAsType(view, R.id.actionbar_title, "field 'actionbar_title'",TextView.class);
		activity.auth_tip_text = Utils.findRequiredViewAsType(view, R.id.auth_tip_text, "field 'auth_tip_text'",TextView.class);
		activity.auth_step = Utils.findRequiredViewAsType(view, R.id.auth_step, "field 'auth_step'",ImageView.class);
		activity.name = Utils.findRequiredViewAsType(view, R.id.name, "field 'name'",EditText.class);
		activity.cardid = Utils.findRequiredViewAsType(view, R.id.cardid, "field 'cardid'",EditText.class);
		activity.cardNo = Utils.findRequiredViewAsType(view, R.id.cardNo, "field 'cardNo'",EditText.class);
		activity.llyt_bankName = Utils.findRequiredViewAsType(view, R.id.llyt_bankName, "field 'llyt_bankName'",LinearLayout.class);
		activity.llyt_bankArea = Utils.findRequiredViewAsType(view, R.id.llyt_bankArea, "field 'llyt_bankArea'",LinearLayout.class);
		activity.bankName = Utils.findRequiredViewAsType(view, R.id.bankName, "field 'bankName'",TextView.class);
		activity.bankArea = Utils.findRequiredViewAsType(view, R.id.bankArea, "field 'bankArea'",TextView.class);
		activity.cellPhone = Utils.findRequiredViewAsType(view, R.id.cellPhone, "field 'cellPhone'",EditText.class);
		activity.smsCode = Utils.findRequiredViewAsType(view, R.id.smsCode, "field 'smsCode'",EditText.class);
		activity.smsCode_get = Utils.findRequiredViewAsType(view, R.id.smsCode_get, "field 'smsCode_get'",TextView.class);
		activity.smsCode_countDown = Utils.findRequiredViewAsType(view, R.id.smsCode_countDown, "field 'smsCode_countDown'",TextView.class);
		activity.pwd = Utils.findRequiredViewAsType(view, R.id.pwd, "field 'pwd'",TextView.class);
		activity.llyt_agree = Utils.findRequiredViewAsType(view, R.id.llyt_agree, "field 'llyt_agree'",LinearLayout.class);
		activity.promise_text = Utils.findRequiredViewAsType(view, R.id.promise_text, "field 'promise_text'",TextView.class);
		activity.cb_agree = Utils.findRequiredViewAsType(view, R.id.cb_agree, "field 'cb_agree'",CheckBox.class);
		activity.submit = Utils.findRequiredViewAsType(view, R.id.submit, "field 'submit'",TextView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		BindCardV2Activity activity = this.activity;
		// A second unbind finds the activity reference already cleared and throws, so each binding
		// can be released only once.
		if (activity == null) throw new IllegalStateException("Bindings already cleared.");

		// The reference is cleared first, so the null check above catches any later call before
		// any field is touched.
		this.activity = null;
		activity.actionbar_title = null;
		activity.auth_tip_text = null;
		activity.auth_step = null;
		activity.name = null;
		activity.cardid = null;
		activity.cardNo = null;
		activity.llyt_bankName = null;
		activity.llyt_bankArea = null;
		activity.bankName = null;
		activity.bankArea = null;
		activity.cellPhone = null;
		activity.smsCode = null;
		activity.smsCode_get = null;
		activity.smsCode_countDown = null;
		activity.pwd = null;
		activity.llyt_agree = null;
		activity.promise_text = null;
		activity.cb_agree = null;
		activity.submit = null;
	}
}
