/*
 * Maps a city list response: Data groups ProvinceList entries by an initials string, each holding
 * Province records with their code, name and CityEntity list.
 */
package com.elvelin.framework.repository.bean.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.store.response.entity.CityEntity;

import java.io.Serializable;
import java.util.List;

public class GetCitiesRes extends BaseResponse implements Serializable {

     public Data Data;
     public static class Data implements Serializable{

          public List<ProvinceList> province;
     }

    public static class ProvinceList implements Serializable {
        public String initials;
        public List<Province> province;
    }

    public static class Province implements Serializable{
          public String province_code;
          public String province_name;
          public List<CityEntity> city;

          public boolean isLocSuccuess(){
              // True only for the exact code "-1"; a null code gives false because equals is
              // called on the literal.
              return "-1".equals(province_code);
          }

        public boolean isLocFail(){
            return "-2".equals(province_code);
        }
     }
}
