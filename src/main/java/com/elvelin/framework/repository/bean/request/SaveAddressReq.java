/*
 * Builds the request that adds or updates a user's address. create inspects an AddressEntity,
 * chooses the action from its id, and copies its fields into a nested Info payload that the
 * request holds as Address.
 */
package com.elvelin.framework.repository.bean.request;

import com.elvelin.framework.pickshopping.entity.AddressEntity;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SaveAddressReq implements Serializable {

    public static final String NEW = "adduser_address";
    public static final String UPDATE = "updateuser_address";

    String addressAction;

    String seller_id;

    Info Address;

    public SaveAddressReq(String addressAction, String seller_id, Info info) {
        this.addressAction = addressAction;
        this.seller_id = seller_id;
        Address = info;
    }

    public static SaveAddressReq create(String uid, AddressEntity address){
        // An id of 0 marks an address that has not been saved yet. For example, id 0 gives NEW
        // with a null Info id, while id 42 gives UPDATE with Info id "42". zip and country are
        // always passed as 0, and mobile fills both telphone and mobile.
        final boolean isNew = address.id == 0;
        return new SaveAddressReq(isNew? NEW : UPDATE, uid, new Info(uid, isNew ? null : address.id + "", address.accept_name, 0, address.mobile, 0, address.province, address.city, address.area, address.address, address.mobile, address.isDefault , address.card_no));
    }

    public static class Info implements Serializable {

        public String user_id;

        public String id;

        public String accept_name;

        public int zip;

        public String telphone;

        public int country;

        public int province;

        public int city;

        public int area;

        public String address;

        public String mobile;

        /**
         * Gson writes and reads this field under the key "default", which is a Java keyword and
         * cannot be used as a field name.
         */
        @SerializedName("default")
        public int isDefault;

        public String card_no;

        /**
         * Stores every argument as given. id is a string so that it can be null for a new address.
         */
        public Info(String user_id, String id, String accept_name, int zip, String telphone, int country, int province, int city, int area, String address, String mobile, int isDefault,String card_no) {
            this.user_id = user_id;
            this.id = id;
            this.accept_name = accept_name;
            this.zip = zip;
            this.telphone = telphone;
            this.country = country;
            this.province = province;
            this.city = city;
            this.area = area;
            this.address = address;
            this.mobile = mobile;
            this.isDefault = isDefault;
            this.card_no = card_no;
        }
    }

}
