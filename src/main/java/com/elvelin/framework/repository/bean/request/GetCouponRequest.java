/*
 * Carries a coupon content id, a fixed action name and a seller id, and copies them through an
 * Android parcel. The parcel order is content id, action, seller, and it differs from the
 * constructor's argument order, which takes the seller first.
 */
package com.elvelin.framework.repository.bean.request;

import android.os.Parcel;
import android.os.Parcelable;

public class GetCouponRequest implements Parcelable {

    String content_id;//优惠券的 content_id
    String CouponsAction = "set_couponcenter_coupon";//接口名
    String seller_id;

    public GetCouponRequest(String sellerId,String contentId) {
        this.seller_id = sellerId;
        this.content_id = contentId;
    }

    /**
     * Must read in the same order writeToParcel writes. The action is read back from the parcel,
     * so the default set at the field does not apply here.
     */
    protected GetCouponRequest(Parcel in) {
        content_id = in.readString();
        CouponsAction = in.readString();
        seller_id = in.readString();
    }

    public static final Creator<GetCouponRequest> CREATOR = new Creator<GetCouponRequest>() {
        @Override
        public GetCouponRequest createFromParcel(Parcel in) {
            return new GetCouponRequest(in);
        }

        @Override
        public GetCouponRequest[] newArray(int size) {
            return new GetCouponRequest[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in declaration order, content id first, which is the order the Parcel
     * constructor expects.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content_id);
        dest.writeString(CouponsAction);
        dest.writeString(seller_id);
    }
}
