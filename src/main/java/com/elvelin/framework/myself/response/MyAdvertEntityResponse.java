/*
 * Extends BaseResponse with a Data list of AdvertEntity items, and declares Serializable itself.
 */
package com.elvelin.framework.myself.response;

import com.elvelin.framework.entry.AdvertEntity;
import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class MyAdvertEntityResponse extends BaseResponse implements Serializable {
    public List<AdvertEntity> Data ;
}
