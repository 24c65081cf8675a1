package com.elvelin.framework.index.db;

import android.arch.persistence.room.Entity;

/**
 * This table name must match the one in ReqResDao queries and in the InvalidationTracker.
 */
@Entity(tableName = "req_res")
public class ReqRes {
}
