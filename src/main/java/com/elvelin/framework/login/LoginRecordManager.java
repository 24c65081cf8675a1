/*
 * Stores one row per login, holding the account and the current date-time text, and answers how
 * many accounts or logins fall on today. One lazily built instance owns a LoginDbHelper on
 * login_record.db, and every insert and query fetches its database through getDatabase. Today's
 * counts format the date as yyyy-MM-dd and match it anywhere inside dateStr, so they depend on
 * DateUtils.nowDateTime writing that pattern. Database errors are logged and swallowed, giving no
 * insert or a count of 0.
 */
package com.elvelin.framework.login;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.elvelin.framework.login.entity.LoginRecordEntity;
import com.elvelin.framework.util.DateUtils;
import com.elvelin.framework.util.Logger;
import com.elvelin.framework.util.PackageInfoUtil;
import com.selberix.b2bapp.MaisidiApplication;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LoginRecordManager {

    private final String tag = getClass().getSimpleName();

    private LoginDbHelper dbHelper;

    private static volatile LoginRecordManager instance;

    private LoginRecordManager() {
        // The version code serves as the schema version, so each raised app version runs
        // LoginDbHelper.onUpgrade, which keeps the table as it is.
        dbHelper = new LoginDbHelper(MaisidiApplication.getInstance(),
                "login_record.db",
                null,
                PackageInfoUtil.getVersionCode());
    }

    /**
     * Synchronized on the class, so at most one instance is built; later calls return the stored
     * one.
     */
    public static synchronized LoginRecordManager getInstance() {
        if (instance == null) {
            synchronized (LoginRecordManager.class) {
                instance = (instance == null) ? new LoginRecordManager() : instance;
            }
        }
        return instance;
    }

    private SQLiteDatabase getDatabase() {
        // Returns null if no helper exists; callers then throw inside their try blocks and log the
        // error.
        if (dbHelper == null) {
            return null;
        }

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db != null && !db.isOpen()) {
            dbHelper.onOpen(db);
        }
        return db;
    }

    /**
     * 增加
     */
    public void addRecord(String account) {
        // Null or empty accounts are dropped without writing a row.
        if (TextUtils.isEmpty(account)) {
            return;
        }

        LoginRecordEntity record = new LoginRecordEntity();
        record.account = account;
        record.dateStr = DateUtils.nowDateTime();
        saveRecord(record);
    }

    /**
     * 保存
     */
    private void saveRecord(LoginRecordEntity entity) {
        try {
            getDatabase().insert("record", null, toContentValues(entity));
        } catch (Exception e) {
            Logger.error(tag, "saveRecord>>" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * 查询今日登录账号数
     */
    public int countToday() {
        // An empty formatted date stops the count at 0 rather than building the pattern %%, which
        // would match every row.
        String date = DateUtils.formatDate("yyyy-MM-dd", new Date().getTime());
        if (TextUtils.isEmpty(date)) {
            return 0;
        }

        List<LoginRecordEntity> records = findRecordsByDate(date);
        return records.size();
    }

    /**
     * 查询某日登录账号
     */
    private List<LoginRecordEntity> findRecordsByDate(String dateStr) {
        List<LoginRecordEntity> ret = new ArrayList<>();
        try {
            // Grouping by account returns one row per account, so one account that logged in three
            // times today plus another that logged in once give 2.
            Cursor cursor = getDatabase().query(
                    "record",
                    null,
                    "dateStr LIKE ? ",
                    new String[]{"%" + dateStr + "%"},
                    "account",
                    null,
                    null);

            if (cursor == null) {
                return ret;
            }

            // Reads from the last row to the first, so the list is in reverse cursor order; on an
            // empty result isBeforeFirst is already true and the loop is skipped.
            cursor.moveToLast();
            while (!cursor.isBeforeFirst()) {
                LoginRecordEntity msg = cursorToEntity(cursor);
                ret.add(msg);
                cursor.moveToPrevious();
            }
            cursor.close();
        } catch (Exception e) {
            Logger.error(tag, "findRecord>>" + e.toString());
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 查询某个账号今日登录次数
     */
    public int countTodayByAccount(String account) {
        String date = DateUtils.formatDate("yyyy-MM-dd", new Date().getTime());
        if (TextUtils.isEmpty(date)) {
            return 0;
        }
        // No grouping here, so every login counts: three logins today by one account return 3.
        List<LoginRecordEntity> records = findRecordsByAccountAndDate(account, date);
        return records.size();
    }

    /**
     * 查询某个账号某日登录信息
     */
    private List<LoginRecordEntity> findRecordsByAccountAndDate(String account, String date) {
        List<LoginRecordEntity> ret = new ArrayList<>();
        try {
            Cursor cursor = getDatabase().query(
                    "record",
                    null,
                    "account = ? AND dateStr LIKE ? ",
                    new String[]{account, "%" + date + "%"},
                    null,
                    null,
                    null);

            if (cursor == null) {
                return ret;
            }

            cursor.moveToLast();
            while (!cursor.isBeforeFirst()) {
                LoginRecordEntity msg = cursorToEntity(cursor);
                ret.add(msg);
                cursor.moveToPrevious();
            }
            cursor.close();
        } catch (Exception e) {
            Logger.error(tag, "findRecordById>>" + e.toString());
            e.printStackTrace();
        }
        return ret;
    }

    private LoginRecordEntity cursorToEntity(Cursor cursor) {
        LoginRecordEntity entity = new LoginRecordEntity();
        // Columns are found by name; _id is not read, so entities carry no row key.
        entity.account = cursor.getString(cursor.getColumnIndex("account"));
        entity.dateStr = cursor.getString(cursor.getColumnIndex("dateStr"));
        return entity;
    }

    private ContentValues toContentValues(LoginRecordEntity entity) {
        // _id is left out so SQLite assigns the next autoincrement key on insert.
        ContentValues cv = new ContentValues();
        cv.put("account", entity.account);
        cv.put("dateStr", entity.dateStr);
        return cv;
    }
}
