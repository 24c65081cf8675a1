/*
 * Keeps short histories of text records and search keywords in "record.db", through one shared
 * instance that getInstance creates on first use. The text records go into tables the caller
 * names, each with _id, an optional seller_id and record, and the keywords go into
 * "record_search". The save methods build ContentValues with recordToValues or keywordToValues and
 * insert them. findRecords and findKeywordRecords build a filtered, grouped query and return
 * mapped entities, and the overloads fill in default filters. Every method catches and logs
 * exceptions instead of throwing them.
 */
package com.elvelin.framework.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.elvelin.framework.db.columns.RecordEntity;
import com.elvelin.framework.store.v2.response.entity.KeywordEntity;
import com.elvelin.framework.util.BooleanParser;
import com.elvelin.framework.util.Logger;
import com.elvelin.framework.util.PackageInfoUtil;
import com.selberix.b2bapp.MaisidiApplication;

import java.util.ArrayList;
import java.util.List;

public class RecordDao {

    private final String tag = getClass().getSimpleName();
    private RecordOpenHelper dbHelper;

    private static volatile RecordDao instance;

    public static synchronized RecordDao getInstance() {
        if (instance == null) {
            synchronized (RecordDao.class) {
                // The null check is repeated inside the lock, so concurrent first callers still
                // share one RecordDao.
                instance = instance == null ? new RecordDao() : instance;
            }
        }
        return instance;
    }

    public RecordDao() {
        dbHelper = new RecordOpenHelper(MaisidiApplication.getInstance().getApplicationContext(), "record.db", null, PackageInfoUtil.getVersionCode());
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

    public void saveRecord(String table, String sellerId, String record) {
        // An empty or null record is skipped. A record that is only spaces passes this check and
        // is stored as an empty string once trimmed.
        if (TextUtils.isEmpty(record))
            return;
        try {
            SQLiteDatabase db = getDatabase();
            RecordEntity entity = new RecordEntity();
            entity.record = record.trim();
            entity.sellerId = sellerId;
            db.insert(table, null, recordToValues(entity));
        } catch (Exception e) {
            Logger.error(tag, "saveRecord>>" + e.toString());
            e.printStackTrace();
        }
    }

    public void saveKeywordRecord(String sellerId, KeywordEntity keywordEntity) {
        // Keyword history is always tied to a seller, so an empty seller id or a null keyword
        // saves nothing.
        if (TextUtils.isEmpty(sellerId)) {
            return;
        }
        if (keywordEntity == null)
            return;
        try {
            SQLiteDatabase db = getDatabase();
            db.insert("record_search", null, keywordToValues(sellerId, keywordEntity));
        } catch (Exception e) {
            Logger.error(tag, "saveKeywordRecord>>" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * This form sets no seller, so recordToValues leaves seller_id unset and the row has no
     * seller.
     */
    public void saveRecord(String table, String record) {
        if (TextUtils.isEmpty(record))
            return;
        try {
            SQLiteDatabase db = getDatabase();
            RecordEntity entity = new RecordEntity();
            entity.record = record.trim();
            db.insert(table, null, recordToValues(entity));
        } catch (Exception e) {
            Logger.error(tag, "saveRecord>>" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Builds the where clause step by step. With seller "5", keyword "ab" and isAll false, it
     * becomes "seller_id = ?  AND record LIKE ?" with args {"5", "%ab%"}. With isAll true the
     * keyword is bound without wildcards, so LIKE only matches the whole text, ignoring case for
     * ASCII letters.
     */
    public List<RecordEntity> findRecords(String table, String sellerId, final String keyWord, final boolean isAll, int number) {
        List<RecordEntity> list = null;
        try {
            SQLiteDatabase db = getDatabase();
            String selector;
            String[] args = null;
            if (TextUtils.isEmpty(sellerId)) {
                // "1=1" gives the keyword condition an expression to follow with AND when there is
                // no seller filter.
                selector = "1=1 ";
            } else {
                selector = "seller_id = ? ";
            }
            if (TextUtils.isEmpty(keyWord)) {
                // no placeholder to bind when there is no seller either
                if (!TextUtils.isEmpty(sellerId)) {
                    args = new String[]{sellerId};
                }
            } else {
                selector += " AND record LIKE ? ";
                if (TextUtils.isEmpty(sellerId)) {
                    if (isAll)
                        args = new String[]{keyWord};
                    else
                        args = new String[]{"%" + keyWord + "%"};
                } else {
                    if (isAll)
                        args = new String[]{sellerId, keyWord};
                    else
                        args = new String[]{sellerId, "%" + keyWord + "%"};
                }
            }
            // Grouping by record returns each distinct text once. Results are sorted by _id
            // descending and the limit "0,number" keeps at most number rows.
            Cursor cursor = db.query(table, null, selector, args, "record", null, "_id DESC ", " 0," + number + " ");
            if (cursor == null)
                return null;
            else {
                list = new ArrayList<RecordEntity>();
                // Reading from the last cursor row back to the first turns the _id-descending
                // result around, so the list runs in ascending _id order.
                cursor.moveToLast();
                for (; !cursor.isBeforeFirst(); cursor.moveToPrevious()) {
                    list.add(cursorToRecord(cursor));
                }
                cursor.close();
            }
        } catch (Exception e) {
            Logger.error(tag, "findRecord>>" + e.toString());
            e.printStackTrace();
        }
        // This is null if the query failed, and may be partly filled if mapping failed partway
        // through.
        return list;
    }

    /**
     * Without a seller id this returns null at once, with no query run. Otherwise rows are grouped
     * by value, capped at number, and reversed in the same way as findRecords.
     */
    public List<KeywordEntity> findKeywordRecords(String sellerId, int number) {
        if (TextUtils.isEmpty(sellerId)) {
            return null;
        }
        List<KeywordEntity> list = null;
        try {
            SQLiteDatabase db = getDatabase();
            String selector = "seller_id = ? ";
            String[] args = new String[]{sellerId};
            Cursor cursor = db.query("record_search", null, selector, args, "value", null, "_id DESC ", " 0," + number + " ");
            if (cursor == null)
                return null;
            else {
                list = new ArrayList<>();
                cursor.moveToLast();
                for (; !cursor.isBeforeFirst(); cursor.moveToPrevious()) {
                    list.add(cursorToKeyword(cursor));
                }
                cursor.close();
            }
        } catch (Exception e) {
            Logger.error(tag, "findKeywordRecord>>" + e.toString());
            e.printStackTrace();
        }
        return list;
    }

    public List<RecordEntity> findRecords(String table, String sellerId, String keyWord, boolean isAll) {
        // The overloads default to a limit of 10 rows, then to an isAll of false, then to no
        // seller filter.
        return findRecords(table, sellerId, keyWord, isAll, 10);
    }

    public List<RecordEntity> findRecords(String table, String sellerId, String keyWord) {
        return findRecords(table, sellerId, keyWord, false);
    }

    public List<RecordEntity> findRecords(String table, String keyWord) {
        return findRecords(table, null, keyWord, false);
    }

    public void deleteRecords(String table) {
        try {
            // A null where clause clears every row of the named table, whatever its seller.
            getDatabase().delete(table, null, null);
        } catch (Exception e) {
            Logger.error(tag, "deleteRecord>>" + e.toString());
            e.printStackTrace();
        }
    }

    public void deleteKeywordRecords(String sellerId) {
        if (TextUtils.isEmpty(sellerId)) {
            return;
        }
        try {
            // Only the given seller's keyword rows are removed, and an empty seller id deletes
            // nothing.
            getDatabase().delete("record_search", "seller_id = ? ", new String[]{sellerId});
        } catch (Exception e) {
            Logger.error(tag, "deleteRecord>>" + e.toString());
            e.printStackTrace();
        }
    }

    ////////////////////////////////////////////////

    private RecordEntity cursorToRecord(Cursor cursor) {
        RecordEntity entity = new RecordEntity();
        entity.record = cursor.getString(cursor.getColumnIndex("record"));
        entity.sellerId = cursor.getString(cursor.getColumnIndex("seller_id"));
        return entity;
    }

    private KeywordEntity cursorToKeyword(Cursor cursor) {
        KeywordEntity entity = new KeywordEntity();
        entity.key = cursor.getString(cursor.getColumnIndex("key"));
        // isCity is stored as the text of String.valueOf(boolean) in keywordToValues and parsed
        // back here.
        entity.isCity = BooleanParser.parseBooleanSafe(cursor.getString(cursor.getColumnIndex("isCity")));
        entity.value = cursor.getString(cursor.getColumnIndex("value"));
        return entity;
    }

    private ContentValues recordToValues(RecordEntity entity) {
        ContentValues values = new ContentValues();
        values.put("record", entity.record);
        // seller_id is put only when non-empty, so those rows keep a null seller_id. A seller
        // filter in findRecords never matches them.
        if (!TextUtils.isEmpty(entity.sellerId)) {
            values.put("seller_id", entity.sellerId);
        }
        return values;
    }

    private ContentValues keywordToValues(String sellerId, KeywordEntity keywordEntity) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("seller_id", sellerId);
        contentValues.put("key", keywordEntity.key);
        contentValues.put("isCity", String.valueOf(keywordEntity.isCity));
        contentValues.put("value", keywordEntity.value);
        return contentValues;
    }
}
