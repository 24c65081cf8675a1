/*
 * Response holding an account's profile, balance, coupon, commission, VIP and sign-in values in a
 * nested Data object, with both classes implementing Parcelable. Data's Parcel constructor and
 * writeToParcel move every field in one fixed order. getAccountInfoData turns a Data into an
 * AccountInfoData, converting the int seller id to text and the birthday string to epoch
 * milliseconds.
 */
package com.elvelin.framework.repository.bean.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.myself.setting.account_info.update.AccountInfoData;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class AccountInfoResponse extends BaseResponse implements Parcelable{

    public Data Data;

    protected AccountInfoResponse(Parcel in) {
    }

    /**
     * Returning 0 declares that the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    /**
     * Data's Parcel constructor and writeToParcel must list the fields in the same order with
     * matching read and write types. Otherwise every later field is read from the wrong bytes.
     */
    public static class Data implements Parcelable{

        public String social_no;
        public int sign_statu ;
        public String sign_date ;
        public int sign_time ;
        public int experience;

        public double allIncome;
        public double usableIncome;
        public double red_amount;

        public int coupons_count;
        public int coupons_failure_count;
        public int coupons_used_count;

        public double allCommission;
        public double usableCommission;

        public double last_earn;
        public double last_commission;
        public double can_total_amount;


        public double all_virtual_amount;
        public int IsFinishNTask;

        public double balance_amount;
        public double no_settlement_amount;
        public double gold_amount;

        public int is_vip;

        public int vip_type;
        public String vip_end_date;
        public double vip_commission_amount;

        public String groupId;
        public String ClientServerAccout;

        /**
         * Held as an int; getAccountInfoData turns it into text for both accountId and id.
         */
        public int seller_id;
        public String seller_name;
        public String shop_name;

        public String mobile;
        public String logo_url;
        public String shop_logo;

        public int level;
        public String leveldis;

        public int rank;
        public int old_rank;
        public int score;
        public int prestige;

        public String email;
        public String gender;
        public String birthday;
        public String profession;

        public String address;

        /**
         * May be null; the Parcel methods carry a null list through as null.
         */
        public List<String> feature;

        /**
         * Reads fields in exactly the order writeToParcel writes them. A Parcel has no field
         * names, so adding, removing or reordering a field means changing both methods together.
         */
        protected Data(Parcel in) {
            // Strings may be null; readString returns null wherever writeString wrote null.
            social_no = in.readString();
            sign_statu = in.readInt();
            sign_date = in.readString();
            sign_time = in.readInt();
            experience = in.readInt();
            allIncome = in.readDouble();
            usableIncome = in.readDouble();
            red_amount = in.readDouble();
            coupons_count = in.readInt();
            coupons_failure_count = in.readInt();
            coupons_used_count = in.readInt();
            allCommission = in.readDouble();
            usableCommission = in.readDouble();
            last_earn = in.readDouble();
            last_commission = in.readDouble();
            can_total_amount = in.readDouble();
            all_virtual_amount = in.readDouble();
            IsFinishNTask = in.readInt();
            balance_amount = in.readDouble();
            no_settlement_amount = in.readDouble();
            gold_amount = in.readDouble();
            is_vip = in.readInt();
            vip_type = in.readInt();
            vip_end_date = in.readString();
            vip_commission_amount = in.readDouble();
            groupId = in.readString();
            ClientServerAccout = in.readString();
            // seller_id uses readInt to match the writeInt below, so changing its type needs both
            // sides changed.
            seller_id = in.readInt();
            seller_name = in.readString();
            shop_name = in.readString();
            mobile = in.readString();
            logo_url = in.readString();
            shop_logo = in.readString();
            level = in.readInt();
            leveldis = in.readString();
            rank = in.readInt();
            old_rank = in.readInt();
            score = in.readInt();
            prestige = in.readInt();
            email = in.readString();
            gender = in.readString();
            birthday = in.readString();
            profession = in.readString();
            address = in.readString();
            // createStringArrayList returns null when writeStringList was given null, so a null
            // feature list survives the round trip.
            feature = in.createStringArrayList();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Write order mirrors the Parcel constructor field for field, from social_no through
            // feature.
            dest.writeString(social_no);
            dest.writeInt(sign_statu);
            dest.writeString(sign_date);
            dest.writeInt(sign_time);
            dest.writeInt(experience);
            dest.writeDouble(allIncome);
            dest.writeDouble(usableIncome);
            dest.writeDouble(red_amount);
            dest.writeInt(coupons_count);
            dest.writeInt(coupons_failure_count);
            dest.writeInt(coupons_used_count);
            dest.writeDouble(allCommission);
            dest.writeDouble(usableCommission);
            dest.writeDouble(last_earn);
            dest.writeDouble(last_commission);
            dest.writeDouble(can_total_amount);
            dest.writeDouble(all_virtual_amount);
            dest.writeInt(IsFinishNTask);
            dest.writeDouble(balance_amount);
            dest.writeDouble(no_settlement_amount);
            dest.writeDouble(gold_amount);
            dest.writeInt(is_vip);
            dest.writeInt(vip_type);
            dest.writeString(vip_end_date);
            dest.writeDouble(vip_commission_amount);
            dest.writeString(groupId);
            dest.writeString(ClientServerAccout);
            // Written as an int, paired with the readInt in the constructor.
            dest.writeInt(seller_id);
            dest.writeString(seller_name);
            dest.writeString(shop_name);
            dest.writeString(mobile);
            dest.writeString(logo_url);
            dest.writeString(shop_logo);
            dest.writeInt(level);
            dest.writeString(leveldis);
            dest.writeInt(rank);
            dest.writeInt(old_rank);
            dest.writeInt(score);
            dest.writeInt(prestige);
            dest.writeString(email);
            dest.writeString(gender);
            dest.writeString(birthday);
            dest.writeString(profession);
            dest.writeString(address);
            // This is the last item written, so it must also stay last in the constructor.
            dest.writeStringList(feature);
        }

        /**
         * 0 means no file descriptors are written.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Builds a new AccountInfoData on each call. accountId and id both get seller_id as text,
         * so seller_id 5012 gives "5012" for each. Logo url, name, gender and the feature list
         * object are assigned across directly.
         */
        public AccountInfoData getAccountInfoData(){
            AccountInfoData data=new AccountInfoData();
            data.accountId=String.valueOf(seller_id);
            data.mode = 0;
            data.portrait=logo_url;
            data.name=seller_name;
            data.id=String.valueOf(seller_id);
            data.gender=gender;
            // Parses birthday with the lenient yyyy-MM-dd pattern into milliseconds at midnight in
            // the default time zone. A null, empty or non-matching value throws, the exception is
            // swallowed, and data.birthday keeps AccountInfoData's own default.
            try {
                data.birthday= new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(birthday).getTime();
            }catch (Exception ignored){

            }
            // address goes into city and profession into job.
            data.city=address;
            data.job=profession;
            data.feature=feature;
            return data;
        }

        /**
         * Rebuilds a Data from a Parcel through the reading constructor.
         */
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
     * Creator for the outer response, delegating to its Parcel constructor.
     */
    public static final Creator<AccountInfoResponse> CREATOR = new Creator<AccountInfoResponse>() {
        @Override
        public AccountInfoResponse createFromParcel(Parcel in) {
            return new AccountInfoResponse(in);
        }

        @Override
        public AccountInfoResponse[] newArray(int size) {
            return new AccountInfoResponse[size];
        }
    };
}
