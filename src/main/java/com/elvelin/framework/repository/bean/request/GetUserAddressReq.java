/*
 * Carries an integer user id with addressAction defaulting to getuser_address. It can travel
 * between Android components as a Parcelable or render itself as JSON. writeToParcel and the
 * Parcel constructor must keep the same order, a string then an int, or the values come back
 * mismatched.
 */
package com.elvelin.framework.repository.bean.request;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUserAddressReq implements Parcelable, Jsonizable {

    protected GetUserAddressReq(Parcel in) {
        // Field initializers run before this body, so the parceled addressAction replaces the
        // default.
        addressAction = in.readString();
        user_id = in.readInt();
    }

    public GetUserAddressReq(int user_id) {
        this.user_id = user_id;
    }

    /**
     * Android looks up this static field by name to rebuild instances from a Parcel.
     */
    public static final Creator<GetUserAddressReq> CREATOR = new Creator<GetUserAddressReq>() {
        @Override
        public GetUserAddressReq createFromParcel(Parcel in) {
            return new GetUserAddressReq(in);
        }

        @Override
        public GetUserAddressReq[] newArray(int size) {
            return new GetUserAddressReq[size];
        }

    };


    public String addressAction = "getuser_address";
    public int user_id;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(addressAction);
        dest.writeInt(user_id);
    }

    @Override
    public String getJson() {
        JSONObject jb = new JSONObject();
        try {
            jb.put("addressAction", addressAction);
            jb.put("user_id", user_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jb.toString();
    }
}
