/*
 * Column name constants for a record table, inheriting the row id columns from BaseColumns.
 */
package com.elvelin.framework.db.columns;

import android.provider.BaseColumns;

public interface RecordColumns extends BaseColumns {
    String key = "key";
    String value = "value";
    String isCity = "isCity";
    String record = "record";
    String sellerId ="seller_id";
}
