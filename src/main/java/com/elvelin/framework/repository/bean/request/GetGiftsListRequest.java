package com.elvelin.framework.repository.bean.request;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Describes a gift-goods list request with a fixed action, a type of 1, a user id, an empty car id
 * and one or more vendor ids. It can be sent through an Android parcel, with the five fields in a
 * fixed order.
 */
public class GetGiftsListRequest implements Parcelable {

    public String goodAction = "get_gifts_goods_list";
    public int  type = 1;
    public String seller_id;
    /**
     * Both ids default to the empty string, so they are never null unless a parcel carried a null.
     */
    public String car_id = "";
    public String vendor_id = "";

    public GetGiftsListRequest(String seller_id,String vendorId){
       this.seller_id = seller_id;
       this.vendor_id = vendorId;
    }

    /**
     * Joins a non-empty list with commas. For example, "12" and "34" give "12,34" once the
     * trailing comma is removed. A null or empty list leaves vendor_id as "".
     */
    public GetGiftsListRequest(String sellerId, List<String> vendor_id_list) {
        this.seller_id =sellerId;
        if(vendor_id_list != null && vendor_id_list.size()>0){
            // 以逗号拼接商家编号
            StringBuilder sb = new StringBuilder();
            for (String vendor_id: vendor_id_list) {
                sb.append(vendor_id).append(",");
            }
            // Every element adds a trailing comma, so the last one is removed. This line is
            // reached only when the list has at least one element, so the builder is never empty
            // here.
            sb.deleteCharAt(sb.length()-1);
            vendor_id = sb.toString();
        }

    }


    /**
     * The int type sits second, between two strings. It must be read with readInt at the same
     * position where writeToParcel uses writeInt.
     */
    protected GetGiftsListRequest(Parcel in) {
        goodAction = in.readString();
        type = in.readInt();
        seller_id = in.readString();
        car_id = in.readString();
        vendor_id = in.readString();
    }

    public static final Creator<GetGiftsListRequest> CREATOR = new Creator<GetGiftsListRequest>() {
        @Override
        public GetGiftsListRequest createFromParcel(Parcel in) {
            return new GetGiftsListRequest(in);
        }

        @Override
        public GetGiftsListRequest[] newArray(int size) {
            return new GetGiftsListRequest[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(goodAction);
        dest.writeInt(type);
        dest.writeString(seller_id);
        dest.writeString(car_id);
        dest.writeString(vendor_id);
    }
}
