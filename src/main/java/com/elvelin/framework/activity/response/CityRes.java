/*
 * Extends BaseResponse with a single City payload in Data that holds the city's name and id.
 */
package com.elvelin.framework.activity.response;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;

public class CityRes extends BaseResponse {

    public City Data;

    public static class City implements Serializable {
        public String city_Name;
        public String city_id;
    }

}
