/*
 * Stores, lists and removes rows of the "loginfo" table in "loginfo.db", through one shared
 * instance that getInstance creates on first use. saveLog turns a LogInfoEntity into ContentValues
 * with logInfoToValues and inserts it. findLogInfos reads every row back through cursorToLogInfo,
 * which also fills in a missing seller id from preferences. deleteLogInfos removes entities by
 * their _id. The expected order is save, then find, then delete the found entities, because only
 * entities read back from the table carry the _id that the delete matches. Every public method
 * logs and prints exceptions instead of throwing them.
 */
package com.elvelin.framework.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.elvelin.framework.entry.LogInfoEntity;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.Logger;
import com.elvelin.framework.util.PackageInfoUtil;
import com.selberix.b2bapp.MaisidiApplication;

import java.util.ArrayList;
import java.util.List;

public class LogInfoDao {

    private final String tag = getClass().getSimpleName();
    private LogInfoOpenHelper dbHelper;

    private static volatile LogInfoDao instance;

    public static synchronized LogInfoDao getInstance() {
        if (instance == null) {
            synchronized (LogInfoDao.class) {
                // The null check is repeated inside the lock, so concurrent first callers still
                // share one LogInfoDao.
                instance = instance == null ? new LogInfoDao() : instance;
            }
        }
        return instance;
    }

    public LogInfoDao() {
        dbHelper = new LogInfoOpenHelper(MaisidiApplication.getInstance().getApplicationContext(), "loginfo.db", null, PackageInfoUtil.getVersionCode());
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

    public void saveLog(LogInfoEntity entity) {
        // A null entity is ignored without touching the database.
        if (entity == null)
            return;
        try {
            // The values carry no _id, so the autoincrement key in the table assigns a new one on
            // every insert.
            getDatabase().insert("loginfo", null, logInfoToValues(entity));
        } catch (Exception e) {
            Logger.error(tag, "saveLog>>" + e.toString());
            e.printStackTrace();
        }
    }

    public List<LogInfoEntity> findLogInfos() {
        List<LogInfoEntity> list = null;
        try {
            // The query has no selection and no ordering, so it returns every stored row in
            // SQLite's own order.
            Cursor cursor = getDatabase().query("loginfo", null, null, null, null, null, null);
            if (cursor == null)
                return null;
            else {
                list = new ArrayList<LogInfoEntity>();
                // The loop runs from the last cursor row back to the first, so the list is in the
                // reverse of the query's order. An empty table yields an empty list, not null.
                cursor.moveToLast();
                for (; !cursor.isBeforeFirst(); cursor.moveToPrevious()) {
                    list.add(cursorToLogInfo(cursor));
                }
                cursor.close();
            }
        } catch (Exception e) {
            Logger.error(tag, "findLogInfos>>" + e.toString());
            e.printStackTrace();
        }
        // This stays null if the query threw an exception, and is partly filled if a row failed to
        // map.
        return list;
    }
    public void deleteLogInfos(List<LogInfoEntity> logs) {
        // A null or empty list returns at once, so no transaction is opened.
        if (logs == null || logs.size() == 0)
            return;
        try {
            SQLiteDatabase db = getDatabase();
            // All deletes run in one transaction. For entities with _id 3 and 7 there are two
            // deletes, and both are committed together when the transaction ends.
            db.beginTransaction();
            for (int i = 0; i < logs.size(); i++) {
                // Each entity is matched only by its _id bound to the placeholder, so an entity
                // that was never read from the table has no row to match.
                db.delete("loginfo", "_id=? ", new String[]{String.valueOf(logs.get(i)._id)});
            }
            // Marking the transaction successful before endTransaction is what commits the
            // deletes. Without it, ending the transaction would roll them back.
            db.setTransactionSuccessful();
            db.endTransaction();
        } catch (Exception e) {
            Logger.error(tag, "deleteLogInfoById>>" + e.toString());
            e.printStackTrace();
        }
    }
    /////////////////////////////////////////////////////////////////

    private LogInfoEntity cursorToLogInfo(Cursor cursor) {
        LogInfoEntity entity = new LogInfoEntity();
        entity._id = cursor.getInt(cursor.getColumnIndex("_id"));
        entity.seller_id = cursor.getString(cursor.getColumnIndex("seller_id"));
        // An empty seller_id, or one that reads "0" after trimming, is replaced by the int stored
        // under "seller_id" in AppPreferences. For example, a stored " 0 " with a preference of 42
        // becomes "42". With no preference stored, it becomes "0".
        if (TextUtils.isEmpty(entity.seller_id) || entity.seller_id.trim().equals("0")) {
            // 取sharePreference里的默认值
            entity.seller_id = String.valueOf(AppPreferences.getInstance().getPreferences().getInt("seller_id", 0));
        }
        entity.mobile_model = cursor.getString(cursor.getColumnIndex("mobile_model"));
        entity.sreen_size = cursor.getString(cursor.getColumnIndex("sreen_size"));
        entity.imei = cursor.getString(cursor.getColumnIndex("imei"));
        // apk_version and logon_time are read with numeric getters, which match the integer
        // columns in the table definition. The remaining columns are read as text.
        entity.apk_version = cursor.getInt(cursor.getColumnIndex("apk_version"));
        entity.os_version = cursor.getString(cursor.getColumnIndex("os_version"));
        entity.network_type = cursor.getString(cursor.getColumnIndex("network_type"));
        entity.service_providers_name = cursor.getString(cursor.getColumnIndex("service_providers_name"));
        entity.location = cursor.getString(cursor.getColumnIndex("location"));
        entity.key = cursor.getString(cursor.getColumnIndex("key"));
        entity.value = cursor.getString(cursor.getColumnIndex("value"));
        entity.task_type = cursor.getString(cursor.getColumnIndex("task_type"));
        entity.task_id = cursor.getString(cursor.getColumnIndex("task_id"));
        entity.logon_time = cursor.getLong(cursor.getColumnIndex("logon_time"));
        entity.time_zone = cursor.getString(cursor.getColumnIndex("time_zone"));
        entity.up_seller_id = cursor.getString(cursor.getColumnIndex("up_seller_id"));
        entity.brand = cursor.getString(cursor.getColumnIndex("brand"));
        entity.mac_address = cursor.getString(cursor.getColumnIndex("mac_address"));
        entity.android_id = cursor.getString(cursor.getColumnIndex("android_id"));
        entity.simSerialNumber = cursor.getString(cursor.getColumnIndex("simSerialNumber"));
        entity.page = cursor.getString(cursor.getColumnIndex("page"));

        return entity;
    }

    /**
     * The keys match the loginfo columns except _id, which is left for SQLite to assign. The same
     * names must stay in step with cursorToLogInfo and the create statement.
     */
    private ContentValues logInfoToValues(LogInfoEntity entity) {
        ContentValues values = new ContentValues();
        values.put("seller_id", entity.seller_id);
        values.put("mobile_model", entity.mobile_model);
        values.put("sreen_size", entity.sreen_size);
        values.put("imei", entity.imei);
        values.put("apk_version", entity.apk_version);
        values.put("os_version", entity.os_version);
        values.put("network_type", entity.network_type);
        values.put("service_providers_name", entity.service_providers_name);
        values.put("location", entity.location);
        values.put("key", entity.key);
        values.put("value", entity.value);
        values.put("task_type", entity.task_type);
        values.put("task_id", entity.task_id);
        values.put("logon_time", entity.logon_time);
        values.put("time_zone", entity.time_zone);
        values.put("up_seller_id", entity.up_seller_id);
        values.put("brand", entity.brand);
        values.put("mac_address", entity.mac_address);
        values.put("android_id", entity.android_id);
        values.put("simSerialNumber", entity.simSerialNumber);
        values.put("page", entity.page);
        return values;
    }
}
