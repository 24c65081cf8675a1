/*
 * Parcelable response that wraps one goods record: Data pairs an int good_type with a GoodModel,
 * and GoodModel holds the many price, stock, date and flag fields. Each of the three classes
 * writes its fields in writeToParcel and reads them back in the same order in its protected Parcel
 * constructor, reached through its CREATOR. GoodModel can also be turned into a GoodsEntity or a
 * ScoreShopGoodsEntry by a JSON round trip through the shared Gson instance.
 */
package com.elvelin.framework.repository.bean.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.pickshopping.ui.v2.entity.GoodsEntity;
import com.elvelin.framework.scoreshop.entry.ScoreShopGoodsEntry;
import com.elvelin.framework.util.GsonUtils;
import com.google.gson.Gson;

public class GoodModelResponse extends BaseResponse implements Parcelable {

    public Data Data;

    protected GoodModelResponse(Parcel in) {
        // Uses Data's class loader to resolve the class name that writeParcelable stored; a null
        // Data round-trips as null.
        Data = in.readParcelable(Data.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(Data, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GoodModelResponse> CREATOR = new Creator<GoodModelResponse>() {
        @Override
        public GoodModelResponse createFromParcel(Parcel in) {
            return new GoodModelResponse(in);
        }

        @Override
        public GoodModelResponse[] newArray(int size) {
            return new GoodModelResponse[size];
        }
    };



    /**
     * Carries the goods type code next to the model; good_type is parcelled before good_model and
     * must be read in that order.
     */
    public static class Data implements Parcelable {
        public int good_type;
        public GoodModel good_model;

        protected Data(Parcel in) {
            good_type = in.readInt();
            // GoodModel's class loader lets readParcelable find GoodModel.CREATOR for the nested
            // object.
            good_model = in.readParcelable(GoodModel.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(good_type);
            dest.writeParcelable(good_model, flags);
        }

        @Override
        public int describeContents() {
            return 0;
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
    }

    /**
     * Flat goods record. Its parcel layout follows the order of writeToParcel, not the order of
     * these declarations, so a new field must be added at the same position in both the
     * constructor and writeToParcel.
     */
    public static class GoodModel implements Parcelable {

        public long good_id;
        public String good_no;
        public String good_store;
        public int sku_nums;
        public String goods_bid;
        public String zbegin_date;
        public String zend_date;
        public String xg_begindate;
        public String xg_enddate;
        public String img_str;
        public String good_name;
        public String sell_num;
        public String img_url;
        public String title;
        public String visitors;
        public String new_customers;
        public String cps;
        public String again;
        public String click;
        public String share;
        public String weapons_id;
        public double sell_price;
        public double shops_price;
        public double cash_back;
        public String zmoney;
        public String zintegral;
        public String zmoney_integral;
        public String zintegral_money;
        public String integral_num;
        public String groupon_list;
        public String groupon_url;
        public double groupon_price;
        public int groupon_number;
        public double market_price;
        public int store_nums;
        public double rate;
        public int is_gold;
        public int is_groupon;
        public int is_xg;
        public int is_show_price;
        public int is_new;
        public int is_addcart;
        public int is_virtual;
        public int is_SeaAmoy;
        public int zis_special_price;
        public boolean onseller;
        public double avg_profits;
        public int goods_type;
        public double average_profit;
        public boolean is_show;

        /**
         * Serializes this model to JSON and parses that into a GoodsEntity, so only values whose
         * JSON names match a GoodsEntity field carry over; unmatched target fields keep their
         * defaults, and the result shares no objects with this model.
         */
        public GoodsEntity toGoodEntity(){
            Gson gson = GsonUtils.getGson();
            String s = gson.toJson(this);
            return gson.fromJson(s,GoodsEntity.class);
        }

        /**
         * Same JSON round trip as toGoodEntity, targeting ScoreShopGoodsEntry; a fresh conversion
         * runs on every call.
         */
        public ScoreShopGoodsEntry toScoreShopGoodsEntry() {
            Gson gson = GsonUtils.getGson();
            String s = gson.toJson(this);
            return gson.fromJson(s, ScoreShopGoodsEntry.class);
        }

        protected GoodModel(Parcel in) {
            // Reads in exactly the order writeToParcel writes: the fourth value is the double
            // sell_price, after good_id, good_no and good_store; reading sell_price before
            // good_store would take string bytes as a double and shift every later field.
            good_id = in.readLong();
            good_no = in.readString();
            good_store = in.readString();
            sell_price = in.readDouble();
            shops_price = in.readDouble();
            cash_back = in.readDouble();
            market_price = in.readDouble();
            avg_profits = in.readDouble();
            sku_nums = in.readInt();
            // Booleans travel as one byte, 1 for true and 0 for false; any non-zero byte reads
            // back as true.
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
            is_virtual = in.readInt();
            is_addcart = in.readInt();
            img_str = in.readString();
            is_new = in.readInt();
            store_nums = in.readInt();
            rate = in.readDouble();
            is_SeaAmoy = in.readInt();
            good_name = in.readString();
            sell_num = in.readString();
            img_url = in.readString();
            groupon_list = in.readString();
            groupon_url = in.readString();
            groupon_price = in.readDouble();
            groupon_number = in.readInt();
            is_groupon = in.readInt();
            goods_type = in.readInt();
            title = in.readString();
            visitors = in.readString();
            new_customers = in.readString();
            cps = in.readString();
            again = in.readString();
            click = in.readString();
            share = in.readString();
            weapons_id = in.readString();
            // average_profit is read late in the sequence while the similar avg_profits sits near
            // the top; each must keep its own slot.
            average_profit = in.readDouble();
            is_show = in.readByte() != 0;
            // The last five strings come as zmoney, zmoney_integral, zintegral, zintegral_money,
            // integral_num, which differs from the declaration order; this read sequence matches
            // the write sequence.
            zmoney = in.readString();
            zmoney_integral = in.readString();
            zintegral = in.readString();
            zintegral_money = in.readString();
            integral_num = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Write order defines the parcel layout read by GoodModel(Parcel); any reordering here
            // must be mirrored there.
            dest.writeLong(good_id);
            dest.writeString(good_no);
            dest.writeString(good_store);
            dest.writeDouble(sell_price);
            dest.writeDouble(shops_price);
            dest.writeDouble(cash_back);
            dest.writeDouble(market_price);
            dest.writeDouble(avg_profits);
            dest.writeInt(sku_nums);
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
            dest.writeInt(is_virtual);
            dest.writeInt(is_addcart);
            dest.writeString(img_str);
            dest.writeInt(is_new);
            dest.writeInt(store_nums);
            dest.writeDouble(rate);
            dest.writeInt(is_SeaAmoy);
            dest.writeString(good_name);
            dest.writeString(sell_num);
            dest.writeString(img_url);
            dest.writeString(groupon_list);
            dest.writeString(groupon_url);
            dest.writeDouble(groupon_price);
            dest.writeInt(groupon_number);
            dest.writeInt(is_groupon);
            dest.writeInt(goods_type);
            dest.writeString(title);
            dest.writeString(visitors);
            dest.writeString(new_customers);
            dest.writeString(cps);
            dest.writeString(again);
            dest.writeString(click);
            dest.writeString(share);
            dest.writeString(weapons_id);
            dest.writeDouble(average_profit);
            // is_show follows average_profit as one byte, matching the constructor's read of
            // is_show right after average_profit.
            dest.writeByte((byte) (is_show ? 1 : 0));
            dest.writeString(zmoney);
            dest.writeString(zmoney_integral);
            dest.writeString(zintegral);
            dest.writeString(zintegral_money);
            dest.writeString(integral_num);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Parcel and readParcelable use this CREATOR to rebuild a GoodModel through the protected
         * constructor.
         */
        public static final Creator<GoodModel> CREATOR = new Creator<GoodModel>() {
            @Override
            public GoodModel createFromParcel(Parcel in) {
                return new GoodModel(in);
            }

            @Override
            public GoodModel[] newArray(int size) {
                return new GoodModel[size];
            }
        };
    }

}
