/*
 * Creates the "loginfo" table that LogInfoDao reads and writes. The table is keyed by an
 * autoincrement _id, with apk_version and logon_time as integers and every other column as text.
 * Moving to a higher version only logs the change, so an existing table and its rows are kept as
 * they are.
 */
package com.elvelin.framework.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elvelin.framework.common.SQLConstants;
import com.elvelin.framework.util.Logger;

public class LogInfoOpenHelper extends SQLiteOpenHelper implements SQLConstants {
    private String tag = getClass().getSimpleName();

    public LogInfoOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger.info(tag, "onCreate()>>" + db.getPath());
        // "if not exists" makes the statement harmless when the table is already present.
        String TB_LOGINFO = "create table if not exists loginfo(_id integer primary key autoincrement,seller_id text,mobile_model text,sreen_size text,imei text,apk_version integer,os_version text,network_type text,service_providers_name text,location text,key text,value text,task_type text,task_id text,logon_time integer,time_zone text,up_seller_id text,brand text,mac_address text,android_id text,simSerialNumber text,page text)";
        db.execSQL(TB_LOGINFO);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldversion, int newversion) {
        Logger.info(tag, "onUpgrade()>>" + db.getPath() + " upgrade from " + oldversion + " to " + newversion);
    }
}
