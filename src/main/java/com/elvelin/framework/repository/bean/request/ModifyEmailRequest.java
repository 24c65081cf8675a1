/*
 * Parcelable request that sets a seller's email using a check code, so it can be passed between
 * Android components; the Parcel constructor reads the four strings in exactly the order
 * writeToParcel writes them.
 */
package com.elvelin.framework.repository.bean.request;

import android.os.Parcel;
import android.os.Parcelable;

public class ModifyEmailRequest implements Parcelable {
    public String seller_id;
    /**
     * The field initializer sets this action name. The public constructor leaves it as is, while
     * the Parcel constructor replaces it with whatever value was written.
     */
    public String sellerAction = "set_seller_email";
    public String user_email;
    public String check_code;

    protected ModifyEmailRequest(Parcel in) {
        seller_id = in.readString();
        sellerAction = in.readString();
        user_email = in.readString();
        check_code = in.readString();
    }

    public ModifyEmailRequest(String seller_id, String user_email, String check_code) {
        this.seller_id = seller_id;
        this.user_email = user_email;
        this.check_code = check_code;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(seller_id);
        dest.writeString(sellerAction);
        dest.writeString(user_email);
        dest.writeString(check_code);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ModifyEmailRequest> CREATOR = new Parcelable.Creator<ModifyEmailRequest>() {
        @Override
        public ModifyEmailRequest createFromParcel(Parcel in) {
            return new ModifyEmailRequest(in);
        }

        @Override
        public ModifyEmailRequest[] newArray(int size) {
            return new ModifyEmailRequest[size];
        }
    };
}
