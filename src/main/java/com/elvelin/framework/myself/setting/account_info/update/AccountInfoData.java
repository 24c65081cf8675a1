/*
 * Holds the account fields edited on the profile-completion screens, together with paging state,
 * and carries them between components as a Parcelable. writeToParcel and the Parcel constructor
 * must keep the same field order, because the parcel stores no names. pagesPath travels as a
 * string list through the two conversion helpers. get and hasValue view the editable fields by
 * position 0–4, so a screen can ask whether a step is filled in. isSameAs compares the same fields
 * to detect edits.
 */
package com.elvelin.framework.myself.setting.account_info.update;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 完善信息页面数据
 */

public class AccountInfoData implements Parcelable {

    /**
     * Gender codes held in gender; any other value, including null, is neither male nor female for
     * isMale and isFemale.
     */
    public static final String MALE = "1";
    public static final String FEMALE = "2";

    public String accountId;
    public int mode;
    public int currentPage;
    public int excludePage;
    public List<Integer> pagesPath;

    public String portrait;
    public String name;
    public String id;
    public String gender; //1, 男; 2, 女
    /**
     * Long.MIN_VALUE marks a birthday not yet set, and hasValue(2) tests for exactly this value.
     */
    public long birthday = Long.MIN_VALUE; //出生
    public String city;
    public String job; //工作
    public List<String> feature;


    public AccountInfoData() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; changing one side alone shifts every later
     * field, and a null pagesPath comes back null.
     */
    protected AccountInfoData(Parcel in) {
        accountId = in.readString();
        mode = in.readInt();
        currentPage = in.readInt();
        excludePage = in.readInt();
        pagesPath = transFromStringToInterger(in.createStringArrayList());
        portrait = in.readString();
        name = in.readString();
        id = in.readString();
        gender = in.readString();
        birthday = in.readLong();
        city = in.readString();
        job = in.readString();
        feature = in.createStringArrayList();
    }

    /**
     * pagesPath and feature are assigned by reference, so later changes to those lists through
     * either object are seen by both.
     */
    public AccountInfoData(AccountInfoData data) {
        this.accountId = data.accountId;
        this.mode = data.mode;
        this.currentPage = data.currentPage;
        this.excludePage = data.excludePage;
        this.pagesPath = data.pagesPath;
        this.portrait = data.portrait;
        this.name = data.name;
        this.id = data.id;
        this.gender = data.gender;
        this.birthday = data.birthday;
        this.city = data.city;
        this.job = data.job;
        this.feature = data.feature;
    }

    public AccountInfoData(String accountId, int mode, int currentPage) {
        this.accountId = accountId;
        this.mode = mode;
        this.currentPage = currentPage;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accountId);
        dest.writeInt(mode);
        dest.writeInt(currentPage);
        dest.writeInt(excludePage);
        dest.writeStringList(transFromIntergerToString(pagesPath));
        dest.writeString(portrait);
        dest.writeString(name);
        dest.writeString(id);
        dest.writeString(gender);
        dest.writeLong(birthday);
        dest.writeString(city);
        dest.writeString(job);
        dest.writeStringList(feature);
    }

    /**
     * Each entry goes through Integer.parseInt, so a non-numeric entry throws
     * NumberFormatException; null input returns null rather than an empty list.
     */
    public static ArrayList<Integer> transFromStringToInterger(ArrayList<String> strings) {
        if (strings == null) return null;
        ArrayList<Integer> integers = new ArrayList<>();
        for (String str : strings) {
            integers.add(Integer.parseInt(str));
        }
        return integers;
    }

    public static List<String> transFromIntergerToString(List<Integer> integers) {
        if (integers == null) return null;
        ArrayList<String> strings = new ArrayList<>();
        for (Integer i : integers) {
            strings.add(i.toString());
        }
        return strings;
    }

    public boolean isMale() {
        return MALE.equals(gender);
    }

    public boolean isFemale() {
        return FEMALE.equals(gender);
    }

    /**
     * Position 3 returns city and job together as a two-element array; birthday is boxed to Long;
     * indexes outside 0–4 give null.
     */
    public Object get(int index) {
        switch (index) {
            case 0:
                return name;
            case 1:
                return gender;
            case 2:
                return birthday;
            case 3:
                return new String[]{city, job};
            case 4:
                return feature;
        }
        return null;
    }

    /**
     * Decides by the runtime type that get returns: text must be non-empty, the birthday must not
     * be the unset marker, index 3 needs both city and job non-empty, and a list needs at least
     * one entry. For example, city "x" with job null gives false.
     */
    public boolean hasValue(int index) {
        Object obj = get(index);
        if (obj instanceof String) {
            return !TextUtils.isEmpty((String) obj);
        }
        if (obj instanceof Long) {
            return !obj.equals(Long.MIN_VALUE);
        }
        if (obj instanceof String[]) {
            String[] arr = (String[]) obj;
            for (String str : arr) {
                if (TextUtils.isEmpty(str)) {
                    return false;
                }
            }
            return true;
        }
        if (obj instanceof List) {
            return ((List) obj).size() > 0;
        }

        // Reached for null, such as an unset feature list or an index outside 0–4, and then yields
        // false.
        return obj != null;
    }

    /**
     * Ignores ids, portrait and paging state; feature lists compare with List.equals, so the order
     * of entries matters.
     */
    public boolean isSameAs(AccountInfoData data) {
        return name.equals(data.name)
                && gender.equals(data.gender)
                && birthday == data.birthday
                && city.equals(data.city)
                && job.equals(data.job)
                && feature.equals(data.feature);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AccountInfoData> CREATOR = new Creator<AccountInfoData>() {
        @Override
        public AccountInfoData createFromParcel(Parcel in) {
            return new AccountInfoData(in);
        }

        @Override
        public AccountInfoData[] newArray(int size) {
            return new AccountInfoData[size];
        }
    };
}
