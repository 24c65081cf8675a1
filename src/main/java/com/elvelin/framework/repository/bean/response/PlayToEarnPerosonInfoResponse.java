package com.elvelin.framework.repository.bean.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.elvelin.framework.common.KeyValue;
import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 玩赚 person page: the person (F1) and the income entries (F2).
 */
public class PlayToEarnPerosonInfoResponse extends BaseResponse {

    private static final long serialVersionUID = 1L;

    public Data Data;

    public static class Data implements Serializable {
        public F1 F1;
        public F2 F2;
    }

    /**
     * The person; liked_state 0 means not liked yet by me, user_type 1 and 2 pick the badge.
     */
    public static class F1 implements Serializable {
        public String nick_name;
        public String head_img;
        public int top;
        public int liked;
        public int liked_state;
        public int user_type;
        public String leveldis;
        public double profit;
        public int downsellers1;// 亲密伙伴
        public int downsellers2;// 普通伙伴
    }

    /**
     * Total income and the entries it comes from.
     */
    public static class F2 implements Serializable {
        public double profit;
        public List<Profit> profit_list;
    }

    /**
     * One income entry; it opens by jump_type (key) and jump_value (value), after the strategy
     * picture title_img when there is one.
     */
    public static class Profit implements Parcelable, KeyValue<String, String> {
        public String img_url;
        public String title_img;
        public double profit;
        public String jump_type;
        public String jump_value;

        protected Profit(Parcel in) {
            img_url = in.readString();
            title_img = in.readString();
            profit = in.readDouble();
            jump_type = in.readString();
            jump_value = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(img_url);
            dest.writeString(title_img);
            dest.writeDouble(profit);
            dest.writeString(jump_type);
            dest.writeString(jump_value);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Profit> CREATOR = new Creator<Profit>() {
            @Override
            public Profit createFromParcel(Parcel in) {
                return new Profit(in);
            }

            @Override
            public Profit[] newArray(int size) {
                return new Profit[size];
            }
        };

        @Override
        public String getKey() {
            return jump_type;
        }

        @Override
        public String getValue() {
            return jump_value;
        }
    }
}
