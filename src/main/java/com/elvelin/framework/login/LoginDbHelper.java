/*
 * Opens the login-record SQLite database and on first creation builds a record table with an
 * autoincrement _id plus account and dateStr text columns; upgrades only log, so the existing
 * table and rows carry over.
 */
package com.elvelin.framework.login;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elvelin.framework.common.SQLConstants;
import com.elvelin.framework.util.Logger;

public class LoginDbHelper extends SQLiteOpenHelper implements SQLConstants {

    private String tag = getClass().getSimpleName();

    public LoginDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger.info(tag, "onCreate()>>" + db.getPath());

        // if not exists keeps a rerun from failing when the table is already there.
        db.execSQL("create table if not exists record(_id integer primary key autoincrement,account text, dateStr text) ");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.info(tag, "onUpgrade()>>" + db.getPath() + " upgrade from " + oldVersion + " to " + newVersion);
    }
}
