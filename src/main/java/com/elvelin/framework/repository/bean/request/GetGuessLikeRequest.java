/*
 * Holds a guess-you-like action, a user id and paging values. All four fields are copied through
 * an Android parcel in a fixed order.
 */
package com.elvelin.framework.repository.bean.request;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 猜你喜欢接口
 */
public class GetGuessLikeRequest implements Parcelable {

    public String ActionName = "get_guess_like_list";
    public String seller_id;
    /**
     * Paging values are stored as given, so a zero or negative page or size is not rejected here.
     */
    public int CurPage ;
    public int PageSize;

    public GetGuessLikeRequest(String sellerId,int CurPage,int pageSize){
        this.seller_id = sellerId;
        this.CurPage = CurPage;
        this.PageSize = pageSize;
    }

    /**
     * Reads two strings and then two ints, the same order as writeToParcel. Swapping the two ints
     * would silently swap the page and the page size.
     */
    protected GetGuessLikeRequest(Parcel in) {
        ActionName = in.readString();
        seller_id = in.readString();
        CurPage = in.readInt();
        PageSize = in.readInt();
    }

    public static final Creator<GetGuessLikeRequest> CREATOR = new Creator<GetGuessLikeRequest>() {
        @Override
        public GetGuessLikeRequest createFromParcel(Parcel in) {
            return new GetGuessLikeRequest(in);
        }

        @Override
        public GetGuessLikeRequest[] newArray(int size) {
            return new GetGuessLikeRequest[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ActionName);
        dest.writeString(seller_id);
        dest.writeInt(CurPage);
        dest.writeInt(PageSize);
    }
}
