/*
 * Names of database files and tables, kept as constants in one place. Interface fields are
 * implicitly public, static and final, so any implementing or referencing class sees them as
 * compile-time constants.
 */
package com.elvelin.framework.common;

public interface DBConstants {
    /**
     * Unlike the other table names, this one and TABLE_TROLLEY carry no doc comment.
     */
    static final String TABLE_GUIDE = "guide";
    /** 数据库文件名称 */
    static final String DB_LOGINFO = "loginfo.db";
    /** 数据库文件名称 */
    static final String DB_LOG = "log.db";
    /** 数据库文件名称 */
    static final String DB_RECORD = "record.db";
    /** 数据库表名称 */
    static final String TABLE_LOGINFO = "loginfo";
    /** 数据库表名称 */
    static final String TABLE_LOG = "log";
    /** 数据库表名称 */
    static final String TABLE_MESSAGE = "message";
    /** 数据库表名称 */
    static final String TABLE_CONVERSATION = "conversation";
    /** 数据库表名称 */
    static final String TABLE_RECORD_ACCOUNT = "record_account";
    /** 数据库表名称 */
    static final String TABLE_RECORD_SEARCH = "record_search";
    /** 数据库表名称 */
    static final String TABLE_RECORD_ORDER = "record_order";
    /** 数据库表名称 */
    static final String TABLE_RECORD_CUSTOMER = "record_customer";
    /** 数据库表名称 */
    static final String TABLE_SELLER_INFO = "seller_info";

    static final String TABLE_TROLLEY = "trolley";

    /** 数据库表名称 */
    static final String TABLE_RECORD_PICKSHOPPING = "record_pickshopping";
}
