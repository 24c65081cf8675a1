package com.elvelin.framework.myshop.my.setting_ui;

import com.selberix.b2bapp.R;

/**
 * Edits the shop announcement and saves it with set_seller; the text goes back under "Announcement".
 */
public class MyshopSetAnnouncement extends MyshopSetName {

	public MyshopSetAnnouncement() {
		maxLen = 100;
		extraKey = "Announcement";
		sellerField = "zannouncement";
		titleRes = R.string.myshop_set_announcement;
		hintRes = R.string.myshop_set_announcement_hint;
		successRes = R.string.myshop_set_announcement_success;
	}
}
