/*
 * Holds a theme-street response: a Data object with four lists of records. The records are image
 * links with a jump target, titled image links, titled images with a type id, and goods items.
 * Each type can be sent through an Android Parcel. Its writeToParcel writes the fields and its
 * protected Parcel constructor, reached through the static CREATOR, reads them back in exactly the
 * same order. Nested values go out with writeParcelable or writeTypedList and come back with
 * readParcelable or createTypedArrayList. A goods item can also turn itself into a GoodsEntity
 * through a JSON round trip.
 */
package com.elvelin.framework.repository.bean.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.pickshopping.ui.v2.entity.GoodsEntity;
import com.elvelin.framework.util.GsonUtils;
import com.google.gson.Gson;

import java.util.List;

/**
 * 主题街区
 */
public class ThemeStreetResponse extends BaseResponse implements Parcelable {

    /**
     * Only field that goes through the parcel here; if it is null, writeParcelable writes a null
     * marker and the constructor reads null back.
     */
    public Data Data;

    /**
     * Uses Data's class loader so the parcel can find the nested Data CREATOR; only Data is read,
     * matching writeToParcel, which writes only Data.
     */
    protected ThemeStreetResponse(Parcel in) {
        Data = in.readParcelable(Data.class.getClassLoader());
    }

    /**
     * Android looks up this public static field by the name CREATOR to rebuild instances, for
     * example from Intent extras or Bundles.
     */
    public static final Creator<ThemeStreetResponse> CREATOR = new Creator<ThemeStreetResponse>() {
        @Override
        public ThemeStreetResponse createFromParcel(Parcel in) {
            return new ThemeStreetResponse(in);
        }

        @Override
        public ThemeStreetResponse[] newArray(int size) {
            return new ThemeStreetResponse[size];
        }
    };

    /**
     * Returns 0, meaning no file descriptors are held; every nested type below does the same.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(Data, flags);
    }

    public static class Data implements Parcelable {
        public List<F1> F1_2;
        public List<F2> F2_2;
        public List<F3> F3_2;
        public List<F4> F4_2;

        /**
         * Must call createTypedArrayList in the same F1, F2, F3, F4 order that writeToParcel uses,
         * because the parcel carries no field names. A null list is written as length -1 and read
         * back as null, while an empty list stays empty.
         */
        protected Data(Parcel in) {
            F1_2 = in.createTypedArrayList(F1.CREATOR);
            F2_2 = in.createTypedArrayList(F2.CREATOR);
            F3_2 = in.createTypedArrayList(F3.CREATOR);
            F4_2 = in.createTypedArrayList(F4.CREATOR);
        }

        public static final Creator<Data> CREATOR = new Creator<Data>() {
            @Override
            public Data createFromParcel(Parcel in) {
                return new Data(in);
            }

            @Override
            public Data[] newArray(int size) {
                return new Data[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Each list is written as a count followed by its elements, using each element type's
            // own writeToParcel.
            dest.writeTypedList(F1_2);
            dest.writeTypedList(F2_2);
            dest.writeTypedList(F3_2);
            dest.writeTypedList(F4_2);
        }
    }

    public static class F1 implements Parcelable {
        public String img_url;
        public String jump_value;
        public int jump_type;

        /**
         * Reads the two strings before the int, mirroring writeToParcel; swapping any pair would
         * shift every later value.
         */
        protected F1(Parcel in) {
            img_url = in.readString();
            jump_value = in.readString();
            jump_type = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(img_url);
            dest.writeString(jump_value);
            dest.writeInt(jump_type);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<F1> CREATOR = new Creator<F1>() {
            @Override
            public F1 createFromParcel(Parcel in) {
                return new F1(in);
            }

            @Override
            public F1[] newArray(int size) {
                return new F1[size];
            }
        };
    }

    public static class F2 implements Parcelable {
        public String img_url;
        public String title;
        public int jump_type;
        public String jump_value;

        /**
         * Unlike F1, F2 puts jump_type between title and jump_value, and the read here and the
         * write below must keep that same order.
         */
        protected F2(Parcel in) {
            img_url = in.readString();
            title = in.readString();
            jump_type = in.readInt();
            jump_value = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(img_url);
            dest.writeString(title);
            dest.writeInt(jump_type);
            dest.writeString(jump_value);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<F2> CREATOR = new Creator<F2>() {
            @Override
            public F2 createFromParcel(Parcel in) {
                return new F2(in);
            }

            @Override
            public F2[] newArray(int size) {
                return new F2[size];
            }
        };
    }

    public static class F3 implements Parcelable {
        public String img_url;
        public String title;
        public String type_id;

        /**
         * All three fields are strings, so a mismatched read order would not throw; it would
         * silently swap values between fields.
         */
        protected F3(Parcel in) {
            img_url = in.readString();
            title = in.readString();
            type_id = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(img_url);
            dest.writeString(title);
            dest.writeString(type_id);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<F3> CREATOR = new Creator<F3>() {
            @Override
            public F3 createFromParcel(Parcel in) {
                return new F3(in);
            }

            @Override
            public F3[] newArray(int size) {
                return new F3[size];
            }
        };
    }

    public static class F4 implements Parcelable {
        public String good_id;
        public String good_no;
        public String good_store;
        public String sell_price;
        public String shops_price;
        public String cash_back;
        public String market_price;
        public double avg_profits;
        public String sku_nums;
        public boolean onseller;
        public String goods_bid;
        public int is_gold;
        public int zis_special_price;
        public String zbegin_date;
        public String zend_date;
        public int is_xg;
        public int is_show_price;
        public String xg_begindate;
        public String xg_enddate;
        public String is_virtual;
        public int is_addcart;
        public String img_str;
        public int is_new;
        public String store_nums;
        public double rate;
        public int is_SeaAmoy;
        public String tax_img;
        public String goods_lable;
        public String lable_img;
        public String good_name;
        public String sell_num;
        public String img_url;
        public String imgUrl;


        /**
         * Reads all 33 fields in the exact order writeToParcel writes them; a new field must be
         * added at the same position in both methods.
         */
        protected F4(Parcel in) {
            good_id = in.readString();
            good_no = in.readString();
            good_store = in.readString();
            sell_price = in.readString();
            shops_price = in.readString();
            cash_back = in.readString();
            market_price = in.readString();
            avg_profits = in.readDouble();
            sku_nums = in.readString();
            // The boolean travels as one byte, written as 1 for true and 0 for false; any non-zero
            // byte reads back as true.
            onseller = in.readByte() != 0;
            goods_bid = in.readString();
            is_gold = in.readInt();
            zis_special_price = in.readInt();
            zbegin_date = in.readString();
            zend_date = in.readString();
            is_xg = in.readInt();
            is_show_price = in.readInt();
            xg_begindate = in.readString();
            xg_enddate = in.readString();
            is_virtual = in.readString();
            is_addcart = in.readInt();
            img_str = in.readString();
            is_new = in.readInt();
            store_nums = in.readString();
            rate = in.readDouble();
            is_SeaAmoy = in.readInt();
            tax_img = in.readString();
            goods_lable = in.readString();
            lable_img = in.readString();
            good_name = in.readString();
            sell_num = in.readString();
            img_url = in.readString();
            imgUrl = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(good_id);
            dest.writeString(good_no);
            dest.writeString(good_store);
            dest.writeString(sell_price);
            dest.writeString(shops_price);
            dest.writeString(cash_back);
            dest.writeString(market_price);
            dest.writeDouble(avg_profits);
            dest.writeString(sku_nums);
            dest.writeByte((byte) (onseller ? 1 : 0));
            dest.writeString(goods_bid);
            dest.writeInt(is_gold);
            dest.writeInt(zis_special_price);
            dest.writeString(zbegin_date);
            dest.writeString(zend_date);
            dest.writeInt(is_xg);
            dest.writeInt(is_show_price);
            dest.writeString(xg_begindate);
            dest.writeString(xg_enddate);
            dest.writeString(is_virtual);
            dest.writeInt(is_addcart);
            dest.writeString(img_str);
            dest.writeInt(is_new);
            dest.writeString(store_nums);
            dest.writeDouble(rate);
            dest.writeInt(is_SeaAmoy);
            dest.writeString(tax_img);
            dest.writeString(goods_lable);
            dest.writeString(lable_img);
            dest.writeString(good_name);
            dest.writeString(sell_num);
            dest.writeString(img_url);
            dest.writeString(imgUrl);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<F4> CREATOR = new Creator<F4>() {
            @Override
            public F4 createFromParcel(Parcel in) {
                return new F4(in);
            }

            @Override
            public F4[] newArray(int size) {
                return new F4[size];
            }
        };

        /**
         * Serializes this item to JSON with the shared Gson and parses that JSON into a new
         * GoodsEntity, so values move by JSON field name. A GoodsEntity field gets a value only
         * when its name matches one written from this item; the rest keep their defaults. The
         * result is a separate object, so later changes to this F4 do not reach it.
         */
        public GoodsEntity toGoodEntity() {
            Gson gson = GsonUtils.getGson();
            return gson.fromJson(gson.toJson(this), GoodsEntity.class);
        }
    }
}
