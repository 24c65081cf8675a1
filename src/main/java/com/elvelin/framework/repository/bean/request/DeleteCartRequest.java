package com.elvelin.framework.repository.bean.request;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class DeleteCartRequest implements Parcelable {

    public String orderAction="delcart_info";
    public String user_id;
    List<Long> id;

    /**
     * The list is held as given, so later changes by the caller show up in this request.
     */
    public DeleteCartRequest(String user_id, List<Long> id) {
        this.user_id = user_id;
        this.id = id;
    }

    /**
     * Reads orderAction then user_id, the order in which writeToParcel writes them.
     */
    protected DeleteCartRequest(Parcel in) {
        orderAction = in.readString();
        user_id = in.readString();
    }

    public static final Creator<DeleteCartRequest> CREATOR = new Creator<DeleteCartRequest>() {
        @Override
        public DeleteCartRequest createFromParcel(Parcel in) {
            return new DeleteCartRequest(in);
        }

        @Override
        public DeleteCartRequest[] newArray(int size) {
            return new DeleteCartRequest[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderAction);
        dest.writeString(user_id);
    }
}
