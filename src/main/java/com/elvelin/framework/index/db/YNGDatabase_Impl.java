/*
 * Implements YNGDatabase's schema and open behaviour for the single req_res table.
 * createOpenHelper wraps a RoomOpenHelper delegate whose callbacks create, drop, validate and open
 * the schema, then builds the SQLite helper through the configuration's factory.
 * createInvalidationTracker watches req_res, and clearAllTables empties it inside a transaction
 * before compacting the file.
 */
package com.elvelin.framework.index.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings("unchecked")
public class YNGDatabase_Impl extends YNGDatabase {

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Column set mirrors ReqRes; rrid and both times are NOT NULL because rrid is @NonNull and
        // long fields cannot hold null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `req_res` (`rrid` TEXT NOT NULL, `url` TEXT, `method` TEXT, `request_params` TEXT, `req_time` INTEGER NOT NULL, `res_time` INTEGER NOT NULL, `raw_res` TEXT, `decoded_res` TEXT, PRIMARY KEY(`rrid`))");
        // Keeps the schema identity hash in a single fixed-id row; INSERT OR REPLACE overwrites it
        // rather than adding a second row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"8407f07c76c2100b87e73ed200f45db9\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops only req_res; room_master_table is left in place.
        _db.execSQL("DROP TABLE IF EXISTS `req_res`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks is null when no callbacks were registered, so the loop is skipped.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database is recorded and invalidation tracking started before any registered
        // callback sees onOpen.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Builds the expected req_res layout (eight columns; the last Column argument is the
        // primary-key position, 1 only for rrid), with no foreign keys or indices, and compares it
        // to the table read from disk; any difference throws IllegalStateException showing both.
        final HashMap<String, TableInfo.Column> _columnsReqRes = new HashMap<String, TableInfo.Column>(8);
        _columnsReqRes.put("rrid", new TableInfo.Column("rrid", "TEXT", true, 1));
        _columnsReqRes.put("url", new TableInfo.Column("url", "TEXT", false, 0));
        _columnsReqRes.put("method", new TableInfo.Column("method", "TEXT", false, 0));
        _columnsReqRes.put("request_params", new TableInfo.Column("request_params", "TEXT", false, 0));
        _columnsReqRes.put("req_time", new TableInfo.Column("req_time", "INTEGER", true, 0));
        _columnsReqRes.put("res_time", new TableInfo.Column("res_time", "INTEGER", true, 0));
        _columnsReqRes.put("raw_res", new TableInfo.Column("raw_res", "TEXT", false, 0));
        _columnsReqRes.put("decoded_res", new TableInfo.Column("decoded_res", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysReqRes = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesReqRes = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoReqRes = new TableInfo("req_res", _columnsReqRes, _foreignKeysReqRes, _indicesReqRes);
        final TableInfo _existingReqRes = TableInfo.read(_db, "req_res");
        if (! _infoReqRes.equals(_existingReqRes)) {
          throw new IllegalStateException("Migration didn't properly handle req_res(com.elvelin.framework.index.db.ReqRes).\n"
                  + " Expected:\n" + _infoReqRes + "\n"
                  + " Found:\n" + _existingReqRes);
        }
      }
    }, "8407f07c76c2100b87e73ed200f45db9", "c778803e7513b3fe8281b648e6256e7d");
    // With a null configuration.name the helper opens an in-memory database instead of a file.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Only req_res is observed, so only writes to it notify observers.
    return new InvalidationTracker(this, "req_res");
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `req_res`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs in finally, so the checkpoint happens even if the delete failed; VACUUM is skipped
      // while a transaction is still open because SQLite rejects it there.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }
}
