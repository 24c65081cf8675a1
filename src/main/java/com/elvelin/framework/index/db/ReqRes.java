/*
 * Room row of table req_res holding one request and its raw and decoded response; rrid is the
 * required primary key.
 */
package com.elvelin.framework.index.db;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

@Entity(tableName = "req_res")
public class ReqRes {

    @PrimaryKey
    @NonNull
    public String rrid;
    public String url;
    public String method;
    public String request_params;
    public long req_time;
    public long res_time;
    public String raw_res;
    public String decoded_res;
}
