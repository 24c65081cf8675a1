/*
 * Auth-state request with the action "get_auth_state" and a seller id, Parcelable so it can be
 * handed between components.
 */
package com.elvelin.framework.repository.bean.request;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 检测实名状态请求
 */

public class GetAuthRequest implements Parcelable{

    public String sellerAction="get_auth_state";
    public String seller_id;
    public GetAuthRequest(String seller_id) {
        this.seller_id = seller_id;
    }
    /**
     * Reads the action and then the seller id, the order writeToParcel uses. The action is
     * restored from the parcel rather than reset to its default.
     */
    protected GetAuthRequest(Parcel in) {
        sellerAction = in.readString();
        seller_id = in.readString();
    }
    public static final Creator<GetAuthRequest> CREATOR = new Creator<GetAuthRequest>() {
        @Override
        public GetAuthRequest createFromParcel(Parcel in) {
            return new GetAuthRequest(in);
        }
        @Override
        public GetAuthRequest[] newArray(int size) {
            return new GetAuthRequest[size];
        }
    };
    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sellerAction);
        dest.writeString(seller_id);
    }
}
