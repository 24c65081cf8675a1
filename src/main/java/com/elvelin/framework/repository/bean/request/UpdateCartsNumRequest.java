/*
 * Parcelable request that updates cart item quantities for a user, holding a list of CartNum
 * entries that is written as a generic list.
 */
package com.elvelin.framework.repository.bean.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.elvelin.framework.trolley.content.bean.CartNum;

import java.util.List;

public class UpdateCartsNumRequest implements Parcelable {
    /**
     * This value is written into the parcel, so a value read back replaces the preset one.
     */
    String orderAction = "update_cart";
    String user_id;

    List<CartNum> car;

    /**
     * Reads orderAction, user_id then car, the same order writeToParcel writes; keep both sides in
     * step.
     */
    protected UpdateCartsNumRequest(Parcel in) {
        orderAction = in.readString();
        user_id = in.readString();
        // The CartNum class loader lets readArrayList load the classes of the values that
        // writeList wrote.
        car = in.readArrayList(CartNum.class.getClassLoader());
    }

    /**
     * orderAction keeps its preset value, and the list reference is stored as given.
     */
    public UpdateCartsNumRequest(String user_id, List<CartNum> car) {
        this.user_id = user_id;
        this.car = car;

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderAction);
        dest.writeString(user_id);
        dest.writeList(car);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<UpdateCartsNumRequest> CREATOR = new Parcelable.Creator<UpdateCartsNumRequest>() {
        @Override
        public UpdateCartsNumRequest createFromParcel(Parcel in) {
            return new UpdateCartsNumRequest(in);
        }

        @Override
        public UpdateCartsNumRequest[] newArray(int size) {
            return new UpdateCartsNumRequest[size];
        }
    };
}
