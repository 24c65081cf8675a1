package com.elvelin.framework.scoreshop.activity;

/**
 * Shows the user's finished prizes (state "1"), loaded and paged as the unfinished tab does.
 */
public class MyGiftfinishFragment extends MyGiftunfinishFragment {

	@Override
	protected String state() {
		return "1";
	}
}
