/*
 * Parcelable request that sets a seller's logo image. The Parcel constructor reads UploadAction,
 * seller_id, logoName and logofile in the order writeToParcel writes them.
 */
package com.elvelin.framework.repository.bean.request;

import android.os.Parcel;
import android.os.Parcelable;

public class UploadPortaitRequest implements Parcelable {
    /**
     * Written into the parcel first, so any change to the field order must be made in both the
     * Parcel constructor and writeToParcel.
     */
    public String UploadAction = "seller_add_logo";
    public String seller_id;
    public String logoName;
    public String logofile;

    protected UploadPortaitRequest(Parcel in) {
        UploadAction = in.readString();
        seller_id = in.readString();
        logoName = in.readString();
        logofile = in.readString();
    }

    /**
     * Arguments map by position: user_id becomes seller_id, imgname becomes logoName and imgstr
     * becomes logofile. UploadAction keeps its preset value.
     */
    public UploadPortaitRequest(String user_id, String imgname, String imgstr) {
        this.seller_id = user_id;
        this.logoName = imgname;
        this.logofile = imgstr;

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(UploadAction);
        dest.writeString(seller_id);
        dest.writeString(logoName);
        dest.writeString(logofile);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<UploadPortaitRequest> CREATOR = new Parcelable.Creator<UploadPortaitRequest>() {
        @Override
        public UploadPortaitRequest createFromParcel(Parcel in) {
            return new UploadPortaitRequest(in);
        }

        @Override
        public UploadPortaitRequest[] newArray(int size) {
            return new UploadPortaitRequest[size];
        }
    };
}
