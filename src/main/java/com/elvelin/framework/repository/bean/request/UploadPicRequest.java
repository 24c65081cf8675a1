/*
 * Parcelable request that uploads a suggestion image for a user, with the image name and image
 * content both passed as strings. The Parcel constructor reads the four fields in the order
 * writeToParcel writes them.
 */
package com.elvelin.framework.repository.bean.request;

import android.os.Parcel;
import android.os.Parcelable;

public class UploadPicRequest implements Parcelable {
    public String sellerAction = "upload_suggestion_img";
    public String user_id;
    public String imgname;
    public String imgstr;

    protected UploadPicRequest(Parcel in) {
        sellerAction = in.readString();
        user_id = in.readString();
        imgname = in.readString();
        imgstr = in.readString();
    }

    /**
     * sellerAction keeps its preset value, because this constructor takes only the user id, the
     * name and the content.
     */
    public UploadPicRequest(String user_id, String imgname, String imgstr) {
        this.user_id = user_id;
        this.imgname = imgname;
        this.imgstr = imgstr;

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sellerAction);
        dest.writeString(user_id);
        dest.writeString(imgname);
        dest.writeString(imgstr);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<UploadPicRequest> CREATOR = new Parcelable.Creator<UploadPicRequest>() {
        @Override
        public UploadPicRequest createFromParcel(Parcel in) {
            return new UploadPicRequest(in);
        }

        @Override
        public UploadPicRequest[] newArray(int size) {
            return new UploadPicRequest[size];
        }
    };
}
