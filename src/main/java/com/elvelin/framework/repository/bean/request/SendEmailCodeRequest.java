/*
 * Parcelable request that asks for a check code to bind an email to a seller. The Parcel
 * constructor reads seller_id, sellerAction and user_email in the same order writeToParcel writes
 * them, so both must change together.
 */
package com.elvelin.framework.repository.bean.request;

import android.os.Parcel;
import android.os.Parcelable;

public class SendEmailCodeRequest implements Parcelable {
    public String seller_id;
    public String sellerAction = "get_check_code_bindemail";
    public String user_email;

    protected SendEmailCodeRequest(Parcel in) {
        seller_id = in.readString();
        sellerAction = in.readString();
        user_email = in.readString();
    }

    /**
     * The email argument is stored as user_email, and sellerAction keeps its preset value.
     */
    public SendEmailCodeRequest(String seller_id, String email) {
        this.seller_id = seller_id;
        this.user_email = email;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(seller_id);
        dest.writeString(sellerAction);
        dest.writeString(user_email);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<SendEmailCodeRequest> CREATOR = new Parcelable.Creator<SendEmailCodeRequest>() {
        @Override
        public SendEmailCodeRequest createFromParcel(Parcel in) {
            return new SendEmailCodeRequest(in);
        }

        @Override
        public SendEmailCodeRequest[] newArray(int size) {
            return new SendEmailCodeRequest[size];
        }
    };
}
