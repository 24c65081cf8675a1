/*
 * Response listing per-city entries, each with a CityId, a CityName and a store Count held as a
 * string rather than a number.
 */
package com.elvelin.framework.repository.bean.response;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class CitysStoresCountRes extends BaseResponse{


    public List<Datum> Data;

    public static class Datum implements Serializable{

        public String Count;

        public String CityName;

        public String CityId;
    }
}
