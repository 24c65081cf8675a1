/*
 * Parcelable response holding one Data object with an integer bind flag and a text string. The
 * outer object parcels only Data through writeParcelable, which stores Data's class name before
 * its fields. The constructor reads it back with Data's class loader so the matching CREATOR can
 * be found. Data's constructor and writeToParcel must keep the same order, int then string.
 */
package com.elvelin.framework.repository.bean.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.elvelin.framework.http.BaseResponse;

public class GetBandPhoneResponse extends BaseResponse implements Parcelable {

    public Data Data;

    protected GetBandPhoneResponse(Parcel in) {
        // A null Data written by writeParcelable comes back as null here.
        Data = in.readParcelable(GetBandPhoneResponse.Data.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(Data, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GetBandPhoneResponse> CREATOR = new Creator<GetBandPhoneResponse>() {
        @Override
        public GetBandPhoneResponse createFromParcel(Parcel in) {
            return new GetBandPhoneResponse(in);
        }

        @Override
        public GetBandPhoneResponse[] newArray(int size) {
            return new GetBandPhoneResponse[size];
        }
    };


    public static class Data implements Parcelable{

        public int is_bind_mobile;
        public String text_points;

        protected Data(Parcel in) {
            // Reads in the order written below: is_bind_mobile first, then text_points; swapping
            // either side misreads both values.
            is_bind_mobile = in.readInt();
            text_points = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(is_bind_mobile);
            dest.writeString(text_points);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<GetBandPhoneResponse.Data> CREATOR = new Creator<GetBandPhoneResponse.Data>() {
            @Override
            public GetBandPhoneResponse.Data createFromParcel(Parcel in) {
                return new GetBandPhoneResponse.Data(in);
            }

            @Override
            public GetBandPhoneResponse.Data[] newArray(int size) {
                return new GetBandPhoneResponse.Data[size];
            }
        };
    }
}
