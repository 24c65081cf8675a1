package com.elvelin.framework.store.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.store.response.entity.CityListEntity;
import com.elvelin.framework.store.response.entity.CityNameEntity;

import java.io.Serializable;
import java.util.List;

/**
 * Cities to switch to: recently browsed, hot, and every city grouped by province.
 */
public class SwitchCityResponse extends BaseResponse {

    public SwitchCityEntity Data;

    public static class SwitchCityEntity implements Serializable {
        public List<CityNameEntity> browse_city;
        public List<CityNameEntity> hot_city;
        public List<CityListEntity> city;
    }
}
