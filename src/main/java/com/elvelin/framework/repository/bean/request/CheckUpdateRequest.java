/*
 * Update-check request carrying a key, a user id and, for logged-in users only, the device
 * manufacturer, brand and model. It is Parcelable.
 */
package com.elvelin.framework.repository.bean.request;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import com.elvelin.framework.util.AppUtils2;

/**
 * 检测app是否更新请求
 */

public class CheckUpdateRequest implements Parcelable {

    public String addressAction = "get_version";
    public int key;
    public String user_id;
    public String manufacturer;
    public String brand;
    public String model;


    /**
     * The login state is read once, here. If AppUtils2.isLoggedIn() returns false, the three
     * device fields become empty strings, and the object does not refresh them after a later
     * login.
     */
    public CheckUpdateRequest(int key, String user_id) {
        this.key = key;
        this.user_id = user_id;
        boolean logined = AppUtils2.isLoggedIn();
        this.manufacturer = logined ?  Build.MANUFACTURER : "";
        this.brand = logined ? Build.BRAND : "";
        this.model = logined ? Build.MODEL : "";
    }

    /**
     * Reads the action, the key, the user id and the three device strings in exactly the order
     * writeToParcel writes them.
     */
    protected CheckUpdateRequest(Parcel in) {
        addressAction = in.readString();
        key = in.readInt();
        user_id = in.readString();
        manufacturer = in.readString();
        brand = in.readString();
        model = in.readString();
    }

    public static final Creator<CheckUpdateRequest> CREATOR = new Creator<CheckUpdateRequest>() {
        @Override
        public CheckUpdateRequest createFromParcel(Parcel in) {
            return new CheckUpdateRequest(in);
        }

        @Override
        public CheckUpdateRequest[] newArray(int size) {
            return new CheckUpdateRequest[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(addressAction);
        dest.writeInt(key);
        dest.writeString(user_id);
        dest.writeString(manufacturer);
        dest.writeString(brand);
        dest.writeString(model);
    }
}
