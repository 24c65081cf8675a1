/*
 * Keeps a newest-first history of at most five phone numbers, each with a name and carrier. The
 * list is stored as one JSON string in app preferences under the key MOBILE_NAME_CARRIER. Every
 * method parses the stored string afresh, so nothing is cached between calls. saveCarrier and
 * removeCarrier write the changed list back. searchCarriers only filters and returns a copy, and
 * clear replaces the stored value.
 */
package com.elvelin.framework.recharge.v2;

import android.text.TextUtils;

import com.elvelin.framework.recharge.v2.entity.CarrierEntity;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.GsonUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class CarrierHistory {

	public static void saveCarrier(String mobile, String name, String carrier) {
		// A null or empty mobile is ignored, so no blank entry is ever stored.
		if (TextUtils.isEmpty(mobile))
			return;
		String preferences = AppPreferences.getInstance().getPreferences().getString("MOBILE_NAME_CARRIER", null);
		List<CarrierEntity> list = GsonUtils.fromJson2(preferences, new TypeToken<List<CarrierEntity>>() {
		}.getType());
		if (list == null) {
			list = new ArrayList<>();
		}
		// Walking backwards lets entries be removed without skipping any. Every earlier entry with
		// the same number is dropped, so each number appears once.
		for (int i = list.size() - 1; i >= 0; i--) {
			CarrierEntity entity = list.get(i);
			if (mobile.equals(entity.mobile)) {
				list.remove(i);
			}
		}
		CarrierEntity carrierEntity = new CarrierEntity();
		carrierEntity.mobile = mobile;
		carrierEntity.name = name;
		carrierEntity.carrier = carrier;
		// Inserting at index 0 keeps the list newest first, so a number saved again moves to the
		// front.
		list.add(0, carrierEntity);
		// Trims from the end down to five entries, dropping the oldest. For example, with six
		// entries after the insert, index 5 is removed and the loop stops at index 4.
		if (list.size() > 5) {
			for (int i = list.size() - 1; i >= 0; i--) {
				if (i >= 5) {
					list.remove(i);
				} else {
					break;
				}
			}
		}
		String string = GsonUtils.toJson2(list);
		AppPreferences.getInstance().putString("MOBILE_NAME_CARRIER", string);
	}

	/**
	 * An out-of-range position leaves the list unchanged, but it is still written back and
	 * returned. CarrierAdapter checks the returned list for emptiness.
	 */
	public static List<CarrierEntity> removeCarrier(int position) {
		String preferences = AppPreferences.getInstance().getPreferences().getString("MOBILE_NAME_CARRIER", null);
		List<CarrierEntity> list = GsonUtils.fromJson2(preferences, new TypeToken<List<CarrierEntity>>() {
		}.getType());
		if (list == null) {
			list = new ArrayList<>();
		}
		for (int i = 0; i < list.size(); i++) {
			if (i == position) {
				list.remove(i);
				break;
			}
		}
		String string = GsonUtils.toJson2(list);
		AppPreferences.getInstance().putString("MOBILE_NAME_CARRIER", string);
		return list;
	}

	public static void clear() {
		AppPreferences.getInstance().putString("MOBILE_NAME_CARRIER", "");
	}

	public static List<CarrierEntity> searchCarriers(String query) {
		// A blank or whitespace-only query returns null rather than an empty list.
		if (TextUtils.isEmpty(query) || TextUtils.isEmpty(query.trim())) {
			return null;
		}
		String preferences = AppPreferences.getInstance().getPreferences().getString("MOBILE_NAME_CARRIER", null);
		List<CarrierEntity> list = GsonUtils.fromJson2(preferences, new TypeToken<List<CarrierEntity>>() {
		}.getType());
		if (list == null) {
			list = new ArrayList<>();
		}
		for (int i = list.size() - 1; i >= 0; i--) {
			CarrierEntity entity = list.get(i);
			// A plain substring test on the number only, so the query "138" keeps every stored
			// number containing "138". The name and carrier are not searched.
			if (!entity.mobile.contains(query)) {
				list.remove(i);
			}
		}
		return list;
	}
}
