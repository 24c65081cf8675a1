/*
 * Parcelable request that updates a seller's profile from an AccountInfoData. The constructor
 * copies its fields and turns the birthday timestamp into a date string, and the Parcel
 * constructor reads the fields back in the order writeToParcel writes them.
 */
package com.elvelin.framework.repository.bean.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.elvelin.framework.myself.setting.account_info.update.AccountInfoData;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class UpdateAccountInfoRequest implements Parcelable {
    public String seller_id;
    public String sellerAction = "seller_modify_info";
    /**
     * These empty-string defaults last only until the AccountInfoData constructor runs. It
     * overwrites every one of them except birthday with the data's values, including nulls.
     */
    public String nickname = "";
    public String gender = "";
    public String birthday = "";
    public String profession = "";
    public String address = "";
    public List<String> feature;

    protected UpdateAccountInfoRequest(Parcel in) {
        seller_id = in.readString();
        sellerAction = in.readString();
        nickname = in.readString();
        gender = in.readString();
        birthday = in.readString();
        profession = in.readString();
        address = in.readString();
        // Pairs with writeStringList, so a null list that was written reads back as null.
        feature = in.createStringArrayList();
    }

    public UpdateAccountInfoRequest(AccountInfoData data) {
        this.seller_id = data.accountId;
        this.nickname = data.name;
        this.gender = data.gender;
        // Long.MIN_VALUE marks an unknown birthday and leaves the empty string in place. Any other
        // millisecond value is formatted as yyyy-MM-dd in the device's default time zone, so 0
        // gives 1970-01-01 when that zone is UTC.
        if (data.birthday != Long.MIN_VALUE) {
            this.birthday = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(data.birthday));
        }
        this.profession = data.job;
        this.address = data.city;
        this.feature = data.feature;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(seller_id);
        dest.writeString(sellerAction);
        dest.writeString(nickname);
        dest.writeString(gender);
        dest.writeString(birthday);
        dest.writeString(profession);
        dest.writeString(address);
        dest.writeStringList(feature);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<UpdateAccountInfoRequest> CREATOR = new Parcelable.Creator<UpdateAccountInfoRequest>() {
        @Override
        public UpdateAccountInfoRequest createFromParcel(Parcel in) {
            return new UpdateAccountInfoRequest(in);
        }

        @Override
        public UpdateAccountInfoRequest[] newArray(int size) {
            return new UpdateAccountInfoRequest[size];
        }
    };
}
