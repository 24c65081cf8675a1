/*
 * Account info request with the action "seller_basic_info" and a seller id, Parcelable for passing
 * between components.
 */
package com.elvelin.framework.repository.bean.request;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 获取账户详情
 */

public class GetAccountInfoRequest implements Parcelable{

    public String sellerAction= "seller_basic_info";
    public String seller_id;
    public GetAccountInfoRequest(String seller_id) {
        this.seller_id = seller_id;
    }
    /**
     * Reads seller_id first and sellerAction second. This matches writeToParcel here but is the
     * reverse of GetAuthRequest's order, and both sides must change together.
     */
    protected GetAccountInfoRequest(Parcel in) {
        seller_id = in.readString();
        sellerAction = in.readString();
    }
    public static final Creator<GetAccountInfoRequest> CREATOR = new Creator<GetAccountInfoRequest>() {
        @Override
        public GetAccountInfoRequest createFromParcel(Parcel in) {
            return new GetAccountInfoRequest(in);
        }
        @Override
        public GetAccountInfoRequest[] newArray(int size) {
            return new GetAccountInfoRequest[size];
        }
    };
    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(seller_id);
        dest.writeString(sellerAction);
    }

}
