/*
 * Cart deletion request with the action "delcart_info", a user id and a list of ids to delete. It
 * is Parcelable so it can cross component boundaries.
 */
package com.elvelin.framework.repository.bean.request;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class DeleteCartRequest implements Parcelable {

    public String orderAction="delcart_info";
    public String user_id;
    List<Long> id;

    public DeleteCartRequest(String user_id, List<Long> id) {
        this.user_id = user_id;
        this.id = id;
    }

    /**
     * Reads orderAction, user_id, then id, the order in which writeToParcel writes them.
     */
    protected DeleteCartRequest(Parcel in) {
        orderAction = in.readString();
        user_id = in.readString();
        // A fresh list is needed because readList adds the parceled elements into the list it is
        // given rather than creating one.
        id = new ArrayList<Long>();
        in.readList(id, Long.class.getClassLoader());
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
        // writeList records each element's type along with it, which is why the reader passes
        // Long's class loader to restore Long values.
        dest.writeList(id);
    }
}
