/*
 * Parcelable response whose Data is a plain list of strings, parcelled with the String-list calls
 * of Parcel.
 */
package com.elvelin.framework.repository.bean.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.elvelin.framework.http.BaseResponse;

import java.util.List;

public class JobsResponse extends BaseResponse implements Parcelable {



    public List<String> Data;

    protected JobsResponse(Parcel in) {
        // createStringArrayList mirrors writeStringList below and returns an ArrayList; a null
        // list written there reads back as null.
        Data = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(Data);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<JobsResponse> CREATOR = new Creator<JobsResponse>() {
        @Override
        public JobsResponse createFromParcel(Parcel in) {
            return new JobsResponse(in);
        }

        @Override
        public JobsResponse[] newArray(int size) {
            return new JobsResponse[size];
        }
    };
}
