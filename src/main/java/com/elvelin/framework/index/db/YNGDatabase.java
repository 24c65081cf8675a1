/*
 * Room database over the one req_res table, schema version 1, no schema export.
 */
package com.elvelin.framework.index.db;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.RoomDatabase;

@Database(entities = {ReqRes.class}, version = 1, exportSchema = false)
public abstract class YNGDatabase extends RoomDatabase {
}
