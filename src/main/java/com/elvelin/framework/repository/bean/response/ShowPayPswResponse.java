/*
 * Response whose Data holds one is_show int, made Parcelable so it can travel through a Parcel.
 * The outer object writes only its Data field with writeParcelable, and the protected constructor
 * reads it back with Data's class loader. Data in turn writes and reads is_show as a single int,
 * so each write and its read must stay in the same order.
 */
package com.elvelin.framework.repository.bean.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.elvelin.framework.http.BaseResponse;

public class ShowPayPswResponse extends BaseResponse implements Parcelable {
    public Data Data;


    /**
     * The Android Parcelable contract requires this public static CREATOR field to rebuild
     * instances from a Parcel.
     */
    public static final Creator<ShowPayPswResponse> CREATOR = new Creator<ShowPayPswResponse>() {
        @Override
        public ShowPayPswResponse createFromParcel(Parcel source) {
            return new ShowPayPswResponse(source);
        }

        @Override
        public ShowPayPswResponse[] newArray(int size) {
            return new ShowPayPswResponse[size];
        }
    };


    protected ShowPayPswResponse(Parcel in) {
        this.Data = in.readParcelable(Data.class.getClassLoader());
    }

    public static class Data implements Parcelable {
        public int is_show;


        public static final Creator<Data> CREATOR = new Creator<Data>() {
            @Override
            public Data createFromParcel(Parcel source) {
                return new Data(source);
            }

            @Override
            public Data[] newArray(int size) {
                return new Data[size];
            }
        };


        protected Data(Parcel in) {
            this.is_show = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.is_show);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.Data, flags);
    }
}
