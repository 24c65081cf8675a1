package com.elvelin.framework.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Opens "log.db" for LogDao, with the schema of LogDatabaseHelper.
 */
public class LogOpenHelper extends LogDatabaseHelper {

    public LogOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }
}
