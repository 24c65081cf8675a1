/*
 * Carries a list of Feature objects and makes the response Parcelable, moving only that list
 * through a Parcel.
 */
package com.elvelin.framework.repository.bean.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.myself.setting.account_info.update.Feature;

import java.util.List;

public class FeaturesResponse extends BaseResponse implements Parcelable {


    public List<Feature> Data;


    protected FeaturesResponse(Parcel in) {
        // Rebuilds the list with Feature.CREATOR; this must mirror writeTypedList below or the
        // parcel is read out of step.
        Data = in.createTypedArrayList(Feature.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeTypedList(Data);
    }

    @Override
    public int describeContents() {
        // Zero means no file descriptors are written into the parcel.
        return 0;
    }

    public static final Creator<FeaturesResponse> CREATOR = new Creator<FeaturesResponse>() {
        @Override
        public FeaturesResponse createFromParcel(Parcel in) {
            return new FeaturesResponse(in);
        }

        @Override
        public FeaturesResponse[] newArray(int size) {
            return new FeaturesResponse[size];
        }
    };
}
