/*
 * Holds a fixed feature-list action and a user id, and copies both across an Android parcel in the
 * order action, then user.
 */
package com.elvelin.framework.repository.bean.request;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 获取特色列表
 */
public class GetFeaturesRequest implements Parcelable {

    public String sellerAction = "get_info_feature_list";
    public String seller_id;

    public GetFeaturesRequest(String sellerId){
        this.seller_id = sellerId;
    }

    /**
     * Reads the action and then the user, the same order writeToParcel uses. A parceled copy keeps
     * the sender's action value.
     */
    protected GetFeaturesRequest(Parcel in) {
        sellerAction = in.readString();
        seller_id = in.readString();
    }

    public static final Creator<GetFeaturesRequest> CREATOR = new Creator<GetFeaturesRequest>() {
        @Override
        public GetFeaturesRequest createFromParcel(Parcel in) {
            return new GetFeaturesRequest(in);
        }

        @Override
        public GetFeaturesRequest[] newArray(int size) {
            return new GetFeaturesRequest[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Adding a field means writing it here and reading it in the Parcel constructor at the same
     * position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sellerAction);
        dest.writeString(seller_id);
    }
}
