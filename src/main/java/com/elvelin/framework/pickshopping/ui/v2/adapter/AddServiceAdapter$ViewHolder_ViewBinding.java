/*
 * Binds the checkbox and info text of an AddServiceAdapter row holder to the views inside a row,
 * and clears them again on unbind.
 */
package com.elvelin.framework.pickshopping.ui.v2.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class AddServiceAdapter$ViewHolder_ViewBinding implements Unbinder
{
	private AddServiceAdapter.ViewHolder target;

	@UiThread
	public AddServiceAdapter$ViewHolder_ViewBinding(AddServiceAdapter.ViewHolder target, View source)
	{
		this.target = target;

		// findRequiredViewAsType fails when the view is missing or has the wrong type, and names
		// the field in its message.
		target.cb = Utils.findRequiredViewAsType(source, R.id.cb, "field 'cb'", CheckBox.class);
		target.info = Utils.findRequiredViewAsType(source, android.support.v4.R.id.info, "field 'info'", TextView.class);
	}

	@Override
	@CallSuper
	public void unbind()
	{
		AddServiceAdapter.ViewHolder target = this.target;
		// A second unbind throws, because the first call nulls target.
		if(target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.cb = null;
		target.info = null;
	}
}
