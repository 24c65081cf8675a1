/*
 * Builds a JSON body with UyouRechargeAction set to get_mobilephone_service, plus the seller id
 * and phone number, both fixed at construction.
 */
package com.elvelin.framework.repository.bean.request;

import org.json.JSONException;
import org.json.JSONObject;

public class GetPhoneLocationReq implements Jsonizable {

    final String sellerId;
    final String phoneNumber;

    public GetPhoneLocationReq(String sellerId, String phoneNumber) {
        this.sellerId = sellerId;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public String getJson() {
        // A null seller id or phone number leaves its key out, because org.json's put removes a
        // name whose value is null.
        JSONObject jb = new JSONObject();
        try {
            jb.put("UyouRechargeAction", "get_mobilephone_service");
            jb.put("seller_id", sellerId);
            jb.put("mobilephone", this.phoneNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jb.toString();
    }
}
