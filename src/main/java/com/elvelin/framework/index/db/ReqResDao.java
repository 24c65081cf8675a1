/*
 * Room access to req_res rows: newest lookup, insert and delete.
 */
package com.elvelin.framework.index.db;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;

@Dao
public interface ReqResDao {

    /**
     * Returns the row with the largest req_time matching all three values, or null; a null
     * argument matches nothing under SQL equality.
     */
    @Query("select * from req_res where url = :url and method = :method and request_params = :requestParams order by req_time desc limit 1")
    ReqRes findReqRes(String url, String method, String requestParams);

    @Insert
    void add(ReqRes reqRes);

    @Delete
    void remove(ReqRes reqRes);

}
