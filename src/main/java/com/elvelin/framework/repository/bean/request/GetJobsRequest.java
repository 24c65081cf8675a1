/*
 * Holds a fixed profession-list action and a user id, and copies both through an Android parcel
 * with the action first.
 */
package com.elvelin.framework.repository.bean.request;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 获取职业列表信息
 */
public class GetJobsRequest implements Parcelable {

    public String sellerAction = "get_info_profession_list";//接口名
    public String seller_id;//用户编号

    public GetJobsRequest(String sellerId){
        this.seller_id = sellerId;
    }

    /**
     * Must stay in step with writeToParcel, which writes the action first and the user id second.
     */
    protected GetJobsRequest(Parcel in) {
        sellerAction = in.readString();
        seller_id = in.readString();
    }

    public static final Creator<GetJobsRequest> CREATOR = new Creator<GetJobsRequest>() {
        @Override
        public GetJobsRequest createFromParcel(Parcel in) {
            return new GetJobsRequest(in);
        }

        @Override
        public GetJobsRequest[] newArray(int size) {
            return new GetJobsRequest[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sellerAction);
        dest.writeString(seller_id);
    }
}
