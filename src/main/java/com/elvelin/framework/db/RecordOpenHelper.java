/*
 * Creates and upgrades the schema of "record.db". onCreate makes four history tables with the same
 * columns (_id, seller_id, record) and the "record_search" keyword table with key, isCity and
 * value. onUpgrade adds what older databases lack, judged by the old version number, and uses "if
 * not exists" so creating a table twice does no harm.
 */
package com.elvelin.framework.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.elvelin.framework.common.SQLConstants;
import com.elvelin.framework.util.UserSessionHelper;

public class RecordOpenHelper extends SQLiteOpenHelper implements SQLConstants {


    /**
     * The constructor is package-private, so only classes in this package, such as RecordDao, can
     * open the database.
     */
    RecordOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String createShopping = "create table if not exists record_pickshopping(" +
                "_id integer primary key autoincrement," +
                "seller_id varchar(10)," +
                "record text) ";
        db.execSQL(createShopping);
        String createOrder = "create table if not exists record_order(" +
                "_id integer primary key autoincrement," +
                "seller_id varchar(10)," +
                "record text) ";
        db.execSQL(createOrder);
        String createCustomer = "create table if not exists record_customer(" +
                "_id integer primary key autoincrement," +
                "seller_id varchar(10)," +
                "record text) ";
        db.execSQL(createCustomer);
        String createAccount = "create table if not exists record_account(" +
                "_id integer primary key autoincrement," +
                "seller_id varchar(10)," +
                "record text) ";
        db.execSQL(createAccount);
        // These columns are the ones keywordToValues writes and cursorToKeyword reads.
        String createSearch = "create table if not exists record_search(" +
                "_id integer primary key autoincrement," +
                "seller_id varchar(10)," +
                "key text," +
                "isCity text," +
                "value text) ";
        db.execSQL(createSearch);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Steps run in sequence. From 110 or below, the seller_id column is added first, and the
        // record_search step follows.
        if (oldVersion <= 110) {
            Log.e(this.getClass().getName(), "搜索历史记录表 添加 用户 列");
            try {
                // Only record_pickshopping gets the new column. After it is added, an update with
                // no where clause stamps the current user's seller id onto every existing row.
                String upgrade1 = "ALTER TABLE record_pickshopping ADD COLUMN seller_id varchar(10)";
                db.execSQL(upgrade1);
                ContentValues contentValues = new ContentValues();
                contentValues.put("seller_id", UserSessionHelper.getUser().getSeller_id());
                db.update("record_pickshopping", contentValues, null, null);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        // A database at version 112, say, runs only this step, which creates the search table that
        // older installs lack.
        if (oldVersion <= 116) {
            String createSearch = "create table if not exists record_search(" +
                    "_id integer primary key autoincrement," +
                    "seller_id varchar(10)," +
                    "key text," +
                    "isCity text," +
                    "value text) ";
            db.execSQL(createSearch);
        }
    }

}
