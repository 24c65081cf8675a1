/*
 * Reads and clears the rows of the "log" table in the "log.db" SQLite file, through one shared
 * instance that getInstance creates on first use. The constructor builds a LogOpenHelper on the
 * application context, using PackageInfoUtil.getVersionCode() as the schema version, and every
 * query goes through getDatabase for the writable handle. findLogs maps each row with cursorToLog
 * and collects them from the last cursor row back to the first. Both public methods log and print
 * any exception instead of throwing it.
 */
package com.elvelin.framework.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvelin.framework.entry.LogEntity;
import com.elvelin.framework.util.Logger;
import com.elvelin.framework.util.PackageInfoUtil;
import com.selberix.b2bapp.MaisidiApplication;

import java.util.ArrayList;
import java.util.List;

public class LogDao {

    private final String tag = getClass().getSimpleName();
    private LogOpenHelper dbHelper;

    private static volatile LogDao instance;

    public static synchronized LogDao getInstance() {
        if (instance == null) {
            synchronized (LogDao.class) {
                // The null check is repeated inside the lock, so two threads that both passed the
                // outer check still build only one LogDao.
                instance = instance == null ? new LogDao() : instance;
            }
        }
        return instance;
    }

    public LogDao() {
        dbHelper = new LogOpenHelper(MaisidiApplication.getInstance().getApplicationContext(), "log.db", null, PackageInfoUtil.getVersionCode());
    }

    private SQLiteDatabase getDatabase() {
        if (dbHelper == null)
            return null;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db != null && !db.isOpen()) {
            dbHelper.onOpen(db);
        }
        return db;
    }


    public List<LogEntity> findLogs() {
        List<LogEntity> list = null;
        try {
            // No selection or ordering is given, so every row and column comes back in whatever
            // order SQLite returns them.
            Cursor cursor = getDatabase().query("log", null, null, null, null, null, null);
            if (cursor == null)
                return null;
            else {
                list = new ArrayList<LogEntity>();
                // On an empty table the cursor stays before the first row, so the loop adds
                // nothing and an empty list is returned rather than null.
                cursor.moveToLast();
                for (; !cursor.isBeforeFirst(); cursor.moveToPrevious()) {
                    list.add(cursorToLog(cursor));
                }
                cursor.close();
            }
        } catch (Exception e) {
            Logger.error(tag, "findLog>>" + e.toString());
            e.printStackTrace();
        }
        // After an exception this is null if the query itself failed, or a partly filled list if
        // mapping failed partway through the rows.
        return list;
    }
    public void deleteAllLogs() {
        try {
            // A null where clause deletes every row in the table.
            getDatabase().delete("log", null, null);
        } catch (Exception e) {
            Logger.error(tag, "deleteAllLog>>" + e.toString());
            e.printStackTrace();
        }
    }
        /////////////////////////////////////////////////////////////////

    private LogEntity cursorToLog(Cursor cursor) {
        // Every column, including createdate and isdebug, is read as a string by name, so the
        // entity fields hold text whatever type SQLite stored.
        LogEntity entity = new LogEntity();
        entity.user_id = cursor.getString(cursor.getColumnIndex("user_id"));
        entity.name = cursor.getString(cursor.getColumnIndex("name"));
        entity.code = cursor.getString(cursor.getColumnIndex("code"));
        entity.manufacturer = cursor.getString(cursor.getColumnIndex("manufacturer"));
        entity.brand = cursor.getString(cursor.getColumnIndex("brand"));
        entity.model = cursor.getString(cursor.getColumnIndex("model"));
        entity.createdate = cursor.getString(cursor.getColumnIndex("createdate"));
        entity.isdebug = cursor.getString(cursor.getColumnIndex("isdebug"));
        entity.system_version = cursor.getString(cursor.getColumnIndex("system_version"));
        entity.apptype = cursor.getString(cursor.getColumnIndex("apptype"));
        entity.text = cursor.getString(cursor.getColumnIndex("text"));
        entity.cpu = cursor.getString(cursor.getColumnIndex("cpu"));
        return entity;
    }

}
