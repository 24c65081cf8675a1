/*
 * Holds a fixed pay-password display action and a user id, and copies both through an Android
 * parcel with the action first.
 */
package com.elvelin.framework.repository.bean.request;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 获取是否需要显示支付密码
 */
public class GetIfShowPayPswRequest implements Parcelable {

    public String sellerAction = "show_seller_paypwd";
    public String seller_id;//用户编号

    public GetIfShowPayPswRequest(String sellerId){
        this.seller_id = sellerId;
    }

    /**
     * Reads the action and then the user id, matching writeToParcel. A parceled copy keeps the
     * sender's action rather than the default.
     */
    protected GetIfShowPayPswRequest(Parcel in) {
        sellerAction = in.readString();
        seller_id = in.readString();
    }

    public static final Creator<GetIfShowPayPswRequest> CREATOR = new Creator<GetIfShowPayPswRequest>() {
        @Override
        public GetIfShowPayPswRequest createFromParcel(Parcel in) {
            return new GetIfShowPayPswRequest(in);
        }

        @Override
        public GetIfShowPayPswRequest[] newArray(int size) {
            return new GetIfShowPayPswRequest[size];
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
