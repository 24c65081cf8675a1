package com.elvelin.framework.common;

import android.provider.BaseColumns;

/**
 * Shared DDL strings. Implementing this also brings in BaseColumns, whose _ID matches the "_id"
 * column each table declares.
 */
public abstract interface SQLConstants extends BaseColumns, com.elvelin.framework.common.DBConstants {
    /**
     * With "if not exists", each create can run on every open without error. It never alters an
     * existing table, so a changed column list only applies to a freshly created table.
     */
    String CREATE_TABLE = "create table if not exists ";
    /**
     * There is no "if exists" here, so dropping an absent table raises an error.
     */
    String DROP_TABLE = "drop table ";

    /**
     * seller_id is declared varchar(10), but SQLite does not enforce the length.
     */
    String COLUMN_RECORD_SEARCH = "(_id integer primary key autoincrement,seller_id varchar(10),key text,isCity text,value text) ";
    String CREATE_TABLE_RECORD_SEARCH = CREATE_TABLE + "record_search" + COLUMN_RECORD_SEARCH;

    /**
     * Four record tables share this column list, so editing it changes all of them.
     */
    String COLUMN_RECORD = "(_id integer primary key autoincrement,seller_id varchar(10),record text) ";
    String CREATE_TABLE_RECORD_ACCOUNT = CREATE_TABLE + "record_account" + COLUMN_RECORD;
    String CREATE_TABLE_RECORD_ORDER = CREATE_TABLE + "record_order" + COLUMN_RECORD;
    String CREATE_TABLE_RECORD_CUSTOMER = CREATE_TABLE + "record_customer" + COLUMN_RECORD;
    String CREATE_TABLE_RECORD_PICKSHOPPING = CREATE_TABLE + "record_pickshopping" + COLUMN_RECORD;
    String DROP_TABLE_RECORD_PICKSHOPPING = DROP_TABLE + "record_pickshopping";
    /**
     * _id here is neither primary key nor autoincrement, so the inserting code supplies it and
     * rows may repeat it.
     */
    String COLUMN_TROLLEY = "(_id integer," +
                            "userid integer," +
                            "usertype integer," +
                            "goods_id integer," +
                            "products_id integer," +
                            "number integer," +
                            "vendor_id integer," +
                            "updatetime text," +
                            "products_no text," +
                            "market_price integer," +
                            "sell_price integer," +
                            "store_nums integer," +
                            "cost_price integer," +
                            "spec_array text," +
                            "zis_special_price integer," +
                            "zbegin_date text," +
                            "zend_date text," +
                            "xgnum integer," +
                            "is_xg integer," +
                            "xg_begindate text," +
                            "xg_enddate text," +
                            "name text," +
                            "img text," +
                            "logo text," +
                            "nick_name text," +
                            "currentBuyNum"+" integer" + ")";
    String CREATE_TABLE_TROLLEY = CREATE_TABLE + "trolley" + COLUMN_TROLLEY;

    String COLUMN_SELLER_INFO = "(_id integer primary key autoincrement,seller_id text,name text,avatar text)";
    String CREATE_TABLE_SELLER_INFO = CREATE_TABLE + "seller_info" + COLUMN_SELLER_INFO;

    /**
     * desc is an SQL keyword; quote it in queries wherever it could be read as one.
     */
    String COLUMN_CONVERSATION = "(_id integer primary key autoincrement," +
                                 "type integer," +
                                 "title text," +
                                 "desc text," +
                                 "icon text," +
                                 "timestamp text," +
                                 "unread integer," +
                                 "timeMillis integer," +
                                 "chatId text) ";
    String CREATE_TABLE_CONVERSATION = CREATE_TABLE + "conversation" + COLUMN_CONVERSATION;

    /**
     * status is 0 when an insert omits it; every other column is null then.
     */
    String COLUMN_MESSAGE = "(_id integer primary key autoincrement," +
                            "id text," +
                            "type integer," +
                            "title text," +
                            "content text," +
                            "imgurl text," +
                            "link text," +
                            "action text," +
                            "state text," +
                            "timestamp text," +
                            "flag integer," +
                            "entity text," +
                            "receiver text," +
                            "sender text," +
                            "format integer," +
                            "timeMillis integer," +
                            "gid text," +
                            "status integer default 0) ";
    String CREATE_TABLE_MESSAGE = CREATE_TABLE + "message" + COLUMN_MESSAGE;

    String COLUMN_GUIDE = "(_id integer primary key autoincrement," +
            "step integer," +
            "subStep integer," +
            "state integer) ";
    String CREATE_TABLE_GUIDE = CREATE_TABLE + "guide" + COLUMN_GUIDE;

    String COLUMN_LOG = "(_id integer primary key autoincrement,"+
            "user_id text,"+
            "name text,"+
            "code text,"+
            "manufacturer text,"+
            "brand text,"+
            "model text,"+
            "createdate text,"+
            "isdebug text,"+
            "system_version text,"+
            "apptype text,"+
            "text text,"+
            "cpu text)";
    String CREATE_TABLE_LOG = CREATE_TABLE + "log" + COLUMN_LOG;

    String COLUMN_LOGINFO =
                    "(_id integer primary key autoincrement,"+
                    "seller_id text,"+
                    "mobile_model text,"+
                    "sreen_size text,"+
                    "imei text,"+
                    "apk_version integer,"+
                    "os_version text,"+
                    "network_type text,"+
                    "service_providers_name text,"+
                    "location text,"+
                    "key text,"+
                    "value text,"+
                    "task_type text,"+
                    "task_id text,"+
                    "logon_time integer,"+
                    "time_zone text,"+
                    "up_seller_id text,"+
                    "brand text,"+
                    "mac_address text,"+
                    "android_id text,"+
                    "simSerialNumber text,"+
                    "page text)";
    String CREATE_TABLE_LOGINFO=CREATE_TABLE+"loginfo"+COLUMN_LOGINFO;

}
