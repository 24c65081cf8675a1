/*
 * Connects a Pay2Fragment to its layout with ButterKnife. The constructor looks up the content,
 * amount, notice, confirm and pay_channels views in source and stores them in the fragment's
 * fields. It also attaches debounced click handlers that call the fragment's confirm() and back().
 * unbind undoes all of this and must run exactly once after binding.
 */
package com.elvelin.framework.pay2;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class Pay2Fragment_ViewBinding implements Unbinder {
	private Pay2Fragment target;

	private View confirmView;

	private View backView;

	@UiThread
	public Pay2Fragment_ViewBinding(final Pay2Fragment target, View source) {
		this.target = target;
		// findRequiredView throws if the layout lacks the id, so each id here must exist in the
		// inflated layout.
		target.content = Utils.findRequiredView(source, R.id.content, "field 'content'");
		target.amount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'amount'", TextView.class);
		target.notice = Utils.findRequiredViewAsType(source, R.id.notice, "field 'notice'", TextView.class);
		View view;
		view = Utils.findRequiredView(source, R.id.confirm, "field 'confirm' and method 'confirm'");
		target.confirm = Utils.castView(view, R.id.confirm, "field 'confirm'", TextView.class);
		// The clicked views are kept so unbind can detach the listeners, whose anonymous classes
		// hold the fragment.
		confirmView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.confirm();
			}
		});
		target.pay_channels = Utils.findRequiredViewAsType(source, R.id.pay_channels, "field 'pay_channels'", LinearLayout.class);
		view = Utils.findRequiredView(source, R.id.back, "method 'back'");
		backView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.back();
			}
		});
	}

	@CallSuper
	@Override
	public void unbind() {
		Pay2Fragment target = this.target;
		if (target == null) {
			// A second unbind lands here because the first one set target to null.
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.target = null;
		target.content = null;
		target.amount = null;
		target.notice = null;
		target.confirm = null;
		target.pay_channels = null;
		confirmView.setOnClickListener(null);
		confirmView = null;
		backView.setOnClickListener(null);
		backView = null;
	}
}
