/*
 * Response carrying one string, Data, made Parcelable by writing and reading only that field.
 * Fields inherited from BaseResponse are not written to the parcel.
 */
package com.elvelin.framework.repository.bean.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.elvelin.framework.http.BaseResponse;

public class StringResponse extends BaseResponse implements Parcelable {
    public String Data;

    protected StringResponse(Parcel in) {
        // The read order must match writeToParcel. A null Data round-trips as null.
        Data = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Data);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<StringResponse> CREATOR = new Creator<StringResponse>() {
        @Override
        public StringResponse createFromParcel(Parcel in) {
            return new StringResponse(in);
        }

        @Override
        public StringResponse[] newArray(int size) {
            return new StringResponse[size];
        }
    };
}
